/*
 * Static helpers that build random digit strings and mask phone numbers, names and ID numbers for
 * display by putting asterisks in place of their middle characters. Each masking method returns
 * null or too-short input unchanged, and two of them share the private stars helper.
 */
package com.garvevo.sdk.utls;

import java.util.Random;

public class CharUtil {

	/**
	 * length位随机数字
	 */
	public static String getRandomNum(int length) {
		Random random = new Random();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < length; i++) {
			builder.append(random.nextInt(10));
		}
		return builder.toString();
	}

	/** 138****1234 */
	public static String getVisibilyPhone(String phone) {
		if (phone == null || phone.length() < 7)
			return phone;
		// Keeps the first 3 and last 4 characters, so 13800138000 becomes 138****8000; there are
		// always exactly four stars, whatever the length.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** 只显示姓 */
	public static String getVisibilyName(String name) {
		if (name == null || name.length() < 2)
			return name;
		// Keeps the first character and stars the rest, so a 3-character name becomes its first
		// character followed by **.
		return name.substring(0, 1) + stars(name.length() - 1);
	}

	/** 只显示前两位和后两位 */
	public static String getVisibilyIDNo(String idNo) {
		if (idNo == null || idNo.length() < 5)
			return idNo;
		// Keeps 2 characters at each end, so ABCDEF becomes AB**EF; the length check guarantees at
		// least one star.
		return idNo.substring(0, 2) + stars(idNo.length() - 4) + idNo.substring(idNo.length() - 2);
	}

	private static String stars(int count) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++) {
			builder.append('*');
		}
		return builder.toString();
	}
}
