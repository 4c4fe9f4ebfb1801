/*
 * Runs the set-new-password dialog, which receives a phone number and a token from an earlier
 * step. Submit checks both fields locally, hashes the first with MD5, and sends the hash with the
 * token and phone as a reset request. The reply comes back through onSuccess or onError. On
 * success, the typed password is cached, the login style is set to 0, and the login dialog opens.
 * The back button returns to login without sending anything.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.dialog.SubmitPwdDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.EncryptionUtils;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.SubmitPwdView;
import com.jakewharton.rxbinding.view.RxView;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//设置密码
public class SubmitPwdPresenter implements RequestCallback {
    private SubmitPwdView pwdView;
    private SubmitPwdDialog dialog;
    private Context mContext;
    private GarveVoSharedPreferencesUtl preferencesUtl;
    /**
     * Holds the raw text of the last submitted password from the request until its reply, where
     * onSuccess stores it in preferences; the server itself only receives the MD5 hash.
     */
    private String newPwd;
    /**
     * phoneNum and token come from the caller and are passed unchanged in the reset request.
     */
    private String phoneNum;
    private String token;

    public SubmitPwdPresenter(Context cxt, SubmitPwdView pwdView, SubmitPwdDialog dialog,String phoneNum,String token) {
        this.dialog = dialog;
        this.mContext = cxt;
        this.pwdView = pwdView;
        this.phoneNum = phoneNum ;
        this.token = token ;
        preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    public void initView() {

        /**
         * 返回
         * **/
        RxView.clicks(backTv())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DialogUtl.showLoginDialog(mContext);
                        dismiss();
                    }
                });
        /**
         * 提交
         * **/
        RxView.clicks(submitTv())
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String ps1 = firstPwdEt().getText().toString();
                        String ps2 = againPwdEt().getText().toString();
                        // Checks stop at the first failure. For example, "12345" fails the 6 to 16
                        // length rule before the second field is read, while "abcdef" and "abcdeg"
                        // pass the length check but fail the match. Length counts Java chars.
                        if (TextUtils.isEmpty(ps1)) {
                            ToastUtls.getInstance().showToast(mContext, "请输入密码");
                        } else if (ps1.length() < 6 || ps1.length() > 16) {
                            ToastUtls.getInstance().showToast(mContext, "请设置6~16位的密码");
                        } else if (TextUtils.isEmpty(ps2)) {
                            ToastUtls.getInstance().showToast(mContext, "请再次输入密码");
                        } else if (!ps1.equals(ps2)) {
                            ToastUtls.getInstance().showToast(mContext, "两次输入的密码不一样,请重新输入");
                        } else {
                            //MD5加密string
                            String ps = null;
                            // If MD5 is unavailable, the submit is dropped after printing the
                            // stack trace, and the user sees no toast.
                            try {
                                ps = EncryptionUtils.getMD5(ps1);
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                                return ;
                            }
                            // Set only after hashing succeeds, immediately before the request is
                            // sent.
                            newPwd = ps1 ;
                            //重新设置密码
                            HttpManager.resetPassword(1,mContext, SubmitPwdPresenter.this, BTSDKConstants.appId, token, phoneNum, ps, BTSDKConstants.appKey);
                        }
                    }
                });
        //输入框监听
        firstPwdEt().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The first field's Next action moves on to the confirmation field, and the confirmation
        // field ends input with Done.
        againPwdEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private EditText firstPwdEt(){
       return pwdView.firstPwdEt() ;
    }
    private EditText againPwdEt(){
        return pwdView.againPwdEt() ;
    }
    private TextView submitTv(){
        return pwdView.submitTv() ;
    }
    private  TextView backTv(){
        return pwdView.backTv() ;
    }

    /**
     * Checks isShowing, whereas the other presenters check isHidden; a null dialog is skipped.
     */
    private void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //重设密码回调
    @Override
    public void onSuccess(int what, ResultItem item) {
        // Only one kind of request is sent here, so the tag is not checked. State 1 means the
        // password was reset, and any other state is shown by its code.
        if (1 == item.getIntValue("state")) {
            ToastUtls.getInstance().showToast(mContext, "密码重置成功!");
            preferencesUtl.setPwd(newPwd);
            preferencesUtl.setLoginStyle(0);
            DialogUtl.showLoginDialog(mContext);
            dismiss();
        } else {
            ToastUtls.getInstance().showErrorMessage(mContext, item.getIntValue("state"));
        }
    }

    @Override
    public void onError(int what, String msg) {
        ToastUtls.getInstance().showToast(mContext, msg);
    }
}
