/*
 * Receives login results; GarvevoSdk.login also calls onFail directly when init has not finished.
 */
package com.garvevo.sdk.able;

/**
 * 登录回调
 */
public interface LoginCallback {
	void onSuccess(String username, String token);

	void onFail(String errorMsg);
}
