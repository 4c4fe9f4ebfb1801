/*
 * Lazily created singleton that shows short toasts, with either given text or the message that
 * ErrorMessage maps from a server state code.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.widget.Toast;

import com.garvevo.sdk.model.ErrorMessage;

public class ToastUtls {

	private static ToastUtls instance;

	public static ToastUtls getInstance() {
		if (instance == null)
			instance = new ToastUtls();
		return instance;
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示服务器返回的state对应的提示
	 */
	public void showErrorMessage(Context context, int state) {
		// The state code is turned into text by ErrorMessage and shown for the same short duration
		// as any other toast.
		showToast(context, ErrorMessage.getInstance().getErrorMessage(context, state));
	}
}
