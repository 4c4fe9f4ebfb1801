/*
 * Base for the Robolectric tests that act as a game and its player around the SDK. Before each
 * test it clears the SDK's static singletons and public callbacks, starts a new server and puts
 * the value start returns into the garvevo.server system property; after each test it stops the
 * server. Tests then build a game Activity, hand it to U8SDK and initialise BTWANSDK with the
 * game's id and key. The player's taps are made by finding widgets inside the dialog fragment
 * shown under a tag. Checks go through waitFor, which pumps the main looper and polls, because
 * answers arrive from the SDK's threads and the server.
 */
package com.garvevo.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.manager.DialogManager;
import com.garvevo.sdk.ui.widget.SuspensionBall;
import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.standin.ServerStandIn;
import com.torlebex.garvevo.GameActivity;
import com.u8.sdk.BTWANSDK;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * What the tests share: the server stand-in, a game Activity that starts the SDK through
 * BTWANSDK as U8SDK does, and a player's taps on the SDK's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {

    /**
     * Written as the Android id of every started game. Tests also pass it to playedOn to mark
     * users as having played on this device.
     */
    protected static final String DEVICE = "9774d56d682e549c";

    protected ServerStandIn server;
    /**
     * The game Activity; every SDK dialog is looked up by tag in its fragment manager.
     */
    protected Activity activity;
    protected ActivityController<Activity> game;

    @Before
    public void startServer() throws Exception {
        // The SDK keeps its state in statics, which outlive one test in Robolectric.
        reset(GarvevoSdk.class, "instance");
        reset(BTWANSDK.class, "instance");
        reset(U8SDK.class, "instance");
        reset(DialogManager.class, "instance");
        reset(DialogManager.class, "dialogArray");
        reset(BTSDKConstants.class, "instance");
        reset(DialogUtl.class, "loadingDialog");
        reset(SuspensionBall.class, "suspensionBall");
        // getFields lists only public fields, and the null receiver requires each of them to be
        // static.
        for (Field f : CallbackManager.class.getFields()) {
            f.set(null, null);
        }
        // These two statics get fixed values rather than null.
        BTSDKConstants.isNew = false;
        BTSDKConstants.setPlatformCoin(0);
        // Built with the same app id and key that startGame passes to initSDK.
        server = new ServerStandIn(GameActivity.APP_ID, GameActivity.APP_KEY);
        // Set here, before any test code can start the SDK.
        System.setProperty("garvevo.server", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void reset(Class<?> type, String name) throws Exception {
        // A misspelt field name throws NoSuchFieldException and fails the setup of every test.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The game's start, waiting for init's result. */
    protected void initSdk() {
        startGame();
        // Either init result ends the wait, so a failed init is left for the test's later checks
        // to expose.
        waitFor(() -> received("onResult 1 init success") || received("onResult 2 init failed"));
    }

    /** The game's start: U8SDK gets the Activity and BTWANSDK.initSDK the game's id and key. */
    protected void startGame() {
        // setup() runs the Activity through creation to resume, so dialogs can be shown on it.
        game = Robolectric.buildActivity(Activity.class).setup();
        activity = game.get();
        // Written before initSDK, so the SDK starts with DEVICE as this device's id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        U8SDK.getInstance().setContext(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("GARVEVO_APPID", GameActivity.APP_ID);
        params.put("GARVEVO_APPKEY", GameActivity.APP_KEY);
        BTWANSDK.getInstance().initSDK(new SDKParams(params));
    }

    /** player01 played on this device; the game asks for a login and gets LoginDialog. */
    protected void openLogin() {
        // Seeded before initSdk, so the server already knows the user when the SDK starts.
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        initSdk();
        BTWANSDK.getInstance().login();
    }

    protected boolean loginReported(String user) {
        // Needs the exact JSON text, key order included, with the token the server holds now. For
        // example, player01 with token t1 must appear as onLoginResult
        // {"username":"player01","token":"t1"}.
        return received("onLoginResult {\"username\":\"" + user + "\",\"token\":\"" + server.token(user) + "\"}");
    }

    /** An account that played on this device before logs in through LoginDialog. */
    protected void logIn(String username, String password) {
        // Expects the SDK to answer with LoginDialog; type waits until it shows.
        BTWANSDK.getInstance().login();
        type("Login", "id_login_accountET", username);
        type("Login", "id_login_passwordET", password);
        click("Login", "id_login_loginBt");
        waitFor(() -> loginReported(username));
    }

    protected boolean received(String report) {
        return U8SDK.getInstance().received.contains(report);
    }

    /** Runs the main looper, and waits for the SDK's threads and the server, until it holds. */
    protected void waitFor(Callable<Boolean> condition) {
        // Each round idles the main looper so posted callbacks run, then checks the condition,
        // then sleeps 10 ms so background threads progress. The whole wait is capped at 20
        // seconds.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, or an interrupted sleep, fails the test as an
            // AssertionError with that cause.
            throw new AssertionError(e);
        }
        // The message lists every report received and the last toast, to show where the flow
        // stopped.
        fail("timed out; U8SDK received " + U8SDK.getInstance().received + ", last toast " + toast());
    }

    /** The dialog shown under that tag, once its view is built. */
    protected DialogFragment dialog(final String tag) {
        // Waits first, so callers may name a dialog that is still opening.
        waitFor(() -> shown(tag));
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected boolean shown(String tag) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A fragment still registered under the tag but not showing, or with its view not yet
        // built, counts as not shown.
        return d != null && d.getView() != null && d.getDialog() != null && d.getDialog().isShowing();
    }

    protected View view(View root, String id) {
        // Ids are resource names resolved through ReflectResource. A missing widget fails at once
        // instead of returning null.
        View v = ReflectResource.getInstance(activity).getWidgetView(root, id);
        if (v == null) {
            fail("no " + id);
        }
        return v;
    }

    protected View view(String tag, String id) {
        return view(dialog(tag).getView(), id);
    }

    protected void type(String tag, String id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    protected void click(String tag, String id) {
        // Idling right after the tap makes the handler's immediate effects, such as a local
        // validation toast, visible to the next line.
        view(tag, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
