/*
 * Process-wide SDK settings. Most are static fields that GarvevoSdk.init writes and the presenters
 * read; only showBall lives on the lazily created instance.
 */
package com.garvevo.sdk.model;

/**
 * SDK的全局参数
 */
public class BTSDKConstants {

	private static BTSDKConstants instance;

	public static String appId;
	public static String appKey;
	/** 渠道ID */
	public static String channelId = "1";
	/** 客服QQ */
	public static String qq;
	/** 是否是新设备 */
	public static boolean isNew;
	/** 悬浮球上次的位置 */
	public static int ballX;
	/**
	 * The two ball coordinates are plain statics that keep their value until the process ends.
	 */
	public static int ballY;
	/** 幸运币 */
	private static int platformCoin;

	/** 悬浮球是否在显示 */
	private boolean showBall;

	/**
	 * Only showBall needs this instance; every other value is reached statically.
	 */
	public static BTSDKConstants getInstance() {
		if (instance == null)
			instance = new BTSDKConstants();
		return instance;
	}

	/**
	 * platformCoin is private behind static accessors, unlike the public static fields above.
	 */
	public static int getPlatformCoin() {
		return platformCoin;
	}

	public static void setPlatformCoin(int coin) {
		platformCoin = coin;
	}

	public boolean isShowBall() {
		return showBall;
	}

	public void setShowBall(boolean showBall) {
		this.showBall = showBall;
	}
}
