package com.garvevo.sdk;

import org.junit.Test;

public class LoginTest extends SdkHarness {

    @Test
    public void accountLoginReportsTheServersToken() {
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        initSdk();
        logIn("player01", "secret1");
    }
}
