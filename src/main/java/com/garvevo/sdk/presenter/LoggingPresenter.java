/*
 * Runs the "logging in" screen: it shows the saved account, counts a label down from three
 * seconds, then sends a login request unless the user taps the switch-account area first. initView
 * picks the account from stored preferences and starts a one-second countdown timer and a
 * three-second request timer. The request timer sends message 0 or 1 to the handler, which sends a
 * username or mobile login request with this presenter as callback. onSuccess and onError get back
 * the same number as `what`, then store the profile or reopen the login dialog, and close this
 * dialog. The click handler acts only while isRequest is false, and the handler drops its message
 * once isChanged is set.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.LoggingDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.ui.manager.ViewManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.EncryptionUtils;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.utls.TelephoneUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.LoggingView;
import com.jakewharton.rxbinding.view.RxView;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//登陆中
@SuppressLint("NewApi")
public class LoggingPresenter implements RequestCallback {


	private LoggingView view;
	private Context mContext;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	/**
	 * Set on the timer thread when the timed request starts; after that, taps on the switch area
	 * do nothing.
	 */
	private boolean isRequest = false;
	private boolean isChanged = false;//已切换账号
	/**
	 * Seconds shown on the switch label, counted down by the countdown task; it starts at 3 to
	 * match the 3000 ms request delay.
	 */
	private int time = 3;
	/**
	 * Chooses message 0 (username request) or 1 (mobile request); initView sets it to match
	 * whichever stored value ended up in account.
	 */
	private boolean isUserName = false;
	private LoggingDialog dialog;

	private String account;//当前登录的账号

	//三秒后自动请求登陆
	private Timer timer;
	private TimerTask task;
	//倒计时时间
	private Timer countdownTimer;
	private TimerTask countdownTask;

	private ViewManager viewManager;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the presenter; timer threads use it to move label updates and the login request onto that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the user has switched account, a message already queued is dropped, so no
			// request follows the switch.
			if (isChanged) {
				return;
			}
			if (timer != null) {
				timer.cancel();
			}
			if (task != null) {
				task.cancel();
			}
			// Message 0 sends the username login with request code 0, and any other value sends
			// the mobile login with code 1; onSuccess receives that code as `what`.
			switch (msg.what) {
				case 0:
					try {
						// The stored password is MD5-hashed before sending; if the algorithm is
						// missing, only a stack trace is printed, no request goes out and the
						// dialog stays open.
						String md5Pwd = EncryptionUtils.getMD5(sharedPreferencesUtl.getPwd());
						HttpManager.loginByUserNameRequest(0, mContext, LoggingPresenter.this, account, md5Pwd,
								BTSDKConstants.appId, BTSDKConstants.appKey,
								BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					break;
				default:
					try {
						String md5Pwd = EncryptionUtils.getMD5(sharedPreferencesUtl.getPwd());
						HttpManager.loginByMobileRequest(1, mContext, LoggingPresenter.this, account, md5Pwd,
								BTSDKConstants.appId, BTSDKConstants.appKey,
								BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					break;
			}
		};

	};

	public LoggingPresenter(LoggingView v,LoggingDialog dialog,Context context) {
		this.view = v;
		this.dialog = dialog;
		this.mContext = context;
		sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
		viewManager = new ViewManager(mContext);
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// Style 0 prefers the stored username and falls back to the phone if it is empty; any
		// other style does the reverse. Example: style 1 with an empty phone and a stored username
		// gives account = username and isUserName = true, so message 0 is sent.
		if(sharedPreferencesUtl.getLoginStyle()==0){
			//账号登录
			account = sharedPreferencesUtl.getUserName();
			isUserName = true;
			if(TextUtils.isEmpty(account)){
				account = sharedPreferencesUtl.getPhone();
				isUserName = false;
			}
		}else{
			//手机号
			account = sharedPreferencesUtl.getPhone();
			isUserName = false;
			if(TextUtils.isEmpty(account)){
				account = sharedPreferencesUtl.getUserName();
				isUserName = true;
			}
		}

		accountTv().setText("正在登录账号:"+account);
		timeTv().setText("切换账号  ("+time+")");

		// First runs at 1000 ms and then every 1000 ms, posting each decrement to the handler; the
		// request task cancels it at 3000 ms, so the label shows 3, 2, 1, and possibly 0 depending
		// on which timer fires first.
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						time--;
						timeTv().setText("切换账号  ("+time+")");
					}
				});

			}
		};

		countdownTimer.schedule(countdownTask, 1000, 1000);
		// throttleFirst drops further taps for one second; a switch cancels all timers, opens the
		// login dialog and closes this one.
		RxView.clicks(changeLt()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				if(!isRequest){
					isChanged = true;
					if(timer!=null){
						timer.cancel();
					}
					if(task!=null){
						task.cancel();
					}
					if(countdownTimer!=null){
						countdownTimer.cancel();
					}
					DialogUtl.showLoginDialog(mContext);
					dismiss();
				}
			}
		});

		// Runs once on the timer thread after 3000 ms: it stops the countdown, blocks switching
		// and hands the request to the handler.
		task = new TimerTask() {
			@Override
			public void run() {
				if (countdownTimer != null) {
					countdownTimer.cancel();
				}
				if (countdownTask != null) {
					countdownTask.cancel();
				}
				isRequest = true;
				if (isUserName) {
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		};
		timer = new Timer();
		timer.schedule(task, 3000);
	}

	private TextView accountTv(){
		return view.accountTv();
	}

	private TextView timeTv(){
		return view.timeTv();
	}

	private LinearLayout changeLt(){
		return view.changeLt();
	}

	private void dismiss(){
		if(dialog!=null&&!dialog.isHidden()){
			dialog.dismiss();
		}
	}


	/**
	 * `what` is the request code from the handler; a state of 1 means success, and any other state
	 * shows that state's error, turns auto login off and reopens the login dialog.
	 */
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		switch (what) {
			case 0:
				if (1 == resultItem.getIntValue("state")) {
					String username = resultItem.getString("username");
					String token = resultItem.getString("token");
					String bindMobile = resultItem.getString("mobile");
					String uid = resultItem.getString("uid");
					String IDno = resultItem.getString("IDno");
					String IDnoName = resultItem.getString("IDname");
					String iconUrl = resultItem.getString("iconUrl");
					int platformCoin = resultItem.getIntValue("platformCoin");
					BTSDKConstants.setPlatformCoin(platformCoin);
					BTSDKConstants.isNew = false;
					int speed = resultItem.getIntValue("speed");
					int localSpeed = sharedPreferencesUtl.getSpeed();
					// Keeps the smaller of the server and local speed (server 3, local 5 stores
					// 3), then passes the stored value to the JNI object if one exists.
					sharedPreferencesUtl.setSpeed(Math.min(speed, localSpeed));
					if (GarvevoSdk.getInsatnce().getGarvevoJNI() != null) {
						GarvevoSdk.getInsatnce().getGarvevoJNI().speed(sharedPreferencesUtl.getSpeed());
					}
					setSP(username, bindMobile, uid, IDno, IDnoName,iconUrl);
					CallbackManager.loginCallback.onSuccess(username, token);
					if(sharedPreferencesUtl.getShowFloat()) {
						viewManager.showSuspensionBall(0, ScreenUtl.getInstance(mContext).getScreenHeight() / 2);
					}
					// For a username login, a missing mobile opens the bind-mobile dialog first,
					// and identity verification is asked for only when a mobile exists; the mobile
					// branch checks only IDno.
					if (TextUtils.isEmpty(bindMobile)) {
						DialogUtl.showBindMobileDialg(mContext);
					} else if (TextUtils.isEmpty(IDno)) {
						//实名认证
						DialogUtl.showAuthenticationDialog(mContext,0);
					}
					dismiss();
				} else {
					ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
					sharedPreferencesUtl.setAutoLogin(false);
					DialogUtl.showLoginDialog(mContext);
				}
				break;
			case 1: //手机号登陆
				if (1 == resultItem.getIntValue("state")) {
					String username = resultItem.getString("username");
					String token = resultItem.getString("token");
					String bindMobile = resultItem.getString("mobile");
					String uid = resultItem.getString("uid");
					String IDno = resultItem.getString("IDno");
					String IDnoName = resultItem.getString("IDname");
					String iconUrl = resultItem.getString("iconUrl");
					int platformCoin = resultItem.getIntValue("platformCoin");
					BTSDKConstants.setPlatformCoin(platformCoin);
					BTSDKConstants.isNew = false;
					int speed = resultItem.getIntValue("speed");
					int localSpeed = sharedPreferencesUtl.getSpeed();
					sharedPreferencesUtl.setSpeed(Math.min(speed, localSpeed));
					if (GarvevoSdk.getInsatnce().getGarvevoJNI() != null) {
						GarvevoSdk.getInsatnce().getGarvevoJNI().speed(sharedPreferencesUtl.getSpeed());
					}
					setSP(username, bindMobile, uid, IDno, IDnoName,iconUrl);
					CallbackManager.loginCallback.onSuccess(username, token);
					if(sharedPreferencesUtl.getShowFloat()) {
						viewManager.showSuspensionBall(0, ScreenUtl.getInstance(mContext).getScreenHeight() / 2);
					}
					if (TextUtils.isEmpty(IDno)) {
						//实名认证
						DialogUtl.showAuthenticationDialog(mContext,0);
					}
				} else {
					ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
					sharedPreferencesUtl.setAutoLogin(false);
					DialogUtl.showLoginDialog(mContext);
				}
				break;


		}
		// Runs for every code, on success or failure, so this dialog closes after any follow-up
		// dialog has been opened.
		dismiss();
	}

	/**
	 * Overwrites the stored profile with the server values, including an empty mobile, which
	 * initView falls back to next time, and marks the SDK logged in.
	 */
	private void setSP(String userName, String bindMobile, String uid, String IDNo, String IDnoName,String iconUrl) {
		sharedPreferencesUtl.setUserName(userName);
		sharedPreferencesUtl.setPhone(bindMobile);
		sharedPreferencesUtl.setUserId(uid);
		sharedPreferencesUtl.setIDno(IDNo);
		sharedPreferencesUtl.setIDnoName(IDnoName);
		sharedPreferencesUtl.setIconUrl(iconUrl);
		GarvevoSdk.getInsatnce().setLogin(true);
	}

	@Override
	public void onError(int what, String msg) {
		// Any request failure marks the SDK logged out, shows the message, turns auto login off
		// and returns to the login dialog.
		GarvevoSdk.getInsatnce().setLogin(false);
		ToastUtls.getInstance().showToast(mContext, msg);
		sharedPreferencesUtl.setAutoLogin(false);
		DialogUtl.showLoginDialog(mContext);
		dismiss();
	}




}
