/*
 * Exposes two edit texts and two text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

public interface SubmitPwdView {
    EditText firstPwdEt();

    EditText againPwdEt();

    TextView submitTv();

    TextView backTv();
}
