/*
 * Shows a fixed-size dialog with no title bar for verifying a phone number by code. It has a
 * number label, a code field, a get-code button, a confirm button and a close image, and
 * BindPhoneVerifyPresenter drives all of them. The caller sets the phone number and the where
 * value before showing the dialog. onCreateView inflates the layout by name, and initView binds
 * the widgets and hands both values to the presenter, which reaches the widgets through the
 * BindPhoneVerifyView getters. The dialog is registered with DialogManager while it is open.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.presenter.BindPhoneVerifyPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.BindPhoneVerifyView;

public class BindPhoneVerifyDialog extends DialogFragment implements BindPhoneVerifyView {

    private Context mContext;
    private ReflectResource resource;
    private BindPhoneVerifyPresenter presenter;
    /**
     * Defaults to 0 when setWhere is never called. Together with phoneNum, it is read once, when
     * the presenter is constructed.
     */
    private int where = 0;
    /**
     * Stays null unless setPhoneNum runs before the view is created.
     */
    private String phoneNum;
    private TextView confirmTv;
    private TextView phoneNumTv;
    private TextView getCodeTv;
    private EditText codeEt;
    private ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init has to run first, because the following lines use resource and mContext.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_setting_bind_phone_verify");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {

        // A fixed 344 by 298 dp size converted to pixels and applied to the window before the base
        // onStart.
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

    /**
     * Takes effect only if called before onCreateView, since the presenter receives the value just
     * once.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Has the same rule as setPhoneNum: it must be set before the view exists, or the presenter
     * sees the default 0.
     */
    public void setWhere(int where) {
        this.where = where;
    }

    private void initView(View view) {
        confirmTv = (TextView) resource.getWidgetView(view,"id_setting_bind_phone_verify_confirm");
        phoneNumTv = (TextView) resource.getWidgetView(view,"id_setting_bind_phone_verify_num");
        getCodeTv = (TextView) resource.getWidgetView(view,"id_setting_bind_phone_verify_get");
        codeEt = (EditText) resource.getWidgetView(view,"id_setting_bind_phone_verify_et");
        imageView = (ImageView) resource.getWidgetView(view,"id_setting_bind_phone_verify_close");

        // All five widgets are assigned before this line, so the getters the presenter calls do
        // not return null.
        presenter = new BindPhoneVerifyPresenter(this,mContext,this,phoneNum,where);
        presenter.initView();
    }


    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public TextView confirmTv() {
        return confirmTv;
    }

    @Override
    public TextView phoneNumTv() {
        return phoneNumTv;
    }

    @Override
    public EditText codeEt() {
        return codeEt;
    }

    @Override
    public TextView getCodeTv() {
        return getCodeTv;
    }

    @Override
    public void dismiss() {
        // Removes this dialog from DialogManager before the base dismiss closes it.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }



}
