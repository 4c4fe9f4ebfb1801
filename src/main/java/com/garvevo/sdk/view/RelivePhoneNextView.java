/*
 * Exposes one edit text and four text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

public interface RelivePhoneNextView {
    TextView phoneTv();

    EditText codeEt();

    TextView getCodeTv();

    TextView nextTv();

    TextView noRelieveTv();
}
