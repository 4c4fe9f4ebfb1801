/*
 * Runs the tabbed user centre shown after login, with an account page, a paged gift list and a
 * speed control, plus an exit button. initView builds the three page views, attaches them to the
 * view pager and wires the radio group, so it must run before the pages are used. Gift pages and
 * gift codes are fetched through HttpManager with this class as the callback. The request code
 * passed as 'what' comes back in onSuccess/onError and decides whether the list is replaced,
 * extended or a claimed code is stored. The dialog is dismissed whenever another dialog is opened
 * or the user exits.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.able.GiftModeStructureCallback;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.able.UserCenterCallback;
import com.garvevo.sdk.adapter.GiftListViewAdapter;
import com.garvevo.sdk.adapter.MyViewPageAdapter;
import com.garvevo.sdk.biz.GiftStructureBiz;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.GiftModel;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.AccountCentreDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.ui.manager.ViewManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.TelephoneUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.AccountCentreView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 该类用于登陆后的个人中心管理
 * 
 */
@SuppressLint("NewApi")
public class AccountCentrePresenter extends BasePrsenter implements
		UserCenterCallback, RequestCallback, GiftModeStructureCallback,
		GiftListViewAdapter.OnButtonClickListener {

	/**
	 * Request codes passed as 'what' to HttpManager and returned to onSuccess/onError: REFRESH
	 * replaces the list, LOAD appends a further page, GETGIFT carries a claimed gift code.
	 */
	private static final int REFRESH = 0;// 刷新
	private static final int LOAD = 1;// 加载
	private static final int GETGIFT = 3;// 获取礼包

	private Context mContext;
	private ArrayList<View> fragments = new ArrayList<>();
	private AccountCentreView centreView;
	private MyViewPageAdapter centerAdapter;
	private ReflectResource resource;
	private AccountCentreDialog centreDialog;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	/**
	 * One-based page number for the gift list; it is increased before each load-more request and
	 * decreased again by loadFailed if that request fails.
	 */
	private int page = 1;
	private GiftStructureBiz biz;
	private GiftListViewAdapter giftAdapter;
	private ArrayList<GiftModel> datas = new ArrayList<>();
	/**
	 * Set to false once a list response has no data items; from then on, reaching the bottom no
	 * longer requests more pages.
	 */
	private boolean isHaveGift = true;
	private int lastVisibleItemPosition;
	/**
	 * Last bottom index that already triggered a load-more, so resting on the same bottom row does
	 * not request the same page twice; -1 means none yet.
	 */
	private int oldVisibleIndex = -1;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			giftAdapter.notifyDataSetChanged();
			super.handleMessage(msg);
		};
	};
	/**
	 * True while the first gift page is loading and cleared by every response, so the scroll
	 * listener does not start a load-more while it is set.
	 */
	private boolean isRequest = false;

	public AccountCentrePresenter(AccountCentreView centreView,
			Context context, AccountCentreDialog dialog, Bundle bundle) {
		this.centreDialog = dialog;
		this.centreView = centreView;
		this.mContext = context;
		resource = ReflectResource.getInstance(mContext);
		sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
	}

	public void initView() {
		// The page views must be built before the adapter is created from the fragments list, and
		// the pager must exist before the listeners attach to it.
		initFragments();
		setViewpagerAdapter();
		radioGroupOnChecked();
		viewPagerOnTouch();
	}

	/**
	 * 给viewpager设置适配器
	 */
	private void setViewpagerAdapter() {
		centerAdapter = new MyViewPageAdapter(fragments);
		viewPager().setAdapter(centerAdapter);
	}

	/**
	 * 设置viewPager不能滑动
	 */
	private void viewPagerOnTouch() {
		// Consuming every touch stops swiping between pages, so pages change only through the
		// radio group.
		viewPager().setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 顶部导航栏的监听事件
	 */
	private void radioGroupOnChecked() {
		radioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids are looked up by resource name; pager indices 0 to 2 match the order
				// in which initFragments adds the account, gift and speed views.
				int account = resource.getWidgetViewID("id_index_account");
				int gift = resource.getWidgetViewID("id_index_gift");
				int speed = resource.getWidgetViewID("id_index_speed");
				int exit = resource.getWidgetViewID("id_index_exit");
				if (checkedId == account) {
					viewPager().setCurrentItem(0);
				} else if (checkedId == gift) {
					viewPager().setCurrentItem(1);
				} else if (checkedId == speed) {
					viewPager().setCurrentItem(2);
				} else if (checkedId == exit) {
					// Exit turns off auto-login and then dismisses the dialog; the SDK is marked
					// logged out, and the game is told, only when a logout callback is registered.
					sharedPreferencesUtl.setAutoLogin(false);
					if (CallbackManager.logoutCallback != null) {
						GarvevoSdk.getInsatnce().setLogin(false);
						CallbackManager.logoutCallback.onLogout();
					}
					dismiss();
				}
			}
		});
	}

	public void onCancel() {
		// Hides the floating ball and shows it again at the saved coordinates in BTSDKConstants.
		ViewManager manager = new ViewManager(mContext);
		manager.hideSuspensionBall();
		manager.showSuspensionBall(BTSDKConstants.ballX, BTSDKConstants.ballY);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragments() {
		// The add order here fixes the pager positions used by the radio group: account 0, gift 1,
		// speed 2.
		View account = resource.getLayoutView("fragment_account");
		initAccountEvent(account);
		fragments.add(account);

		View gift = resource.getLayoutView("fragment_gift");
		initGiftEvent(gift);
		fragments.add(gift);

		View speed = resource.getLayoutView("fragment_speed_up");
		initSpeedEvent(speed);
		fragments.add(speed);
	}

	/**
	 * 初始化个人中心界面的控件事件
	 * 
	 * @param account
	 */
	private void initAccountEvent(View account) {
		ImageView id_fragment_account_setting = (ImageView) resource
				.getWidgetView(account, "id_fragment_account_setting");
		TextView id_fragment_account_Id = (TextView) resource.getWidgetView(
				account, "id_fragment_account_Id");
		TextView id_fragment_account_recharge = (TextView) resource
				.getWidgetView(account, "id_fragment_account_recharge");
		TextView id_fragment_account_announcement = (TextView) resource
				.getWidgetView(account, "id_fragment_account_announcement");
		TextView id_fragment_account_feedback = (TextView) resource
				.getWidgetView(account, "id_fragment_account_feedback");
		final TextView id_fragment_account_platformCoin = (TextView) resource
				.getWidgetView(account, "id_fragment_account_platformCoin");
		// The coin label first shows the cached count set on the next line, and refreshCoin
		// overwrites it when the server answers.
		refreshCoin(id_fragment_account_platformCoin);
		id_fragment_account_platformCoin.setText("幸运币:"+BTSDKConstants.getPlatformCoin()+" 个");
		id_fragment_account_Id.setText("ID:"+sharedPreferencesUtl.getUserName());
		
		// throttleFirst drops further clicks for 100 ms after one is taken, so a double tap opens
		// one dialog; each action also dismisses this dialog.
		RxView.clicks(id_fragment_account_setting)
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showSettingDialog(mContext);
						dismiss();
					}
				});

		RxView.clicks(id_fragment_account_recharge)
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showRechargeDialog(mContext);
						dismiss();
					}
				});

		RxView.clicks(id_fragment_account_announcement)
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showAnnouncementDialog(mContext);
						dismiss();
					}
				});

		RxView.clicks(id_fragment_account_feedback)
				.throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						DialogUtl.showFeedbackDialog(mContext);
						dismiss();
					}
				});
	}

	/**
	 * 初始化礼包界面的控件事件
	 * 
	 * @param gift
	 */
	private void initGiftEvent(View gift) {
		biz = new GiftStructureBiz();
		giftAdapter = new GiftListViewAdapter(mContext, datas);
		ImageView id_fragment_gift_emptyView = (ImageView) resource
				.getWidgetView(gift, "id_fragment_gift_emptyView");
		ListView giftListView = (ListView) resource.getWidgetView(gift,
				"id_fragment_gift_recycle");
		giftListView.setEmptyView(id_fragment_gift_emptyView);
		giftListView.setAdapter(giftAdapter);

		// Loads page 1 as REFRESH, which clears datas before the structured models are appended.
		getGifts(REFRESH, page);
		isRequest = true;

		giftListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible. Example: 6 items
				// give lastIndex 5; with firstVisibleItem 2 and 4 rows visible, onScroll stored 5,
				// so page 2 is requested if oldVisibleIndex is below 5.
				int lastIndex = giftAdapter.getCount() - 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleItemPosition == lastIndex) {
					if (oldVisibleIndex < lastVisibleItemPosition) {
						if (isHaveGift && !isRequest) {
							page++;
							getGifts(LOAD, page);
							oldVisibleIndex = lastVisibleItemPosition;
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleItemPosition = firstVisibleItem + visibleItemCount
						- 1;
			}
		});
		giftAdapter.setOnButtonClickListener(this);
	}

	/**
	 * 初始化加速界面的控件事件
	 * 
	 * @param view
	 */
	private void initSpeedEvent(View view) {
		// The allowed top speed starts at 5 and is replaced by the server's "speed" value only
		// when the response state is 1.
		HttpManager.maxSpeed(0, mContext, new RequestCallback() {

			@Override
			public void onSuccess(int what, ResultItem item) {
				if (1 == item.getIntValue("state")) {
					maxSpeed = item.getIntValue("speed");
				}
			}

			@Override
			public void onError(int what, String error) {

			}
		}, BTSDKConstants.appId, BTSDKConstants.channelId, BTSDKConstants.appKey);
		speedSwitch = (Switch) resource.getWidgetView(view, "id_speed_switch");
		subImg = (ImageView) resource.getWidgetView(view, "id_speed_sub");
		addImg = (ImageView) resource.getWidgetView(view, "id_speed_add");
		seekBar = (SeekBar) resource.getWidgetView(view, "id_speed_seek");
		textView = (TextView) resource.getWidgetView(view, "id_speed_speed");
		// Speed level is persisted; level 0 is shown as "x0.5" and every other level n as "xn".
		speed = sharedPreferencesUtl.getSpeed();
		seekBar.setProgress(speed);
		textView.setText(speed == 0 ? "x0.5" : "x" + speed);
		seekBar.setEnabled(false);
		speedSwitch.setVisibility(View.GONE);
		// The seek bar is display-only: it is disabled and swallows touches, and only the minus
		// and plus buttons change its progress.
		seekBar.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		RxView.clicks(subImg).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						// Keeps speed at 0 or above; for example, from 1 a tap gives 0, saves it,
						// shows "x0.5" and applies it.
						if (speed > 0) {
							speed--;
							seekBar.setProgress(speed);
							sharedPreferencesUtl.setSpeed(speed);
							if (speed == 0)
								textView.setText("x0.5");
							else
								textView.setText("x" + speed);
							applySpeed();
						}
					}
				});

		RxView.clicks(addImg).throttleFirst(100, TimeUnit.MILLISECONDS)
				.subscribe(new Action1<Void>() {

					@Override
					public void call(Void arg0) {
						// Keeps speed at maxSpeed or below; at the limit a toast is shown instead
						// of raising the level.
						if (speed < maxSpeed) {
							speed++;
							seekBar.setProgress(speed);
							sharedPreferencesUtl.setSpeed(speed);
							textView.setText("x" + speed);
							applySpeed();
						}else{
							ToastUtls.getInstance().showToast(mContext, "充值满100元，即可开启超级加速");
						}
					}
				});
	}

	private void applySpeed() {
		// Hands the current speed level to the native object on a new background thread, skipping
		// the call when no native object is present.
		new Thread() {
			@Override
			public void run() {
				if(GarvevoSdk.getInsatnce().getGarvevoJNI() != null)
					GarvevoSdk.getInsatnce().getGarvevoJNI().speed(speed);
			};
		}.start();
	}

	int speed = 1;
	int maxSpeed = 5;
	boolean isSpeed = false;

	TextView textView;
	ImageView subImg;
	ImageView addImg;
	SeekBar seekBar;
	Switch speedSwitch;

	private void getGifts(int what, int page) {
		// Requests six gifts per page for the current user.
		HttpManager.giftList(what, mContext, this, BTSDKConstants.appId,
				BTSDKConstants.channelId, sharedPreferencesUtl.getUserId(),
				page, 6, BTSDKConstants.appKey);
	}

	@Override
	public void onSuccess(int what, ResultItem item) {
		isRequest = false;
		// A state of 1 means success; any other state rolls back a failed load-more and shows the
		// error for that state code.
		if (1 == item.getIntValue("state")) {
			switch (what) {
			case GETGIFT:
				String giftCode = item.getString("giftcode");
				ToastUtls.getInstance().showToast(mContext,
						"礼包码为: " + giftCode);
				// Storing the code as the gift's status makes the next click on that gift copy the
				// code instead of claiming it again.
				datas.get(currentPosition).setStatu(giftCode);
				giftAdapter.notifyDataSetChanged();
				break;

			default:
				if (what == REFRESH) {
					datas.clear();
				}
				if (item == null || item.getItems("data") == null) {
					isHaveGift = false;
					return;
				}
				// The biz converts the raw items to GiftModel objects and hands them back through
				// onStructure.
				biz.structure(item.getItems("data"), this);
				break;
			}
		} else {
			loadFailed(what);
			ToastUtls.getInstance().showErrorMessage(mContext,
					item.getIntValue("state"));
		}
	}

	/**
	 * 加载更多失败时退回页码, 再滑到底部可以重新加载
	 */
	private void loadFailed(int what) {
		// Only load-more failures roll back. Example: page 3 fails, page returns to 2 and
		// oldVisibleIndex to -1, so the next time the bottom is reached page 3 is requested again.
		if (what == LOAD) {
			page -= 1;
			oldVisibleIndex = -1;
		}
	}

	@Override
	public void onError(int what, String error) {
		isRequest = false;
		loadFailed(what);
		ToastUtls.getInstance().showToast(mContext, error);
	}

	@Override
	public void onStructure(List<GiftModel> models) {
		// Appends the structured page to the adapter's backing list, then refreshes through the
		// handler.
		datas.addAll(models);
		handler.sendEmptyMessage(0);
	}

	private int currentPosition;

	@Override
	public void onClick(GiftModel model) {
		// Remembers the row so the GETGIFT response can write the code into it. An empty status
		// means the gift is unclaimed and its code is requested; otherwise the status is the code
		// and is copied.
		currentPosition = datas.indexOf(model);
		if (TextUtils.isEmpty(model.getStatu())) {
			HttpManager.getGift(GETGIFT, mContext, this,
					BTSDKConstants.appId, BTSDKConstants.channelId,
					sharedPreferencesUtl.getUserId(), model.getGiftId(),
					TelephoneUtl.getImei(mContext), BTSDKConstants.appKey);
		} else {
			BeanUtl.CopyToClipboard(mContext, model.getStatu());
			ToastUtls.getInstance().showToast(mContext, "已复制到剪切板,请尽快使用");
		}
	}

	/**
	 * 获取顶部导航栏对象
	 * 
	 * @return
	 */
	private RadioGroup radioGroup() {
		return centreView.radioGroup();
	}

	/**
	 * 获取切换的viewPager对象
	 * 
	 * @return
	 */
	private ViewPager viewPager() {
		return centreView.viewPager();
	}

	/**
	 * 隐藏dialog
	 */
	private void dismiss() {
		// Dismisses only a dialog that exists and is visible.
		if (centreDialog != null) {
			if (centreDialog.isVisible()) {
				centreDialog.dismiss();
			}
		}
	}

	@Override
	public void onCall() {
		dismiss();
	}

	//刷新幸运币
	void refreshCoin(final TextView platformCoin) {
		// Request code 9 fetches the coin balance; on success the shared cached balance and the
		// given label are both updated, and errors are ignored.
		HttpManager.platcoin(9, mContext, new RequestCallback() {
			@Override
			public void onSuccess(int what, ResultItem item) {
				if(1 == item.getIntValue("state")) {
					int c = item.getIntValue("platformCoin");
					BTSDKConstants.setPlatformCoin(c);
					platformCoin.setText("幸运币:"+BTSDKConstants.getPlatformCoin()+" 个");
				}
			}

			@Override
			public void onError(int what, String error) {
			}
		}, BTSDKConstants.appId, BTSDKConstants.channelId,BTSDKConstants.appKey);
	}
}
