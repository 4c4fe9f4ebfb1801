/*
 * Drives the SDK's registration, password recovery and post-login prompt dialogs as a player
 * would, using the harness's type, click and waitFor helpers. Each test checks the outcome in
 * three places: the toasts shown, the reports U8SDK received, and what the server and the shared
 * preferences hold afterwards. Every test seeds its own users on the fresh server the harness
 * starts. openLogin seeds player01 with a phone, while logInWithoutAPhone seeds player03 without
 * one. SMS codes are read back from the server with lastCode, and wrong codes are derived from
 * them so they always differ.
 */
package com.garvevo.sdk;

import android.view.View;
import android.widget.TextView;

import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Registration, forgotten password and the prompts after a login. */
public class RegisterTest extends SdkHarness {

    /**
     * Fills both fields of the AccountRegister dialog and taps register. The dialog need not be
     * open yet, since type waits for its tag. The closing sleep lets a loop reach the same button
     * again without the next tap being dropped.
     */
    private void register(String user, String pwd) throws InterruptedException {
        type("AccountRegister", "id_account_register_accountET", user);
        type("AccountRegister", "id_account_register_pwdET", pwd);
        click("AccountRegister", "id_register_register");
        Thread.sleep(150); // past the button's throttle
    }

    private void logInWithoutAPhone() {
        // A null phone leaves the account unbound, and the tests then find the BindMobile prompt
        // showing after the login.
        server.addUser("player03", "secret3", null);
        server.playedOn(DEVICE, "player03");
        initSdk();
        logIn("player03", "secret3");
    }

