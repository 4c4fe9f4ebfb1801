/*
 * Robolectric tests of the login flows. They cover refusal before init, account and phone login,
 * field checks and a wrong password, auto-login with its countdown and switch button, losing the
 * server mid-login, and one-key play creating an account. Tests type into fields by resource name,
 * press buttons, and then wait for dialogs, toasts, server tokens and U8SDK's received log.
 */
package com.garvevo.sdk;

import android.app.Activity;
import android.widget.TextView;

import com.garvevo.sdk.able.LoginCallback;
import com.u8.sdk.BTWANSDK;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkHarness {

    @Test
    public void loginBeforeInitOpensNothingAndSaysWhy() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] why = new String[1];
        // GarvevoSdk is called on a bare activity with no init, so the callback must fail with
        // SDK未初始化 and no fragment may be added.
        GarvevoSdk.getInsatnce().login(activity, new LoginCallback() {
            public void onSuccess(String username, String token) {
                why[0] = "logged in";
            }

            public void onFail(String msg) {
                why[0] = msg;
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("SDK未初始化", why[0]);
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void accountLoginReportsTheServersToken() {
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        initSdk();
        logIn("player01", "secret1");
    }

    @Test
    public void phoneLoginThroughTheSwitch() {
        openLogin();
        // The switch turns the form to phone login and relabels itself 账号登录 so it can switch back.
        click("Login", "id_login_phone_login");
        assertEquals("账号登录", text("Login", "id_login_phone_login"));
        type("Login", "id_login_accountET", "13800138000");
        type("Login", "id_login_passwordET", "secret1");
        click("Login", "id_login_loginBt");
        // The Logging dialog shows the number as typed, while the report must name player01, the
        // account that owns that number.
        assertEquals("正在登录账号:13800138000", text("Logging", "id_logging_account"));
        waitFor(() -> loginReported("player01"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordDoNotLogIn() throws Exception {
        openLogin();
        // In order: an empty name, an empty password, and a 5-character password, one short of the
        // 6 to 16 range.
        String[][] cases = { { "", "secret1", "请输入用户名" }, { "player01", "", "请输入密码" },
                { "player01", "12345", "请输入6~16位的密码" } };
        for (String[] c : cases) {
            type("Login", "id_login_accountET", c[0]);
            type("Login", "id_login_passwordET", c[1]);
            click("Login", "id_login_loginBt");
            assertEquals(c[2], toast());
            assertFalse(shown("Logging"));
            // Sleeps 1100 ms so the throttled login button accepts the next click.
            Thread.sleep(1100); // past the button's throttle
        }
        // player01 is still in the name field, so only the password is wrong: Login stays open, no
        // token is issued and nothing is reported as onLoginResult.
        type("Login", "id_login_passwordET", "secret2");
        click("Login", "id_login_loginBt");
        waitFor(() -> "密码错误".equals(toast()) && shown("Login") && !shown("Logging"));
        assertEquals("", server.token("player01"));
        assertTrue(U8SDK.getInstance().received.stream().noneMatch(r -> r.startsWith("onLoginResult")));
    }

    @Test
    public void autoLoginUsesTheStoredAccountAndSwitchGoesBack() throws Exception {
        openLogin();
        type("Login", "id_login_accountET", "player01");
        type("Login", "id_login_passwordET", "secret1");
        click("Login", "id_login_loginBt");
        waitFor(() -> loginReported("player01"));
        U8SDK.getInstance().received.clear();

        // The account stored by the first login lets login() go straight to Logging.
        BTWANSDK.getInstance().login(); // auto-login: no typing
        assertEquals("正在登录账号:player01", text("Logging", "id_logging_account"));
        waitFor(() -> loginReported("player01"));

        String token = server.token("player01");
        // A third login is cancelled with the switch; after 3 s the token must be unchanged, Login
        // shown and the countdown text frozen at its value when the switch was pressed.
        BTWANSDK.getInstance().login();
        TextView countdown = (TextView) view("Logging", "id_logging_time");
        String shownAtSwitch = countdown.getText().toString();
        click("Logging", "id_logging_change");
        waitFor(() -> shown("Login") && !shown("Logging"));
        Thread.sleep(3000); // past the countdown
        ShadowLooper.idleMainLooper();
        assertEquals(token, server.token("player01"));
        assertTrue(shown("Login"));
        assertEquals(shownAtSwitch, countdown.getText().toString());
    }

    @Test
    public void aLoginThatCannotReachTheServerReopensTheLoginDialog() {
        openLogin();
        type("Login", "id_login_accountET", "player01");
        type("Login", "id_login_passwordET", "secret1");
        click("Login", "id_login_loginBt");
        dialog("Logging");
        // Stopping the server after Logging opens makes the request fail as a network error, which
        // must bring Login back.
        server.stop();
        waitFor(() -> "网络连接失败".equals(toast()) && shown("Login") && !shown("Logging"));
    }

    @Test
    public void oneKeyPlayMakesAnAccountShowsItAndEntersTheGame() {
        // No playedOn call, so the device has no account and login opens one-key play.
        initSdk(); // a new device
        BTWANSDK.getInstance().login();
        // The generated account starts with gv, and the password must be 6 digits.
        waitFor(() -> text("OneKeyPlay", "id_one_play_account").startsWith("账号: gv"));
        String user = text("OneKeyPlay", "id_one_play_account").substring("账号: ".length());
        assertTrue(text("OneKeyPlay", "id_one_play_pwd").matches("密码: \\d{6}"));

        click("OneKeyPlay", "id_one_play_cut");
        assertTrue(toast(), toast().startsWith("截图已保存到"));
        // The toast carries the saved path, so the file itself can be checked for content.
        File shot = new File(toast().substring("截图已保存到".length()));
        assertTrue(shot.length() > 0);

        click("OneKeyPlay", "id_one_play_run");
        waitFor(() -> loginReported(user));
        // The generated account has no phone, so BindMobile must follow.
        waitFor(() -> shown("BindMobile")); // the new account has no phone
    }
}
