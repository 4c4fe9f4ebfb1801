package com.torlebex.garvevo;

import android.app.Activity;
import android.app.Fragment;
import android.provider.Settings;

import com.garvevo.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the device that runs the game: starts the server stand-in, then the example game
 * under Robolectric, and prints what U8SDK receives until the SDK's login dialog is up.
 * Run with: mvn -B test -Dtest=GameHost
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void run() throws Exception {
        ServerStandIn server = new ServerStandIn(GameActivity.APP_ID, GameActivity.APP_KEY);
        System.setProperty("garvevo.server", server.start(0));
        // A device on which player01 played before: the SDK offers it the login dialog.
        String device = "9774d56d682e549c";
        server.addUser("player01", "123456", "");
        server.playedOn(device, "player01");
        Settings.Secure.putString(Robolectric.setupActivity(Activity.class).getContentResolver(),
                Settings.Secure.ANDROID_ID, device);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Fragment login = null;
        for (int i = 0; i < 1000 && login == null; i++) {
            ShadowLooper.idleMainLooper();
            login = game.getFragmentManager().findFragmentByTag("Login");
            Thread.sleep(10);
        }
        System.out.println(login != null && login.getView() != null
                ? "The SDK's login dialog is up, for " + game.getClass().getSimpleName()
                : "No login dialog came up");
        server.stop();
    }
}