    /**
     * Gives a six-digit code that cannot equal the one sent: "000000" gives "111111", and any
     * other value, such as "482913", gives "000000". A null code also yields "000000", because
     * equals is called on the literal.
     */
    private static String wrong(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void registerByUsernameLogsIn() throws Exception {
        openLogin();
        click("Login", "id_login_registerBt");
        register("newbie01", "secret2");
        // Polls until U8SDK received the login report carrying the server's token for newbie01,
        // then until the BindMobile prompt has replaced the register dialog.
        waitFor(() -> loginReported("newbie01"));
        waitFor(() -> shown("BindMobile") && !shown("AccountRegister"));
    }

    @Test
    public void registerRulesAndATakenName() throws Exception {
        openLogin();
        click("Login", "id_login_registerBt");
        // The cases are a BT prefix, all digits, five characters, an underscore and seventeen
        // characters. The name is assertEquals's message, so a failure shows which one passed. The
        // toast is read at once, without waitFor, so the refusal must come before any server round
        // trip.
        for (String bad : new String[] { "BT12345a", "1234567", "ab1c2", "abc_123", "a1234567890123456" }) {
            register(bad, "secret2");
            assertEquals(bad, "用户名不规范", toast());
        }
        // A five-character password gets the length toast, again without waiting.
        register("newbie01", "12345");
        assertEquals("请设置6~16位的密码", toast());
        // player01 already exists from openLogin, so the refusal comes from the server and needs
        // waitFor. The dialog must stay open, and the empty token shows no login was issued.
        register("player01", "secret2");
        waitFor(() -> "用户名已存在".equals(toast()));
        assertTrue(shown("AccountRegister"));
        assertEquals("", server.token("player01"));
    }

    @Test
    public void registerByPhoneWithTheSmsCode() throws Exception {
        openLogin();
        click("Login", "id_login_registerBt");
        click("AccountRegister", "id_register_phone_register");
        type("PhoneRegister", "id_phone_register_phoneET", "13700137000");
        click("PhoneRegister", "id_phone_register_getcode");
        // A non-null lastCode shows the server made a code for the number. The label ending in the
        // countdown suffix shows the request was accepted.
        waitFor(() -> server.lastCode("13700137000") != null
                && text("PhoneRegister", "id_phone_register_getcode").endsWith(")重新获取"));
        // A wrong code first, which must be refused before the real code is tried.
        type("PhoneRegister", "id_phone_register_codeEt", wrong(server.lastCode("13700137000")));
        type("PhoneRegister", "id_phone_register_pwdET", "secret3");
        click("PhoneRegister", "id_register_register");
        waitFor(() -> "验证码错误".equals(toast()));
        // Lets the register button's throttle pass so the second tap below is not swallowed.
        Thread.sleep(150);
        type("PhoneRegister", "id_phone_register_codeEt", server.lastCode("13700137000"));
        click("PhoneRegister", "id_register_register");
        // Success closes PhoneRegister, reports the phone number as the username and stores it as
        // the bound phone.
        waitFor(() -> !shown("PhoneRegister"));
        assertTrue(loginReported("13700137000"));
        assertEquals("13700137000", GarveVoSharedPreferencesUtl.getInstance().getPhone());
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        openLogin();
        click("Login", "id_login_forgetPasswordBt");
        type("ForgetPwd", "id_find_pwd_phone", "13800138000");
        click("ForgetPwd", "id_find_pwd_next");
        // openLogin bound 13800138000 to player01, so the next dialog echoes that number.
        assertEquals("绑定手机:13800138000", text("ForgetPwdNext", "id_find_pwd_next_phone"));
        waitFor(() -> server.lastCode("13800138000") != null);
        type("ForgetPwdNext", "id_find_pwd_next_code", server.lastCode("13800138000"));
        click("ForgetPwdNext", "id_find_pwd_next_find_now");
        // SubmitPwdDialog is a plain Dialog, not a tagged DialogFragment. It is therefore reached
        // through ShadowDialog's latest dialog and its decor view, not through the tag-based
        // helpers.
        waitFor(() -> !shown("ForgetPwdNext") && ShadowDialog.getLatestDialog().isShowing());
        View submit = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // SubmitPwdDialog
        ((TextView) view(submit, "id_submit_pwd_pwd_once")).setText("newpass1");
        ((TextView) view(submit, "id_submit_pwd_pwd_again")).setText("newpass1");
        view(submit, "id_submit_pwd").performClick();
        // Both entries match and are eight characters long, so the reset goes through and Login
        // shows again.
        waitFor(() -> "密码重置成功!".equals(toast()) && shown("Login"));

        // The old password must now fail and the new one log in, which shows the server kept the
        // change.
        type("Login", "id_login_accountET", "player01");
        type("Login", "id_login_passwordET", "secret1");
        click("Login", "id_login_loginBt");
        waitFor(() -> "密码错误".equals(toast()) && shown("Login"));
        logIn("player01", "newpass1");
    }

    @Test
    public void afterLoginBindAPhoneThenTheRealName() throws Exception {
        logInWithoutAPhone();
        type("BindMobile", "id_bind_phone_phone", "13900139000");
        // The verify dialog echoes the number and gets a code sent for it.
        click("BindMobile", "id_bind_phone_next");
        assertEquals("绑定手机:13900139000", text("BindMobileVerify", "id_bind_phone_next_phone"));
        waitFor(() -> server.lastCode("13900139000") != null);
        type("BindMobileVerify", "id_bind_phone_next_code", server.lastCode("13900139000"));
        click("BindMobileVerify", "id_bind_phone_next_bind_now");
        // A successful bind moves straight on to the real-name prompt and stores the phone
        // locally.
        waitFor(() -> "绑定成功".equals(toast()) && shown("Authentication"));
        assertEquals("13900139000", GarveVoSharedPreferencesUtl.getInstance().getPhone());

        type("Authentication", "id_real_name_authentication_name", "张三");
        type("Authentication", "id_real_name_authentication_cardNum", "110105194912310021");
        // This card number differs from the accepted one only in its last character, and it is
        // refused at once.
        click("Authentication", "id_real_name_authentication_submit");
        assertEquals("请输入正确的身份证号码", toast());
        Thread.sleep(1100); // past the button's throttle
        type("Authentication", "id_real_name_authentication_cardNum", "11010519491231002X");
        click("Authentication", "id_real_name_authentication_submit");
        waitFor(() -> "实名认证成功!".equals(toast()) && !shown("Authentication"));
        // The accepted card number is stored as entered.
        assertEquals("11010519491231002X", GarveVoSharedPreferencesUtl.getInstance().getIDno());
    }

    @Test
    public void bindWithAWrongCodeThenNextTime() throws Exception {
        logInWithoutAPhone();
        type("BindMobile", "id_bind_phone_phone", "13800000000");
        click("BindMobile", "id_bind_phone_next");
        waitFor(() -> server.lastCode("13800000000") != null);
        type("BindMobileVerify", "id_bind_phone_next_code", wrong(server.lastCode("13800000000")));
        click("BindMobileVerify", "id_bind_phone_next_bind_now");
        // A wrong code keeps BindMobileVerify open. Choosing next time then skips binding, opens
        // the real-name prompt and leaves no phone stored.
        waitFor(() -> "验证码错误".equals(toast()));
        assertTrue(shown("BindMobileVerify"));
        click("BindMobileVerify", "id_bind_phone_next_next_time");
        waitFor(() -> !shown("BindMobileVerify") && shown("Authentication"));
        assertEquals("", GarveVoSharedPreferencesUtl.getInstance().getPhone());
    }
}
