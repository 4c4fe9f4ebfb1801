/*
 * Draws a draggable 150 by 150 pixel ball in its own application window on top of an Activity.
 * show adds the view to the WindowManager at the given coordinates and hide removes it; dragging
 * moves the window while keeping it on screen. Released near a side edge, the ball tucks half off
 * screen after 3000 ms, or at once if released past the edge. It also fades to 30% opacity 3000 ms
 * after release, and any touch cancels both. A tap on an untucked ball opens the user center
 * dialog and hides the ball.
 */
package com.garvevo.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ScreenUtl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <b> 浮动小球 </b>
 *
 **/
public class SuspensionBall extends View {
	
	/**
	 * Set in init and nulled by hide and by DialogManager.destroy; DialogManager also hides the
	 * ball through it.
	 */
	public static SuspensionBall suspensionBall;
	private static final int HIDE=1;
	private static final int TO_SIDE=2;
	private Context mContext;
	public int screenWidth;
	public int screenHeight;
	public int width=150;
	public int height=150;
	private WindowManager windowManager;
	private WindowManager.LayoutParams suspensionBallParams;//小球窗口参数
	private int paramX;//小球x坐标
	private ScreenUtl screenUtl;
	private boolean isSide=false;//是否处于靠边状态
	private boolean isHide=true;//默认隐藏状态
	private static final long HIDETIME=3000;//多长时间后靠边
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * downX/downY hold the press point used to tell a tap from a drag. startX/startY hold the last
	 * point a move was applied from.
	 */
	float downX;
	float downY;
	float startX;
	float startY;
	private boolean isLeft=true;
	private ReflectResource resource;
	private Bitmap bitmap;
	private Paint ballPaint;
	private Rect rect;
	private static final int ALPHA = -1;
	private static final int NoALPHA = -2;
	private Timer alphaTimer;
	private TimerTask alphaTimerTask;
	
	public SuspensionBall(Context context) {
		super(context);
		init(context);
	}

