/*
 * Shows the phone dialog. It inflates "dialog_phone" by name, finds the phone text, the relieve
 * text and a close icon, and hands them to a PhonePresenter through the PhoneView getters. The
 * fragment registers with DialogManager when its view is created and unregisters in dismiss.
 * Outside touches do not close it.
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

import com.garvevo.sdk.presenter.PhonePresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.PhoneView;

public class PhoneDialog extends DialogFragment implements PhoneView{
    private TextView phoneTv,relieveTv;
    private ImageView closeImg;
    private Context mContext;
    private PhonePresenter presenter;
    private ReflectResource resource;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity serves as the context for both DialogManager and the resource loader.
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_phone");
        // Clearing this flag lets the dialog window use the soft keyboard.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The size is 344 by 298 dp, converted by ScreenUtl and set before super.onStart shows the
        // window.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        phoneTv= (TextView)  resource.getWidgetView(view,"id_phone_phone");
        relieveTv= (TextView) resource.getWidgetView(view,"id_phone_relieve");
        closeImg= (ImageView) resource.getWidgetView(view,"id_phone_close");
        // This runs after the three lookups, since the presenter reads these widgets back.
        presenter=new PhonePresenter(this,mContext,this);
        presenter.initView();
    }

    @Override
    public TextView phoneTv() {
        return phoneTv;
    }

    @Override
    public TextView relieveTv() {
        return relieveTv;
    }

    @Override
    public ImageView closeImg() {
        return closeImg;
    }

    @Override
    public void dismiss() {
        // Pairs with the addManager calls made while the view is created.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
