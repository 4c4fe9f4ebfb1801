/*
 * Exposes five text views and one image view of one screen, each through its own accessor.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface AccountFragmentView {
    TextView feedback();
    TextView recharge();
    TextView announcement();
    ImageView imageView();
    TextView iDTextView();
    TextView platformCoin();
}
