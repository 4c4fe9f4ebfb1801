/*
 * Keeps one process-wide listener for each SDK event kind (login, exit, init, logout, pay) in
 * public static fields. Other SDK classes read some of them through the getters and some directly.
 * Each setter replaces the previous listener, and every slot stays null until it is set.
 */
package com.garvevo.sdk.ui.manager;

import com.garvevo.sdk.able.ExitCallback;
import com.garvevo.sdk.able.InitCallback;
import com.garvevo.sdk.able.LoginCallback;
import com.garvevo.sdk.able.OnLogoutCallback;
import com.garvevo.sdk.able.PayCallback;

public class CallbackManager {

	public static LoginCallback loginCallback;
	/**
	 * DialogManager.reset reads this field directly and calls logout on it when it is set.
	 */
	public static ExitCallback exitCallback;
	public static InitCallback initCallback;
	public static OnLogoutCallback logoutCallback = null;
	/**
	 * PayQueryServer calls this field without a null check, so it must be set before a payment is
	 * polled.
	 */
	public static PayCallback payCallback;
	
	public static LoginCallback getLoginCallback() {
		return loginCallback;
	}
	public static void setLoginCallback(LoginCallback loginCallback) {
		CallbackManager.loginCallback = loginCallback;
	}
	public static ExitCallback getExitCallback() {
		return exitCallback;
	}
	public static void setExitCallback(ExitCallback exitCallback) {
		CallbackManager.exitCallback = exitCallback;
	}
	public static InitCallback getInitCallback() {
		return initCallback;
	}
	public static void setInitCallback(InitCallback initCallback) {
		CallbackManager.initCallback = initCallback;
	}
	public static OnLogoutCallback getLogoutCallback() {
		return logoutCallback;
	}
	public static void setLogoutCallback(OnLogoutCallback logoutCallback) {
		CallbackManager.logoutCallback = logoutCallback;
	}
	public static PayCallback getPayCallback() {
		return payCallback;
	}
	public static void setPayCallback(PayCallback payCallback) {
		CallbackManager.payCallback = payCallback;
	}
	
}
