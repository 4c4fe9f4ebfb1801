/*
 * Exposes one edit text and two text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

public interface ForgetPwdView {
    EditText phoneEdit();

    TextView backTv();

    TextView nextTv();
}
