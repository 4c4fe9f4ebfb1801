/*
 * Reads device details: the secure ANDROID_ID setting, plus the brand, model and OS release from
 * Build.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class TelephoneUtl {

	/**
	 * 设备的唯一标识
	 */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ID becomes an empty string, so callers never get null from this method.
		return id == null ? "" : id;
	}

	/** 手机厂商 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public static String getSystemModel() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
