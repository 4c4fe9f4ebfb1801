/*
 * Shows a payment page in a WebView inside a DialogFragment and exposes a JavaScriptCallback to
 * the page under the name garvevo. setOrderId and setUrl must be called before the fragment
 * creates its view, because onCreateView reads both to build the callback, load the page and start
 * PayQueryServer with the order id. From onCreateView until dismiss, the fragment is the static
 * payDialog and is registered with DialogManager, and dismiss undoes both.
 */
package com.garvevo.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvevo.sdk.biz.JavaScriptCallback;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.ui.server.PayQueryServer;
import com.garvevo.sdk.utls.ScreenUtl;

/**
 * 支付网页. 网页通过 garvevo.startRequest() 开始查询订单, 同时PayQueryServer在后台查询
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
public class PayDialog extends DialogFragment {

	private static PayDialog payDialog;
	public WebView webView;
	private Context mContext;
	private JavaScriptCallback callback;
	private String orderId;
	private String url;
	private int amount;
	private int payStyle;

	/**
	 * 正在显示的支付网页
	 */
	public static PayDialog getPayDialog() {
		return payDialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mContext = getActivity();
		// Set here and cleared only in dismiss, so getPayDialog returns null before any view is
		// created and after dismiss.
		payDialog = this;
		DialogManager.getInstance(mContext).addManager(this);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("border_radius_gray"));
		getDialog().setCanceledOnTouchOutside(false);
		webView = new WebView(mContext);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		callback = new JavaScriptCallback(mContext, orderId, this);
		webView.addJavascriptInterface(callback, "garvevo");
		webView.loadUrl(url);
		mContext.startService(new Intent(mContext, PayQueryServer.class).putExtra("orderId", orderId));
		return webView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The size is set in onStart, once the dialog window exists: 344 by 340 dp converted to
		// pixels.
		int width = ScreenUtl.getInstance(mContext).dip2px(344);
		int height = ScreenUtl.getInstance(mContext).dip2px(340);
		getDialog().getWindow().setLayout(width, height);
	}

	/**
	 * 返回键关闭时, 还没有结果就通知取消
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		callback.dismiss();
	}

	@Override
	public void dismiss() {
		// Unregisters from DialogManager and clears the static reference before the fragment's own
		// dismiss runs.
		DialogManager.getInstance(mContext).removeDialog(this);
		payDialog = null;
		super.dismiss();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setPayStyle(int payStyle) {
		this.payStyle = payStyle;
	}
}
