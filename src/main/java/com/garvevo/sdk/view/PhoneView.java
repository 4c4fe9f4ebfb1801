/*
 * Exposes two text views and one image view through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface PhoneView {
    TextView relieveTv();

    TextView phoneTv();

    ImageView closeImg();
}
