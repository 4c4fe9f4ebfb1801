/*
 * Exposes two edit texts, one text view and one image view through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface AuthenticationView {

    EditText nameTv();

    EditText cardIdTv();

    TextView confirmTv();

    ImageView imageView();
}
