/*
 * Listener that GarvevoSdk.logout notifies after it clears the login state.
 */
package com.garvevo.sdk.able;

/**
 * 退出登录的监听
 */
public interface OnLogoutCallback {
	void onLogout();
}
