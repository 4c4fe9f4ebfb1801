/*
 * Runs the phone-registration dialog. The user asks for an SMS code, then submits phone, code and
 * password. A successful register is followed at once by a username login with the username and
 * password the server returns. Every request goes through HttpManager with this object as
 * callback, and onSuccess and onError tell the replies apart by the request code passed in. A
 * 60-second countdown on the get-code button lives in timer, task and time, and it is reset
 * whenever the dialog is dismissed. The other links show another dialog first and then dismiss
 * this one.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.PhoneRegisterDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.ui.manager.ViewManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.EncryptionUtils;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.utls.TelephoneUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.PhoneRegisterView;
import com.jakewharton.rxbinding.view.RxView;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//手机号注册
@SuppressLint({"DefaultLocale", "NewApi"})
public class PhoneRegisterPresenter implements RequestCallback, DialogInterface.OnKeyListener{
	// Request codes passed to HttpManager and handed back in onSuccess and onError, so the three
	// calls can be told apart.
	private static final int GETCODE = 0; // 获取验证码
	private static final int REGIST = 1; // 手机号注册
	private static final int LOGIN = 2; // 登录
	
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	private ReflectResource resource;
	private ViewManager viewManager;
	
	private Context mContext;
	private PhoneRegisterView registerView;
	private PhoneRegisterDialog dialog;
	
	//验证码计时
	private Timer timer;
	private TimerTask task;
	// Seconds left in the code countdown. It is decremented on the Timer thread, read on the main
	// thread, and set back to 60 by cancleTimer.
	private int time = 60;
	// Posts the countdown's UI updates to the main thread, because TimerTask.run executes on the
	// Timer's own thread.
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public PhoneRegisterPresenter(Context cxt ,PhoneRegisterView view,PhoneRegisterDialog dialog){
		this.dialog=dialog;
		this.mContext=cxt;
		this.registerView=view;
		this.sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
		this.resource = ReflectResource.getInstance(mContext);
		this.viewManager = new ViewManager(mContext);
	}
	
	public void initView(){
		//---切换文字沿用布局中的"账号注册"(没有合适的字符串资源)
		//获取验证码
		RxView.clicks(getcode()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				String phone = checkPhone();
				if(phone == null){
					return;
				}
				startTimer();
				//发送类型 1:注册
				HttpManager.getCode(GETCODE, 1, mContext, PhoneRegisterPresenter.this, 
						BTSDKConstants.appId, phone, BTSDKConstants.appKey);
			}
		});
		//注册
		RxView.clicks(registerBt()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				String phone = checkPhone();
				if(phone == null){
					return;
				}
				// Fields are checked in the order phone, code, password. The first one that fails
				// shows its toast and stops the submit.
				String code = codeEt().getText().toString();
				if(TextUtils.isEmpty(code)){
					ToastUtls.getInstance().showToast(mContext, "请输入验证码");
					return;
				}
				String pwd = pwdET().getText().toString();
				if(TextUtils.isEmpty(pwd)){
					ToastUtls.getInstance().showToast(mContext, "请输入密码");
					return;
				}else if(!(6<=pwd.length() && 16>=pwd.length())){//---长度限制
					ToastUtls.getInstance().showToast(mContext, "请设置6~16位的密码");
					return;
				}
				
				//设备id
				String deviceID = TelephoneUtl.getImei(mContext);
				String deviceMaker = TelephoneUtl.getDeviceBrand();
				String deviceModel = TelephoneUtl.getSystemModel();
				String systemVersion = TelephoneUtl.getSystemVersion();
				if(deviceModel.length()>40){
					deviceModel = deviceModel.substring(0, 39);
				}
				
				try {
					// The server receives the MD5 digest from EncryptionUtils rather than the
					// typed password.
					pwd = EncryptionUtils.getMD5(pwd);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				//手机号注册
				HttpManager.registerByPhone(REGIST, mContext, 
						PhoneRegisterPresenter.this, code, phone, 
						pwd, BTSDKConstants.appId, 
						BTSDKConstants.channelId, BTSDKConstants.appKey, 
						deviceID,deviceMaker,deviceModel,systemVersion);
			}
		});
		//账号注册
		RxView.clicks(registerStytleTv()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				DialogUtl.showAccountRegisterDialog(mContext);
				sharedPreferencesUtl.setLoginStyle(0);
				dismiss();
			}
		});
		//返回
		RxView.clicks(backTv()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				// BTSDKConstants.isNew picks the target: the one-key-play dialog for a new user,
				// otherwise the login dialog. A successful LOGIN reply sets the flag to false.
				if(BTSDKConstants.isNew){
					DialogUtl.showOneKeyPlayDialog(mContext);
				}else{
					DialogUtl.showLoginDialog(mContext);
				}
				dismiss();
			}
		});
		//一键游戏
		RxView.clicks(oneKeyPlayTv()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				DialogUtl.showOneKeyPlayDialog(mContext);
				dismiss();
			}
		});
		//---返回键
		dialog.getDialog().setOnKeyListener(this);
		// These IME actions make the keyboard step from phone to code to password and finish on
		// the password field.
		phoneET().setImeOptions(EditorInfo.IME_ACTION_NEXT);//---下一个
		codeEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);//---下一个
		pwdET().setImeOptions(EditorInfo.IME_ACTION_DONE);//---完成
	}
	
	//---检查手机号, 不正确时返回null
	private String checkPhone(){
		// Empty input and a number rejected by BeanUtl.checkIsMobile each show their own toast
		// before null is returned.
		String phone = phoneET().getText().toString();
		if(TextUtils.isEmpty(phone)){
			ToastUtls.getInstance().showToast(mContext, "请输入手机号");
			return null;
		}else if(!BeanUtl.checkIsMobile(phone)){
			ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
			return null;
		}
		return phone;
	}
	
	// Calls cancleTimer first so that a repeated request never leaves two timers running. The
	// first tick comes after one second, and ticks then repeat every second.
	private void startTimer() {
		cancleTimer();
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				// Starting from 60, the first tick gives 59 and the button reads (59)重新获取. When a
				// tick reaches 0, cancleTimer restores the button and time.
				time--;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (time == 0) {
							cancleTimer();
						} else {
							getcode().setClickable(false);
							getcode().setText("(" + time + ")重新获取");
							Drawable drawable = resource.getDrawable("shape_gray_radius");
							getcode().setBackground(drawable);
						}
					}
				});
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	// Cancels both the Timer and the TimerTask, clears the references, and resets time to 60. It
	// also restores the button's clickability, text and theme background. Because it touches
	// views, it must run on the main thread.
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
		getcode().setClickable(true);
		getcode().setText("获取验证码");
		Drawable drawable = resource.getDrawable("shape_theme_radius");
		getcode().setBackground(drawable);
	}
	
	private EditText phoneET(){
		return registerView.phoneET();
	}
	private EditText codeEt(){
		return registerView.codeEt();
	}
	private EditText pwdET(){
		return registerView.pwdET();
	}
	private Button getcode(){
		return registerView.getcode();
	}
	private Button registerBt(){
		return registerView.registerBt();
	}
	private TextView registerStytleTv(){
		return registerView.registerStytleTv();
	}
	private TextView backTv(){
		return registerView.backTv();
	}
	private TextView oneKeyPlayTv(){
		return registerView.oneKeyPlayTv();
	}
	private void dismiss(){
		if(dialog!=null && !dialog.isHidden()){
			// The countdown is stopped before the dialog is dismissed, so no timer outlives the
			// dialog.
			cancleTimer();
			dialog.dismiss();
		}
	}
	// Each branch first checks state == 1, and any other state goes to showErrorMessage. REGIST
	// success chains into a username login with the returned username and pwd. LOGIN success
	// completes the session setup and dismisses the dialog.
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		switch (what) {
		case GETCODE:
			if(1 != resultItem.getIntValue("state")){
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
			}
			break;
		case REGIST:
			if(1 == resultItem.getIntValue("state")){
				String userName = resultItem.getString("username");
				String pwd = resultItem.getString("pwd");
				//用户名登录
				HttpManager.loginByUserNameRequest(LOGIN, mContext, this, userName, pwd, BTSDKConstants.appId, 
						BTSDKConstants.appKey, BTSDKConstants.channelId,TelephoneUtl.getImei(mContext));
			}else{
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));	
			}
			break;
		case LOGIN:
			if(1 == resultItem.getIntValue("state")){
				String userName = resultItem.getString("username");
				String token = resultItem.getString("token");
				String mobile = resultItem.getString("mobile");
				String uid = resultItem.getString("uid");
				String IDno = resultItem.getString("IDno");
				String IDname = resultItem.getString("IDname");
				String iconUrl = resultItem.getString("iconUrl");
				int speed = resultItem.getIntValue("speed");
				//---速度
				int currentSpeed = sharedPreferencesUtl.getSpeed();
				// Keeps the smaller speed value: with 5 stored and 3 returned, 3 is saved; with 3
				// stored and 5 returned, 3 stays.
				sharedPreferencesUtl.setSpeed(Math.min(speed,currentSpeed));
				//---保存本地登录信息--登录
				setSP(userName, mobile, uid, IDno, IDname, iconUrl);
				//---是否新用户
				BTSDKConstants.isNew = false;
				// The login callback receives the username and token only after the local data is
				// saved and isNew is cleared.
				CallbackManager.loginCallback.onSuccess(userName,token);
				//---设置速度
				if(GarvevoSdk.getInsatnce().getGarvevoJNI()!=null){
					// Applied only when the SDK has a JNI object, using the stored speed that was
					// just saved.
					GarvevoSdk.getInsatnce().getGarvevoJNI().speed(sharedPreferencesUtl.getSpeed());
				}
				//---是否显示浮动
				if(sharedPreferencesUtl.getShowFloat()){
					// Shown at x 0 and half the screen height, and only when the saved setting
					// asks for the floating ball.
					viewManager.showSuspensionBall(0, ScreenUtl.getInstance(mContext).getScreenHeight()/2);
				}
				// A missing mobile number takes priority: the bind-phone dialog opens and the ID
				// check is skipped. The authentication dialog opens only when a mobile exists but
				// the ID number is empty.
				if(TextUtils.isEmpty(mobile)){
					//弹出绑定手机
					DialogUtl.showBindMobileDialg(mContext);
				}else if(TextUtils.isEmpty(IDno)){
					//弹出实名认证
					DialogUtl.showAuthenticationDialog(mContext, 0);
				}
				dismiss();
			}else{
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));	
			}
			break;
		}
	}
	@Override
	public void onError(int what, String error) {
		// Only REGIST and LOGIN errors are handled. A LOGIN error marks the SDK as logged out and
		// passes the message to the login callback.
		switch (what) {
		case REGIST:
			ToastUtls.getInstance().showToast(mContext, error);
			break;
		case LOGIN:
			//未登录
			GarvevoSdk.getInsatnce().setLogin(false);
			// 登录回调
			CallbackManager.loginCallback.onFail(error);
			break;
		}
	}
	
	//---保存本地登录信息---登陆
	private void setSP(String userName,String mobile,String uid,String IDno,
			String IDname,String iconUrl){
		sharedPreferencesUtl.setUserName(userName);
		// Saves the text still in the password field, not the MD5 value that was sent to the
		// server.
		sharedPreferencesUtl.setPwd(pwdET().getText().toString());
		sharedPreferencesUtl.setPhone(mobile);
		sharedPreferencesUtl.setUserId(uid);
		sharedPreferencesUtl.setIDno(IDno);
		sharedPreferencesUtl.setIDnoName(IDname);
		sharedPreferencesUtl.setIconUrl(iconUrl);
		//---登录成功
		GarvevoSdk.getInsatnce().setLogin(true);
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back always returns to the login dialog, unlike the back link, which checks isNew.
		// Returning false leaves the key unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP){
			DialogUtl.showLoginDialog(mContext);
			dismiss();
		}
		return false;
	}
}
