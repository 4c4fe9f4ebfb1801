/*
 * Runs the first step of password recovery. The user enters a phone number, which is checked
 * locally with BeanUtl.checkIsMobile; HttpManager.exist then asks the server whether it is
 * registered and reports back to this presenter. onSuccess opens the next-step dialog with the
 * number only when both state and exist are 1; otherwise it shows a toast. The back text and the
 * back key both return to the login dialog and dismiss this one.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.ForgetPwdDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.ForgetPwdView;
import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class ForgetPwdPresenter implements RequestCallback,DialogInterface.OnKeyListener{

	private Context mContext;
	private ForgetPwdView forgetPwdView;
	private ForgetPwdDialog dialog;
	
	public ForgetPwdPresenter(Context cxt,ForgetPwdView view,ForgetPwdDialog pwdDialog) {
		mContext=cxt;
		forgetPwdView=view;
		dialog=pwdDialog;
	}
	
	/**
	 * Call this after the view's widgets exist. Clicks here are not throttled, so each tap on next
	 * sends its own exist request.
	 */
	public void initView() {
		RxView.clicks(backTv()).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				DialogUtl.showLoginDialog(mContext);
				dismiss();
			}
		});
		
		RxView.clicks(nextTv()).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				String mobile=phoneEdit().getText().toString();
				if(TextUtils.isEmpty(mobile)){
					ToastUtls.getInstance().showToast(mContext, "请输入手机号码");
				}else {
					// The number is trimmed only after the empty check. An entry of only spaces
					// therefore passes that check and fails at checkIsMobile.
					mobile=mobile.trim();
					if(!BeanUtl.checkIsMobile(mobile)){
						ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
					}else{
						// Uses request id 1. onSuccess does not look at "what", so every answer
						// follows the same path.
						HttpManager.exist(1, mContext, ForgetPwdPresenter.this, BTSDKConstants.appId, mobile, BTSDKConstants.appKey);
					}
				}
			}
		});
		dialog.getDialog().setOnKeyListener(this);
		phoneEdit().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	private EditText phoneEdit(){
		return forgetPwdView.phoneEdit();
	}
	
	private TextView backTv(){
		return forgetPwdView.backTv();
	}
	
	private TextView nextTv(){
		return forgetPwdView.nextTv();
	}
	
	private void dismiss() {
		if (dialog != null && !dialog.isHidden()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		if(1 == resultItem.getIntValue("state")){
			// State 1 means the request was handled. exist must also be 1, or the number is
			// reported as not found.
			if(1 != resultItem.getIntValue("exist")){
				ToastUtls.getInstance().showToast(mContext, "手机号不存在");
			}else {
				// The number is read again from the field at response time, not from the value
				// that was submitted.
				DialogUtl.showForgetPwdNextDialog(mContext, phoneEdit().getText().toString().trim());
				dismiss();
			}
		}else {
			ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
		}
	}

	@Override
	public void onError(int what, String error) {
		ToastUtls.getInstance().showToast(mContext, error);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showLoginDialog(mContext);
			dismiss();
		}
		// Returning false leaves the back key event unconsumed, so default dialog handling still
		// runs.
		return false;
	}
}
