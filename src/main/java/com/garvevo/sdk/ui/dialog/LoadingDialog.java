/*
 * Creates a dialog for the given activity with no title and a ProgressBar spinner as its only
 * content, which a touch outside does not close.
 */
package com.garvevo.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求时的加载框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Activity activity) {
		super(activity);
		setOwnerActivity(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(activity));
		setCanceledOnTouchOutside(false);
	}
}
