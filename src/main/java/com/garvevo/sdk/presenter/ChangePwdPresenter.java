/*
 * Runs the change-password dialog. initView wires up the close icon, the confirm button and the
 * dialog's key listener, all reached through ChangePwdView. On confirm it checks the three fields
 * in a fixed order, hashes the old and new passwords with EncryptionUtils.getMD5 and calls
 * HttpManager.passwordChange with this presenter as the RequestCallback. The plain new password
 * waits in NewPwd until onSuccess stores it for a state of 1. The close icon, the back key and a
 * successful change each open the settings dialog and then dismiss this one.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.ChangePwdDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.EncryptionUtils;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.ChangePwdView;
import com.jakewharton.rxbinding.view.RxView;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class ChangePwdPresenter extends BasePrsenter implements DialogInterface.OnKeyListener,RequestCallback{
	
	private ChangePwdDialog dialog;
	private Context mContext;
	private ChangePwdView pwdView;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	/**
	 * Holds the new password in plain text from the confirm click until onSuccess. It is set just
	 * before the request goes out, so it holds the value from the latest request sent.
	 */
	private String NewPwd;
	
	public ChangePwdPresenter(ChangePwdView pwdView,ChangePwdDialog dialog,Context mContext) {
		this.dialog=dialog;
		this.mContext=mContext;
		this.pwdView=pwdView;
		sharedPreferencesUtl=GarveVoSharedPreferencesUtl.getInstance();
	}
	
	/**
	 * Call this only after the view's widgets exist, because every accessor reads them from
	 * pwdView. throttleFirst(100 ms) drops any further click that comes within 100 ms of the first
	 * one.
	 */
	public void initView() {
		
		RxView.clicks(imageView()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				DialogUtl.showSettingDialog(mContext);
				dismiss();
			}
		});
		
		RxView.clicks(confirmTv()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				// Spaces are removed everywhere in the text, not just at the ends, so "ab c123" is
				// checked and sent as "abc123".
				String pwd=oldPwdEt().getText().toString().replaceAll(" ", "");
				String newPwd=newPwdEt().getText().toString().replaceAll(" ", "");
				String againPwd=againNewPWdEt().getText().toString().replaceAll(" ", "");
		
				
				// The checks stop at the first one that fails, so each click shows at most one
				// toast.
				if(TextUtils.isEmpty(pwd)){
					ToastUtls.getInstance().showToast(mContext, "请输入原密码");
				}else if(TextUtils.isEmpty(newPwd)){
					ToastUtls.getInstance().showToast(mContext, "请输入新密码");
				}else if(6 <= newPwd.length() && 16 >= newPwd.length()){
					if(TextUtils.isEmpty(againPwd)){
						ToastUtls.getInstance().showToast(mContext, "请再次输入新密码");
					}else if(!againPwd.equals(newPwd)){
						ToastUtls.getInstance().showToast(mContext, "两次输入的密码不一样,请重新输入");
					}else if(newPwd.equals(pwd)){
						ToastUtls.getInstance().showToast(mContext, "更改后的密码不能和原密码相同!");
					}else {
						// If either hash call throws, the click returns without sending a request
						// and without a toast.
						String enNewPwd="",enPwd="";
						try {
							enNewPwd = EncryptionUtils.getMD5(newPwd);
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
							return;
						}
						try {
							enPwd = EncryptionUtils.getMD5(pwd);
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
							return;
						}
						
						// Assigned only after both hashes succeed, right before the request is
						// sent.
						NewPwd=newPwd;
						// Uses request id 1. The server's answer comes back through onSuccess or
						// onError on this presenter.
						HttpManager.passwordChange(1, mContext, ChangePwdPresenter.this, sharedPreferencesUtl.getUserId(), BTSDKConstants.appId, enPwd, enNewPwd, BTSDKConstants.appKey);
					}
					
				} else {
					ToastUtls.getInstance().showToast(mContext, "请设置6~16位的密码");
				}
			}
		});
		
		dialog.getDialog().setOnKeyListener(this);
		oldPwdEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);  
		newPwdEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);  
		againNewPWdEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	private ImageView imageView(){
		return pwdView.imageView();
	}
	
	private TextView confirmTv(){
		return pwdView.confirmTv();
	}
	
	private EditText oldPwdEt(){
		return pwdView.oldPwdEt();
	}
	
	private EditText newPwdEt(){
		return pwdView.newPwdEt();
	}
	
	private EditText againNewPWdEt(){
		return pwdView.againNewPWdEt();
	}
	
	/**
	 * Skips the call when the dialog is null or already hidden.
	 */
	private void dismiss() { 
		if (dialog != null && !dialog.isHidden()) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showSettingDialog(mContext);
			dismiss();
		}
		// Returning false leaves the key event unconsumed, so the dialog's own back handling still
		// runs after the switch to settings.
		return false;
	}

	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		// Only state 1 counts as success. Any other state is passed as a code to showErrorMessage,
		// and the dialog stays open.
		if(1 == resultItem.getIntValue("state")){
			sharedPreferencesUtl.setPwd(NewPwd);
			ToastUtls.getInstance().showToast(mContext, "密码修改成功!");
			DialogUtl.showSettingDialog(mContext);
			dismiss();
		}else{
			ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
		}
		
	}

	@Override
	public void onError(int what, String error) {
		ToastUtls.getInstance().showToast(mContext, error);
	}
}
