/*
 * Exposes a progress bar and two text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.ProgressBar;
import android.widget.TextView;

public interface UpdatingView {
    ProgressBar progressBar();
    TextView progressTv();
    TextView titleTv();
}
