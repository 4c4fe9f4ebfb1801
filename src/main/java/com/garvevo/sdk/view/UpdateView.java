/*
 * Exposes two text views of one screen through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.TextView;

public interface UpdateView {
    TextView updateTv();

    TextView noUpdateTv();
}
