package com.torlebex.garvevo;

import android.app.Activity;
import android.os.Bundle;

import com.u8.sdk.BTWANSDK;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game, which is not here: it does the game's part only. It gives U8SDK its
 * Activity, starts the channel SDK with the game's id and key, and logs in once init succeeds.
 */
public class GameActivity extends Activity {

    public static final String APP_ID = "1001";
    public static final String APP_KEY = "a3f1c2d4e5b60718";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        U8SDK.getInstance().setContext(this);
        U8SDK.getInstance().setListener(new U8SDK.Listener() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 1) {
                    BTWANSDK.getInstance().login();
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("GARVEVO_APPID", APP_ID);
        params.put("GARVEVO_APPKEY", APP_KEY);
        BTWANSDK.getInstance().initSDK(new SDKParams(params));
    }
}
