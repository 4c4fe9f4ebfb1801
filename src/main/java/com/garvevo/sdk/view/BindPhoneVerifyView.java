/*
 * Exposes one edit text, three text views and one image view, each through its own accessor.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface BindPhoneVerifyView {
    EditText codeEt();

    TextView getCodeTv();

    TextView confirmTv();

    ImageView imageView();

    TextView phoneNumTv();
}
