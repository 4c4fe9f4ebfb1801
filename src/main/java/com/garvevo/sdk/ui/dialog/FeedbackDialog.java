/*
 * Shows a fixed-size dialog with no title bar and no presenter. It displays a customer-service
 * contact label and a close image. The close image and the back key both do the same thing: open
 * the user center dialog through DialogUtl and dismiss this one. onCreateView registers the dialog
 * with DialogManager, inflates the layout and calls initView, which binds the widgets and attaches
 * both handlers. dismiss removes the dialog from DialogManager.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ScreenUtl;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FeedbackDialog extends DialogFragment {

    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // init sets mContext and resource before the layout lookup and the handlers use them.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_feedback");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }


    @Override
    public void onStart() {
        // Gives the window a fixed 344 by 298 dp size, converted to pixels and applied before the
        // base onStart.
        int width = ScreenUtl.getInstance(mContext).dip2px(344.0F);
        int height =ScreenUtl.getInstance(mContext).dip2px(298.0F);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);

    }

    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view,"id_feedback_close");
        textView = (TextView) resource.getWidgetView(view,"id_feedback_qq");
        // throttleFirst passes the first click and drops any others within the next 1000 ms. For
        // example, taps at 0 ms and 400 ms open the user center only once, and a tap at 1200 ms is
        // handled again.
        RxView.clicks(imageView)
                .throttleFirst(1000L,TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The user center dialog is requested before this dialog is dismissed, so
                        // the user goes back to the user center instead of to nothing.
                        DialogUtl.showUserCenterDialog(mContext);
                        dismiss();
                    }
                });
        // The label joins the fixed prefix with the constant from BTSDKConstants.
        textView.setText("客服QQ:" + BTSDKConstants.qq);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key release counts. Repeated key events and the key press
                // itself are ignored, so one back press opens the user center once.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    DialogUtl.showUserCenterDialog(mContext);
                    dismiss();
                }
                // Returning false leaves the event unconsumed, so the dialog's default key
                // handling still runs after this listener.
                return false;
            }
        });

    }

    @Override
    public void dismiss() {
        // Unregisters from DialogManager, then closes the fragment through the base class.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
