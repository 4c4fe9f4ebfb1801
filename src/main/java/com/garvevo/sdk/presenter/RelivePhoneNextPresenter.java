/*
 * Drives the second unbinding step: it sends a verification code to the cached phone number, locks
 * the get-code button behind a 60-second countdown, and submits the entered code to unbind.
 * initView sends the first code request and starts the countdown at once, then wires the buttons.
 * All server replies come back through onSuccess or onError, told apart by the request tag. The
 * countdown state (time, timer, task) is shared by Timer-thread ticks and the main thread, but
 * only Runnables posted to the main-thread handler change it. After a successful unbind, the
 * cached phone and login style are cleared and the settings dialog opens.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.RelivePhoneNextDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.CharUtil;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.RelivePhoneNextView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
//解绑手机-下一步页面
public class RelivePhoneNextPresenter implements DialogInterface.OnKeyListener, RequestCallback {

    private RelivePhoneNextView view;
    private RelivePhoneNextDialog dialog;
    private Context mContext;
    private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
    private ReflectResource resource;

    public RelivePhoneNextPresenter(RelivePhoneNextView view, Context context, RelivePhoneNextDialog dialog) {
        this.view = view;
        this.dialog = dialog;
        this.mContext = context;
        sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
        resource = ReflectResource.getInstance(mContext);
    }

    public void initView() {
        /**
         * 发送验证码
         * **/
        HttpManager.getCode(0,3, mContext ,this, BTSDKConstants.appId,  sharedPreferencesUtl.getPhone(),BTSDKConstants.appKey);
        // The countdown starts as soon as the request is issued, without waiting for a reply, so
        // the button is locked even if sending later fails.
        startTimer();
        // The number is masked by CharUtil.getVisibilyPhone before it is shown. onSuccess swaps
        // this sending text for the sent text once the server confirms.
        String phone = "正在发送验证码至: " + CharUtil.getVisibilyPhone(sharedPreferencesUtl.getPhone());
        phoneTv().setText(phone);
        /**
         * 获取验证码
         * **/
        RxView.clicks(getCodeTv())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                      // startTimer cancels any running countdown first, so a press restarts from
                      // 60 rather than stacking timers. The button only becomes unclickable at the
                      // first tick, one second after the start.
                      startTimer();
                        //发送验证码
                        HttpManager.getCode(0, 3,mContext ,RelivePhoneNextPresenter.this, BTSDKConstants.appId, sharedPreferencesUtl.getPhone(),BTSDKConstants.appKey);
                    }
                });
        /**
         * 下一步
         * **/
        RxView.clicks(nextTv())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String code = codeEt().getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            ToastUtls.getInstance().showToast(mContext, "请输入验证码");
                        } else {
                            // The request carries the cached user id and phone together with the
                            // code. Its tag of 1 sends the reply into the unbind branch of
                            // onSuccess.
                            HttpManager.unbind(1, mContext, RelivePhoneNextPresenter.this, BTSDKConstants.appId,  sharedPreferencesUtl.getUserId(), sharedPreferencesUtl.getPhone(), code, BTSDKConstants.appKey);
                        }
                    }
                });

        /**
         * 暂不解绑
         * **/
        RxView.clicks(noRelieveTv())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DialogUtl.showPhoneDialog(mContext);
                        dismiss();
                    }
                });
        //返回按钮
        dialog.getDialog().setOnKeyListener(this);
        //输入框监听完成
        codeEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }


    //验证码计时
    private int time = 60;
    /**
     * timer is the background scheduler and task is the TimerTask now in force; task also serves
     * as the identity check that drops stale ticks. time counts down the seconds left and is reset
     * to 60 by cancleTimer.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Ticks reach the UI only through post on this handler, so view updates and changes to time
     * happen on the thread that created the presenter.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The first tick fires one second after scheduling, then one every second. Starting from 60,
     * ticks show (59) down to (1); the 60th tick brings time to 0, and cancleTimer restores the
     * button, so the lock lasts 60 seconds.
     */
    private void startTimer() {
        cancleTimer();
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                // Captures this task so the posted Runnable can tell whether it is still current.
                // A tick that was already queued when the countdown was cancelled or restarted
                // finds a different task and returns without touching time.
                final TimerTask tick = this;
                handler.post(new Runnable() {
                    public void run() {
                        // 计数只在主线程改, 已取消的计时不再生效
                        if (tick != task) {
                            return;
                        }
                        time = time - 1;
                        if (time == 0) {
                            cancleTimer();
                        } else {
                            getCodeTv().setClickable(false);
                            getCodeTv().setText("(" + time + ")重新获取");
                            // The gray drawable, loaded by name through ReflectResource, and the
                            // disabled state are reapplied on every tick.
                            Drawable drawable = resource.getDrawable("shape_gray_radius");
                            getCodeTv().setBackground(drawable);
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Returns to the idle state: it stops the timer and the task, nulls both so queued ticks fail
     * the identity check, puts time back to 60, and gives the button its clickable theme look.
     * startTimer also calls it, so it must cope with nothing being scheduled.
     */
    private void cancleTimer() {
        if (null != timer) {
            timer.cancel();
        }
        if (null != task) {
            task.cancel();
        }
        timer = null;
        task = null;
        time = 60;
        getCodeTv().setClickable(true);
        getCodeTv().setText("获取验证码");
        Drawable drawable = resource.getDrawable("shape_theme_radius");
        getCodeTv().setBackground(drawable);
    }

    private TextView phoneTv(){
       return view.phoneTv() ;
    }
    private TextView getCodeTv(){
       return view.getCodeTv() ;
    }
    private TextView nextTv(){
      return view.nextTv() ;
    }
    private TextView noRelieveTv(){
        return view.noRelieveTv() ;
    }
    private EditText codeEt(){
        return view.codeEt() ;
    }
    /**
     * The countdown is cancelled before closing, so ticks still queued find no current task and
     * leave the views alone.
     */
    private void dismiss() {
        if (null != dialog && !dialog.isHidden()) {
            cancleTimer();
            dialog.dismiss();
        }
    }

    //返回按钮
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of a first, non-repeated Back press returns to the phone dialog.
        // Returning false keeps the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showPhoneDialog(mContext);
            dismiss();
        }
        return false;
    }

    @Override
    public void onSuccess(int what, ResultItem item) {
        if (1 == item.getIntValue("state")) {
            // Tag 1 is the unbind reply. Every other tag, such as the 0 used by getCode, means a
            // code was sent, so only the status text changes.
            switch (what) {
                case 1:
                    ToastUtls.getInstance().showToast(mContext, "手机绑定已解除!");
                    //清除缓存信息
                    sharedPreferencesUtl.setLoginStyle(0);
                    // With the phone emptied, SettingPresenter treats the account as unbound and
                    // its phone row leads to the bind dialog.
                    sharedPreferencesUtl.setPhone("");
                    DialogUtl.showSettingDialog(mContext);
                    dismiss();
                    break;
                 default:
                     String phone = "验证码已发送至: " + CharUtil.getVisibilyPhone(sharedPreferencesUtl.getPhone());
                     phoneTv().setText(phone);
                     break;
            }

        } else {
            // A non-1 state, whether for the code request or the unbind, is shown by its code and
            // leaves the countdown running.
            ToastUtls.getInstance().showErrorMessage(mContext, item.getIntValue("state"));
        }
    }

    @Override
    public void onError(int what, String msg) {
        // The failure message is toasted; the dialog and any countdown are left as they are.
        ToastUtls.getInstance().showToast(mContext, msg);
    }
}
