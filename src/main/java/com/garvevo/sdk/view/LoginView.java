/*
 * Exposes two edit texts, one button, four text views and one check box of a screen, plus a
 * LoginDialog through dialog().
 */
package com.garvevo.sdk.view;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.ui.dialog.LoginDialog;

public interface LoginView {
    EditText accountET();

    EditText pwdET();

    Button loginBT();

    TextView registerBT();

    TextView forgetPBT();

    TextView oneKPBT();

    CheckBox autoLoginCB();

    TextView phoneLogin();
    LoginDialog dialog();

}
