/*
 * Shows a fixed-size dialog with no title bar. It holds a phone-number label, a code field, a
 * get-code button, a confirm button and a close control, and BindMobileVerifyPresenter handles
 * what they do. The caller sets the phone number before the dialog is shown. onCreateView then
 * inflates the layout by resource name, and initView binds the widgets and builds the presenter,
 * which reaches them through the BindMobileVerifyView getters. The dialog is registered with
 * DialogManager when its view is created and removed again in dismiss.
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
import android.widget.TextView;

import com.garvevo.sdk.presenter.BindMobileVerifyPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.BindMobileVerifyView;

public class BindMobileVerifyDialog extends DialogFragment implements BindMobileVerifyView {
    private Context mContext;
    private ReflectResource resource;
    private BindMobileVerifyPresenter presenter;
    /**
     * Given to the presenter once, when the view is created. It stays null unless setPhoneNum ran
     * before that.
     */
    private String phoneNum;
    private TextView confirmTv;
    private TextView phoneNumTv;
    private TextView getCodeTv;
    private EditText codeEt;
    private TextView closeTv;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init has to come first because it sets mContext and resource, and every later line here
        // and in onStart uses them.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_bind_phone_next");
        // A tap outside the window does not close this dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));

        initView(view);
        return view;
    }


    @Override
    public void onStart() {

        // The window gets a fixed size of 344 by 298 dp, converted to pixels for this screen. It
        // is applied before super.onStart makes the dialog visible.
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
     * Call this before the dialog is shown. initView reads the field only once, when it constructs
     * the presenter, so a later call never reaches the presenter.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }


    private void initView(View view){
        confirmTv = (TextView) resource.getWidgetView(view,"id_bind_phone_next_bind_now");
        phoneNumTv = (TextView) resource.getWidgetView(view,"id_bind_phone_next_phone");
        getCodeTv = (TextView) resource.getWidgetView(view,"id_bind_phone_next_get_code");
        codeEt = (EditText) resource.getWidgetView(view,"id_bind_phone_next_code");
        closeTv = (TextView) resource.getWidgetView(view,"id_bind_phone_next_next_time");

        // Every widget field is assigned above, so the getters return real views and not null once
        // the presenter uses this dialog as its view.
        presenter = new BindMobileVerifyPresenter(this,mContext,this,phoneNum);
        presenter.initView();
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
        // Removes the dialog from DialogManager before the base class closes the fragment.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }


    @Override
    public TextView closeTv() {
        return closeTv;
    }



}
