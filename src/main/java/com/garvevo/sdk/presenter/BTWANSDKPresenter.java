/*
 * requestInit sends the app id, channel id, app version name and IMEI, with this object as the
 * callback. With state 1, onSuccess copies the float, speed and ad flags and the ad image and link
 * URLs into preferences and the qq value into BTSDKConstants. It then takes exactly one branch:
 * the update dialog, ad handling, or plain success. Any other state reports initDefeated(-1) and
 * clears both init and canInit.
 */
package com.garvevo.sdk.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.utls.ApkUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.ImageLoaderUtl;
import com.garvevo.sdk.utls.TelephoneUtl;
import com.garvevo.sdk.utls.ToastUtls;

/**
 * Handles the SDK init reply. It stores server flags and sets GarvevoSdk's init state, and fires
 * initSucceed or initDefeated on most paths.
 */
public class BTWANSDKPresenter implements RequestCallback {

    Context mContext;
    String  appid, appkey;
    GarveVoSharedPreferencesUtl preferencesUtl;

    public BTWANSDKPresenter(Context context, String appid, String appkey) {
        this.mContext = context;
        this.appid = appid;
        this.appkey = appkey;
        preferencesUtl = GarveVoSharedPreferencesUtl.getInstance();
    }

    public void requestInit() {
        // Appending "" makes the version argument a String whatever getVersionName returns.
        HttpManager.initRequest(mContext, this, appid, BTSDKConstants.channelId, ApkUtl.getInstance(mContext).getVersionName() + "", TelephoneUtl.getImei(mContext), appkey);
    }

    @Override
    public void onSuccess(int what, ResultItem resultItem) {
        if (1 == resultItem.getIntValue("state")) {
            boolean showFloat = resultItem.getBooleanValue("showFloat");
            boolean allowSpeed = resultItem.getBooleanValue("allowSpeed");
            boolean showAd = resultItem.getBooleanValue("showAd");
            String url = resultItem.getString("adImg");
            String jumpUrl = resultItem.getString("adUrl");
            String qq = resultItem.getString("qq");
            String username = resultItem.getString("username");
            BTSDKConstants.qq = qq;
            // isNew is true when the reply's username is null or empty.
            BTSDKConstants.isNew = TextUtils.isEmpty(username);
            // A user name already saved on the device wins, and the server's name is stored only
            // when none exists.
            if (TextUtils.isEmpty(preferencesUtl.getUserName())) {
                preferencesUtl.setUserName(username);
            }
            preferencesUtl.setShowFloat(showFloat);
            preferencesUtl.setAllowSpeed(allowSpeed);
            preferencesUtl.setShowAd(showAd);
            preferencesUtl.setAdUrl(url);
            preferencesUtl.setAdJumpUrl(jumpUrl);
            // "0" skips the update, "1" makes it mandatory, and any other value, null included,
            // shows an optional update.
            if (!"0".equals(resultItem.getString("update"))) {
                boolean isMandatory = false;
                String updateUrl = resultItem.getString("updateUrl");
                if ("1".equals(resultItem.getString("update"))) {
                    isMandatory = true;
                }
                DialogUtl.showUpdateDilog(mContext, updateUrl, isMandatory);
                // On the update path init is marked done, but no initSucceed callback fires here.
                GarvevoSdk.getInsatnce().setInit(true);
            } else if (showAd) { // 如果需要广告
                if (TextUtils.isEmpty(url)) {
                    CallbackManager.initCallback.initSucceed();
                    GarvevoSdk.getInsatnce().setInit(true);
                } else if (url.equals(GarveVoSharedPreferencesUtl.getInstance().getCachAdvertisement())) { // 如果缓存中存在此广告  就不必再次的缓存
                    DialogUtl.showAdvertisementDialog(mContext, url, jumpUrl);
                } else { // 如果缓存中不存在此广告
                    // A new ad URL is only cached here and not shown, and init succeeds at once.
                    ImageLoaderUtl.cacheImage(mContext, url);
                    CallbackManager.initCallback.initSucceed();
                    GarvevoSdk.getInsatnce().setInit(true);
                }
            } else {
                CallbackManager.initCallback.initSucceed();
                GarvevoSdk.getInsatnce().setInit(true);
            }
        } else {
            CallbackManager.initCallback.initDefeated(-1);
            GarvevoSdk.getInsatnce().setInit(false);
            GarvevoSdk.getInsatnce().setCanInit(false);
        }
    }

    @Override
    public void onError(int what, String error) {
        // Errors only toast; no init callback fires and the init state is left as it was.
        ToastUtls.getInstance().showToast(mContext, error);
    }
}
