/*
 * Exposes one image view and one text view through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface AdvertisementView {
    ImageView imageView();

    TextView textView();
}
