/*
 * Fills a dialog's name and ID-number labels with masked values from the shared preferences
 * singleton. The image-view click and the back key both lead to the same exit: show the settings
 * dialog, then dismiss this dialog. initView dereferences dialog.getDialog(), so it needs the
 * fragment's underlying Dialog to exist already.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.ui.dialog.AuthenticationDetailsDialog;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.CharUtil;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.view.AuthenticationDetailsView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AuthenticationDetailsPresenter  implements DialogInterface.OnKeyListener{

	private Context mContext;
	private AuthenticationDetailsView view;
	private AuthenticationDetailsDialog dialog;
	private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
	
	public AuthenticationDetailsPresenter(AuthenticationDetailsView view,AuthenticationDetailsDialog dialog,Context mContext) {
		this.dialog = dialog;
		this.mContext = mContext;
		this.view = view;
		sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
	}
	/**   
	*Function: initView<br>  
	*description: 初始化相关内容   
	*/
	public void initView(){
		 nameTv().setText("姓名:"+CharUtil.getVisibilyName(sharedPreferencesUtl.getIDnoName()));
		 numTv().setText("证件号:"+CharUtil.getVisibilyIDNo(sharedPreferencesUtl.getIDno()));
		 
		 // throttleFirst lets the first click through and drops later ones for 1000 ms, so a quick
		 // double tap opens the settings dialog only once.
		 RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
			
			@Override
			public void call(Void arg0) {
				DialogUtl.showSettingDialog(mContext);
				dismiss();
			}
		});
		dialog.getDialog().setOnKeyListener(this);
	}
	
	private TextView nameTv(){
		return view.nameTv();
	}
	
	private TextView numTv(){
		return view.numTv();
	}
	
	private ImageView imageView(){
		return view.imageView();
	}
	
	private void dismiss(){
		// Dismiss is skipped when the fragment is null or hidden.
		if(dialog != null && !dialog.isHidden()){
			dialog.dismiss();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the UP event of a first, unrepeated back press acts, so the DOWN event and a held
		// key cannot open the settings dialog a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0&& event.getAction() == KeyEvent.ACTION_UP) {
			DialogUtl.showSettingDialog(mContext);
			dismiss();
		}
		// Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
		return false;
	}
	

}
