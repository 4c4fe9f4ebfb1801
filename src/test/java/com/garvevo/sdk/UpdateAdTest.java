/*
 * Robolectric tests of what the game does with the update flag and the ad settings that the server
 * returns on init. Each test sets up the server, starts the game through SdkHarness and presses
 * dialog buttons by view id. Whether init finished is judged by counting the init-success messages
 * that U8SDK has recorded, so a later check compares against the count from the starts before it.
 */
package com.garvevo.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateAdTest extends SdkHarness {

    /**
     * The exact message U8SDK records for a successful init; inits() counts its copies, so each
     * completed init raises the count by one.
     */
    private static final String INIT_OK = "onResult 1 init success";

    @Test
    public void optionalUpdateCanWaitThenInitGoesOnOrShowsTheAd() {
        // "2" is neither "0" nor "1", so the server reports an optional update that the player may
        // put off.
        server.setUpdate("2");
        startGame();
        click("Update", "id_update_no_update");
        waitFor(() -> inits() == 1);
        assertFalse(shown("Update"));

        // the next start, with an ad: "later" leads to the ad, whose close finishes init
        server.setShowAd(true);
        startGame();
        click("Update", "id_update_no_update");
        dialog("Advertisement");
        // While the ad is up, the second init has not been reported; only the ad's next button
        // takes the count from 1 to 2.
        assertEquals(1, inits());
        click("Advertisement", "id_advertisement_next");
        waitFor(() -> inits() == 2);
    }

    @Test
    public void mandatoryUpdateCannotBeSkipped() {
        // "1" makes the update mandatory: neither the "later" button nor back may close the
        // dialog, and init must never report success.
        server.setUpdate("1");
        startGame();
        click("Update", "id_update_no_update");
        back(dialog("Update").getDialog());
        assertTrue(shown("Update"));
        assertEquals(0, inits());
    }

    @Test
    public void updateDownloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        server.setUpdate("1");
        startGame();
        click("Update", "id_update_update");
        Intent[] install = new Intent[1];
        // Polls until the shadow's queue of started activities yields an intent. The one-element
        // array holds it because the lambda cannot assign a local variable.
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri apk = install[0].getData();
        assertEquals("content", apk.getScheme());
        // The APK is handed over as a content URI through the app's FileProvider, and its bytes
        // must equal what the server serves.
        assertEquals(activity.getPackageName() + ".fileprovider", apk.getAuthority());
        assertArrayEquals(get(System.getProperty("garvevo.server") + "/files/update.apk"),
                read(activity.getContentResolver().openInputStream(apk)));
        // Only a finished download should leave the bar at 100 and the label at "100%".
        assertEquals(100, ((ProgressBar) view("Updating", "id_updateing_progressBar")).getProgress());
        assertEquals("100%", text("Updating", "id_updateing_progress"));
        assertFalse(shown("Update"));
        assertTrue(shown("Updating")); // mandatory: the game cannot go on

        // turning the device rebuilds the dialog, which downloads again
        game.recreate();
        activity = game.get();
        // After recreate, a second install intent proves that the rebuilt dialog downloaded again
        // and did not just restore its state.
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        assertEquals("100%", text("Updating", "id_updateing_progress"));
    }

    @Test
    public void failedDownloadSaysSo() {
        server.setUpdate("2");
        startGame();
        dialog("Update");
        // Stopping the server after the dialog is up makes the download request fail, and no
        // installer may start afterwards.
        server.stop();
        click("Update", "id_update_update");
        waitFor(() -> "下载失败".equals(toast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newAdIsCachedAndShownOnTheNextStart() {
        server.setShowAd(true);
        // On this first init the ad is not shown; the image URL is only stored in preferences, for
        // the next start to use.
        initSdk();
        assertFalse(shown("Advertisement"));
        String adImg = System.getProperty("garvevo.server") + "/files/ad.png";
        waitFor(() -> adImg.equals(GarveVoSharedPreferencesUtl.getInstance().getCachAdvertisement()));

        startGame();
        ImageView image = (ImageView) view("Advertisement", "id_advertisement_image");
        assertNotNull(image.getDrawable());
        // Tapping the image opens the ad page in a browser but does not finish init; the count
        // stays at 1.
        image.performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(System.getProperty("garvevo.server") + "/ad", browse.getDataString());
        assertEquals(1, inits());
        click("Advertisement", "id_advertisement_next");
        waitFor(() -> inits() == 2 && !shown("Advertisement"));

        // a third start: back closes the ad and finishes init too
        startGame();
        back(dialog("Advertisement").getDialog());
        waitFor(() -> inits() == 3 && !shown("Advertisement"));
    }

    private int inits() {
        return Collections.frequency(U8SDK.getInstance().received, INIT_OK);
    }

    /**
     * Sends a full press, down then up, because a Dialog treats back as pressed only on a key-up
     * that follows its own key-down.
     */
    private static void back(android.app.Dialog d) {
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static byte[] get(String url) throws Exception {
        return read(new java.net.URL(url).openStream());
    }

    /** Leaves the stream open: closing a content stream fails under Robolectric on Java 17. */
    private static byte[] read(InputStream in) throws Exception {
        // Copies in 8 KB chunks until read returns -1.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
