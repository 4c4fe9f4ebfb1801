/*
 * Serves as the object a WebView page calls to start polling the payment status of one order. It
 * reports the outcome to the game through CallbackManager.payCallback. startRequest launches
 * MyThread, which schedules a payment query every 3 seconds and arms a 3-minute timeout. Query
 * replies, the timeout and dismiss each route through mHandler or MyThread's handler. Each of
 * these paths stops the timer, fires one pay callback and closes the PayDialog, and the timer,
 * task and thread fields are shared between them.
 */
package com.garvevo.sdk.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.PayDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * WebView中的JS方法对象
 */
public class JavaScriptCallback {
	
	private final static int SUCCESS=1;
	private final static int FAIL=3;
	private final static int CANCLE=4;
	
	private TimerTask task;
	private Timer timer;
	private String orderId = "";
	private PayDialog dialog;
	private Context context;
	private MyThread thread;
	/**
	 * Set once any query reply arrives; after that, dismiss no longer reports a cancel.
	 */
	private boolean isCallback=false;
	
	public JavaScriptCallback(Context context,String orderId,PayDialog dialog) {
		this.context=context;
		this.orderId=orderId;
		this.dialog = dialog;
	}
	
	/**
	 * Closing the page before a reply cancels polling and reports the payment as cancelled.
	 */
	public void dismiss(){
		if(!isCallback){
			if(timer!=null){
				timer.cancel();
			}
			if(task!=null){
				task.cancel();
			}
			mHandler.sendEmptyMessage(CANCLE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// 有了结果就不再等3分钟的超时
			if (thread != null) {
				// Removing the pending -1 message keeps the timeout from firing a second, failing
				// callback after a result.
				thread.handler.removeMessages(-1);
			}
			switch (msg.what) {
			case SUCCESS:
				CallbackManager.payCallback.onPaySuccess();
				break;
			case FAIL:
				CallbackManager.payCallback.onPayFail("");
				break;
			case CANCLE:
				CallbackManager.payCallback.onPayCancle();
				break;
			}
			dialog.dismiss();
		};
	};

	/**
	 * 当网页准备完成后,可以在网页调用此方法
	 * */
	@JavascriptInterface
	public void startRequest() {
		thread = new MyThread();
		thread.start();
	}

	class MyThread extends Thread implements RequestCallback {

		boolean isRequest = true;
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (-1 == msg.what) {
					if(timer!=null){
						timer.cancel();
					}
					if(task!=null){
						task.cancel();
					}
					dialog.dismiss();
					// 通知游戏支付失败或者pending 状态
					CallbackManager.payCallback.onPayFail("");
				}
				super.handleMessage(msg);

			};
		};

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
			// The first query runs after 100 ms and then every 3000 ms, each posted to handler
			// instead of running on the timer thread.
			timer.schedule(task, 100, 3000);
			Message message = new Message();
			message.what = -1;
			// 1000 * 60 * 3 is 180000 ms; if no final state arrives by then, the dialog closes and
			// a fail is reported.
			handler.sendMessageDelayed(message, 1000 * 60 * 3);// 3分钟没响应则dialog消失,并处于pending
			super.run();
		}

		void request() {
			isRequest = false;
			HttpManager.payQuery(1, context, this, orderId, BTSDKConstants.appKey);
		}

		@Override
		public void onSuccess(int what, ResultItem resultItem) {
			isRequest = true;
			isCallback=true;
			int state = resultItem.getIntValue("state");
			// Only state 1 is inspected. In it, payState 0 ends with failure and 3 with success,
			// while any other value leaves the timer polling.
			if(1==state){
				int payState = resultItem.getIntValue("payState");
				// 0代表支付失败
				if (payState == 0) {
					if(timer!=null){
						timer.cancel();
					}
					if(task!=null){
						task.cancel();
					}
					mHandler.sendEmptyMessage(FAIL);
				}
				// 3代表支付成功
				if (3 == payState) {
					if(timer!=null){
						timer.cancel();
					}
					if(task!=null){
						task.cancel();
					}
					mHandler.sendEmptyMessage(SUCCESS);
				}
			}
			
			
		}

		@Override
		public void onError(int what, String error) {
			isRequest = true;
		}
	}
}
