/*
 * Loads one announcement by id from the server and fills the detail dialog's title, summary,
 * content and time views with it. The request starts in initView, and the answer arrives in
 * onSuccess or onError. The close icon and the back key both reopen the announcement list dialog
 * and dismiss this one.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.AnnouncementDetailsDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.AnnouncementDetailsView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//---公告详情
public class AnnouncementDetailsPresenter implements RequestCallback, DialogInterface.OnKeyListener{
	private Context mContext;
	private AnnouncementDetailsDialog dialog;
	private AnnouncementDetailsView view;
	
	/**
	 * Id sent with the detail request.
	 */
	private int announcementId;
	public AnnouncementDetailsPresenter(Context cxt,AnnouncementDetailsDialog dialog,
			AnnouncementDetailsView view,int announcementId) {
		this.mContext=cxt;
		this.dialog=dialog;
		this.view = view;
		this.announcementId = announcementId;
	}
	public void initView(){
		//---公告详情
		HttpManager.noticeDetaile(1, mContext, this, 
				BTSDKConstants.appId,announcementId, BTSDKConstants.appKey);
		
		// The 1000 ms throttle ignores repeat taps for one second after the first.
		RxView.clicks(closeView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

			@Override
			public void call(Void arg0) {
				DialogUtl.showAnnouncementDialog(mContext);
				dismiss();
			}
		});
		dialog.getDialog().setOnKeyListener(this);
	}
	
	
	
	private TextView titleTv(){
		return view.titleTv();
	}
	private TextView timeTv(){
		return view.timeTv();
	}
	private TextView introTv(){
		return view.introTv();
	}
	private TextView contentTv(){
		return view.contentTv();
	}
	private ImageView closeView(){
		return view.closeView();
	}
	
	private void dismiss(){
		if(dialog!=null && dialog.isHidden()==false){
			dialog.dismiss();
		}
	}
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		// State 1 means the detail was returned; any other state becomes an error toast.
		if(1 == resultItem.getIntValue("state")){
			String title = resultItem.getString("title");
			String time = resultItem.getString("time");
			// The server's "desc" field fills the intro view.
			String intro = resultItem.getString("desc");
			String content = resultItem.getString("content");
			
			setView(title, time, intro, content);
		}else{
			ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));	
		}
	}
	//set view
	private void setView(String title,String time,String intro,String content){
		titleTv().setText(title);
		introTv().setText(intro);
		contentTv().setText(content);
		// The time arrives in seconds and is converted to milliseconds before formatting: "90"
		// becomes 90000. Non-empty text must be a whole number, because Long.valueOf throws
		// NumberFormatException otherwise. An empty or null time is shown unchanged.
		if(TextUtils.isEmpty(time)==false){
			time = BeanUtl.formatDateMin(Long.valueOf(time)*1000);
		}
		timeTv().setText(time);
	}
	@Override
	public void onError(int what, String error) {
		ToastUtls.getInstance().showToast(mContext, error);
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP){
			DialogUtl.showAnnouncementDialog(mContext);
			dismiss();
		}
		return false;
	}
}
