/*
 * Polls the server for the state of one order after a payment and reports the outcome through the
 * pay callback. onStartCommand starts a Timer that posts a query onto handler's thread 100 ms
 * later and then every 5000 ms. It also schedules a ten-minute timeout message (-1) on the same
 * handler. A final payState in onSuccess stops the timer and the timeout, loads the result page
 * into the pay dialog's WebView when one exists, and reports success or failure through mHandler.
 * Without a final state in ten minutes, the timeout stops polling and reports failure; errors are
 * ignored and polling continues.
 */
package com.garvevo.sdk.ui.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.WebView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.HttpUrls;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.PayDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.ui.manager.ThreadManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付结果返回服务
 *
 **/
public class PayQueryServer extends Service implements RequestCallback{

	private String orderId = "";
	private Timer timer;
	private TimerTask task;
	private int time = 5000;
	private static final int CANCLE=4;
	private static final int FAIL=3;
	private static final int SUCCESS=1;
	private Context context;
	private PayDialog dialog;
	private WebView webView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Nothing starts without an orderId extra. A second start stops the first order's polling
		// before it starts its own.
		if(intent != null && intent.hasExtra("orderId")){
			cancleTimer();
			context = getApplicationContext();
			dialog = PayDialog.getPayDialog();
			orderId = intent.getStringExtra("orderId");
			ThreadManager.getInstance().createLongPool().execute(new Runnable() {
				@Override
				public void run() {
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									request();
								}
							});
						}
					};
					timer.schedule(task, 100,time);
					Message message = new Message();
					message.what = -1;
					// 1000*60*10 = 600000 ms, which is ten minutes; at one query per 5000 ms that
					// is about 120 queries before the timeout fires.
					handler.sendMessageDelayed(message, 1000*60*10);
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	int  loadTimece = 0;
	/**
	 * 请求订单查询
	 */
	void request(){
		HttpManager.payQuery(1,context, this,orderId, BTSDKConstants.appKey);
	}
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		// Only a response with state 1 is examined. payState 2 or 3 counts as paid, 0 counts as
		// failed, and any other value leaves polling running.
		if(1 == resultItem.getIntValue("state")){
			switch (resultItem.getIntValue("payState")) {
			case 2:
			case 3:
				// The timer is stopped before reporting so that no further query follows a final
				// answer.
				cancleTimer();
				loadWeb();
				mHandler.sendEmptyMessage(SUCCESS);
				break;
			case 0:
				cancleTimer();
				mHandler.sendEmptyMessage(FAIL);
				loadWeb();
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				CallbackManager.payCallback.onPaySuccess();
				break;
			case CANCLE:
				CallbackManager.payCallback.onPayCancle();
				break;
			case FAIL:
				CallbackManager.payCallback.onPayFail("");
				break;
			default:
				break;
			}
		};
	};
	
	/**关闭计时器*/
	private void cancleTimer(){
		if(timer != null)
			timer.cancel();
		if(task != null)
			task.cancel();
		// Also drops the pending ten-minute timeout, so a finished order is not later reported as
		// failed.
		handler.removeMessages(-1);
	}
	
	@Override
	public void onError(int what, String error) {
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(-1 == msg.what){
				cancleTimer();
				CallbackManager.payCallback.onPayFail("");
			}
			super.handleMessage(msg);
		};
	};
	
	
	private void loadWeb(){
		if(dialog != null){
			webView = dialog.webView;
			if(webView != null){
				webView.loadUrl(HttpUrls.PAYSUCCESS.getUrl()+"?orderId="+orderId);
			}
		}
	}
}
