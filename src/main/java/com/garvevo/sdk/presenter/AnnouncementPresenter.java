/*
 * Shows the announcement list with paging. initView binds the adapter over a shared models list
 * and requests page 1, and stopping the scroll on the last row requests the next page. Replies
 * reach onSuccess, which hands the data items to AnnouncementBiz. Its onStructure callback appends
 * the built models and refreshes the adapter. A failed next-page load rolls the page back so a
 * later scroll can retry. Tapping a row opens its details dialog, and the back icon or back key
 * returns to the user center dialog.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvevo.sdk.able.AnnouncementModelStructureCallback;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.adapter.AnnouncementListViewAdapter;
import com.garvevo.sdk.biz.AnnouncementBiz;
import com.garvevo.sdk.model.AnnouncementModel;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.AnnouncementDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.AnnouncementView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AnnouncementPresenter implements RequestCallback,AnnouncementModelStructureCallback,DialogInterface.OnKeyListener,AdapterView.OnItemClickListener{
	/**
	 * Request codes: REFRESH replaces the list contents and LOAD appends to them.
	 */
	private static final int REFRESH = 0;
	private static final int LOAD = 1;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	private AnnouncementBiz biz;

	private AnnouncementListViewAdapter adapter;

	private ArrayList<AnnouncementModel> models;

	/**
	 * Page number, starting at 1, and page size sent with each list request.
	 */
	private int page = 1;
	private int size = 6;
	
	//对比
	private int lastVisibleItemPosition;
	/**
	 * Bottom row index that last triggered a load; -1 means none, so the first time the bottom is
	 * reached a load can start.
	 */
	private int oldVisibleIndex = -1;
	
	/**
	 * Cleared when a reply has no data, which stops any further page loads.
	 */
	private boolean isHaveAnnouncement = true;
	/**
	 * Set while the first-page request is in flight and cleared on every reply.
	 */
	private boolean isRequest = false;
	
	private Context mContext;
	private AnnouncementView view;
	private AnnouncementDialog dialog;
	
	public AnnouncementPresenter(AnnouncementView view,Context mContext,AnnouncementDialog dialog) {
		models = new ArrayList<AnnouncementModel>();
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		this.sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
		this.biz = new AnnouncementBiz();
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
		this.adapter = new AnnouncementListViewAdapter(mContext,models);
		listView().setAdapter(adapter);
		listView().setOnItemClickListener(this);
		//---空数据
		listView().setEmptyView(emptyImageView());
		//---公告列表
		HttpManager.noticeList(REFRESH, mContext, this,
				BTSDKConstants.appId,BTSDKConstants.channelId,
				sharedPreferencesUtl.getUserId(),page,size, BTSDKConstants.appKey);
		isRequest = true;
		listView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int lastIndex = adapter.getCount()-1; // 数据集最后一项的索引
				// Example: with six rows loaded, lastIndex is 5. Stopping with row 5 visible and
				// oldVisibleIndex at -1 requests page 2 and sets oldVisibleIndex to 5. Stopping at
				// row 5 again then does nothing until more rows arrive.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleItemPosition == lastIndex
						&& oldVisibleIndex<lastVisibleItemPosition
						&& isHaveAnnouncement
						&&  isRequest == false){
					page += 1;
					//---公告列表
					HttpManager.noticeList(LOAD, mContext, AnnouncementPresenter.this,
							BTSDKConstants.appId,BTSDKConstants.channelId,
							sharedPreferencesUtl.getUserId(),page,size, BTSDKConstants.appKey);
					oldVisibleIndex = lastVisibleItemPosition;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Bottom visible row: first row 3 with 3 rows visible gives 5.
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
		if(dialog!=null && dialog.isHidden()==false){
			dialog.dismiss();
		}
	}
	
	
	@Override
	public void onSuccess(int what, ResultItem resultItem) {
		isRequest = false;
		if(1 == resultItem.getIntValue("state")){
			// 刷新
			if(what==REFRESH){
				// Only a refresh clears the list; a load keeps the earlier rows.
				models.clear();
			}
			// A missing or empty data list ends paging for this dialog.
			if(resultItem.getItems("data")==null ||
					resultItem.getItems("data").isEmpty()){
				isHaveAnnouncement = false;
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
		if(what==LOAD){
			// Example: if loading page 3 fails, page goes back to 2, and the next time the bottom
			// is reached page 3 is requested again.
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
	public void onStructure(List<AnnouncementModel> announcements) {
		// Appends the built models in the order given and redraws the list.
		models.addAll(announcements);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into models, which backs the adapter rows.
		DialogUtl.showAnnouncementDetailsDialog(mContext, models.get(position).getId());
		dismiss();
	}
}
