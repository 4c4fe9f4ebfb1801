/*
 * Exposes a list view and two image views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.ListView;

public interface RechargeView {
    ListView listView();

    ImageView emptyImageView();
    ImageView imageView();
}
