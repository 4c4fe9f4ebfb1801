/*
 * Loads the native speed library when the class initializes and records in loaded whether that
 * worked.
 */
package com.garvevo.sdk;

/**
 * 游戏加速, 由native库garvevo实现
 */
public class GarvevoJNI {

	static boolean loaded;

	static {
		try {
			System.loadLibrary("garvevo");
			loaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	/** 0 表示 x0.5, 其它表示倍数 */
	public native void speed(int level);
}
