/*
 * Robolectric tests that drive the floating ball and the account centre dialog it opens, covering
 * the gift, speed, recharge, feedback, settings and announcement pages. Most tests prepare the
 * server object, run initSdk and logIn, then locate dialogs by fragment tag and views by resource
 * name. Replies to requests are awaited with waitFor and settle, and ShadowLooper.idleMainLooper
 * runs posted main-thread work before each assertion.
 */
package com.garvevo.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.biz.AnnouncementBiz;
import com.garvevo.sdk.model.AnnouncementModel;
import com.garvevo.sdk.model.BTSDKConstants;
import com.garvevo.sdk.model.ResultItem;
import com.garvevo.sdk.ui.manager.HttpManager;
import com.garvevo.sdk.ui.widget.SuspensionBall;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.HttpUtl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The floating ball, the account centre and the pages its links open. */
public class AccountCentreTest extends SdkHarness {

    @Test
    public void ballOpensTheCentreWithIdAndRefreshedCoinsAndComesBackOnClose() {
        // openCentre(true) taps the ball, so the ball must be gone while the centre is open and
        // must return once the dialog is cancelled.
        View root = openCentre(true);
        assertNull(SuspensionBall.suspensionBall);
        assertEquals("ID:player01", text(root, "id_fragment_account_Id"));
        // openCentre sets 7 coins only after login, so this text proves that the centre fetched
        // the count itself.
        waitFor(() -> "幸运币:7 个".equals(text(root, "id_fragment_account_platformCoin")));
        dialog("UserCenter").getDialog().cancel();
        // The dismissal that cancel triggers is posted, so the looper must run before the ball is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(SuspensionBall.suspensionBall.isAttachedToWindow());
    }

    @Test
    public void aSidewaysDragMovesTheBallWithoutOpeningTheCentre() {
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        server.setShowFloat(true);
        initSdk();
        logIn("player01", "secret1");
        SuspensionBall ball = SuspensionBall.suspensionBall;
        // The finger moves 40 px sideways and 3 px down; this must count as a drag, so the up
        // event must not be taken as a click.
        touch(ball, MotionEvent.ACTION_DOWN, 40, 40);
        touch(ball, MotionEvent.ACTION_MOVE, 80, 43);
        touch(ball, MotionEvent.ACTION_UP, 80, 43);
        ShadowLooper.idleMainLooper();
        assertTrue(ball.isAttachedToWindow());
        assertNull(activity.getFragmentManager().findFragmentByTag("UserCenter"));
    }

    @Test
    public void noBallWhenTheInitReplyForbidsIt() {
        openCentre(false);
        // The ball may be null or merely detached; either counts as not shown.
        assertFalse(SuspensionBall.suspensionBall != null && SuspensionBall.suspensionBall.isAttachedToWindow());
    }

    @Test
    public void feedbackShowsTheQqAndClosesBackToTheCentreWhoseGearOpensSettings() {
        click(openCentre(true), "id_fragment_account_feedback");
        // Opening feedback hides the centre; closing feedback must bring it back, which the next
        // lookup of UserCenter depends on.
        assertFalse(shown("UserCenter"));
        assertEquals("客服QQ:12345", text("Feedback", "id_feedback_qq"));
        click("Feedback", "id_feedback_close");
        // The settings gear is pressed on the restored centre, and opening Setting hides the
        // centre again.
        click(dialog("UserCenter").getView(), "id_fragment_account_setting");
        dialog("Setting");
        assertFalse(shown("UserCenter"));
    }

