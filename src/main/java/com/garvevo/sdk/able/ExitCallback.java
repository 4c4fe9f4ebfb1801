/*
 * Callback that GarvevoSdk.logout stores in CallbackManager for later use.
 */
package com.garvevo.sdk.able;

/**
 * 注销回调
 */
public interface ExitCallback {
	void logout();
}
