/*
 * Shows the first step of password recovery: a fixed-size dialog with no title bar that has a
 * phone-number field, a back button and a next button, all driven by ForgetPwdPresenter.
 * onCreateView registers the dialog with DialogManager, inflates the layout by resource name and
 * calls initView. initView binds the widgets and builds the presenter, which reaches them through
 * the ForgetPwdView getters. There is no setter, so the dialog can be shown without any setup.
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

import com.garvevo.sdk.presenter.ForgetPwdPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.ForgetPwdView;

public class ForgetPwdDialog extends DialogFragment implements ForgetPwdView {

    private Context mContext;
    private ReflectResource resource;
    private EditText editText;
    private ForgetPwdPresenter presenter;
    private TextView backTv;
    private TextView nextTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init has to run first, because it sets the context and resource loader that every
        // following line uses.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_find_pwd");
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
        // Fixes the window at 344 by 298 dp, converted to pixels, before super.onStart displays
        // it.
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
     * The widgets are found by their resource names in the inflated view.
     */
    private void initView(View view) {
        editText = (EditText) resource.getWidgetView(view,"id_find_pwd_phone");
        backTv = (TextView) resource.getWidgetView(view,"id_find_pwd_think_of");
        nextTv = (TextView) resource.getWidgetView(view,"id_find_pwd_next");

        // The widget fields are assigned before the presenter is created, so phoneEdit, backTv and
        // nextTv return views and not null.
        presenter = new ForgetPwdPresenter(mContext,this,this);
        presenter.initView();
    }


    @Override
    public EditText phoneEdit() {
        return editText;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public TextView nextTv() {
        return nextTv;
    }

    @Override
    public void dismiss() {
        // Removes the dialog from DialogManager before the base class closes it.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
