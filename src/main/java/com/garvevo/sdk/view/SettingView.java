/*
 * Exposes three relative layouts, one switch, one text view and one image view, each through its
 * own accessor.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

public interface SettingView {
    RelativeLayout changePwd();

    RelativeLayout authentication();

    Switch autoLoginSwitch();

    RelativeLayout bindPhone();

    TextView bindPhoneTv();

    ImageView imageView();
}
