/*
 * Shows the code step of password recovery: a fixed-size dialog with no title bar showing a phone
 * label, a code field, a get-code button, a find-now button and a back button, all driven by
 * ForgetPwdNextPresenter. The caller sets the phone number before showing the dialog. onCreateView
 * then inflates the layout by name, and initView binds the widgets and passes the number to the
 * presenter, which reaches the widgets through the ForgetPwdNextView getters. The dialog is
 * registered with DialogManager until dismiss.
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

import com.garvevo.sdk.presenter.ForgetPwdNextPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.ForgetPwdNextView;

public class ForgetPwdNextDialog extends DialogFragment implements ForgetPwdNextView{
    private Context mContext;
    private ReflectResource resource;
    private ForgetPwdNextPresenter presenter;
    /**
     * Null unless setPhoneNum runs before the view is created. It is read only when the presenter
     * is constructed.
     */
    private String phoneNum;
    private TextView phoneTextView;
    private TextView getCodeTv;
    private EditText editText;
    private TextView findNowTv;
    private TextView backTv;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init sets mContext and resource, which the layout lookup, initView and onStart all need.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_find_pwd_next");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }


    @Override
    public void onStart() {

        // Applies the same fixed 344 by 298 dp size as the other dialogs, converted to pixels,
        // before the base onStart.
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
     * Must be called before the dialog is shown. After initView has built the presenter, changing
     * this field has no effect on it.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    private void initView(View view) {
        editText = (EditText) resource.getWidgetView(view,"id_find_pwd_next_code");
        phoneTextView = (TextView) resource.getWidgetView(view,"id_find_pwd_next_phone");
        getCodeTv = (TextView) resource.getWidgetView(view,"id_find_pwd_next_get_code");
        findNowTv = (TextView) resource.getWidgetView(view,"id_find_pwd_next_find_now");
        backTv = (TextView) resource.getWidgetView(view,"id_find_pwd_next_think_of");

        // All five widget fields are set above, so the getters the presenter uses return views and
        // not null.
        presenter = new ForgetPwdNextPresenter(mContext,this,this,phoneNum);
        presenter.initView();
    }


    @Override
    public TextView phoneTextView() {
        return phoneTextView;
    }

    @Override
    public TextView getCodeTv() {
        return getCodeTv;
    }

    @Override
    public EditText codeEt() {
        // Returns the field named editText, which holds the code input.
        return editText;
    }

    @Override
    public TextView findNowTv() {
        return findNowTv;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public void dismiss() {
        // Unregisters from DialogManager before the base dismiss closes the fragment.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
