/*
 * Shows the user's recharge history as a paged list. initView requests page 1 with six records.
 * Later pages are requested when scrolling stops with the last row visible. Replies arrive in
 * onSuccess and onError, and records pass through RechargeBiz.structure into onStructure, which
 * appends them to models and refreshes the adapter. page, isRequest, isHaveRecharge and
 * oldVisibleIndex together gate each load. The close icon and the back key both lead to the
 * user-center dialog.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvevo.sdk.able.RechargeStructreCallback;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.adapter.RechargeListViewAdapter;
import com.garvevo.sdk.biz.RechargeBiz;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.RechargeModel;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.RechargeDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.RechargeView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//充值记录
public class RechargePresenter implements RequestCallback,RechargeStructreCallback,DialogInterface.OnKeyListener{
	private static final int REFRESH = 0;
	private static final int LOAD = 1;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	private RechargeBiz biz;

	private RechargeListViewAdapter adapter;

	private ArrayList<RechargeModel> models;

	/**
	 * Number of the last requested page, starting at 1. size is the number of records asked for
	 * per page.
	 */
	private int page = 1;
	private int size = 6;
	
	//对比
	private int lastVisibleItemPosition;
	/**
	 * Last-row position at the time of the previous load. A new load needs the last visible row to
	 * be past it, so resting again on the same bottom row does not request the same page twice.
	 */
	private int oldVisibleIndex = -1;
	
	/**
	 * Set to false once a reply carries no data, and nothing in this class sets it back to true,
	 * so paging stops.
	 */
	private boolean isHaveRecharge = true;
	/**
	 * Set after the first request and cleared by every reply in onSuccess and onError.
	 */
	private boolean isRequest = false;
	
	private Context mContext;
	private RechargeView view;
	private RechargeDialog dialog;
	
	public RechargePresenter(RechargeView view,Context mContext,RechargeDialog dialog) {
		models = new ArrayList<RechargeModel>();
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		this.sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
		this.biz = new RechargeBiz();
	}
	
	public void initView(){
		//返回
		RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void arg0) {
				DialogUtl.showUserCenterDialog(mContext);
				dismiss();
			}
		});
		//---适配器
		this.adapter = new RechargeListViewAdapter(mContext,models);
		listView().setAdapter(adapter);
		//---空数据
		listView().setEmptyView(emptyImageView());
		//---充值记录
		HttpManager.payDetaile(REFRESH, mContext, this,
				BTSDKConstants.appId,sharedPreferencesUtl.getUserId(),
				page,size, BTSDKConstants.appKey);
		isRequest = true;
		listView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: six records give lastIndex 5. Resting with rows 2 to 5 visible makes
				// lastVisibleItemPosition 5, which is greater than oldVisibleIndex -1. So page 2
				// is requested and oldVisibleIndex becomes 5.
				int lastIndex = adapter.getCount()-1; // 数据集最后一项的索引(含表头)
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleItemPosition == lastIndex
						&& oldVisibleIndex<lastVisibleItemPosition
						&& isHaveRecharge
						&&  isRequest == false){
					page += 1;
					//---充值记录
					HttpManager.payDetaile(LOAD, mContext, RechargePresenter.this,
							BTSDKConstants.appId,sharedPreferencesUtl.getUserId(),
							page,size, BTSDKConstants.appKey);
					oldVisibleIndex = lastVisibleItemPosition;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Index of the last visible row: a first row of 2 with 4 rows visible gives 5.
				lastVisibleItemPosition = firstVisibleItem + visibleItemCount - 1;
			}
		});
		//---返回键
		dialog.getDialog().setOnKeyListener(this);
	}
	
	private ImageView imageView(){
		return view.imageView();
	}
	private ListView listView(){
		return view.listView();
	}
	private ImageView emptyImageView(){
		return view.emptyImageView();
	}
	private void dismiss(){
		if(dialog!=null && !dialog.isHidden()){
			dialog.dismiss();
		}
	}
	
	
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		isRequest = false;
		if(1 == resultItem.getIntValue("state")){
			// 刷新
			if(what==REFRESH){
				// A refresh clears the old rows before the empty check, so an empty refresh leaves
				// the list empty and the empty image shows.
				models.clear();
			}
			if(resultItem.getItems("data")==null ||
					resultItem.getItems("data").isEmpty()){
				isHaveRecharge = false;
				return;
			}
			biz.structure(resultItem.getItems("data"), this);
		}else{
			loadFailed(what);
			ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));	
		}
	}

	/**
	 * 加载更多失败时退回页码, 再滑到底部可以重新加载
	 */
	private void loadFailed(int what){
		// Only a failed load-more rolls back. Page drops back by one and oldVisibleIndex returns
		// to -1, so resting at the bottom again retries the load.
		if(what==LOAD){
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
	public void onStructure(List<RechargeModel> recharges) {
		models.addAll(recharges);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP){
			DialogUtl.showUserCenterDialog(mContext);
			dismiss();
		}
		return false;
	}
}
