/*
 * Exposes four text views and one image view, each returned by its own accessor.
 */
package com.garvevo.sdk.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface AnnouncementDetailsView {
    TextView titleTv();
    TextView timeTv();
    TextView introTv();
    TextView contentTv();
    ImageView closeView();
}
