/*
 * Exposes two text views and one image view through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface AuthenticationDetailsView {
    TextView nameTv();

    TextView numTv();

    ImageView imageView();
}
