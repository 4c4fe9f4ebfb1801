/*
 * Runs the bind-phone dialog. The next button validates the number and asks the server, through
 * HttpManager.exist, whether it is already bound. An unbound number opens the verification dialog
 * with that number and closes this one. Closing by the close button or the back key first opens
 * the authentication dialog, passing 0, but only when preferences hold no ID number.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.BindMobileDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.BindMobileView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class BindMobilePresenter implements RequestCallback, DialogInterface.OnKeyListener {

    private Context mContext;
    private BindMobileView view;
    private BindMobileDialog dialog;
    private GarveVoSharedPreferencesUtl preferencesUtl;

    public BindMobilePresenter(BindMobileView view, Context mContext, BindMobileDialog dialog) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.view = view;
        preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    /**
     * Function: initView<br>
     * description: 初始化相关内容
     */
    public void initView() {
        RxView.clicks(closeTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                // TextUtils.isEmpty treats a null and an empty saved ID number alike, so either
                // one leads to the authentication dialog.
                if (TextUtils.isEmpty(preferencesUtl.getIDno())) {
                    DialogUtl.showAuthenticationDialog(mContext, 0);
                }
                dismiss();
            }
        });

        // Checks run empty first, then format, so only one toast appears per click, and a request
        // goes out only for a number that passes both.
        RxView.clicks(nextTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                String phoneNum = phoneEt().getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入手机号");
                } else if (!BeanUtl.checkIsMobile(phoneNum)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
                } else {
                    // The number is not stored, because onSuccess reads the field again. An edit
                    // made while the request is pending changes the number sent to the
                    // verification dialog.
                    HttpManager.exist(1, mContext, BindMobilePresenter.this, BTSDKConstants.appId, phoneNum, BTSDKConstants.appKey);
                }
            }
        });
        // dialog.getDialog() must already exist when initView runs, or this line fails.
        dialog.getDialog().setOnKeyListener(this);
        phoneEt().setImeOptions(EditorInfo.IME_ACTION_DONE); // 关联软键盘action（常用有：回车/换行）
    }

    private TextView nextTv() {
        return view.nextTv();
    }

    private EditText phoneEt() {
        return view.phoneEt();
    }

    private TextView closeTv() {
        return view.closeTv();
    }

    private void dismiss() {
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a first, unrepeated back UP event acts. Returning false below still lets the dialog
        // handle the key itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            if (TextUtils.isEmpty(preferencesUtl.getIDno())) {
                DialogUtl.showAuthenticationDialog(mContext, 0);
            }
            dismiss();
        }
        return false;
    }

    @Override
    public void onSuccess(int what, ResultItem resultItem) {
        if (1 == resultItem.getIntValue("state")) {
            // A bound number only shows a toast and keeps this dialog open, so the user can enter
            // another.
            if (1 == resultItem.getIntValue("exist")) {
                ToastUtls.getInstance().showToast(mContext, "手机号已被绑定");
            } else {
                // The verification dialog opens before this one is dismissed, so the flow never
                // leaves both closed.
                DialogUtl.showBindMobileVerifyDialog(mContext, phoneEt().getText().toString());
                dismiss();
            }
        } else {
            // Any state other than 1 goes to showErrorMessage as a number, and the dialog stays
            // open.
            ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
        }
    }

    @Override
    public void onError(int what, String error) {
        // A failed request only shows the message, and nothing is dismissed.
        ToastUtls.getInstance().showToast(mContext, error);
    }

}
