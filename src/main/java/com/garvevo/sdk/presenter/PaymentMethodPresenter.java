/*
 * Builds and drives a payment picker in which a radio group selects one of five pages in a
 * ViewPager, and each page starts a payment request through HttpManager.startPay with the caller's
 * PayParams and a numeric pay type. The constructor only stores collaborators, so initView must be
 * called afterwards to build the pages, attach them to the pager and wire the close button and
 * radio group. A start response whose state is 1 opens a web pay dialog with the returned order id
 * and url and dismisses this dialog; any other state, or an error, is shown as a toast. Listeners
 * write the shared fields payStyle, payType and currentItem, which are read later when a request
 * is sent or a response arrives.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvevo.sdk.able.PayDialogCallback;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.adapter.DenominationAdapter;
import com.garvevo.sdk.adapter.MyViewPageAdapter;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.PayParams;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.PaymentMethodDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.PaymentMethodView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class PaymentMethodPresenter implements PayDialogCallback,RequestCallback {
	private Context context;
	// Page views in the order initFragments adds them; a view's position here is the page index
	// that the radio listener selects.
	private List<View> fragments = new ArrayList<>();
	private PaymentMethodView view;
	private ReflectResource resource;
	private PaymentMethodDialog dialog;
	// Stays -1 until the radio listener reports one of the five known ids, then holds 0 to 4 to
	// match the page index; it is handed to the web pay dialog on success.
	private int payStyle = -1;
	// Starts at 7, the same value a CMCC selection produces, so a card payment sent before any
	// card-type change uses 7; only the card page sends this field.
	private int payType = 7;
	private MyViewPageAdapter adapter;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	private PayParams payParams;
	private DenominationAdapter denominationAdapter;
	
	// The CDMA list is the first seven entries of this one, so indexes 0 to 6 give the same value
	// in both arrays.
	private int[] denominations = new int[]{10,20,30,50,100,200,300,500};
	private int[] cdmaDenominations = new int[]{10,20,30,50,100,200,300};
	// Index of the selected denomination in the card page grid; it is reset to 0 whenever the card
	// type changes.
	private int currentItem = 0;
	
	// Stores the view, dialog and pay parameters and looks up the shared resource loader and
	// preferences; no views are built until initView.
	public PaymentMethodPresenter(PaymentMethodView view,Context mContext,PaymentMethodDialog dialog,Bundle savedInstanceState,PayParams payParams){
		this.context = mContext;
		this.dialog = dialog;
		this.view = view;
		resource = ReflectResource.getInstance(mContext);
		this.payParams = payParams;
		sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
	}
	
	public void initView(){
		initFragments();
		adapter = new MyViewPageAdapter(fragments);
		viewPager().setAdapter(adapter);
		viewPager().setCurrentItem(0);
		// Checks the Alipay radio so that the checked button agrees with page 0, which was just
		// made current.
		RxRadioGroup.checked(radioGroup()).call(resource.getWidgetViewID("id_payment_method_alipay"));
		RxView.clicks(closeView()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				dismiss();
			}
		});
		// Maps each radio id to a style number and the page with the same index; an id outside the
		// five leaves both payStyle and the page unchanged. Repeat emissions within 100 ms are
		// dropped.
		RxRadioGroup.checkedChanges(radioGroup()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Integer>() {

			@Override
			public void call(Integer arg0) {
				int alipay = resource.getWidgetViewID("id_payment_method_alipay");
				int wecat = resource.getWidgetViewID("id_payment_method_wecat");
				int qq = resource.getWidgetViewID("id_payment_method_qq");
				int mobile = resource.getWidgetViewID("id_payment_method_phone");
				int luckyCoin = resource.getWidgetViewID("id_payment_method_lucky_coin");

				if(arg0 == alipay){
					payStyle = 0;
					viewPager().setCurrentItem(0);
				}else if(arg0 == wecat){
					payStyle = 1;
					viewPager().setCurrentItem(1);
				}else if(arg0 == qq){
					payStyle = 2;
					viewPager().setCurrentItem(2);
				}else if(arg0 == mobile){
					payStyle = 3;
					viewPager().setCurrentItem(3);
				}else if(arg0 == luckyCoin){
					payStyle = 4;
					viewPager().setCurrentItem(4);
				}
			}
		});
		// Consume all touches so pages can only be switched via the radio group
		viewPager().setOnTouchListener(new View.OnTouchListener(){  
			@SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) {  
                return true;  
            }  
        });
	}
	
	// The order sets the page indexes: Alipay 0, WeChat 1, the tenpay page 2 (selected by the qq
	// radio), card 3 (phone radio), lucky coin 4. Changing it breaks the radio-to-page mapping in
	// initView.
	private void initFragments() {
		initAlipayFragment();
		initWeChatFragment();
		initTenFragment();
		initRechargeableFragment();
		initLuckyCoin();
	}
	
	// Builds the prepaid card page: a card-type radio group sets payType and the denomination
	// list, a grid picks the face value, and the button checks the inputs before starting a
	// payment with the card number and password.
	private void initRechargeableFragment() {
		View view = resource.getLayoutView("fragment_rechargeable_card_pay");
		RadioGroup radioGroup = (RadioGroup) resource.getWidgetView(view, "id_rechargeable_card_type_radiogroup");
		TextView accountTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_type_account");
		TextView amountTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_type_amount");
		TextView rechargeNowTv = (TextView) resource.getWidgetView(view, "id_rechargeable_card_recharge_now");
		GridView gridView = (GridView) resource.getWidgetView(view, "id_rechargeable_card_gridView");
		final EditText cardNumEt = (EditText) resource.getWidgetView(view, "id_rechargeable_card_cardNum");
		final EditText cardPwdEt = (EditText) resource.getWidgetView(view, "id_rechargeable_card_cardPwd");
		
		cardNumEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		cardPwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		// The float cast makes a whole amount show with a decimal, for example an amount of 6 is
		// shown as 6.0.
		Float amount = (float) payParams.getAmount();
		accountTv.setText("充值账号: "+ sharedPreferencesUtl.getUserName());
		amountTv.setText("充值金额:"+amount+"元");
		
		denominationAdapter = new DenominationAdapter(denominations, context);
		gridView.setAdapter(denominationAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Both the adapter's highlight and currentItem are updated, so the value sent
				// matches the one shown as selected.
				denominationAdapter.setCurrentItem(position);
				currentItem = position;
			}
		});
		
		RxRadioGroup.checkedChanges(radioGroup).subscribe(new Action1<Integer>() {

			@Override
			public void call(Integer arg0) {
				int id_rechargeable_card_type_CMCC = resource.getWidgetViewID("id_rechargeable_card_type_CMCC");
				int id_rechargeable_card_type_WCDMA = resource.getWidgetViewID("id_rechargeable_card_type_WCDMA");
				int id_rechargeable_card_type_CDMA = resource.getWidgetViewID("id_rechargeable_card_type_CDMA");
				// Each line keeps the previous payType unless its id matches; for example,
				// choosing the WCDMA id leaves 7 after the first line, sets 9 on the second and
				// keeps 9 on the third.
				payType = arg0 == id_rechargeable_card_type_CMCC?7:payType;
				payType = arg0 == id_rechargeable_card_type_WCDMA?9:payType;
				payType = arg0 == id_rechargeable_card_type_CDMA?8:payType;
				
				// The CDMA list is shorter, so the selection is reset below to keep currentItem
				// inside whichever list is shown.
				if(arg0 == id_rechargeable_card_type_CDMA){
					denominationAdapter.setDenominations(cdmaDenominations);
				}else{
					denominationAdapter.setDenominations(denominations);
				}
				denominationAdapter.setCurrentItem(0);
				currentItem = 0;
			}
		});
		
		// A 1000 ms throttle drops repeat taps so that one tap sends at most one request in that
		// window.
		RxView.clicks(rechargeNowTv).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				String cardNum = cardNumEt.getText().toString();
				String cardPwd = cardPwdEt.getText().toString();
				// Checks run in order (card number, then password, then face value), and only the
				// first failure is reported.
				if(TextUtils.isEmpty(cardNum)){
					ToastUtls.getInstance().showToast(context, "请输入充值卡账号");
				}else if(TextUtils.isEmpty(cardPwd)){
					ToastUtls.getInstance().showToast(context, "请输入充值卡密码");
				}else if(denominations[currentItem] < payParams.getAmount()){
					ToastUtls.getInstance().showToast(context, "充值卡面额不能小于充值金额");
				}else{
					// Uses its own callback, which also shows an "initiated" toast on success. It
					// sends the amount times 100 (60 becomes 6000), the entered card number and
					// password, and the selected face value as a string.
					HttpManager.startPay(1,context,new RequestCallback() {
						
						@Override
						public void onSuccess(int what, ResultItem resultItem) {
							if(1 == resultItem.getIntValue("state")){
								ToastUtls.getInstance().showToast(context, "发起成功");
								String orderID = resultItem.getString("orderID");
								String url = resultItem.getString("url");
								DialogUtl.showPayWebDialog(context,orderID,url,payParams.getAmount(),payStyle);
								dismiss();
							}else{
								ToastUtls.getInstance().showErrorMessage(context, resultItem.getIntValue("state"));
							}
							
						}
						
						@Override
						public void onError(int what, String error) {
							ToastUtls.getInstance().showToast(context, error);
						}
					},
					BTSDKConstants.appId,
					BTSDKConstants.channelId,
					sharedPreferencesUtl.getUserId(),
					payParams.getServerID(),
					payParams.getServerNAME(),
					payParams.getRoleID(),
					payParams.getRoleNAME(),
					payParams.getProductID(),
					payParams.getProductNAME(),
					payType,
					payParams.getAmount() * 100,
					payParams.getExtension(),
					cardNum,
					cardPwd,
					denominations[currentItem] + "",
					BTSDKConstants.appKey);
				}
			}
		});
		
		// Added fourth, which makes this page index 3.
		fragments.add(view);
	}

	// Reuses the layout of the Alipay and WeChat pages but hides its QR button, so it sends only
	// one request, with pay type 6.
	private void initTenFragment() {
		View view = resource.getLayoutView("fragment_alipay_wechat_pay");
		TextView accountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_account");
		TextView amountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_amount");
		TextView payTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_pay");
		TextView qrTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_qr");
		
		
		Float amount = (float) payParams.getAmount();
		accountTv.setText("充值账号:"+ sharedPreferencesUtl.getUserName());
		amountTv.setText("充值金额:"+ amount+"元");
		
		qrTv.setVisibility(View.GONE);
		payTv.setText(resource.getString("tenpay_pay"));
		
		RxView.clicks(payTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				// Non-card payments send empty card number and password and a face value of "0",
				// with this presenter handling the response.
				HttpManager.startPay(1,context,PaymentMethodPresenter.this,
				BTSDKConstants.appId,
				BTSDKConstants.channelId,
				sharedPreferencesUtl.getUserId(),
				payParams.getServerID(),
				payParams.getServerNAME(),
				payParams.getRoleID(),
				payParams.getRoleNAME(),
				payParams.getProductID(),
				payParams.getProductNAME(),
				6,
				payParams.getAmount() * 100,
				payParams.getExtension(),
				"",
				"",
				"0",
				BTSDKConstants.appKey);
			}
		});		
		fragments.add(view);
	}

	// The layout's two buttons send pay types 4 (pay button) and 3 (QR button); otherwise the
	// requests are identical.
	private void initWeChatFragment() {
		View view = resource.getLayoutView("fragment_alipay_wechat_pay");
		TextView accountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_account");
		TextView amountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_amount");
		TextView payTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_pay");
		TextView qrTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_qr");
		Float amount = (float) payParams.getAmount();
		accountTv.setText("充值账号:"+ sharedPreferencesUtl.getUserName());
		amountTv.setText("充值金额:"+ amount+"元");
		payTv.setText(resource.getString("wechat_pay"));		
		RxView.clicks(payTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				HttpManager.startPay(1,context,PaymentMethodPresenter.this,
				BTSDKConstants.appId,
				BTSDKConstants.channelId,
				sharedPreferencesUtl.getUserId(),
				payParams.getServerID(),
				payParams.getServerNAME(),
				payParams.getRoleID(),
				payParams.getRoleNAME(),
				payParams.getProductID(),
				payParams.getProductNAME(),
				4,
				payParams.getAmount() * 100,
				payParams.getExtension(),
				"",
				"",
				"0",
				BTSDKConstants.appKey);
			}
		});		
		RxView.clicks(qrTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {				
				HttpManager.startPay(1,context,PaymentMethodPresenter.this,
				BTSDKConstants.appId,
				BTSDKConstants.channelId,
				sharedPreferencesUtl.getUserId(),
				payParams.getServerID(),
				payParams.getServerNAME(),
				payParams.getRoleID(),
				payParams.getRoleNAME(),
				payParams.getProductID(),
				payParams.getProductNAME(),
				3,
				payParams.getAmount() * 100,
				payParams.getExtension(),
				"",
				"",
				"0",
				BTSDKConstants.appKey);
			}
		});
		fragments.add(view);
	}

	// Same layout as the WeChat page; the pay button sends type 2 and the QR button type 1.
	private void initAlipayFragment() {
		View view = resource.getLayoutView("fragment_alipay_wechat_pay");
		TextView accountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_account");
		TextView amountTv = (TextView) resource.getWidgetView(view, "id_alipy_wechat_amount");
		TextView payTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_pay");
		TextView qrTv = (TextView) resource.getWidgetView(view, "id_alipay_wechat_qr");

		Float amount = (float) payParams.getAmount();
		accountTv.setText("充值账号:"+ sharedPreferencesUtl.getUserName());
		amountTv.setText("充值金额:"+ amount+"元");
		payTv.setText(resource.getString("alipay_pay"));		
		RxView.clicks(payTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {				
				HttpManager.startPay(1,context,PaymentMethodPresenter.this,
				BTSDKConstants.appId,
				BTSDKConstants.channelId,
				sharedPreferencesUtl.getUserId(),
				payParams.getServerID(),
				payParams.getServerNAME(),
				payParams.getRoleID(),
				payParams.getRoleNAME(),
				payParams.getProductID(),
				payParams.getProductNAME(),
				2,
				payParams.getAmount() * 100,
				payParams.getExtension(),
				"",
				"",
				"0",
				BTSDKConstants.appKey);
			}
		});		
		RxView.clicks(qrTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {				
				HttpManager.startPay(1,context,PaymentMethodPresenter.this,
				BTSDKConstants.appId,
				BTSDKConstants.channelId,
				sharedPreferencesUtl.getUserId(),
				payParams.getServerID(),
				payParams.getServerNAME(),
				payParams.getRoleID(),
				payParams.getRoleNAME(),
				payParams.getProductID(),
				payParams.getProductNAME(),
				1,
				payParams.getAmount() * 100,
				payParams.getExtension(),
				"",
				"",
				"0",
				BTSDKConstants.appKey);
			}
		});
		fragments.add(view);
	}
	
	// Builds the lucky-coin page and asks for a fresh coin count. Whether its button can pay is
	// decided once here, from the coin count already held in BTSDKConstants.
	private void initLuckyCoin() {
		View view = resource.getLayoutView("fragment_lucky_coin");
		TextView accountTv = (TextView) resource.getWidgetView(view, "id_lucky_coin_account");
		TextView amountTv = (TextView) resource.getWidgetView(view, "id_lucky_coin_amount");
		TextView payTv = (TextView) resource.getWidgetView(view, "id_lucky_coin_pay");
		final TextView luckyCoinTv = (TextView) resource.getWidgetView(view, "id_lucky_coin_lucky_coin");
		
		// Only the balance text is refreshed by this request; the enabled state chosen below is
		// not recomputed when it returns.
		refreshCoin(luckyCoinTv);
		
		accountTv.setText("充值账号:"+ sharedPreferencesUtl.getUserName());
		amountTv.setText("充值金额:"+ payParams.getAmount()+"元");
		luckyCoinTv.setText("您的幸运币:" + BTSDKConstants.getPlatformCoin() + "个");
		// The coin count times 10 is compared with the amount; for example, 3 coins give 30, and
		// an amount of 50 disables the button, while 5 coins give 50 and allow payment.
		if(BTSDKConstants.getPlatformCoin() * 10 < payParams.getAmount()){
			payTv.setText("辛运币不足");
			// The button is made non-clickable, shown with a gray background and labelled as short
			// of coins; no click handler is attached in this branch.
			payTv.setClickable(false);
			payTv.setFocusable(false);
			Drawable drawable = resource.getDrawable("shape_gray_radius");
			payTv.setBackground(drawable);
		}else{
			// Sends pay type 10; the request is the same as on the other non-card pages.
			RxView.clicks(payTv).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
				@Override
				public void call(Void arg0) {
					HttpManager.startPay(1,context,PaymentMethodPresenter.this,
					BTSDKConstants.appId,
					BTSDKConstants.channelId,
					sharedPreferencesUtl.getUserId(),
					payParams.getServerID(),
					payParams.getServerNAME(),
					payParams.getRoleID(),
					payParams.getRoleNAME(),
					payParams.getProductID(),
					payParams.getProductNAME(),
					10,
					payParams.getAmount() * 100,
					payParams.getExtension(),
					"",
					"",
					"0",
					BTSDKConstants.appKey);
				}
			});
		}
		fragments.add(view);
	}
	
	private RadioGroup radioGroup(){
		return view.radioGroup();
	}
	
	private ViewPager viewPager(){
		return view.viewPager();
	}
	
	private ImageView closeView(){
		return view.closeView();
	}
	
	// Dismisses only when a dialog exists and is not hidden, so repeated calls from the close
	// button, onCall and success handlers are harmless.
	private void dismiss(){
		if(dialog != null && !dialog.isHidden()){
			dialog.dismiss();
		}
	}

	@Override
	public void onCall() {
		dismiss();
	}

	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		if(1 == resultItem.getIntValue("state")){
			String orderID = resultItem.getString("orderID");
			String url = resultItem.getString("url");
			DialogUtl.showPayWebDialog(context,orderID,url,payParams.getAmount(),payStyle);
			dismiss();
		}else{
			ToastUtls.getInstance().showErrorMessage(context, resultItem.getIntValue("state"));
		}
	}

	@Override
	public void onError(int what, String error) {
		ToastUtls.getInstance().showToast(context, error);
	}

	// Asks for the platform coin count. On state 1 it stores the count in BTSDKConstants and
	// updates the given label. Other states and errors are ignored, which leaves the count already
	// shown.
	private void refreshCoin(final TextView luckyCoinTv) {
		HttpManager.platcoin(9, context, new RequestCallback() {
			
			@Override
			public void onSuccess(int what, ResultItem resultItem) {
				// The stored count is updated before the text, so later reads of getPlatformCoin
				// see the same value that is displayed.
				if(1 == resultItem.getIntValue("state")){
					int c = resultItem.getIntValue("platformCoin");
					BTSDKConstants.setPlatformCoin(c);
					luckyCoinTv.setText("您的幸运币:" + BTSDKConstants.getPlatformCoin() + "个");
				}
			}
			
			@Override
			public void onError(int what, String error) {
			}
		}, BTSDKConstants.appId,BTSDKConstants.channelId,BTSDKConstants.appKey);
	}
}
