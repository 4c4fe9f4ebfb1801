/*
 * Hashes the UTF-8 bytes of text with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.garvevo.sdk.utls;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtils {

	/**
	 * 32位小写的MD5
	 */
	public static String getMD5(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
		StringBuilder builder = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff maps a negative byte into 0-255, so the byte -1 prints as ff.
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
