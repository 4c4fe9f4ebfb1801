/*
 * Exposes three edit texts, two buttons and three text views of one screen, each through its own
 * accessor.
 */
package com.garvevo.sdk.view;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public interface PhoneRegisterView {
    EditText phoneET();

    EditText pwdET();

    Button registerBt();
    TextView registerStytleTv();


    TextView backTv();
    EditText codeEt();

    Button getcode();

    TextView oneKeyPlayTv();
    }
