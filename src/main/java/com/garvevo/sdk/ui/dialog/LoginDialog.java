/*
 * Shows the account login dialog. It inflates "dialog_login" by name and finds the account and
 * password fields, the login button, the auto-login check box and the register,
 * forgotten-password, one-key play and phone-login links. It then builds a LoginPresenter that
 * reads these widgets through the LoginView getters. Touches and single back presses cannot close
 * the dialog, but two back presses within two seconds end the process. dismiss unregisters the
 * fragment from DialogManager.
 */
package com.garvevo.sdk.ui.dialog;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevo.sdk.presenter.LoginPresenter;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.view.LoginView;

@SuppressLint("NewApi")
public class LoginDialog extends DialogFragment implements LoginView, DialogInterface.OnKeyListener {
    ReflectResource resource;
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private static final int INTERVAL = 2000;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long mExitTime;
    /**
     * Holds this same fragment so the presenter can reach it through dialog().
     */
    LoginDialog dialog;
    TextView registerBT,forgetPBT;
    EditText accountET,pwdET;
    CheckBox autoLoginCB;
    TextView oneKPBT,phoneLogin;
    LoginPresenter presenter;
    Button loginBT;
    int theme;
    Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is the host activity and is set only once the view is being created, and
        // dismiss passes it to DialogManager.
        mContext=getActivity();
        dialog=this;
        DialogManager.getInstance(mContext).addManager(this);
        init(mContext);
        View view = resource.getLayoutView("dialog_login");
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // Clearing this flag lets the window take soft keyboard input, which the account and
        // password fields need.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams. FLAG_ALT_FOCUSABLE_IM);
        // This must come before the dialog gets its content, which DialogFragment sets after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resource.getDrawable("border_radius_gray"));
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        int width = ScreenUtl.getInstance(mContext).dip2px(344);
        int height = ScreenUtl.getInstance(mContext).dip2px(298);
        getDialog().getWindow().setLayout(width, height);
        super.onStart();
    }

    private void init(Context context){
        mContext=context;
        resource=ReflectResource.getInstance(context);
    }
    
    private void initView(View view) {
        accountET= (EditText) resource.getWidgetView(view,"id_login_accountET");
        pwdET= (EditText) resource.getWidgetView(view,"id_login_passwordET");
        loginBT=(Button) resource.getWidgetView(view,"id_login_loginBt");
        registerBT= (TextView) resource.getWidgetView(view,"id_login_registerBt");
        oneKPBT= (TextView) resource.getWidgetView(view,"id_login_one_key_play");
        forgetPBT= (TextView) resource.getWidgetView(view,"id_login_forgetPasswordBt");
        autoLoginCB= (CheckBox) resource.getWidgetView(view,"id_login_autoCB");
        phoneLogin= (TextView) resource.getWidgetView(view,"id_login_phone_login");
        getDialog().setOnKeyListener(this);
        // The presenter reads the widgets found above, so it is created last.
        presenter=new LoginPresenter(mContext,this);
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
    public TextView registerBT() {
        return registerBT;
    }

    @Override
    public TextView oneKPBT() {
        return oneKPBT;
    }

    @Override
    public Button loginBT() {
        return loginBT;
    }

    @Override
    public TextView forgetPBT() {
        return forgetPBT;
    }

    @Override
    public CheckBox autoLoginCB() {
        return autoLoginCB;
    }

    @Override
    public LoginDialog dialog() {
        return dialog;
    }

    @Override
    public TextView phoneLogin() {
        return phoneLogin;
    }

    @Override
    public void dismiss() {
        DialogManager.getInstance(mContext).removeDialog(this);
        super.dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the release of the back key is handled, so one physical press counts once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Example: a press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the toast shows
            // and mExitTime becomes 10000. A press at 11500 gives 1500, which is not above 2000,
            // so the process exits. A gap of exactly 2000 also exits.
            if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
                Toast.makeText(mContext, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(-1);
            }
            // The back release is consumed either way. All other keys return false and take their
            // normal path.
            consumed = true;

        }
        return consumed;
    }
}
