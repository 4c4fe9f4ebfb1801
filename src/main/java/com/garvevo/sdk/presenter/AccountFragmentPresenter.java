/*
 * Fills the user centre home page with the cached coin count and user name, and wires its setting,
 * recharge, announcement and feedback buttons. initView reads all widgets through the view
 * interface, and each click opens the matching dialog. Each click then notifies the optional
 * UserCenterCallback, which in AccountCentrePresenter dismisses the centre dialog.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.able.UserCenterCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.view.AccountFragmentView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 该类用于显示个人中心的首页
 * 
 */
public class AccountFragmentPresenter {

	private Context mContext;
	private AccountFragmentView view;
	private UserCenterCallback centerCallback;
	private GarveVoSharedPreferencesUtl preferencesUtl;

	public AccountFragmentPresenter(AccountFragmentView view, Context context,
			UserCenterCallback centerCallback) {
		this.mContext = context;
		this.view = view;
		this.centerCallback = centerCallback;
		preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
	}

	public void initView() {
		// Shows the coin count already cached in BTSDKConstants; this page makes no request to
		// refresh it.
		platformCoin().setText(":"+BTSDKConstants.getPlatformCoin()+"个");
		iDTextView().setText("ID:"+preferencesUtl.getUserName());

		// throttleFirst ignores repeat clicks within 100 ms of an accepted one, so one tap opens a
		// single dialog.
		RxView.clicks(imageView())
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						DialogUtl.showSettingDialog(mContext);
						// The callback is optional; without it the new dialog opens but this page
						// stays as it is.
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

		RxView.clicks(recharge())
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						DialogUtl.showRechargeDialog(mContext);
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

		RxView.clicks(announcement())
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						DialogUtl.showAnnouncementDialog(mContext);
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});

		RxView.clicks(feedback())
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						DialogUtl.showFeedbackDialog(mContext);
						if (centerCallback != null) {
							centerCallback.onCall();
						}
					}
				});
	}

	private ImageView imageView() {
		return view.imageView();
	}

	private TextView iDTextView() {
		return view.iDTextView();
	}

	private TextView recharge() {
		return view.recharge();
	}

	private TextView announcement() {
		return view.announcement();
	}

	private TextView feedback() {
		return view.feedback();
	}
	
	public TextView platformCoin() {
		return view.platformCoin();
	}
}
