/*
 * Drives a real-name entry dialog. A confirm click validates the name and ID number, then sends
 * them through HttpManager.authentication with this object as the callback. On a reply state of 1,
 * onSuccess saves both values to preferences. The where value given at construction decides
 * whether the settings dialog reopens when this dialog closes, whether by the image click, the
 * back key or success. The submitted values wait in fields between the click and the reply,
 * because onSuccess receives only the result item.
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
import com.garvevo.sdk.ui.dialog.AuthenticationDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.AuthenticationView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
public class AuthenticationPresenter extends BasePrsenter implements RequestCallback, DialogInterface.OnKeyListener {

    /**
     * Only the value 1 is tested. With 1 the settings dialog is shown before dismissing, and any
     * other value just dismisses.
     */
    private int where = 0;
    private AuthenticationDialog dialog;
    private Context mContext;
    private AuthenticationView authenticationView;
    private GarveVoSharedPreferencesUtl preferencesUtl;
    // 已提交认证的证件号和姓名
    private String IDNo;
    private String IdName;

    public AuthenticationPresenter(AuthenticationView authenticationView, AuthenticationDialog dialog, Context mContext,
            int where) {
        this.dialog = dialog;
        this.mContext = mContext;
        this.where = where;
        this.authenticationView = authenticationView;
        preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    /**
     * Function: initView<br>
     * description: 初始化相关内容
     */
    public void initView() {
        // The 100 ms throttle on the back button is shorter than the one-second throttle in the
        // other presenters.
        RxView.clicks(imageView()).throttleFirst(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                if (1 == where) {
                    DialogUtl.showSettingDialog(mContext);
                }
                fragmentDialogDismiss(dialog);
            }
        });

        RxView.clicks(confirmTv()).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void arg0) {
                // These locals shadow the fields and are copied into them only after every check
                // passes, so rejected input never replaces what onSuccess will save.
                String IDNo = cardIdTv().getText().toString();
                String IdName = nameTv().getText().toString();
                // The checks run in order (empty name, then empty ID, then ID format), so each
                // click shows at most one toast.
                if (TextUtils.isEmpty(IdName)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入真实名字");
                } else if (TextUtils.isEmpty(IDNo)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入身份证号码");
                } else if (!BeanUtl.checkIsIDcard(IDNo)) {
                    ToastUtls.getInstance().showToast(mContext, "请输入正确的身份证号码");
                } else {
                    AuthenticationPresenter.this.IDNo = IDNo;
                    AuthenticationPresenter.this.IdName = IdName;
                    // The request id 1 comes back as what, which neither callback here reads.
                    HttpManager.authentication(1, mContext, AuthenticationPresenter.this, BTSDKConstants.appId, preferencesUtl.getUserId(), IDNo, IdName, BTSDKConstants.appKey);
                }
            }
        });
        // Returning false from onKey keeps the dialog's default back handling running after this
        // listener.
        dialog.getDialog().setOnKeyListener(this);
        nameTv().setImeOptions(EditorInfo.IME_ACTION_NEXT); // 软键盘右下角按键：下一项
        cardIdTv().setImeOptions(EditorInfo.IME_ACTION_DONE); // 关联软键盘action（常用有：回车/换行）  EditText编辑区右下角按键类型
    }

    private ImageView imageView() {
        return authenticationView.imageView();
    }

    private TextView confirmTv() {
        return authenticationView.confirmTv();
    }

    private EditText nameTv() {
        return authenticationView.nameTv();
    }

    private EditText cardIdTv() {
        return authenticationView.cardIdTv();
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            if (1 == where) {
                DialogUtl.showSettingDialog(mContext);
            }
            fragmentDialogDismiss(dialog);
        }
        return false;
    }

    @Override
    public void onSuccess(int what, ResultItem resultItem) {
        // Any other state is passed as a number to showErrorMessage, preferences stay unchanged
        // and the dialog stays open.
        if (1 == resultItem.getIntValue("state")) {
            ToastUtls.getInstance().showToast(mContext, "实名认证成功!");
            // These are the values captured at click time, not whatever the fields hold now.
            preferencesUtl.setIDno(IDNo);
            preferencesUtl.setIDnoName(IdName);
            if (1 == where) {
                DialogUtl.showSettingDialog(mContext);
            }
            fragmentDialogDismiss(dialog);
        } else {
            ToastUtls.getInstance().showErrorMessage(mContext, resultItem.getIntValue("state"));
        }
    }

    @Override
    public void onError(int what, String error) {
        // A failed request only shows the message and leaves the dialog open for a retry.
        ToastUtls.getInstance().showToast(mContext, error);
    }

}
