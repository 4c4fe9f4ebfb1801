package com.garvevo.sdk;

import com.u8.sdk.BTWANSDK;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LoginTest extends SdkHarness {

    @Test
    public void accountLoginReportsTheServersToken() {
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        initSdk();
        BTWANSDK.getInstance().login();
        type("Login", "id_login_accountET", "player01");
        type("Login", "id_login_passwordET", "secret1");
        click("Login", "id_login_loginBt");
        dialog("Logging");
        waitFor(() -> received("onLoginResult {\"username\":\"player01\",\"token\":\"" + server.token("player01") + "\"}"));
    }
}
