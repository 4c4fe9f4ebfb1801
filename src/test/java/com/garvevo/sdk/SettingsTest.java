/*
 * Covers the settings dialog reached from the account centre: binding and unbinding a phone with
 * SMS codes, changing the password, real-name verification and the auto-login switch, plus the
 * refusals each form gives for bad input. Every test seeds a user that played on this device, logs
 * in and opens Setting through logInAndOpenSettings. Outcomes are checked through toasts, the
 * shared preferences and logins that must succeed or fail. Where a button is tapped again soon
 * after, the test first sleeps so the button's click throttle has passed.
 */
package com.garvevo.sdk;

import android.widget.Switch;
import android.widget.TextView;

import com.garvevo.sdk.utls.DialogUtl;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.u8.sdk.BTWANSDK;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The settings reached from the account page's gear. */
public class SettingsTest extends SdkHarness {

    /**
     * Accepted by the real-name form; the masked-details test checks its display.
     */
    private static final String ID_NO = "11010519491231002X";

    private GarveVoSharedPreferencesUtl prefs() {
        return GarveVoSharedPreferencesUtl.getInstance();
    }

    /** An account that played here logs in, then opens settings from the account page's gear. */
    private void logInAndOpenSettings(String user, String pwd, String mobile) {
        // Passing "" as mobile seeds an account without a phone.
        server.addUser(user, pwd, mobile);
        server.playedOn(DEVICE, user);
        initSdk();
        logIn(user, pwd);
        openSettings();
    }

    private void openSettings() {
        // Opens the account centre directly, taps its gear, and waits until Setting is showing.
        DialogUtl.showUserCenterDialog(activity);
        click("UserCenter", "id_fragment_account_setting");
        dialog("Setting");
    }

