/*
 * Thin wrapper around StringBuilder whose append returns this, so pieces can be chained and then
 * read back with toString.
 */
package com.garvevo.sdk.utls;

/**
 * 拼接签名字符串
 */
public class UIStringBuilder {

	private StringBuilder builder = new StringBuilder();

	public UIStringBuilder append(String s) {
		builder.append(s);
		return this;
	}

	@Override
	public String toString() {
		return builder.toString();
	}
}
