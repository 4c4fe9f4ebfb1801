/*
 * Each constant names one server endpoint path. getUrl adds the base address from a system
 * property, read anew on every call, so changing the property at runtime changes the URLs built
 * afterwards.
 */
package com.garvevo.sdk.model;

/**
 * 接口地址. 服务器地址由系统属性 garvevo.server 给出, 例如 http://host:port
 */
public enum HttpUrls {
	DOINIT("/sdk/doInit"),
	DOLOGIN("/sdk/doLogin"),
	DOMOBILELOGIN("/sdk/doMobileLogin"),
	REGISTERBYUSERNAME("/sdk/registerByUsername"),
	REGISTERBYMOBILE("/sdk/registerByPhone"),
	CODE("/sdk/getCode"),
	ONEKEYPLAY("/sdk/oneKeyPlay"),
	MOBILEEXIST("/sdk/exist"),
	VERIFYPHONE("/sdk/verifyPhone"),
	RESETPASSWORD("/sdk/resetPassword"),
	AUTHENTICATION("/sdk/authentication"),
	GIFTLIST("/sdk/giftList"),
	GETGIFT("/sdk/getGift"),
	NOTICELIST("/sdk/noticeList"),
	NOTICEDETAILE("/sdk/noticeDetaile"),
	PAYDETAILE("/sdk/payDetaile"),
	STARTPAY("/sdk/startPay"),
	PAYQUERY("/sdk/payQuery"),
	PAYSUCCESS("/sdk/paySuccess"),
	PAYREADY("/sdk/payReady"),
	UNBIND("/sdk/unbind"),
	BIND("/sdk/bind"),
	PASSWORDCHANGE("/sdk/passwordChange"),
	PLATCOIN("/sdk/platcoin"),
	MAXSPEED("/sdk/maxSpeed");

	private final String path;

	HttpUrls(String path) {
		this.path = path;
	}

	public String getUrl() {
		// System.getProperty returns null when the property is unset, and string concatenation
		// then produces a URL that starts with "null".
		return System.getProperty("garvevo.server") + path;
	}
}
