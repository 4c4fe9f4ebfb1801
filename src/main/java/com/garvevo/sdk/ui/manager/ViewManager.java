/*
 * Shows and hides one floating ball, using the shared showBall flag in BTSDKConstants to skip
 * repeated show or hide calls. The ball is built only if that flag is false when this manager is
 * created. show sets the flag even when no ball exists.
 */
package com.garvevo.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.ui.widget.SuspensionBall;

/**
 * 浮动小球
 * 
 **/
@SuppressLint("ClickableViewAccessibility")
public class ViewManager {

	private Context mContext;
	private SuspensionBall suspensionBall;
	
	public ViewManager(Context mContext) {
		this.mContext = mContext;
		init();
	}

	private void init() {
		if(!BTSDKConstants.getInstance().isShowBall()){
			suspensionBall = new SuspensionBall(mContext);
		}
	}

	/**显示悬浮球**/
	public void showSuspensionBall(int x, int y){
		if(!BTSDKConstants.getInstance().isShowBall()){
			if(suspensionBall != null)
				suspensionBall.show(x, y);
			BTSDKConstants.getInstance().setShowBall(true);
		}
	}

	public void hideSuspensionBall() {
		if(BTSDKConstants.getInstance().isShowBall()){
			if (suspensionBall != null)
				suspensionBall.hide();
			BTSDKConstants.getInstance().setShowBall(false);
		}
	}
	
	public boolean suspensionBallIsHide() {
		// Reports hidden when no ball was built.
		return suspensionBall != null ? suspensionBall.isHide() : true;
	}
	
}
