/*
 * Shows the account registration popup, which a tap outside cannot dismiss. onCreateView first
 * runs init, which registers the dialog with DialogManager and fetches ReflectResource. It then
 * loads the layout and background by name, styles the window, and looks up the account and
 * password fields, the register button and three text links. AccountRegistPresenter receives this
 * dialog both as the fragment and as the AccountRegisterView whose accessors hand it those
 * widgets. onStart sets a fixed 344 by 289 dp window, and dismiss unregisters the dialog before
 * closing.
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

import com.garvevo.sdk.presenter.AccountRegistPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.AccountRegisterView;

/**
 * 注册对话框
 *
 */
public class AccountRegisterDialog extends DialogFragment implements AccountRegisterView {

    /**
     * Set by init from the host activity; dismiss passes it to DialogManager, so it is null until
     * onCreateView runs.
     */
    private Context mContext;
    private ReflectResource resource;
    private EditText accountET, pwdET;
    private Button registerBt;
    private TextView registerStytleTv, backTv, oneKeyPlayTv;
    private AccountRegistPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getActivity supplies the context used for registration and for every resource lookup in
        // this dialog.
        init(getActivity());
        View view = resource.getLayoutView("dialog_register_account");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int widthPixels = ScreenUtl.getInstance(mContext).dip2px(344);
        // 289 dp tall, a little shorter than the 298 dp the account centre dialog uses.
        int heightPixels = ScreenUtl.getInstance(mContext).dip2px(289);
        getDialog().getWindow().setLayout(widthPixels, heightPixels);//设置对话框固定大小
        super.onStart();
    }

    private void init(Context context) {
        DialogManager.getInstance(context).addManager(this);
        mContext = context;
        resource = ReflectResource.getInstance(mContext);
    }

    private void initView(View view) {
        // Each widget is found by its resource name string; the cast throws ClassCastException if
        // the layout holds a different type under that name.
        accountET = (EditText) resource.getWidgetView(view, "id_account_register_accountET");
        pwdET = (EditText) resource.getWidgetView(view, "id_account_register_pwdET");
        registerBt = (Button) resource.getWidgetView(view, "id_register_register"); //注册
        registerStytleTv = (TextView) resource.getWidgetView(view, "id_register_phone_register");
        backTv = (TextView) resource.getWidgetView(view, "id_register_back");
        oneKeyPlayTv = (TextView) resource.getWidgetView(view, "id_register_one_key_play");
        // Created after all six widget fields are filled, so the accessors below return them
        // rather than null once presenter.initView runs.
        presenter = new AccountRegistPresenter(mContext, this, this);
        presenter.initView();
    }

    @Override
    public EditText accountET() {
        return accountET;
    }

    @Override
    public EditText pwdET() {
        return pwdET;
    }

    @Override
    public Button registerBt() {
        return registerBt;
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
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }
}
