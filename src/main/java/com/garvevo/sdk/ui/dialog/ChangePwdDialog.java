/*
 * Shows a fixed-size dialog with no title bar for changing a password, with fields for the old
 * password, the new password and the new password repeated, plus a confirm button and a close
 * image. onCreateView registers the dialog with DialogManager, inflates the layout by resource
 * name and calls initView. initView binds the widgets and constructs ChangePwdPresenter, which
 * reads and drives them through the ChangePwdView getters. There is no setter, so the dialog needs
 * no setup before it is shown, and dismiss unregisters it.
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

import com.garvevo.sdk.presenter.ChangePwdPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.ChangePwdView;

public class ChangePwdDialog extends DialogFragment implements ChangePwdView {

    private Context mContext;
    private ReflectResource resource;
    private ImageView imageView;
    private TextView confirmTv;
    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText againNewPWdEt;
    private ChangePwdPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init sets mContext and resource, and the calls below depend on both.
        init(getActivity());
        DialogManager.getInstance(mContext).addManager(this);
        View view = resource.getLayoutView("dialog_change_pwd");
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
        // Gives the window a fixed 344 by 298 dp size, converted to pixels, before super.onStart
        // shows it.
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
     * The widgets are looked up by their resource names inside the inflated layout.
     */
    private void initView(View view) {
        imageView = (ImageView) resource.getWidgetView(view,"id_change_pwd_close");
        confirmTv = (TextView) resource.getWidgetView(view,"id_change_pwd_confirm");
        oldPwdEt = (EditText) resource.getWidgetView(view,"id_change_pwd_old_pwd");
        newPwdEt = (EditText) resource.getWidgetView(view,"id_change_pwd_new_pwd");
        againNewPWdEt = (EditText) resource.getWidgetView(view,"id_change_pwd_new_pwd_again");

        // The presenter is built only after all five fields are assigned, so the getters it uses
        // return views and not null.
        presenter = new ChangePwdPresenter(this,this,mContext);
        presenter.initView();
    }


    /**
     * Like every getter below, this returns null until onCreateView has run initView.
     */
    @Override
    public ImageView imageView() {
        return imageView;
    }

    @Override
    public TextView confirmTv() {
        return confirmTv;
    }

    @Override
    public EditText oldPwdEt() {
        return oldPwdEt;
    }

    @Override
    public EditText newPwdEt() {
        return newPwdEt;
    }

    @Override
    public EditText againNewPWdEt() {
        return againNewPWdEt;
    }

    @Override
    public void dismiss() {
        // Unregisters from DialogManager first, then closes the fragment through the base class.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