    @Test
    public void giftCodeIsClaimedShownAndThenCopied() {
        // The second gift has 0 left, so claiming it must report that it is used up instead of
        // giving a code.
        server.addGift("Starter pack", 10);
        server.addGift("Gone pack", 0);
        ListView list = giftList(openCentre(true), 2);
        click(row(list, 1), "id_item_gift_button");
        waitFor(() -> "礼包已领完".equals(toast()));
        click(row(list, 0), "id_item_gift_button");
        waitFor(() -> toast().startsWith("礼包码为: GV"));
        // The claimed code is cut out of the toast so that the clipboard check can compare against
        // it.
        String code = toast().substring("礼包码为: ".length());
        // Only the claimed row switches its button from 领取 to 复制; the used-up row keeps 领取.
        assertEquals("复制", text(row(list, 0), "id_item_gift_button"));
        assertEquals("领取", text(row(list, 1), "id_item_gift_button"));
        // A second tap on the claimed row copies the code instead of claiming again.
        click(row(list, 0), "id_item_gift_button");
        assertEquals("已复制到剪切板,请尽快使用", toast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void giftListPagesSixAtATimeUntilAnEmptyPage() throws Exception {
        // 8 gifts at 6 per page: page 1 holds 6, page 2 the remaining 2, and page 3 is empty.
        for (int i = 1; i <= 8; i++) {
            server.addGift("Pack " + i, 10);
        }
        ListView list = giftList(openCentre(true), 6);
        // Reaching the last of the 6 rows asks for page 2.
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("Pack 8", text(row(list, 7), "id_item_gift_name"));
        scrollToEnd(list); // page 3 is empty: the list keeps what it has
        // settle waits for the page 3 reply, so the count is checked after an empty page has
        // arrived.
        settle();
        assertEquals(8, list.getAdapter().getCount());
    }

    @Test
    public void speedUpIsShownSavedAndHandedToTheAccelerator() throws Exception {
        View speed = speedPage();
        // Speed starts at x1; one add must show x2, store 2 in preferences and eventually set the
        // garvevo.speed system property to 2.
        assertEquals("x1", text(speed, "id_speed_speed"));
        click(speed, "id_speed_add");
        assertEquals("x2", text(speed, "id_speed_speed"));
        assertEquals(2, GarveVoSharedPreferencesUtl.getInstance().getSpeed());
        waitFor(() -> "2".equals(System.getProperty("garvevo.speed")));
    }

    @Test
    public void speedStopsAtTheServersMaximumAndAtHalf() throws Exception {
        // With a maximum of 2, the second add is refused with the recharge prompt and x2 stays.
        server.setMaxSpeed(2);
        View speed = speedPage();
        click(speed, "id_speed_add");
        tap(speed, "id_speed_add");
        assertEquals("充值满100元，即可开启超级加速", toast());
        assertEquals("x2", text(speed, "id_speed_speed"));
        // Two subtracts go from x2 to x1 to x0.5; x0.5 is stored as 0 in preferences and in the
        // system property, and a third subtract changes nothing.
        click(speed, "id_speed_sub");
        tap(speed, "id_speed_sub");
        assertEquals("x0.5", text(speed, "id_speed_speed"));
        waitFor(() -> "0".equals(System.getProperty("garvevo.speed")));
        tap(speed, "id_speed_sub");
        assertEquals("x0.5", text(speed, "id_speed_speed"));
        assertEquals(0, GarveVoSharedPreferencesUtl.getInstance().getSpeed());
    }

    @Test
    public void rechargeRecordsShowEmptyThenPagedOrdersWithStateLabels() throws Exception {
        click(openCentre(true), "id_fragment_account_recharge");
        settle();
        // With no orders yet, the empty view is visible.
        assertEquals(View.VISIBLE, view("Recharge", "id_recharge_empty").getVisibility());
        click("Recharge", "id_recharge_close");
        // Seven 6-yuan orders: the first will be marked failed, the last paid, and the five in
        // between stay unpaid.
        String first = order();
        for (int i = 0; i < 5; i++) {
            order();
        }
        String last = order();
        server.markFailed(first);
        server.markPaid(last);
        click(dialog("UserCenter").getView(), "id_fragment_account_recharge");
        ListView list = (ListView) view("Recharge", "id_recharge_recycle");
        // Newest first: row 1 is the last order, which is paid, and row 6 is the second order,
        // still unpaid; the first order, failed, only comes with page 2.
        waitFor(() -> list.getAdapter().getCount() == 7); // a header and 6 orders
        assertEquals("充值状态", text(row(list, 0), "id_item_recharge_status"));
        // The order placed with 600 is shown as 6.00.
        assertEquals("6.00", text(row(list, 1), "id_item_recharge_money"));
        assertEquals("成功", text(row(list, 1), "id_item_recharge_status"));
        assertEquals("未支付", text(row(list, 6), "id_item_recharge_status"));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertEquals("失败", text(row(list, 7), "id_item_recharge_status"));
    }

    @Test
    public void announcementsPageAndAnItemOpensItsDetailsThenBackToTheList() throws Exception {
        // 7 notices at 6 per page, newest first, so page 1 starts with Notice 7 and page 2 holds
        // only Notice 1.
        for (int i = 1; i <= 7; i++) {
            server.addNotice("Notice " + i, "intro " + i, "content " + i);
        }
        click(openCentre(true), "id_fragment_account_announcement");
        ListView list = (ListView) view("Announcement", "id_announcement_recycle");
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("Notice 7", text(row(list, 0), "id_item_announcement_title"));
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() == 7);
        // Position 6 is Notice 1; the child index subtracts the first visible position because
        // only rows on screen have child views.
        list.performItemClick(list.getChildAt(6 - list.getFirstVisiblePosition()), 6, 6);
        waitFor(() -> "content 1".equals(text("AnnouncementDetails", "id_announcement_details_content")));
        assertEquals("Notice 1", text("AnnouncementDetails", "id_announcement_details_title"));
        assertEquals("intro 1", text("AnnouncementDetails", "id_announcement_details_intro"));
        // The time is shown as yyyy-MM-dd HH:mm.
        assertTrue(text("AnnouncementDetails", "id_announcement_details_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        click("AnnouncementDetails", "id_announcement_details_close");
        dialog("Announcement");
        assertFalse(shown("AnnouncementDetails"));
    }

    @Test
    public void anAnnouncementWhoseTimeIsNoNumberIsStillListed() throws Exception {
        List<AnnouncementModel> listed = new ArrayList<>();
        // Calls AnnouncementBiz.structure directly with a time that is a date string, not a
        // number; the item must still reach the list.
        new AnnouncementBiz().structure(Collections.singletonList(new ResultItem(
                new JSONObject("{\"id\":\"3\",\"time\":\"2026-12-16\",\"title\":\"Notice 3\"}"))), listed::addAll);
        assertEquals("Notice 3", listed.get(0).getTitle());
    }

    /** A player with 7 coins logs in; when the server shows the ball, a tap on it opens the centre. */
    private View openCentre(boolean showFloat) {
        server.addUser("player01", "secret1", "13800138000");
        server.playedOn(DEVICE, "player01");
        server.setShowFloat(showFloat);
        server.setAllowSpeed(true);
        server.setQq("12345");
        initSdk();
        logIn("player01", "secret1");
        // Coins are set after login so that the login reply cannot be the source of the 7.
        server.setCoins("player01", 7);
        // Without the ball there is nothing to tap, so no centre opens and null is returned.
        if (!showFloat) {
            return null;
        }
        assertTrue(SuspensionBall.suspensionBall.isAttachedToWindow());
        // Tapping the ball must open the centre dialog tagged UserCenter.
        SuspensionBall.suspensionBall.performClick();
        return dialog("UserCenter").getView();
    }

    private ListView giftList(View root, int rows) {
        click(root, "id_index_gift");
        ListView list = (ListView) view(root, "id_fragment_gift_recycle");
        // The gift list fills from a reply, so waiting on the adapter count ties the helper to the
        // expected first page.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    /** The speed page once the server's maximum has arrived. */
    private View speedPage() {
        View root = openCentre(true);
        click(root, "id_index_speed");
        // settle lets the reply carrying the server's maximum speed arrive before tests press add
        // or sub.
        settle();
        return root;
    }

    /** Taps a throttled view again, after its throttle window. */
    private void tap(View root, String id) throws InterruptedException {
        // Sleeps 150 ms of real time before the click.
        Thread.sleep(150);
        click(root, id);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void click(View root, String id) {
        view(root, id).performClick();
        // Idling runs whatever the click posted to the main thread before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so rows that are off screen can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    /** What ListView does when a fling stops on the last row. */
    private void scrollToEnd(ListView list) throws Exception {
        // Selecting the last row and idling lays out the list so onScroll sees that row as
        // visible; the private scroll listener is then read by reflection and given
        // SCROLL_STATE_IDLE, as at the end of a fling.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper(); // the layout reports the visible rows to onScroll
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(list))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Waits until every request has been answered. */
    private void settle() {
        // The count covers every call on the shared HttpUtl client, so zero means that no request
        // is still waiting for its reply.
        waitFor(() -> HttpUtl.getClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    /** The logged-in player starts an order of 6 yuan. */
    private String order() {
        // startPay returns before the server has the order, so the previous id is kept and the
        // helper waits for the server's last order id to change.
        String before = server.lastOrderId();
        HttpManager.startPay(0, activity, new RequestCallback() {
            public void onSuccess(int what, ResultItem item) { }
            public void onError(int what, String error) { }
        }, BTSDKConstants.appId, BTSDKConstants.channelId, GarveVoSharedPreferencesUtl.getInstance().getUserId(),
                1, "S1", "r1", "Hero", "p1", "Gems", 1, 600, "", "", "", "0", BTSDKConstants.appKey);
        waitFor(() -> !Objects.equals(before, server.lastOrderId()));
        return server.lastOrderId();
    }
}
