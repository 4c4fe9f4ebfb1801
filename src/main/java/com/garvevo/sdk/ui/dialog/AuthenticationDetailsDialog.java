/*
 * Shows authentication details in two text views, name and card number, with a close image.
 * onCreateView resolves resources, registers the dialog with DialogManager, styles the window and
 * finds those widgets. It then hands them to AuthenticationDetailsPresenter through the
 * AuthenticationDetailsView accessors. onStart sets a fixed window of 344 by 298 dp, and dismiss
 * unregisters the dialog before closing.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.presenter.AuthenticationDetailsPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AuthenticationDetailsView;

public class AuthenticationDetailsDialog extends DialogFragment implements AuthenticationDetailsView {
    private Context mContext;
    private ReflectResource resource;
    private AuthenticationDetailsPresenter presenter;
    private ImageView imageView;
    /**
     * TextViews, not EditTexts, so these fields display values and take no typing.
     */
    private TextView nameTv,numTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_authentication_details");
        // Taps outside do not close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));//圆角
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(298);
        // Set before super.onStart, which shows the dialog; ScreenUtl converts the 344 and 298 dp
        // to pixels.
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        nameTv = (TextView) resource.getWidgetView(view, "id_authentication_details_name");
        numTv = (TextView) resource.getWidgetView(view, "id_authentication_details_cardNum");
        // The close control is an ImageView, returned by imageView.
        imageView = (ImageView) resource.getWidgetView(view, "id_authentication_details_close");
        // Created after the three widgets are assigned, so the accessors return views rather than
        // null.
        presenter = new AuthenticationDetailsPresenter(this,this,mContext);
        presenter.initView();
    }

    @Override
    public TextView nameTv() {
        return nameTv;
    }

    @Override
    public TextView numTv() {
        return numTv;
    }

    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public void dismiss() {
        // Depends on mContext from onCreateView.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
