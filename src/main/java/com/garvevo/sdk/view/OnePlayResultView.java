/*
 * Exposes six text views of one screen, each through its own accessor.
 */
package com.garvevo.sdk.view;

import android.widget.TextView;

public interface OnePlayResultView {
    TextView accountTv();

    TextView pwdTv();

    TextView runTv();

    TextView cutTv();

    TextView registerTv();

    TextView backTv();
}
