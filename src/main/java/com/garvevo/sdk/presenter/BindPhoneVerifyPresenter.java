/*
 * Drives the verification-code step for binding a phone from personal settings. initView sends a
 * code request at once, runs a 60-second resend countdown on the code button, and wires submitting
 * the typed code with the stored user id. Replies arrive in onSuccess, tagged GETCODE or BIND, and
 * a successful bind saves the phone in preferences. Unlike BindMobileVerifyPresenter, every way
 * out (the close icon, the back key, a successful bind) goes to back(). back() reopens settings
 * when where is 1 and never opens real-name authentication.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.BindPhoneVerifyDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.BindPhoneVerifyView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint({"HandlerLeak", "NewApi"})
//个人设置-绑定手机-验证码页
public class BindPhoneVerifyPresenter implements RequestCallback,DialogInterface.OnKeyListener {

	private BindPhoneVerifyDialog dialog;
	private String phoneNum;
	// Passed on from BindPhonePresenter; back() reads it to decide whether settings reopen.
	private int where = 0; // 1:从个人设置打开
	private Context mContext;
	private BindPhoneVerifyView view;
	private ReflectResource resource;
	private GarveVoSharedPreferencesUtl preferencesUtl;

	private static final int GETCODE = 0; // 获取验证码
	private static final int BIND = 1; // 绑定手机

	private Timer timer;
	private TimerTask task;
	// Seconds left in the countdown; cancleTimer puts it back to 60 whenever a countdown ends or
	// restarts.
	int time = 60;
	// A no-argument Handler is bound to the looper of the thread that builds the presenter; the
	// timer task posts its view updates here, and handleMessage is not used.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public BindPhoneVerifyPresenter(BindPhoneVerifyView view,Context cxt,BindPhoneVerifyDialog dialog,String phoneNum,int where) {
		this.view=view;
		this.mContext=cxt;
		this.dialog=dialog;
		this.phoneNum=phoneNum;
		this.where=where;
		resource = ReflectResource.getInstance(mContext);
		preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
	}

	public void initView() {
		//发送验证码(类型2:绑定)
		HttpManager.getCode(GETCODE, 2, mContext, BindPhoneVerifyPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
		// The countdown starts with the first request, and the first tick one second later
		// disables the button and shows 59.
		startTimer();
		phoneNumTv().setText(new StringBuilder(String.valueOf(resource.getString("bind_phone"))).append(":").append(phoneNum).toString());

		//重新获取验证码
		RxView.clicks(getCodeTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				// phoneNum is fixed at construction, so this only guards against an empty number;
				// the countdown restarts from 60 before the new request.
				if(!TextUtils.isEmpty(phoneNum)){
					startTimer();
					HttpManager.getCode(GETCODE, 2, mContext, BindPhoneVerifyPresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
				}
			}
		});

		//确认绑定
		RxView.clicks(confirmTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				// An empty code is rejected locally; otherwise the bind request carries the stored
				// user id, the phone and the code.
				String code=codeEt().getText().toString();
				if(TextUtils.isEmpty(code)){
					ToastUtls.getInstance().showToast(mContext, "请输入验证码");
				}else {
					HttpManager.bind(BIND, mContext, BindPhoneVerifyPresenter.this, BTSDKConstants.appId, preferencesUtl.getUserId(), phoneNum, code, BTSDKConstants.appKey);
				}
			}
		});

		//关闭
		RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				// Closing goes through back() as well, so settings reopen when where is 1.
				back();
			}
		});

		// The back key is handled in onKey, which also leads to back().
		dialog.getDialog().setOnKeyListener(this);
		codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	private void startTimer() {
		// Clearing first means a resend during a countdown restarts it at 60 instead of running
		// two timers.
		cancleTimer();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so the view changes are posted to handler.
				time--;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The ticks show 59 down to 1; on the sixtieth tick time reaches 0, and
						// cancleTimer restores the button and resets the count.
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
		// The first tick comes after one second, then one every second.
		timer.schedule(task, 1000, 1000);
	}

	// Runs when a countdown ends, when a new one starts and on dismiss, and each time leaves the
	// button clickable with the theme background.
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

	// These accessors fetch the widget from the view each time instead of keeping a reference.
	private TextView phoneNumTv(){
		return view.phoneNumTv();
	}

	private TextView getCodeTv(){
		return view.getCodeTv();
	}

	private EditText codeEt(){
		return view.codeEt();
	}

	private TextView confirmTv(){
		return view.confirmTv();
	}

	private ImageView imageView(){
		return view.imageView();
	}

	//从个人设置进入的返回个人设置
	private void back() {
		// Any where value other than 1 just closes this dialog.
		if (1 == where) {
			DialogUtl.showSettingDialog(mContext);
		}
		dismiss();
	}

	private void dismiss() {
		// The timer is cancelled and the dialog closed only while the dialog exists and is not
		// hidden.
		if (dialog != null && !dialog.isHidden()) {
			cancleTimer();
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		switch (what) {
		case GETCODE:
			// A successful code send needs nothing more; any other state is shown as its mapped
			// message.
			if (1 == resultItem.getIntValue("state")) {
			} else {
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
			}
			break;

		case BIND:
			// The phone is saved locally only after state 1, and the dialog then leaves through
			// back() like the close icon does.
			if (1 == resultItem.getIntValue("state")) {
				//保存绑定的手机号
				preferencesUtl.setPhone(phoneNum);
				ToastUtls.getInstance().showToast(mContext, "绑定成功");
				back();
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
		// Network errors are only shown as a toast; the countdown keeps running.
		ToastUtls.getInstance().showToast(mContext, error);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts once per back press: only the first release of the back key counts.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			back();
		}
		// Returning false leaves the event unconsumed, so the dialog's own back handling also
		// runs.
		return false;
	}
}
