/*
 * Runs the update prompt: the update button passes the download URL and the mandatory flag to the
 * updating dialog. For an optional update, the skip button continues startup instead. Skipping
 * either shows an advertisement, when the cached flag asks for one, or reports initialization
 * success through CallbackManager. For a mandatory update the skip button is only grayed out and
 * gets no click handler, so updating is the one path on offer.
 */
package com.garvevo.sdk.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.dialog.UpdateDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.view.UpdateView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

//版本更新提示
public class UpdatePresenter {
    private Context mContext;
    private ReflectResource resource;
    private UpdateDialog dialog;
    private UpdateView view;
    /**
     * Decides in initView whether skipping is possible, and is also forwarded to the updating
     * dialog.
     */
    private boolean isMandatory;
    private String updateUrl;
    private GarveVoSharedPreferencesUtl preferencesUtl;

    public UpdatePresenter(UpdateView view, Context mContext, UpdateDialog dialog, boolean isMandatory, String updateUrl) {
        this.mContext = mContext;
        this.dialog = dialog;
        this.isMandatory = isMandatory;
        this.view = view;
        this.updateUrl = updateUrl;
        resource = ReflectResource.getInstance(mContext);
        preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    @SuppressLint("NewApi")
    public void initView() {
        /**
         * 更新
         * **/
        RxView.clicks(updateTv())
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        DialogUtl.showUpdatingDialog(mContext, updateUrl, isMandatory);
                        dismiss();
                    }
                });

        // In the mandatory case the skip button is restyled but left without a subscription, so
        // taps on it trigger nothing from this presenter.
        if (isMandatory) {
            Drawable drawable = resource.getDrawable("shape_gray_radius");
            noUpdateTv().setBackground(drawable);
        } else {
            /**
             * 暂不更新
             * **/
            RxView.clicks(noUpdateTv())
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            //是否显示广告
                            if (preferencesUtl.getShowAd()) {
                                //显示广告
                                DialogUtl.showAdvertisementDialog(mContext, preferencesUtl.getAdUrl(), preferencesUtl.getAdJumpUrl());
                            } else {
                                //初始化成功
                                CallbackManager.initCallback.initSucceed();
                            }
                            // Dismissed after either branch, so startup continues only through the
                            // ad dialog or the init callback.
                            dismiss();
                        }
                    });
        }

    }


    private TextView noUpdateTv() {
        return view.noUpdateTv();
    }

    private TextView updateTv() {
        return view.updateTv();
    }

    /**
     * Guards against a null dialog and one already hidden, so it is harmless if called again.
     */
    private void dismiss() {
        if (null != dialog && !dialog.isHidden()) {
            dialog.dismiss();
        }
    }
}
