/*
 * Keeps one shared instance whose appId and appKey are read by initSDK and passed to GarvevoSdk
 * init together with U8SDK's context. initSDK has to run first: it loads those keys and, only once
 * init succeeds, registers the listener through which logouts reach U8SDK. login passes the
 * username and token to U8SDK as a JSON string. pay converts U8 PayParams into GarvevoSdk's own
 * PayParams before paying. Failures, payment results and logouts are reported as numeric codes
 * through U8SDK.onResult.
 */
package com.u8.sdk;

import android.util.Log;

import com.garvevo.sdk.GarvevoSdk;
import com.garvevo.sdk.able.ExitCallback;
import com.garvevo.sdk.able.InitCallback;
import com.garvevo.sdk.able.LoginCallback;
import com.garvevo.sdk.able.OnLogoutCallback;
import com.garvevo.sdk.able.PayCallback;
import com.u8.sdk.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges U8SDK calls to GarvevoSdk and reports each outcome back through U8SDK result codes.
 */
public class BTWANSDK {
    private static final String TAG = "GarveVoSdk";
    /**
     * Both keys stay null until initSDK calls parseSDKParams; init sends them to GarvevoSdk
     * unchanged.
     */
    String appId;
    String appKey;

    private static BTWANSDK instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BTWANSDK getInstance(){
        if(instance == null){
            instance = new BTWANSDK();
        }
        return instance;
    }

    /**
     * SDKParams must carry GARVEVO_APPID and GARVEVO_APPKEY before init.
     */
    private void parseSDKParams(SDKParams params){
        this.appId = params.getString("GARVEVO_APPID");
        this.appKey = params.getString("GARVEVO_APPKEY");
    }

    /**
     * Reports 1 on success and 2 on failure, whether the failure arrives through initDefeated or
     * as an exception thrown while starting init; the errorCode from initDefeated is not
     * forwarded.
     */
    public void initSDK(SDKParams params){
        parseSDKParams(params);
        try {
            Log.i(TAG,"the GarvevoU8 init...");
            GarvevoSdk.getInsatnce().init(U8SDK.getInstance().getContext(), this.appId, this.appKey, new InitCallback() {
                @Override
                public void initSucceed() {
                    Log.i(TAG,"the GarvevoU8 init succeed");
                    U8SDK.getInstance().onResult(1,"init success");
                    // The logout listener is set only here, so a logout before a successful init
                    // never reaches U8SDK.
                    registerOnLogout();
                }
                @Override
                public void initDefeated(int errorCode) {
                    U8SDK.getInstance().onResult(2,"init failed");
                }
            });
        }catch (Exception e){
            U8SDK.getInstance().onResult(2,"init failed");
            e.printStackTrace();
        }


    }
    /**
     * A failed login is reported to U8SDK as 5.
     */
    public void login(){
        Log.i(BTWANSDK.TAG,"the GarvevoU8 login start...");
        GarvevoSdk.getInsatnce().login(U8SDK.getInstance().getContext(), new LoginCallback() {
            @Override
            public void onSuccess(String username, String token) {
                Log.i(BTWANSDK.TAG,"the GarvevoU8 login success...");
                JSONObject json = new JSONObject();
                // A JSONException is printed and not rethrown, so onLoginResult still receives
                // whatever fields were added before it.
                try {
                    json.put("username", username);
                    json.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                U8SDK.getInstance().onLoginResult(json.toString());

            }
            @Override
            public void onFail(String errorMsg) {
                U8SDK.getInstance().onResult(5,"login failed");
            }
        });
    }

    /**
     * Delegates unchanged to payFixed.
     */
    public void pay(PayParams params){
        payFixed(params);
    }

    private void payFixed(PayParams params){
        Log.i(BTWANSDK.TAG,"the GarvevoU8 pay start...");
        com.garvevo.sdk.model.PayParams payParams = this.transformParams(params);
        // Each outcome maps to a code: 10 on success, 11 on failure and 33 on cancel; the error
        // text from onPayFail is not passed on.
        GarvevoSdk.getInsatnce().pay(U8SDK.getInstance().getContext(),payParams, new PayCallback() {
            @Override
            public void onPaySuccess() {
                Log.i(BTWANSDK.TAG,"the GarvevoU8 pay success...");
                U8SDK.getInstance().onResult(10,"pay success");
            }
            @Override
            public void onPayFail(String error) {
                U8SDK.getInstance().onResult(11,"pay fail");
            }
            @Override
            public void onPayCancle() {
                U8SDK.getInstance().onResult(33,"pay cancle");
            }
        });
    }

    public void logout(){
        // The ExitCallback body is empty; U8SDK learns of the logout only through the listener set
        // in registerOnLogout.
        GarvevoSdk.getInsatnce().logout(U8SDK.getInstance().getContext(), new ExitCallback() {
            @Override
            public void logout() {
            }
        });
    }

    public void registerOnLogout(){
        GarvevoSdk.getInsatnce().registerOnLogout(new OnLogoutCallback() {
            @Override
            public void onLogout() {
                // Code 8 is reported first, and then U8SDK.onLogout is called.
                U8SDK.getInstance().onResult(8,"login out success");
                U8SDK.getInstance().onLogout();
            }
        });
    }

    /**
     * Copies price, product, role and server fields one to one; the game extension and the U8
     * order id are folded into the single extension field.
     */
    private com.garvevo.sdk.model.PayParams transformParams(PayParams params){
        com.garvevo.sdk.model.PayParams payParams = new com.garvevo.sdk.model.PayParams();
        payParams.setAmount(params.getPrice());
        // Game extension and U8 order id travel together as a Base64-encoded, prefixed blob
        String extension = "{url:"+JSONObject.quote(params.getExtension())+", u8orderID:"+JSONObject.quote(params.getOrderID())+"}";
        // Example: extension "a" and order id "7" give {url:"a", u8orderID:"7"}, which is
        // Base64-encoded and then prefixed with GARVEVO_.
        payParams.setExtension("GARVEVO_"+ Base64.encode(extension.getBytes()));
        payParams.setProductID(params.getProductId());
        payParams.setProductNAME(params.getProductName());
        payParams.setRoleID(params.getRoleId());
        payParams.setRoleNAME(params.getRoleName());
        // The server id must be a decimal integer string; otherwise Integer.valueOf throws
        // NumberFormatException, which propagates out of payFixed before GarvevoSdk.pay is called.
        payParams.setServerID(Integer.valueOf(params.getServerId()));
        payParams.setServerNAME(params.getServerName());
        return payParams;
    }

}
