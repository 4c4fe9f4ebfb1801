/*
 * Drives the dialog that shows the user's stored phone number, passed through
 * CharUtil.getVisibilyPhone before display. initView wires three exits: the unbind text, the close
 * icon and the back key. Each exit first opens the next dialog through DialogUtl and then
 * dismisses this one. Unbind leads to showRelieveBindDialog, while close and back both lead to
 * showSettingDialog.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.sdk.ui.dialog.PhoneDialog;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.CharUtil;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.view.PhoneView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@SuppressLint("NewApi")
//已绑定手机页
public class PhonePresenter implements DialogInterface.OnKeyListener {

    private PhoneView view;
    private PhoneDialog dialog;
    private Context mContext;
    private GarveVoSharedPreferencesUtl sharedPreferencesUtl;

    public PhonePresenter(PhoneView view, Context context, PhoneDialog dialog) {
        this.view = view;
        this.mContext = context;
        this.dialog = dialog;
        sharedPreferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    /**
     * Call this once the view's widgets exist and the dialog has its underlying Dialog, because
     * getDialog() is used here to attach the key listener.
     */
    public void initView() {
        //显示已绑定的手机号(中间四位隐藏)
        phoneTv().setText(CharUtil.getVisibilyPhone(sharedPreferencesUtl.getPhone()));
        /**
         * 解除绑定
         * **/
        RxView.clicks(relieveTv())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // throttleFirst lets only the first tap in each 1000 ms window through, so
                        // a double tap cannot open the next dialog twice. The next dialog is shown
                        // before this one is dismissed.
                        DialogUtl.showRelieveBindDialog(mContext);
                        dismiss();
                    }
                });
        /**
         * 关闭,返回个人设置
         * **/
        RxView.clicks(closeImg())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DialogUtl.showSettingDialog(mContext);
                        dismiss();
                    }
                });
        //返回按钮
        dialog.getDialog().setOnKeyListener(this);
    }

    private TextView phoneTv(){
        return view.phoneTv();
    }

    private TextView relieveTv(){
        return view.relieveTv();
    }

    private ImageView closeImg(){
        return view.closeImg();
    }

    private void dismiss() {
        // Does nothing when the dialog is null or already hidden, so a tap and a back press
        // arriving together cannot dismiss it twice.
        if (dialog != null && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }

    //返回按钮
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacts once per press, on release and never on auto-repeat. Returning false leaves the
        // key unconsumed, so the dialog's own back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            DialogUtl.showSettingDialog(mContext);
            dismiss();
        }
        return false;
    }
}