	public SuspensionBall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SuspensionBall(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	

	public void init(Context context){
		mContext=context;
		windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Params are built once per instance and kept across hide, so a later re-init from show
		// reuses them.
		if(suspensionBallParams == null){
			suspensionBallParams=new WindowManager.LayoutParams();
			suspensionBallParams.width=width;
			suspensionBallParams.height=height;
			suspensionBallParams.gravity=Gravity.START|Gravity.TOP;
			suspensionBallParams.type=WindowManager.LayoutParams.TYPE_APPLICATION;
			// Not focusable, so key input stays with the Activity underneath. The layout flags let
			// the window sit partly outside the screen, which toSide relies on when it sets x
			// below 0.
			suspensionBallParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN|WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			suspensionBallParams.format=PixelFormat.RGBA_8888;
		}
		screenUtl=ScreenUtl.getInstance(mContext);
		screenWidth=screenUtl.getScreenWidth();
		screenHeight=screenUtl.getScreenHeight();
		suspensionBall = this;
		resource = ReflectResource.getInstance(context);
		ballPaint = new Paint();
		Bitmap sourceBitmap = BitmapFactory.decodeResource(resource.getResource(), resource.getDrawableId("ball"));
		// Scaled to the view's fixed size so that onDraw can use one rect as both source and
		// destination.
		bitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
		rect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored while tucked to the side. Otherwise both timers are stopped before hide,
				// so no fade or tuck message acts on the removed view.
				if(!isSide){
					DialogUtl.showUserCenterDialog(mContext);
					cancleAlphaTimer();
					cancleTimer();
					hide();
				}
			}
		});
	}
	
	 @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs; the view is always width by height.
		setMeasuredDimension(width, height);
	}
	 
	 @Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, rect, rect, ballPaint);
	}
	
	
	/**设置计时器*/
	private void setTimer(){
		timer=new Timer();
		timerTask=new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(TO_SIDE);
			}
		};
		timer.schedule(timerTask, HIDETIME);
	}
	/**关闭计时器*/
	private void cancleTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		if(handler != null){
			handler.removeMessages(TO_SIDE);
		}
	}
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event first stops a pending tuck and restores full opacity.
		cancleTimer();
		cancleViewAlpha();
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:// 拖动小球事件
				if(null != windowManager){
					float x=event.getRawX()-startX;
					float y=event.getRawY()-startY;
					int[] location=new int[2];
					getLocationOnScreen(location);
					int bx = location[0];
					int by = location[1];
					// Moves are applied only while the finger is strictly inside the screen width.
					if(event.getRawX() > 0 && event.getRawX() < screenWidth){
						isSide=false;
						// Clamping uses the view's current screen position, so one move can still
						// carry the ball past an edge and the next move snaps it back. For
						// example, with screenWidth 1080, bx 940 sets x to 930.
						if(bx < 0){
							suspensionBallParams.x = 0;
						}else if(bx > screenWidth-width){
							suspensionBallParams.x = screenWidth-width;
						}else{
							suspensionBallParams.x+=x;
						}
						if(by < 0){
							suspensionBallParams.y = 0;
						}else if(by > screenHeight-width){
							suspensionBallParams.y=screenHeight-height;
						}else{
							suspensionBallParams.y+=y;
						}
						windowManager.updateViewLayout(suspensionBall, suspensionBallParams);
						// The reference point advances only when a move is applied, so a skipped
						// move adds its distance to the next one.
						startX=event.getRawX();
						startY=event.getRawY();
					}
				}
				break;
			case MotionEvent.ACTION_DOWN:
				startX=event.getRawX();
				startY=event.getRawY();
				downX = event.getRawX();
				downY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:// 拖动结束
				float endX = event.getRawX();
				float endY = event.getRawY();
				int[] location= new int[2];
				getLocationOnScreen(location);
				int bx = location[0];
				int by = location[1];
				// Edge rule, with screenWidth 1080 and width 150: bx below 0 tucks left at once,
				// and bx 0 to 19 starts the 3000 ms tuck timer. bx above 930 tucks right at once,
				// bx 911 to 930 starts the timer, and anything in between stays put.
				if(bx < 0){ //纠正越界
					isLeft = true;
					toSide();
				}else if(bx >= 0 && bx < 20){
					isLeft = true;
					if(!isSide){
						setTimer();
					}
				}else if(bx > screenWidth-width){
					isLeft = false;
					toSide();
				}else if(bx > screenWidth-width-20){
					isLeft = false;
					if(!isSide){
						setTimer();
					}
				}
				if(by < 0){
					suspensionBallParams.y = 0;
				}else if(by > screenHeight-width){
					suspensionBallParams.y=screenHeight-height;
				}else{
					suspensionBallParams.y+=endY-startY;
				}
				BTSDKConstants.ballX = suspensionBallParams.x;
				BTSDKConstants.ballY = suspensionBallParams.y;
				//计时通透度
				setViewAlpha();
				// A move over 6 px on either axis swallows the click. For example, dx=40 and dy=3
				// is a drag, not a tap.
				if(Math.abs((endX-downX)) > 6 || Math.abs(endY-downY) > 6){
					return true;
				}
				break;
			default:
				break;
		}
		// Falling through to the View handler is what turns a short press into a click.
		return super.onTouchEvent(event);
	}
	
	@SuppressLint("HandlerLeak")
	Handler alphaHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ALPHA:
				setAlpha(0.3f);
				break;
			case NoALPHA:
				setAlpha(1f);
				break;
			default:
				break;
			}
			invalidate();
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE://隐藏小球
				toSide();
				break;
			// TO_SIDE comes from the 3000 ms tuck timer, whose TimerTask runs off the main thread
			// and so posts here to change the window.
			case TO_SIDE://靠边
				if(windowManager != null && suspensionBallParams != null){
					cancleTimer();
					toSide();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**延时半透明*/
	private void setViewAlpha(){
		alphaTimer = null;
		alphaTimerTask = null;
		alphaTimer = new Timer();
		alphaTimerTask=new TimerTask() {

			@Override
			public void run() {
				alphaHandler.sendEmptyMessage(ALPHA);
			}
		};
		// One-shot: it fades the ball once, 3000 ms after being set, unless a touch cancels it
		// first.
		alphaTimer.schedule(alphaTimerTask, 3000);
	}
	
	/**取消半透明*/
	private void cancleViewAlpha(){
		cancleAlphaTimer();
		alphaHandler.sendEmptyMessage(NoALPHA);
	}
	
	private void cancleAlphaTimer(){
		if(alphaTimer != null)
			alphaTimer.cancel();
		if(alphaTimerTask != null)
			alphaTimerTask.cancel();
		alphaTimer = null;
		alphaTimerTask = null;
	}
	
	public void show(int x, int y){
		try {
			// mContext must be an Activity. Any failure here, including adding a view that is
			// already attached, is caught and logged. A hidden ball is set up again first.
			if(windowManager == null){
				init(mContext);
			}
			if(!((Activity) mContext).isFinishing() && windowManager != null && suspensionBallParams != null){
				suspensionBallParams.x = x;
				suspensionBallParams.y = y;
				windowManager.addView(suspensionBall, suspensionBallParams);
				isHide=false;
				setViewAlpha();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hide(){
		// The flag is cleared even if removal fails. Afterwards windowManager is null until show
		// sets this instance up again.
		BTSDKConstants.getInstance().setShowBall(false);
		cancleTimer();
		try {
			if(windowManager != null){
				windowManager.removeView(suspensionBall);
				isHide=true;
				suspensionBall=null;
				windowManager=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void toSide(){
		try {
			if(!((Activity) mContext).isFinishing()){
				if(isLeft){
					// Half the ball hangs off the screen. With width 150, x becomes -75 on the
					// left, or screenWidth-75 (1005 for 1080) on the right.
					paramX=-(width/2);
					suspensionBallParams.x=paramX;
					windowManager.updateViewLayout(suspensionBall, suspensionBallParams);
				}else{
					paramX=screenWidth-(width/2);
					suspensionBallParams.x=paramX;
					windowManager.updateViewLayout(suspensionBall, suspensionBallParams);
				}
				// While tucked, taps are ignored, and a release past the edge tucks the ball
				// again.
				isSide=true;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isHide(){
		return isHide;
	}
}
