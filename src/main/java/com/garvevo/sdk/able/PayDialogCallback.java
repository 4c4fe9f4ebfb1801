/*
 * Notification hook with a single onCall method that takes no arguments.
 */
package com.garvevo.sdk.able;

public interface PayDialogCallback {
	void onCall();
}
