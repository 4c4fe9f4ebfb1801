/*
 * Game-facing singleton that checks state flags before login and payment and hands results to the
 * game through callbacks. init stores the app credentials in BTSDKConstants and registers a
 * wrapped init callback. It then copies the resource package, and only after a successful copy
 * asks BTWANSDKPresenter to request init from the server. login picks one of three dialogs from
 * saved preferences, and pay wraps the caller's callback so it answers only once. Calls must go
 * init, then login, then pay; setInit, setCanInit and setLogin are the switches that other code
 * flips as these steps finish.
 */
package com.garvevo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.garvevo.sdk.able.ExitCallback;
import com.garvevo.sdk.able.InitCallback;
import com.garvevo.sdk.able.LoginCallback;
import com.garvevo.sdk.able.OnLogoutCallback;
import com.garvevo.sdk.able.PayCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.PayParams;
import com.garvevo.sdk.presenter.BTWANSDKPresenter;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.utls.AssetsUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;

import rx.functions.Action1;

/**
 * SDK入口: 初始化, 登录, 支付, 注销
 */
public class GarvevoSdk {

	private static GarvevoSdk instance;
	/** 初始化是否完成 */
	private boolean isInit = false;
	/** 服务器拒绝初始化后为false */
	private boolean canInit = true;
	/**
	 * Checked by pay; only setLogin changes it, and logout sets it back to false.
	 */
	private boolean isLogin = false;
	private GarvevoJNI garvevoJNI;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static GarvevoSdk getInsatnce() {
		if (instance == null)
			instance = new GarvevoSdk();
		return instance;
	}

	/**
	 * 复制资源包后请求初始化, 结果由callback返回
	 */
	public void init(final Context context, final String appId, final String appKey, final InitCallback callback) {
		// These static values are read later by presenters, for example when they request
		// verification codes.
		BTSDKConstants.appId = appId;
		BTSDKConstants.appKey = appKey;
		// Prepares the preferences that login and the presenters later reach through
		// getInstance().
		GarveVoSharedPreferencesUtl.initSharedPreferences(context);
		// 先标记初始化完成, 游戏在回调中就可以登录
		CallbackManager.setInitCallback(new InitCallback() {
			@Override
			public void initSucceed() {
				// Only success sets the flag; on failure isInit stays false, so login keeps
				// refusing.
				setInit(true);
				callback.initSucceed();
			}

			@Override
			public void initDefeated(int errorCode) {
				callback.initDefeated(errorCode);
			}
		});
		// The copy result arrives as a Boolean; on false no init request is sent, so this path
		// never invokes the init callback.
		AssetsUtl.initResourceApk(context, context.getFilesDir().getAbsolutePath()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean copied) {
				if (copied) {
					// Replies reach the wrapper registered above through CallbackManager, so
					// registration has to come before this request.
					new BTWANSDKPresenter(context, appId, appKey).requestInit();
				}
			}
		});
	}

	/**
	 * 新设备进入一键试玩, 开启自动登录且有保存的账号时直接登录, 否则显示登录界面
	 */
	public void login(Context context, LoginCallback callback) {
		// The callback is stored even when init has not finished; the failure below is reported to
		// it directly.
		CallbackManager.setLoginCallback(callback);
		if (!isInit) {
			// When isInit is false and canInit is still true, the message is "SDK未初始化"; after
			// setCanInit(false) it is "SDK初始化失败".
			callback.onFail(canInit ? "SDK未初始化" : "SDK初始化失败");
			return;
		}
		GarveVoSharedPreferencesUtl preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
		// An account counts as saved if either a user name or a phone is stored; auto login also
		// needs a stored password.
		boolean hasAccount = !TextUtils.isEmpty(preferencesUtl.getUserName()) || !TextUtils.isEmpty(preferencesUtl.getPhone());
		// A new device wins over saved credentials: the one-key-play dialog shows even when auto
		// login would apply.
		if (BTSDKConstants.isNew) {
			DialogUtl.showOneKeyPlayDialog(context);
		} else if (preferencesUtl.getAutoLogin() && hasAccount && !TextUtils.isEmpty(preferencesUtl.getPwd())) {
			DialogUtl.showLoggingDialog(context);
		} else {
			DialogUtl.showLoginDialog(context);
		}
	}

	/**
	 * 一次支付只把第一个结果交给callback
	 */
	public void pay(Context context, PayParams params, final PayCallback callback) {
		// Payment is refused until setLogin(true); the caller's callback gets the failure at once
		// and nothing is registered.
		if (!isLogin) {
			callback.onPayFail("请先登录");
			return;
		}
		CallbackManager.setPayCallback(new PayCallback() {
			// The flag belongs to this one pay call, so a success followed by a failure report
			// delivers only the success to the game.
			boolean answered = false;

			@Override
			public void onPaySuccess() {
				if (!answered) {
					answered = true;
					callback.onPaySuccess();
				}
			}

			@Override
			public void onPayFail(String error) {
				if (!answered) {
					answered = true;
					callback.onPayFail(error);
				}
			}

			@Override
			public void onPayCancle() {
				if (!answered) {
					answered = true;
					callback.onPayCancle();
				}
			}
		});
		// The once-only wrapper is registered before the dialog opens, so any result reported
		// through CallbackManager passes the guard.
		DialogUtl.showPayDialog(context, params);
	}

	/**
	 * 关闭所有界面和悬浮球, 然后通知注销监听
	 */
	public void logout(Context context, ExitCallback callback) {
		// The exit callback is only stored here; this method does not invoke it.
		CallbackManager.setExitCallback(callback);
		DialogManager.getInstance(context).reset();
		setLogin(false);
		// The logout listener is optional; without registerOnLogout nothing is notified.
		if (CallbackManager.logoutCallback != null) {
			CallbackManager.logoutCallback.onLogout();
		}
	}

	/**
	 * Stores the listener that logout notifies after it resets the dialogs and the login flag.
	 */
	public void registerOnLogout(OnLogoutCallback callback) {
		CallbackManager.setLogoutCallback(callback);
	}

	/** 加速库不存在时为null */
	public GarvevoJNI getGarvevoJNI() {
		// The wrapper is built at most once, and only when the native library loaded; otherwise
		// every call returns null.
		if (garvevoJNI == null && GarvevoJNI.loaded) {
			garvevoJNI = new GarvevoJNI();
		}
		return garvevoJNI;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setCanInit(boolean canInit) {
		this.canInit = canInit;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
}
