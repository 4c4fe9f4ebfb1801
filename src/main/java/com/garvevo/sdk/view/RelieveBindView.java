/*
 * Exposes one edit text and two text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.TextView;

public interface RelieveBindView {
    EditText phoneEt();

    TextView nextTv();

    TextView noRelieveTv();
}
