/*
 * Static helpers that check mobile and ID-card number formats, format a millisecond time as text,
 * and copy text to the clipboard.
 */
package com.garvevo.sdk.utls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BeanUtl {

	/**
	 * 11位手机号
	 */
	public static boolean checkIsMobile(String mobile) {
		// Matches eleven digits that start with 1 followed by a digit from 3 to 9: 13812345678
		// passes, while 12812345678 fails.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 18位身份证号, 最后一位为校验码
	 */
	public static boolean checkIsIDcard(String idCard) {
		if (!idCard.matches("^\\d{17}[0-9Xx]$"))
			return false;
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * weights[i];
		}
		// The weighted sum of the first 17 digits, taken modulo 11, indexes the check-character
		// string, and the uppercased last character must equal the character found there. For
		// example, a sum of 23 gives index 1, so the last character must be 0.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}

	/**
	 * 毫秒转成 yyyy-MM-dd HH:mm
	 */
	public static String formatDateMin(long ms) {
		// Uses China locale formatting and the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
	}

	public static void CopyToClipboard(Context context, String text) {
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
