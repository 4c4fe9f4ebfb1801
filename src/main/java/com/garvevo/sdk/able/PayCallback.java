/*
 * Payment result callback; GarvevoSdk.pay wraps it so only the first result reaches the game.
 */
package com.garvevo.sdk.able;

/**
 * 支付回调
 */
public interface PayCallback {
	void onPaySuccess();

	void onPayFail(String error);

	void onPayCancle();
}
