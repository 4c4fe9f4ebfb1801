/*
 * Gives callers access to one screen's view pager and radio group.
 */
package com.garvevo.sdk.view;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

public interface AccountCentreView {
    ViewPager viewPager();

    RadioGroup radioGroup();
}