    /** Clicks after the view's throttle window (RxView.clicks(...).throttleFirst) has passed. */
    private void clickLater(String tag, String id) {
        // The sleep runs on the test thread without idling the looper, so nothing posted to the
        // main thread runs during it.
        sleep(1100);
        click(tag, id);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void toastIs(String text) {
        // Only the latest toast's text is compared, so the same text left over from an earlier
        // step would also end the wait.
        waitFor(() -> text.equals(toast()));
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        logInAndOpenSettings("binder", "secret1", "");
        click("Setting", "id_setting_bind_phone");
        type("BindPhone", "id_setting_bind_phone_et", "13900139000");
        click("BindPhone", "id_setting_bind_phone_next");
        assertEquals("绑定手机:13900139000", text("BindPhoneVerify", "id_setting_bind_phone_verify_num"));
        // The code button's label counting down from (59) shows the SMS request was accepted.
        waitFor(() -> text("BindPhoneVerify", "id_setting_bind_phone_verify_get").startsWith("(59)"));
        waitFor(() -> server.lastCode("13900139000") != null);
        type("BindPhoneVerify", "id_setting_bind_phone_verify_et", server.lastCode("13900139000"));
        click("BindPhoneVerify", "id_setting_bind_phone_verify_confirm");
        toastIs("绑定成功");
        assertEquals("13900139000", prefs().getPhone());
        click("Setting", "id_setting_bind_phone");
        // The bound number is shown with its first three and last four digits and the middle four
        // starred, so 13900139000 becomes 139****9000.
        assertEquals("139****9000", text("Phone", "id_phone_phone"));
    }

    @Test
    public void unbindPhoneWithTheSmsCode() {
        logInAndOpenSettings("holder", "secret1", "13800138000");
        click("Setting", "id_setting_bind_phone");
        assertEquals("138****8000", text("Phone", "id_phone_phone"));
        click("Phone", "id_phone_relieve");
        type("RelieveBind", "id_relieve_bind_phone", "13800138000");
        click("RelieveBind", "id_relieve_bind_next");
        // The verify dialog names where the code went, masked the same way.
        waitFor(() -> text("RelivePhoneNext", "id_reliece_bind_next_phone").equals("验证码已发送至: 138****8000"));
        type("RelivePhoneNext", "id_reliece_bind_next_code", server.lastCode("13800138000"));
        click("RelivePhoneNext", "id_reliece_bind_next_bind_now");
        toastIs("手机绑定已解除!");
        // Unbinding clears the stored phone as well as the server's binding.
        assertEquals("", prefs().getPhone());
        // The server let the number go: binding it again passes its exist check.
        click("Setting", "id_setting_bind_phone");
        type("BindPhone", "id_setting_bind_phone_et", "13800138000");
        click("BindPhone", "id_setting_bind_phone_next");
        // Reaching BindPhoneVerify shows the number was accepted; otherwise dialog fails after 20
        // seconds.
        dialog("BindPhoneVerify");
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneFails() {
        logInAndOpenSettings("changer", "oldpass1", "13700137000");
        click("Setting", "id_setting_change_pwd");
        type("ChangePwd", "id_change_pwd_old_pwd", "oldpass1");
        type("ChangePwd", "id_change_pwd_new_pwd", "newpass2");
        type("ChangePwd", "id_change_pwd_new_pwd_again", "newpass2");
        click("ChangePwd", "id_change_pwd_confirm");
        toastIs("密码修改成功!");
        // After a successful change, Setting is showing again.
        dialog("Setting");
        // The player leaves through the account centre's exit tab, then logs in by hand.
        DialogUtl.showUserCenterDialog(activity);
        // Exit leaves the account, so the login that follows is typed by hand, first with the old
        // password.
        click("UserCenter", "id_index_exit");
        BTWANSDK.getInstance().login();
        type("Login", "id_login_accountET", "changer");
        type("Login", "id_login_passwordET", "oldpass1");
        click("Login", "id_login_loginBt");
        toastIs("密码错误");
        logIn("changer", "newpass2");
    }

    @Test
    public void realNameThenItsMaskedDetails() {
        logInAndOpenSettings("realname", "secret1", "13600136000");
        // Closes the real-name prompt that follows this login, so the form is opened again from
        // Setting.
        click("Authentication", "id_real_name_authentication_close"); // the after-login prompt
        click("Setting", "id_setting_real_name_authentication");
        type("Authentication", "id_real_name_authentication_name", "张三");
        type("Authentication", "id_real_name_authentication_cardNum", "110105194912310021");
        click("Authentication", "id_real_name_authentication_submit");
        toastIs("请输入正确的身份证号码"); // its check digit is X
        type("Authentication", "id_real_name_authentication_cardNum", ID_NO);
        // The field is held before submitting so it can be edited while the request is in flight.
        TextView name = (TextView) view("Authentication", "id_real_name_authentication_name");
        sleep(1100);
        // performClick without click's looper idling: the request starts, but its posted success
        // handling has not run when the name is changed below.
        view("Authentication", "id_real_name_authentication_submit").performClick();
        name.setText("李四"); // edited while the request is on its way: what was sent is stored
        toastIs("实名认证成功!");
        click("Setting", "id_setting_real_name_authentication");
        // The name keeps only its first character. The card keeps its first two and last two
        // characters, so the 18 characters of ID_NO show 14 stars.
        assertEquals("姓名:张*", text("AuthenticationDetails", "id_authentication_details_name"));
        assertEquals("证件号:11**************2X", text("AuthenticationDetails", "id_authentication_details_cardNum"));
    }

    @Test
    public void autoLoginSwitchOffIsKeptAndLoginAsksAgain() {
        logInAndOpenSettings("switcher", "secret1", "13500135000");
        sleep(150);
        click("Setting", "id_setting_switch");
        // Turning the switch off saves false at once.
        assertFalse(prefs().getAutoLogin());
        click("Setting", "id_setting_close");
        click("UserCenter", "id_fragment_account_setting");
        // Closing and reopening Setting rebuilds the switch, which must reflect the saved off
        // state.
        assertFalse(((Switch) view("Setting", "id_setting_switch")).isChecked());
        assertFalse(prefs().getAutoLogin());
        // With auto-login off, login shows LoginDialog and the Logging dialog must not appear.
        BTWANSDK.getInstance().login();
        dialog("Login");
        assertFalse(shown("Logging"));
    }

    @Test
    public void bindPhoneRefusesEmptyMalformedTakenNumbersAndWrongCodes() {
        // other owns 13900139000, so binding that number later gets the already-bound toast.
        server.addUser("other", "secret1", "13900139000");
        logInAndOpenSettings("nophone", "secret1", "");
        click("Setting", "id_setting_bind_phone");
        // Empty, then ten digits, then a taken number, then a free one. Each retry goes through
        // clickLater so the throttle has passed.
        click("BindPhone", "id_setting_bind_phone_next");
        toastIs("请输入手机号");
        type("BindPhone", "id_setting_bind_phone_et", "1390013900");
        clickLater("BindPhone", "id_setting_bind_phone_next");
        toastIs("请输入正确的手机号码");
        type("BindPhone", "id_setting_bind_phone_et", "13900139000");
        clickLater("BindPhone", "id_setting_bind_phone_next");
        toastIs("手机号已被绑定");
        type("BindPhone", "id_setting_bind_phone_et", "13300133000");
        clickLater("BindPhone", "id_setting_bind_phone_next");
        // Confirm with no code, then with a wrong one, then close; the phone must stay unset
        // throughout.
        click("BindPhoneVerify", "id_setting_bind_phone_verify_confirm");
        toastIs("请输入验证码");
        type("BindPhoneVerify", "id_setting_bind_phone_verify_et", "x");
        clickLater("BindPhoneVerify", "id_setting_bind_phone_verify_confirm");
        toastIs("验证码错误");
        click("BindPhoneVerify", "id_setting_bind_phone_verify_close");
        dialog("Setting");
        assertEquals("", prefs().getPhone());
    }

    @Test
    public void unbindRefusesAnUnboundNumberAndAWrongCode() {
        logInAndOpenSettings("keeper", "secret1", "13800138000");
        click("Setting", "id_setting_bind_phone");
        click("Phone", "id_phone_relieve");
        // keeper is bound to 13800138000, so a different number is refused as unbound.
        type("RelieveBind", "id_relieve_bind_phone", "13100131000");
        click("RelieveBind", "id_relieve_bind_next");
        toastIs("手机号还未绑定");
        type("RelieveBind", "id_relieve_bind_phone", "13800138000");
        clickLater("RelieveBind", "id_relieve_bind_next");
        // A wrong code keeps the binding. Next time, then closing Phone, returns to Setting with
        // the phone still stored.
        type("RelivePhoneNext", "id_reliece_bind_next_code", "x");
        click("RelivePhoneNext", "id_reliece_bind_next_bind_now");
        toastIs("验证码错误");
        click("RelivePhoneNext", "id_reliece_bind_next_next_time");
        click("Phone", "id_phone_close");
        dialog("Setting");
        assertEquals("13800138000", prefs().getPhone());
    }

    @Test
    public void changePwdRules() {
        logInAndOpenSettings("strict", "oldpass1", "13700137000");
        click("Setting", "id_setting_change_pwd");
        // Each row holds the old password, the new one, the repeated new one and the expected
        // toast. The last row passes every form check but gives a wrong old password.
        String[][] cases = {
                { "", "", "", "请输入原密码" },
                { "oldpass1", "", "", "请输入新密码" },
                { "oldpass1", "12345", "12345", "请设置6~16位的密码" },
                { "oldpass1", "newpass2", "", "请再次输入新密码" },
                { "oldpass1", "newpass2", "newpass3", "两次输入的密码不一样,请重新输入" },
                { "oldpass1", "oldpass1", "oldpass1", "更改后的密码不能和原密码相同!" },
                { "wrongpw1", "newpass2", "newpass2", "密码错误" } };
        for (String[] c : cases) {
            type("ChangePwd", "id_change_pwd_old_pwd", c[0]);
            type("ChangePwd", "id_change_pwd_new_pwd", c[1]);
            type("ChangePwd", "id_change_pwd_new_pwd_again", c[2]);
            // A pause between rows so each confirm tap counts.
            sleep(150);
            click("ChangePwd", "id_change_pwd_confirm");
            toastIs(c[3]);
        }
        click("ChangePwd", "id_change_pwd_close");
        dialog("Setting");
        // No row succeeded, so the stored password is still the original one.
        assertEquals("oldpass1", prefs().getPwd());
    }
}
