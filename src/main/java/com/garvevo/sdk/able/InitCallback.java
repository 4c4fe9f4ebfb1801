/*
 * Receives the init outcome; GarvevoSdk wraps it so success also sets its init flag.
 */
package com.garvevo.sdk.able;

/**
 * 初始化回调
 */
public interface InitCallback {
	void initSucceed();

	void initDefeated(int errorCode);
}
