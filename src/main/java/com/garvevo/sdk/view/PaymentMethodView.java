/*
 * Exposes a radio group, a view pager and an image view through separate accessors.
 */
package com.garvevo.sdk.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

public interface PaymentMethodView {
    RadioGroup radioGroup();

    ViewPager viewPager();

    ImageView closeView();
}
