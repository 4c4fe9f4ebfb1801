/*
 * Drives the first step of unbinding a phone: the user types a phone number, it is checked
 * locally, and the server is asked whether that number is bound. initView wires throttled click
 * streams onto the view's buttons and must run once the view exists. The presenter is also the
 * RequestCallback, so the server's reply comes back through onSuccess or onError. The cancel
 * button and Back both reopen the phone dialog, and a bound number moves on to the next-step
 * dialog. Every exit opens the following dialog before this one is dismissed.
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
import com.garvevo.sdk.ui.dialog.RelieveBindDialog;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.BeanUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ToastUtls;
import com.garvevo.sdk.view.RelieveBindView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
//解绑手机的dialog
public class RelieveBindPresenter implements DialogInterface.OnKeyListener, RequestCallback {

    private RelieveBindView view;
    private RelieveBindDialog dialog;
    private Context mContext;

    public RelieveBindPresenter(RelieveBindView view, Context context, RelieveBindDialog dialog) {
        this.view = view;
        mContext = context;
        this.dialog = dialog;
    }

    /**
     * throttleFirst of 1000 ms keeps only the first click in each one-second window, so a double
     * tap starts one navigation or one request, not two.
     */
    public void initView() {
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
        /**
         * 下一步
         * **/
        RxView.clicks(nextTv())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Validation stops at the first failure: empty input first, then the
                        // format check in BeanUtl.checkIsMobile. Only a number that passes both is
                        // sent to the server.
                        String phone = phoneEt().getText().toString();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtls.getInstance().showToast(mContext, "请输入手机号码");
                        } else if (!BeanUtl.checkIsMobile(phone)) {
                            ToastUtls.getInstance().showToast(mContext, "请输入正确的手机号码");
                        } else {
                            //检测手机是否已经绑定
                            HttpManager.exist(1, mContext, RelieveBindPresenter.this, BTSDKConstants.appId, phone, BTSDKConstants.appKey);
                        }
                    }
                });
        //输入框监听完成
        phoneEt().setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    private TextView nextTv(){
       return view.nextTv();
    }

    private TextView noRelieveTv(){
        return view.noRelieveTv();
    }
      private EditText phoneEt(){
        return view.phoneEt();
    }

    /**
     * Guards against a null dialog and one already hidden, so two exit paths firing together do
     * not dismiss twice.
     */
    private void dismiss() {
        if (null != dialog && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    //返回按钮
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Acts only on the release of a first, non-repeated Back press, so the down event and
        // auto-repeats do nothing here. Returning false still lets the dialog's default key
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showPhoneDialog(mContext);
            dismiss();
        }
        return false;
    }

    //检测手机是否绑定的回调
    @Override
    public void onSuccess(int what, ResultItem item) {
        // A state of 1 marks a handled request, and exist then tells whether the number is bound.
        // Any other state code goes to showErrorMessage, and the dialog stays open.
        if (1 == item.getIntValue("state")) {
            if (1 == item.getIntValue("exist")) {
                DialogUtl.showRelivePhoneNextDialog(mContext);
                dismiss();
            } else {
                ToastUtls.getInstance().showToast(mContext, "手机号还未绑定");
            }
        } else {
            ToastUtls.getInstance().showErrorMessage(mContext, item.getIntValue("state"));
        }
    }

    @Override
    public void onError(int what, String msg) {
        // The failure message is shown as a toast and the dialog stays open so the user can try
        // again.
        ToastUtls.getInstance().showToast(mContext, msg);
    }
}
