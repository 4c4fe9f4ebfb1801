/*
 * Shows phone-number registration. It inflates "dialog_register_phone" by name and finds the
 * phone, code and password fields, the register and get-code buttons, and three text links. It
 * gives them to a PhoneRegisterPresenter through the PhoneRegisterView getters. The fragment
 * registers with DialogManager in onCreateView and unregisters in dismiss. Outside touches do not
 * close it, while the back key keeps its default behaviour.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.presenter.PhoneRegisterPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.PhoneRegisterView;

public class PhoneRegisterDialog extends DialogFragment implements PhoneRegisterView{
    private EditText  phoneET,pwdET,codeEt;
    private Button registerBt,getcode;
    private TextView  registerStytleTv,backTv,oneKeyPlayTv;
    PhoneRegisterPresenter presenter;
    private Context mContext;
    private ReflectResource resource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is the host activity. init assigns it again and loads the resource loader, so
        // init must come before the layout lookup.
        mContext = getActivity();
        DialogManager.getInstance(mContext).addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_register_phone");
        // Clearing this flag lets the phone, code and password fields open the soft keyboard.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
        // This must be requested before the dialog receives its content, which DialogFragment sets
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // The size is a fixed 344 by 298 dp, converted by ScreenUtl and applied before
        // super.onStart shows the dialog.
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context) {
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }


    private void initView(View view) {
        phoneET = (EditText) resource.getWidgetView(view, "id_phone_register_phoneET");
        codeEt = (EditText) resource.getWidgetView(view, "id_phone_register_codeEt");
        pwdET = (EditText) resource.getWidgetView(view, "id_phone_register_pwdET");
        // The register button and the three links use ids with the "id_register_" prefix, while
        // the fields and the get-code button use "id_phone_register_".
        registerBt = (Button) resource.getWidgetView(view, "id_register_register");
        getcode = (Button) resource.getWidgetView(view, "id_phone_register_getcode");
        registerStytleTv = (TextView) resource.getWidgetView(view, "id_register_phone_register");
        backTv = (TextView) resource.getWidgetView(view, "id_register_back");
        oneKeyPlayTv = (TextView) resource.getWidgetView(view, "id_register_one_key_play");
        // Built after all eight lookups, because the presenter reads them back through the
        // getters.
        presenter = new PhoneRegisterPresenter(mContext,this,this);
        presenter.initView();
    }

    @Override
    public EditText phoneET() {
        return phoneET;
    }

    @Override
    public EditText pwdET() {
        return pwdET;
    }

    @Override
    public EditText codeEt() {
        return codeEt;
    }

    @Override
    public Button registerBt() {
        return registerBt;
    }

    @Override
    public Button getcode() {
        return getcode;
    }

    @Override
    public TextView registerStytleTv() {
        return registerStytleTv;
    }

    @Override
    public TextView backTv() {
        return backTv;
    }

    @Override
    public TextView oneKeyPlayTv() {
        return oneKeyPlayTv;
    }

    @Override
    public void dismiss() {
        // Undoes the addManager call from onCreateView.
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
