/*
 * Runs the personal settings dialog: each row opens another dialog and closes this one, and a
 * switch mirrors the auto-login preference. Which dialog a row opens depends on values cached in
 * GarveVoSharedPreferencesUtl. A stored phone leads to the phone dialog and no phone to the bind
 * dialog; a stored ID number leads to the details view and none to the authentication form.
 * initView wires all listeners and must run after the view exists. The back icon and the Back key
 * both return to the user center.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.garvevo.sdk.ui.dialog.SettingDialog;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.view.SettingView;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxCompoundButton;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
//个人设置页
public class SettingPresenter implements DialogInterface.OnKeyListener {

    private SettingDialog dialog;
    private GarveVoSharedPreferencesUtl sharedPreferencesUtl;
    private SettingView settingView;
    private Context mContext;

    public SettingPresenter(SettingView v, SettingDialog dialog, Context cxt) {
        this.dialog = dialog;
        this.mContext = cxt;
        this.settingView = v;
        sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    /**
     * Clicks here are throttled to one per 100 ms, a shorter window than the one second used by
     * the unbinding and update dialogs.
     */
    public void initView() {

        /**
         * 绑定手机号
         * **/
        RxView.clicks(bindPhone())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // An empty or missing phone counts as not bound and opens the bind dialog
                        // with argument 1; otherwise the bound-phone dialog opens. This dialog
                        // closes in both cases.
                        boolean notBound = TextUtils.isEmpty(sharedPreferencesUtl.getPhone());
                        if (!notBound) {
                            DialogUtl.showPhoneDialog(mContext);
                        } else {
                            DialogUtl.showBindPhoneDialog(mContext, 1);
                        }
                        dismiss();
                    }
                });
        /**
         * 修改密码
         * **/
        RxView.clicks(changePwd())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DialogUtl.showChangePwdDialog(mContext);
                        dismiss();
                    }
                });

        /**
         * 实名认证
         * **/
        RxView.clicks(authentication())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The same rule applied to the cached ID number: none stored opens the
                        // authentication form, and a stored one opens the details view.
                        boolean notBound = TextUtils.isEmpty(sharedPreferencesUtl.getIDno());
                        if (!notBound) {
                            DialogUtl.showAuthenticationDetailsDialog(mContext);
                        } else {
                            DialogUtl.showAuthenticationDialog(mContext, 1);
                        }
                        dismiss();
                    }
                });

        /**
         *返回
         * **/
        RxView.clicks(imageView())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        //返回个人中心
                        DialogUtl.showUserCenterDialog(mContext);
                        dismiss();
                    }
                });
        //物理返回按钮
        dialog.getDialog().setOnKeyListener(this);
        /**
         * 自动登录开关
         * **/
        autoLoginSwitch().setChecked(sharedPreferencesUtl.getAutoLogin());
        // setChecked runs before subscribing. checkedChanges emits the current state on subscribe,
        // so the saved value is written back once straight away, and every toggle after that is
        // saved.
        RxCompoundButton.checkedChanges(autoLoginSwitch())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        sharedPreferencesUtl.setAutoLogin(aBoolean);
                    }
                });

    }


    private ImageView imageView(){
      return settingView.imageView();
    }

    private Switch autoLoginSwitch(){
       return settingView.autoLoginSwitch();
    }

    private RelativeLayout bindPhone(){
      return settingView.bindPhone() ;
    }
    private RelativeLayout changePwd(){
        return settingView.changePwd() ;
    }
    private RelativeLayout authentication(){
        return settingView.authentication() ;
    }

    /**
     * Nulling the field after dismissing turns later calls into no-ops, so a second exit path
     * cannot dismiss again. After the first exit the presenter holds no dialog.
     */
    private void dismiss() {
        if (null != dialog && !dialog.isHidden()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of a first, non-repeated Back press returns to the user center.
        // Returning false keeps the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showUserCenterDialog(mContext);
            dismiss();
        }
        return false;
    }
}
