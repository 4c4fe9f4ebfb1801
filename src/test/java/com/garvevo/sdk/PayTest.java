/*
 * Robolectric tests of payment through BTWANSDK.pay: the method dialog, the web pay page, the
 * PayQueryServer polling service and the result reports in U8SDK's received log. Each test logs
 * in, asks for a payment, picks a method and checks the pay type the server recorded for the
 * order. Polling is started by hand, in place of the page's script and the OS starting the
 * service. results() counts every success, fail or cancel report, so tests can show each order is
 * reported once.
 */
package com.garvevo.sdk;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvevo.sdk.able.PayCallback;
import com.garvevo.sdk.biz.JavaScriptCallback;
import com.garvevo.sdk.ui.dialog.PayDialog;
import com.garvevo.sdk.ui.manager.CallbackManager;
import com.garvevo.sdk.ui.server.PayQueryServer;
import com.u8.sdk.BTWANSDK;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkHarness {

    private static final String PAY = "PaymentMethodDialog";
    /**
     * Game data sent with each payment; the paid-order test finds it again in the server's copy of
     * the order.
     */
    private static final String EXTENSION = "{\"level\":3}";

    @Test
    public void paidOrderReportsSuccessOnce() throws Exception {
        loggedIn(0);
        pay(6);
        // The price passed to pay(6) appears as 6.0 yuan.
        assertEquals("充值金额:6.0元", text(PAY, "id_alipy_wechat_amount"));
        button("支付宝支付").performClick();
        PayDialog page = payPage(2);
        String order = server.lastOrderId();
        // The web view must have loaded the server's pay page for the newest order.
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/sdk/payPage?orderId=" + order));
        // the SDK sent the amount in fen: the page the stand-in serves for the order shows 6 yuan
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("6.00 yuan"));
        // the game's data, itself JSON, reaches the server with U8's order id
        JSONObject game = new JSONObject(new String(Base64.getDecoder().decode(
                server.extension(order).substring("GARVEVO_".length())), "UTF-8"));
        // The server stores the extension as GARVEVO_ followed by Base64 of a JSON object holding
        // the game's extension under url and U8's order id under u8orderID.
        assertEquals(EXTENSION, game.getString("url"));
        assertEquals("u8-1", game.getString("u8orderID"));
        startPolling(page);
        // With nothing paid after 400 ms, polling must report nothing and leave the page open.
        sleep(400);
        assertEquals(0, results());
        assertTrue(shown("PayWeb"));
        server.markPaid(order);
        // the page's poll closes the dialog, the service's poll shows the result page
        waitFor(() -> received("onResult 10 pay success") && !shown("PayWeb")
                && shadowOf(page.webView).getLastLoadedUrl().endsWith("/sdk/paySuccess?orderId=" + order));
        // The page's poll and the service's poll both see the paid order, yet only one report may
        // exist.
        assertEquals(1, results());

        // the first page's three-minute timeout does not fail the next payment
        pay(6);
        button("支付宝支付").performClick();
        payPage(2);
        // Runs delayed main-thread tasks up to three minutes ahead; no further report may appear.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertEquals(1, results());
    }

    @Test
    public void aSecondPayPageStopsTheFirstOrdersPolling() {
        loggedIn(0);
        pay(6);
        button("支付宝支付").performClick();
        // Backing out of the first page must report cancel, and a service is started for that
        // order.
        payPage(2).getDialog().onBackPressed();
        ServiceController<PayQueryServer> service = Robolectric.buildService(PayQueryServer.class, started()).create().startCommand(0, 1);
        waitFor(() -> received("onResult 33 pay cancle"));
        pay(6);
        button("支付宝支付").performClick();
        payPage(2);
        // The same service is started again for the newer order; after that only one success may
        // ever be reported.
        service.withIntent(started()).startCommand(0, 2);
        int[] paid = new int[1];
        CallbackManager.setPayCallback(new PayCallback() {
            public void onPaySuccess() { paid[0]++; }
            public void onPayFail(String error) { }
            public void onPayCancle() { }
        });
        server.markPaid(server.lastOrderId());
        waitFor(() -> paid[0] == 1);
        // Waits 5.5 s, past the next poll, so a second success from either order would show up.
        sleep(5500); // past the next poll
        assertEquals(1, paid[0]);
    }

    @Test
    public void failedOrderAndLoggedOutPlayerReportFail() {
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        initSdk();
        // Paying before login must report fail and open no method dialog.
        pay(6);
        assertTrue(received("onResult 11 pay fail"));
        assertNull(activity.getFragmentManager().findFragmentByTag(PAY));
        U8SDK.getInstance().received.clear();

        logIn("player01", "secret1");
        pay(6);
        button("微信支付").performClick();
        // The second page button gives pay type 4.
        PayDialog page = payPage(4);
        String order = server.lastOrderId();
        startPolling(page);
        // A failed order is reported as fail, yet the web view still loads the result page.
        server.markFailed(order);
        waitFor(() -> received("onResult 11 pay fail") && !shown("PayWeb")
                && shadowOf(page.webView).getLastLoadedUrl().endsWith("/sdk/paySuccess?orderId=" + order));
        assertEquals(1, results());
    }

    @Test
    public void closingThePayPageReportsCancel() {
        loggedIn(0);
        pay(6);
        choose("id_payment_method_qq");
        // The third method's QR button is hidden, so only its page button can be used.
        assertEquals(View.GONE, view((View) button("财付通支付").getParent(), "id_alipay_wechat_qr").getVisibility());
        button("财付通支付").performClick();
        PayDialog page = payPage(6);
        page.getDialog().onBackPressed();
        waitFor(() -> received("onResult 33 pay cancle") && !shown("PayWeb"));
        assertNull(PayDialog.getPayDialog());
        assertEquals(1, results());
    }

    @Test
    public void qrButtonsSendTheirPayTypes() {
        loggedIn(0);
        pay(6);
        // The first method's QR button gives pay type 1, and the second method's QR button gives
        // pay type 3.
        view((View) button("支付宝支付").getParent(), "id_alipay_wechat_qr").performClick();
        payPage(1);
        String first = server.lastOrderId();
        pay(6);
        choose("id_payment_method_wecat");
        view((View) button("微信支付").getParent(), "id_alipay_wechat_qr").performClick();
        waitFor(() -> !first.equals(server.lastOrderId()));
        assertEquals(3, server.payType(server.lastOrderId()));
    }

    @Test
    public void cardPageChecksNumberPasswordAndFaceValue() {
        loggedIn(0);
        pay(60);
        choose("id_payment_method_phone");
        GridView grid = (GridView) view(PAY, "id_rechargeable_card_gridView");
        assertEquals(8, grid.getAdapter().getCount());
        // Choosing CDMA cards cuts the face-value list from 8 to 7.
        click(PAY, "id_rechargeable_card_type_CDMA");
        assertEquals(7, grid.getAdapter().getCount());

        // Each missing field or too-small face value gets its toast and creates no order; the
        // sleeps get past the button's throttle.
        click(PAY, "id_rechargeable_card_recharge_now");
        assertEquals("请输入充值卡账号", toast());
        type(PAY, "id_rechargeable_card_cardNum", "1234567890");
        sleep(1100);
        click(PAY, "id_rechargeable_card_recharge_now");
        assertEquals("请输入充值卡密码", toast());
        type(PAY, "id_rechargeable_card_cardPwd", "9876");
        sleep(1100);
        click(PAY, "id_rechargeable_card_recharge_now");
        assertEquals("充值卡面额不能小于充值金额", toast());
        assertNull(server.lastOrderId());

        // Position 4 is the 100 yuan card, enough for the 60 yuan price; the card order uses pay
        // type 8.
        grid.performItemClick(null, 4, 4); // 100 yuan
        sleep(1100);
        click(PAY, "id_rechargeable_card_recharge_now");
        payPage(8);
    }

    @Test
    public void luckyCoinPageRefreshesCoinsAndNeedsEnough() {
        loggedIn(0);
        server.setCoins("player01", 1);
        pay(6);
        choose("id_payment_method_lucky_coin");
        // With 1 coin against a 6 yuan price, the button reads 辛运币不足 and is not clickable.
        assertEquals("辛运币不足", text(PAY, "id_lucky_coin_pay"));
        assertFalse(view(PAY, "id_lucky_coin_pay").isClickable());
        // The click still refreshes the shown coin count, but no order is created.
        click(PAY, "id_lucky_coin_pay");
        waitFor(() -> text(PAY, "id_lucky_coin_lucky_coin").equals("您的幸运币:1个"));
        assertNull(server.lastOrderId());
        click(PAY, "id_payment_method_close");
        waitFor(() -> !shown(PAY));

        pay(6);
        choose("id_payment_method_lucky_coin");
        click(PAY, "id_lucky_coin_pay");
        payPage(10);
    }

    private void loggedIn(int coins) {
        server.addUser("player01", "secret1", "13800138000");
        server.setCoins("player01", coins);
        server.playedOn(DEVICE, "player01");
        initSdk();
        logIn("player01", "secret1");
    }

    /** The game asks U8SDK to pay that many yuan. */
    private void pay(int yuan) {
        PayParams p = new PayParams();
        // The price is in yuan; order id u8-1 is what the server must store under u8orderID.
        p.setPrice(yuan);
        p.setExtension(EXTENSION);
        p.setOrderID("u8-1");
        p.setProductId("p1");
        p.setProductName("gems");
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("3");
        p.setServerName("s3");
        BTWANSDK.getInstance().pay(p);
        ShadowLooper.idleMainLooper();
    }

    /** The pay method radio the player taps (past the radio group's 100 ms throttle). */
    private void choose(String radio) {
        dialog(PAY);
        sleep(150);
        click(PAY, radio);
    }

    private TextView button(String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog(PAY).getView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may carry the label; otherwise the assertion message names the label.
        assertEquals(label, 1, found.size());
        return (TextView) found.get(0);
    }

    /** The pay page opened for the order the stand-in made with that pay type. */
    private PayDialog payPage(int payType) {
        // The method dialog must close when the pay page opens.
        waitFor(() -> shown("PayWeb") && !shown(PAY));
        assertEquals(payType, server.payType(server.lastOrderId()));
        return PayDialog.getPayDialog();
    }

    /** The page's script calls startRequest; the OS starts the service the dialog asked for. */
    private void startPolling(PayDialog page) {
        ((JavaScriptCallback) shadowOf(page.webView).getJavascriptInterface("garvevo")).startRequest();
        // Robolectric only records the start request, so the test builds the service from the
        // recorded intent.
        Robolectric.buildService(PayQueryServer.class, started()).create().startCommand(0, 1);
    }

    /** The service the pay page asked the OS to start, for the newest order. */
    private Intent started() {
        // getNextStartedService removes the intent it returns, so each call consumes one recorded
        // start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(server.lastOrderId(), started.getStringExtra("orderId"));
        return started;
    }

    private long results() {
        // Codes 10, 11 and 33 are the success, fail and cancel reports.
        return U8SDK.getInstance().received.stream().filter(r -> r.matches("onResult (10|11|33) .*")).count();
    }

    private void sleep(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
