/*
 * Robolectric tests of SDK start-up and logout. A successful init copies the resource APK and
 * stores the server's flags, and a refused init blocks login. The loading dialog must follow the
 * newest Activity. Logout must close dialogs and the ball and then report to U8SDK in a set order.
 */
package com.garvevo.sdk;

import android.app.Activity;

import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.widget.SuspensionBall;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.torlebex.garvevo.GameActivity;
import com.u8.sdk.BTWANSDK;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class InitLogoutTest extends SdkHarness {

    @Test
    public void initCopiesTheResourcesAndStoresTheServerFlags() {
        server.setShowFloat(true);
        server.setQq("12345");
        initSdk();
        // received logs callbacks in order; a successful init adds exactly this one entry.
        assertEquals(Arrays.asList("onResult 1 init success"), U8SDK.getInstance().received);
        assertTrue(new File(activity.getFilesDir(), "BTWSdkRes.apk").exists());
        assertTrue(GarveVoSharedPreferencesUtl.getInstance().getShowFloat());
        assertEquals("12345", BTSDKConstants.qq);
        assertTrue(BTSDKConstants.isNew);
        // a dialog layout inflates from the copied resource APK
        assertNotNull(ReflectResource.getInstance(activity).getLayoutView("dialog_login"));
    }

    @Test
    public void aRefusedInitReportsFailureAndKeepsLoginClosed() {
        // The activity and init parameters are built by hand, with app id 2002, instead of through
        // initSdk; the init must fail.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        U8SDK.getInstance().setContext(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("GARVEVO_APPID", "2002");
        params.put("GARVEVO_APPKEY", GameActivity.APP_KEY);
        BTWANSDK.getInstance().initSDK(new SDKParams(params));
        waitFor(() -> received("onResult 2 init failed"));
        BTWANSDK.getInstance().login();
        waitFor(() -> true);
        assertTrue(received("onResult 5 login failed"));
        // After a refused init, neither the one-key dialog nor the account login dialog may open.
        assertNull(activity.getFragmentManager().findFragmentByTag("OneKeyPlay"));
        assertNull(activity.getFragmentManager().findFragmentByTag("Login"));
    }

    @Test
    public void loadingShowsInTheGamesNewActivity() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // The first activity shows the loading dialog and is then destroyed; the next call must
        // attach the dialog to the new activity.
        DialogUtl.showLoading(first.get());
        first.pause().stop().destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtl.showLoading(activity);
        assertSame(activity, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void logoutClosesDialogsAndBallThenReportsIt() {
        server.setShowFloat(true);
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        initSdk();
        logIn("player01", "secret1");
        // Login leaves the Authentication dialog open, so logout has a dialog to close.
        dialog("Authentication");
        assertNotNull(SuspensionBall.suspensionBall);
        BTWANSDK.getInstance().logout();
        waitFor(() -> !shown("Authentication"));
        assertNull(SuspensionBall.suspensionBall);
        assertFalse(BTSDKConstants.getInstance().isShowBall());
        int size = U8SDK.getInstance().received.size();
        // The last two entries must be the logout result followed by onLogout, in that order.
        assertEquals(Arrays.asList("onResult 8 login out success", "onLogout"),
                U8SDK.getInstance().received.subList(size - 2, size));
    }
}
