/*
 * Drives the one-tap trial-account result dialog: initView makes a random six-digit password,
 * requests a trial account with its MD5 hash, and wires throttled click handlers on the view's
 * buttons. Both server requests report back through onSuccess and onError, told apart by the
 * ONEPLAY and LOGIN request codes. The ONEPLAY reply fills account, which the run button needs
 * before it sends a login with the same pwd. A successful LOGIN stores the user profile, notifies
 * the game through CallbackManager, may show the floating ball and follow-up dialogs, then closes
 * the dialog.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ErrorMessage;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.OnePlayResultDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.ui.manager.ViewManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.CharUtil;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.EncryptionUtils;
import com.garvevo.sdk.utls.FileUtl;
import com.garvevo.sdk.utls.ScreenUtl;
import com.garvevo.sdk.utls.TelephoneUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.OnePlayResultView;
import com.jakewharton.rxbinding.view.RxView;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 一键结果的presenter层
 */
@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OnePlayResultPresenter implements RequestCallback{
	
	/**
	 * Request code passed to HttpManager.oneKeyPlay and matched in onSuccess to route the
	 * trial-account reply.
	 */
	private static final int ONEPLAY = 0;
	
	/**
	 * Request code for the username login started by the run button.
	 */
	private static final int LOGIN = 1;

	private OnePlayResultDialog dialog;
	
	/**
	 * 点击截图的视图
	 */
	private View rootView;
	
	private Context mContext;
	
	private OnePlayResultView onePlayResultView;
	
	/**
	 * Stays null until a successful ONEPLAY reply; the run handler checks it to refuse logging in
	 * early.
	 */
	private String account;
	
	/**
	 * Overwritten in initView with a random six-digit value, which is shown to the user, hashed
	 * for both requests and saved by setSP.
	 */
	private String pwd = "123456";
	
	private ReflectResource resource;
	
	GarveVoSharedPreferencesUtl preferencesUtl;
	ViewManager viewManager;

	public OnePlayResultPresenter(Context mContext,
			OnePlayResultView onePlayResultView,OnePlayResultDialog dialog,View rootView) {
		this.mContext=mContext;
		this.onePlayResultView=onePlayResultView;
		this.dialog=dialog;
		resource= ReflectResource.getInstance(this.mContext);
		this.rootView=rootView;
		preferencesUtl=GarveVoSharedPreferencesUtl.getInstance();
		viewManager = new ViewManager(mContext);
	}
	
	public void initView() {
		// Made before the request so the same value is hashed for account creation and again later
		// for login.
		pwd=CharUtil.getRandomNum(6);
		// 先一键试玩 获取游戏账号
		String md5Pwd = "";
		// If MD5 is unavailable the exception is only printed and the empty string is sent.
		try {
			md5Pwd=EncryptionUtils.getMD5(pwd).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		HttpManager.oneKeyPlay(ONEPLAY,mContext, this, md5Pwd, BTSDKConstants.appId, BTSDKConstants.appKey, BTSDKConstants.channelId, TelephoneUtl.getImei(mContext), TelephoneUtl.getDeviceBrand(),TelephoneUtl.getSystemModel() ,TelephoneUtl.getSystemVersion());
		// 注册点击截图事件
		RxView.clicks(cutTv()).throttleFirst(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				FileUtl.cutScreen(mContext,rootView);
			}
		});
		
		// 注册点击运行游戏事件
		RxView.clicks(runTv()).throttleFirst(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// The ONEPLAY reply may not have arrived yet, so logging in without an account is
				// blocked with a toast.
				if(TextUtils.isEmpty(account)){
					ToastUtls.getInstance().showToast(mContext, "系统正在为您分配账号,请稍候");
				}else{
					String md5Pwd = null;
					try {
						md5Pwd = EncryptionUtils.getMD5(pwd);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					HttpManager.loginByUserNameRequest(LOGIN, mContext, OnePlayResultPresenter.this, account, md5Pwd, BTSDKConstants.appId, BTSDKConstants.appKey, BTSDKConstants.channelId, TelephoneUtl.getImei(mContext));
				}
			}
		});
		
		// 注册返回按钮事件
		backTv().setVisibility(BTSDKConstants.isNew?View.GONE:View.VISIBLE);
		// backTv and registerTv toggle oppositely on isNew, so exactly one of them is visible.
		registerTv().setVisibility(BTSDKConstants.isNew?View.VISIBLE:View.GONE);
		RxView.clicks(backTv()).throttleFirst(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// 返回
				DialogUtl.showLoginDialog(mContext);
				dismiss();
			}
		});
		
		// 注册注册按钮事件
		RxView.clicks(registerTv()).throttleFirst(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// 打开注册窗口
				DialogUtl.showAccountRegisterDialog(mContext);
				dismiss();
			}
		});
		
	}
	
	private TextView accountTv(){
		return onePlayResultView.accountTv();
	}
	
	private TextView pwdTv(){
		return onePlayResultView.pwdTv();
	}
	
	private TextView cutTv(){
		return onePlayResultView.cutTv();
	}
	
	private TextView runTv(){
		return onePlayResultView.runTv();
	}
	
	private TextView backTv(){
		return onePlayResultView.backTv();
	}
	
	private TextView registerTv(){
		return onePlayResultView.registerTv();
	}
	
	/**
	 * 关闭窗口
	 */
	private void dismiss() {
		// Skips a missing dialog or one that is already hidden, so dismiss is not called twice.
		if (null != dialog && !dialog.isHidden()) {
			dialog.dismiss();
		}
	}
	
		@Override
	public void onSuccess(int what, ResultItem resultItem) {
		// what is the request code given when the request was started, so each reply goes to its
		// own branch.
		switch (what) {
		case ONEPLAY:
			// A state of 1 means success; any other value becomes an error toast.
			if (1 == resultItem.getIntValue("state")) {	
				// 成功 显示账号密码
				account = resultItem.getString("username");
				// 给界面赋值 随机生成的账号和密码给一个临时变量
				accountTv().setText(resource.getString("your_account")+account);
				pwdTv().setText(resource.getString("your_pwd")+pwd);
			} else {
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
			}
			break;
		case LOGIN:
			if (1 == resultItem.getIntValue("state")) {
				String userName=resultItem.getString("username");
				String token=resultItem.getString("token");
				String mobile=resultItem.getString("mobile");
				String uid=resultItem.getString("uid");
				String IDno = resultItem.getString("IDno");
				String IDname = resultItem.getString("IDname");
				String iconUrl=resultItem.getString("iconUrl");
				
				// Keeps the lower of server and stored speed: server 3 with stored 5 saves 3,
				// while server 8 with stored 5 keeps 5. The native layer, when present, gets the
				// saved value.
				int speed=resultItem.getIntValue("speed");
				int oldSpeed = preferencesUtl.getSpeed();
				preferencesUtl.setSpeed(Math.min(speed, oldSpeed));
				if(GarvevoSdk.getInsatnce().getGarvevoJNI() != null){
					GarvevoSdk.getInsatnce().getGarvevoJNI().speed(preferencesUtl.getSpeed());
				}
				
				// Saved before the game is notified, so the stored profile and login flag are
				// already set when loginCallback runs.
				setSP(userName,mobile,uid,IDno,IDname,iconUrl,pwd);
				
				// 告知游戏方登录成功
				CallbackManager.loginCallback.onSuccess(userName,token);
				// Clearing isNew makes the next initView show the back button instead of register.
				BTSDKConstants.isNew = false; 
				//判断是否设置显示浮点
				if (preferencesUtl.getShowFloat()) {
					viewManager.showSuspensionBall(0,
							ScreenUtl.getInstance(mContext).getScreenHeight()/2);
				}

				// Mobile binding comes first; the real-name dialog shows only when a mobile exists
				// but IDno is empty.
				if(TextUtils.isEmpty(mobile)){
					//弹出绑定手机号码弹窗
					DialogUtl.showBindMobileDialg(mContext);
				}else if(TextUtils.isEmpty(IDno)){
					//弹出实名绑定
					DialogUtl.showAuthenticationDialog(mContext, 0);
				}
								
				//关闭窗口
				dismiss();
			} else {
				// On failure the game gets the error message for the state code, and the user sees
				// a toast for it.
				CallbackManager.loginCallback.onFail(ErrorMessage.getInstance().getErrorMessage(mContext, resultItem.getIntValue("state")));
				ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onError(int what,String error) {
		// A transport error on either request marks the SDK as logged out.
		ToastUtls.getInstance().showToast(mContext, error);
		GarvevoSdk.getInsatnce().setLogin(false);
	}
	
	/**
	 * 保存用户信息到sp
	 */
	private void setSP(String userName, String mobile, String uid,String idno,String idname,String headUrl,String pwd){
		// pwd here is the plain generated password, not its hash; loginStyle 0 and the login flag
		// are written on each successful login.
		preferencesUtl.setUserName(userName);
		preferencesUtl.setPwd(pwd);
		preferencesUtl.setPhone(mobile);
		preferencesUtl.setUserId(uid);
		preferencesUtl.setIDno(idno);
		preferencesUtl.setIDnoName(idname);
		preferencesUtl.setIconUrl(headUrl);
		preferencesUtl.setLoginStyle(0);
		GarvevoSdk.getInsatnce().setLogin(true);
	}

}
