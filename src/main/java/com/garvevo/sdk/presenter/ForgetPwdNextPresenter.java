/*
 * Runs the second step of password recovery for one phone number. initView requests a code at once
 * with HttpManager.getCode and starts a 60-second countdown. After that the user can ask for a new
 * code or submit the entered one through HttpManager.verifyPhone. Both requests report back to
 * this presenter, and the request id (GETCODE or VERIFY) picks the branch in onSuccess. The
 * countdown runs on a java.util.Timer whose ticks post button updates through handler; cancleTimer
 * resets both the counter and the button. A verified code opens the submit-password dialog with
 * the token the server returned.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.ForgetPwdNextDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.ForgetPwdNextView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

@SuppressLint({"HandlerLeak", "NewApi"})
public class ForgetPwdNextPresenter implements RequestCallback,DialogInterface.OnKeyListener {

	private ForgetPwdNextDialog dialog;
	private String phoneNum;
	private Context mContext;
	private ForgetPwdNextView nextView;
	private ReflectResource resource;
	
	// Request ids passed to HttpManager and handed back as "what" in the callbacks.
	private static final int GETCODE = 0; // 获取验证码
	private static final int VERIFY = 1; // 验证验证码

	private Timer timer;
	private TimerTask task;
	// Seconds left in the countdown. cancleTimer sets it back to 60.
	int time = 60;
	// Handler() binds to the Looper of the thread that builds the presenter. The Timer thread
	// posts its view updates through it.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	public ForgetPwdNextPresenter(Context cxt,ForgetPwdNextView view,ForgetPwdNextDialog nextDialog,String phone) {
		this.dialog=nextDialog;
		this.mContext=cxt;
		this.nextView=view;
		this.phoneNum=phone;
		resource = ReflectResource.getInstance(mContext);
	}
	
	public void initView() {
		
		// The first code request goes out as soon as setup runs, with no click. The 4 is passed to
		// HttpManager unchanged.
		HttpManager.getCode(GETCODE, 4, mContext, ForgetPwdNextPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
		startTimer();
		// The label shows the "bind_phone" string resource, then a colon, then the phone number.
		phoneTextView().setText(new StringBuilder(String.valueOf(resource.getString("bind_phone"))).append(":").append(phoneNum).toString());
		
		RxView.clicks(getCodeTv()).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				// A resend happens only when the phone number is non-empty. startTimer cancels
				// first, so a running countdown restarts from 60.
				if(!TextUtils.isEmpty(phoneNum)){
					startTimer();
					HttpManager.getCode(GETCODE, 4, mContext, ForgetPwdNextPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
				}
			}
		});
		
		RxView.clicks(findNowTv()).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				// The code is sent untrimmed; only an empty field is rejected here.
				String code=codeEt().getText().toString();
				if(TextUtils.isEmpty(code)){
					ToastUtls.getInstance().showToast(mContext, "请出入验证码");
				}else {
					HttpManager.verifyPhone(VERIFY, mContext, ForgetPwdNextPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey, code);
				}
			}
		});
		
		RxView.clicks(backTv()).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				DialogUtl.showLoginDialog(mContext);
				dismiss();
			}
		});
		
		dialog.getDialog().setOnKeyListener(this);
		codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	// Cancels any earlier timer first, so two timers never count down time at once. The first tick
	// comes after 1000 ms and then one comes every 1000 ms.
	private void startTimer() {
		cancleTimer();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// The decrement runs on the Timer thread; the view changes are posted to handler.
				time--;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Starting from 60, the ticks show 59 down to 1 with the button disabled
						// and gray. The 60th tick reaches 0, and cancleTimer restores the button
						// and sets time back to 60.
						if (time == 0) {
							cancleTimer();
						} else {
							getCodeTv().setClickable(false);
							getCodeTv().setText("(" + time + ")重新获取");
							Drawable drawable = resource.getDrawable("shape_gray_radius");
							getCodeTv().setBackground(drawable);
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	// Also serves as the reset path. It sets time back to 60 and makes the button clickable again
	// with its default text and theme background. Because it touches views, it is reached from
	// handler posts, clicks and dismiss.
	private void cancleTimer() {
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		timer = null;
		task = null;
		time = 60;
		getCodeTv().setClickable(true);
		getCodeTv().setText("获取验证码");
		Drawable drawable = resource.getDrawable("shape_theme_radius");
		getCodeTv().setBackground(drawable);
	}
	
	private TextView phoneTextView(){
		return nextView.phoneTextView();
	}
	
	private TextView getCodeTv(){
		return nextView.getCodeTv();
	}
	private EditText codeEt(){
		return nextView.codeEt();
	}
	
	private TextView findNowTv(){
		return nextView.findNowTv();
	}
	
	private TextView backTv(){
		return nextView.backTv();
	}
	
	// Stops the countdown before dismissing, so no later tick updates the closed dialog's button.
	private void dismiss() {
		if (dialog != null && !dialog.isHidden()) {
			cancleTimer();
			dialog.dismiss();
		}
	}
	
	
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		switch (what) {
		case GETCODE:
			// A successful code request shows nothing; only a failure state produces an error
			// message.
			if (1 == resultItem.getIntValue("state")) {
			} else {
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
			}
			break;

		case VERIFY:
			if (1 == resultItem.getIntValue("state")) {
				// The token from the verify response goes, together with the phone number, to the
				// next dialog.
				String token = resultItem.getString("token");
				DialogUtl.showSubmitPwdDialog(mContext, phoneNum, token);
				dismiss();
			} else {
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
			}
			break;

		default:
			break;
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
			// The back key returns to the forget-password dialog, while backTv returns to the
			// login dialog.
			DialogUtl.showForgetPwdDialog(mContext);
			dismiss();
		}
		// Returning false leaves the back key event unconsumed.
		return false;
	}
}
