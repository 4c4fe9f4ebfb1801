/*
 * A number that passes the local checks is sent to HttpManager.exist, and the reply comes back in
 * onSuccess. From there the presenter either warns that the number is taken or hands the number
 * and where to the verification dialog and closes itself. The close icon and the back key both go
 * through back().
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.BindPhoneDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.BindPhoneView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Presenter for binding a phone from the settings page. It checks the number locally, asks the
 * server whether it is already bound, and then opens the verification dialog.
 */
@SuppressLint("NewApi")
public class BindPhonePresenter implements RequestCallback, DialogInterface.OnKeyListener {

    private Context mContext;
    private BindPhoneView view;
    /**
     * where is passed on to the verification dialog, so that dialog can return to settings too.
     */
    private BindPhoneDialog dialog;
    //1:从个人设置打开
    private int where = 0;

    public BindPhonePresenter(BindPhoneView view, Context mContext, BindPhoneDialog dialog, int where) {
        this.view = view;
        this.mContext = mContext;
        this.dialog = dialog;
        this.where = where;
    }

    /**
     * Function: initView<br>
     * description: 初始化相关内容
     */
    public void initView() {
        /**
         * 关闭
         * **/
        RxView.clicks(imageView()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                back();
            }
        });

        /**
         * 下一步
         * **/
        RxView.clicks(nextTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                String phoneNum = phoneEt().getText().toString();
                // Checks run in order, first empty and then the format check in
                // BeanUtl.checkIsMobile; only a number that passes both reaches the server.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入手机号");
                } else if (!BeanUtl.checkIsMobile(phoneNum)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
                } else {
                    //检测手机是否已经绑定
                    HttpManager.exist(1, mContext, BindPhonePresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
                }
            }
        });
        //返回按钮
        dialog.getDialog().setOnKeyListener(this);
        //输入框监听完成
        phoneEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * These accessors fetch the widget from the view each time instead of keeping a reference.
     */
    private TextView nextTv() {
        return view.nextTv();
    }

    private EditText phoneEt() {
        return view.phoneEt();
    }

    private ImageView imageView() {
        return view.imageView();
    }

    //从个人设置进入的返回个人设置
    private void back() {
        // Any where value other than 1 just closes this dialog.
        if (1 == where) {
            DialogUtl.showSettingDialog(mContext);
        }
        dismiss();
    }

    private void dismiss() {
        // Dismisses only while the dialog exists and is not hidden.
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    //返回按钮
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts once per back press: only the first release of the back key counts.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            back();
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling also
        // runs.
        return false;
    }

    //检测手机是否绑定的回调
    @Override
    public void onSuccess(int what, ResultItem resultItem) {
        // what is ignored because the exist check is the only request this presenter sends, and it
        // is sent with tag 1.
        if (1 == resultItem.getIntValue("state")) {
            // exist 1 means the number is taken; a missing exist field reads as 0 and counts as
            // free.
            if (1 == resultItem.getIntValue("exist")) {
                ToastUtls.getInstance().showToast(mContext, "手机号已被绑定");
            } else {
                // The number is read from the field again, so an edit made while the request was
                // in flight is what gets passed on.
                DialogUtl.showBindPhoneVerifyDialog(mContext, phoneEt().getText().toString(), where);
                // The dialog closes only when moving on; a taken number or a server error keeps it
                // open for another try.
                dismiss();
            }
        } else {
            ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
        }
    }

    @Override
    public void onError(int what, String error) {
        // Network errors are only shown as a toast, and the dialog stays open.
        ToastUtls.getInstance().showToast(mContext, error);
    }

}
