/*
 * Shows an advertisement image in a dialog and reports SDK init success only after the user leaves
 * it. Closing the ad with its text view or the back key fires the init callback, sets the SDK init
 * flag and dismisses the dialog. Tapping the image opens jumpUrl in a browser and leaves the
 * dialog open.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.ui.dialog.AdvertisementDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.utls.ImageLoaderUtl;
import com.garvevo.sdk.view.AdvertisementView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class AdvertisementPresenter implements DialogInterface.OnKeyListener{
	private Context mContext;
	private AdvertisementDialog dialog;
	private AdvertisementView view;

	private String imgPath;
	/**
	 * Link opened on image tap; it is rewritten in place the first time it is used.
	 */
	private String jumpUrl;
	public AdvertisementPresenter(Context cxt,AdvertisementView view,AdvertisementDialog dialog,String imgPath,String jumpUrl){
		this.dialog = dialog;
		this.imgPath = imgPath;
		this.mContext = cxt;
		this.view = view;
		this.jumpUrl = jumpUrl;
	}
	public void initView(){
		//---设置图片
		ImageLoaderUtl.loadImgae(mContext, imageView(), imgPath);

		//---关闭
		RxView.clicks(textView()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				// Init success is reported only here and in onKey, so the init callback fires when
				// the ad is closed.
				CallbackManager.initCallback.initSucceed();
				GarvevoSdk.getInsatnce().setInit(true);
				dismiss();
			}
		});

		//---返回键
		dialog.getDialog().setOnKeyListener(this);

		//---点击广告

		RxView.clicks(imageView()).throttleFirst(100,TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				Intent intent = new Intent();
				if(jumpUrl.contains("http://")==false && jumpUrl.contains("https://")==false){
					jumpUrl = "http://"+jumpUrl;
				}
				jumpUrl = jumpUrl.replaceAll(" ", "");
				intent.setData(Uri.parse(jumpUrl));
				// A VIEW intent with the BROWSABLE category lets a browser open the link.
				intent.setAction("android.intent.action.VIEW");
				intent.addCategory("android.intent.category.BROWSABLE");
				mContext.startActivity(intent);
			}
		});
	}
	private ImageView imageView(){
		return view.imageView();
	}
	private TextView textView(){
		return view.textView();
	}
	private void dismiss(){
		if(dialog!=null && dialog.isHidden()==false){
			dialog.dismiss();
		}
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// The back key ends the ad the same way the close text does, reacting once on release and
		// leaving the event unconsumed.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP){
			CallbackManager.initCallback.initSucceed();
			GarvevoSdk.getInsatnce().setInit(true);
			dismiss();
		}
		return false;
	}

}
