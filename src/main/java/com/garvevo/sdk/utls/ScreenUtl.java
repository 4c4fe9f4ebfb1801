/*
 * Process-wide singleton that converts dp to pixels and reports the screen size, using the
 * DisplayMetrics of the Context passed to the most recent getInstance call.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtl {

	private static ScreenUtl instance;
	private DisplayMetrics metrics;

	public static ScreenUtl getInstance(Context context) {
		if (instance == null)
			instance = new ScreenUtl();
		instance.metrics = context.getResources().getDisplayMetrics();
		return instance;
	}

	public int dip2px(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.5,
		// cast to 15; at 2.75 it gives 28.0, cast to 28.
		return (int) (dp * metrics.density + 0.5f);
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}
}
