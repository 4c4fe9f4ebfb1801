package com.garvevo.sdk;

import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InitLogoutTest extends SdkHarness {

    @Test
    public void initCopiesTheResourcesAndStoresTheServerFlags() {
        server.setShowFloat(true);
        server.setQq("12345");
        initSdk();
        assertTrue(received("onResult 1 init success"));
        assertTrue(new File(activity.getFilesDir(), "BTWSdkRes.apk").exists());
        assertTrue(GarveVoSharedPreferencesUtl.getInstance().getShowFloat());
        assertEquals("12345", com.garvevo.sdk.model.BTSDKConstants.qq);
        // a dialog layout inflates from the copied resource APK
        assertTrue(ReflectResource.getInstance(activity).getLayoutView("dialog_login") != null);
    }
}
