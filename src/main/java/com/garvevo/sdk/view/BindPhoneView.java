/*
 * Exposes one edit text, one text view and one image view through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface BindPhoneView {
    EditText phoneEt();

    TextView nextTv();

    ImageView imageView();
}
