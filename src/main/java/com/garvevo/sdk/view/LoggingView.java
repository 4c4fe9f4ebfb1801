/*
 * Exposes a linear layout and two text views through separate accessors.
 */
package com.garvevo.sdk.view;

import android.widget.LinearLayout;
import android.widget.TextView;

public interface LoggingView {
    LinearLayout changeLt();

    TextView timeTv();

    TextView accountTv();
}
