/*
 * Exposes one edit text and four text views of a single screen through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

public interface BindMobileVerifyView {
    EditText codeEt();

    TextView getCodeTv();

    TextView confirmTv();

    TextView closeTv();
    TextView phoneNumTv();
}
