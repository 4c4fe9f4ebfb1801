/*
 * Exposes two edit texts, one button and three text views of one screen through separate
 * accessors.
 */
package com.garvevo.sdk.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public interface AccountRegisterView {

    EditText accountET();

    EditText pwdET();

    Button registerBt();

    TextView registerStytleTv();

    TextView backTv();

    TextView oneKeyPlayTv();
}
