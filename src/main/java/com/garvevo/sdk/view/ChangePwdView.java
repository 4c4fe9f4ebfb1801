/*
 * Exposes three edit texts, one text view and one image view, each through its own accessor.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface ChangePwdView {
    EditText oldPwdEt();

    EditText newPwdEt();

    EditText againNewPWdEt();

    TextView confirmTv();

    ImageView imageView();
}
