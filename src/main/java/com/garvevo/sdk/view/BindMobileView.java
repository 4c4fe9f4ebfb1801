/*
 * Exposes one edit text and two text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

public interface BindMobileView {
    EditText phoneEt();

    TextView nextTv();

    TextView closeTv();
}
