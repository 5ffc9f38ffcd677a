/*
 * Drives the personal centre, profile editor, top-up record list and record details screens under
 * Robolectric, starting from the home screen's avatar the way a user would, and checks both what
 * the screens show and how the backend's per-user JSON changes. setUp builds a fresh AppRun and
 * adds two orders to the logged-in phone's order array, and tearDown stops it. Tests reach screens
 * through centre, records, open and payAgain, act through click, confirm, drag and pull, and hand
 * finished screens' results back with backTo. The orders and order helpers read and edit the same
 * JsonArray the backend serves, so a test can change an order while a screen is open.
 */
package com.brilevio.pages.hometop.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bestpay.plugin.Plugin;
import com.bestpay.plugin.PluginActivity;
import com.brilevio.AppRun;
import com.brilevio.R;
import com.brilevio.common.Constants;
import com.brilevio.entitys.TopUpRecordEntity;
import com.brilevio.pages.homepage.HomeMainActivity;
import com.brilevio.pages.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leleyun.widget.imageview.WebCircleImageView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.NoWeChatApi;
import com.utils.MobileSecurePayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre, the profile editor, the top-up records and their details, reached from
 * home's avatar as a user does, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * The phone every test logs in with, the key under which the backend keeps the user, and the
     * notify phone of every order built here.
     */
    private static final String PHONE = "13800138000";

    /**
     * Rebuilt for each test, so backend edits never carry over from one test to the next.
     */
    private AppRun run;
    /**
     * Set only by avatar(), so it is null until centre() or avatar() has run.
     */
    private HomeMainActivity home;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Besides the seeded ones: a paid order awaiting its recharge, and a newer unpaid one.
        orders().add(order("O1003", "201612030001", "5", "1", "50", "2016-12-03 18:20:00"));
        // Argument order is orderId, orderNo, status, payType, amount, createTime; O1004 has the
        // latest createTime, so it heads the newest-first list.
        orders().add(order("O1004", "201612040001", "0", "6", "200", "2016-12-04 08:15:00"));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    // Jobs

    @Test
    public void personalCentreShowsTheProfileAndGivesHomeTheAvatar() {
        UserInfoActivity centre = centre();
        // Title, the loaded nickname, then the two menu rows, in screen order.
        assertEquals(Arrays.asList("个人中心", "老张", "编辑资料", "充值记录"), AppRun.texts(centre));
        centre.onBackPressed();
        // Home reacts only once the centre's result is handed back, and then stores the avatar
        // path built from PHONE under the key "hewdImagePath".
        backTo(home, centre);
        assertEquals("head/13800138000.png", home.getConfig().getString("hewdImagePath", null));
    }

    @Test
    public void loggedOutAvatarSendsToLogin() {
        // With nobody logged in, the screen opened by the avatar finishes at once and passes the
        // user on to login.
        Activity centre = avatar();
        assertTrue(centre.isFinishing());
        assertTrue(AppRun.next() instanceof LoginActivity);
    }

    @Test
    public void editedProfileIsStoredAndShownInTheCentre() {
        UserInfoActivity centre = centre();
        // Menu row 0 is the profile editor.
        UserInfoSettingActivity setting = (UserInfoSettingActivity) open(centre, R.id.user_info_menu, 0);
        // The phone is shown masked, keeping its first three and last four digits: 13800138000
        // becomes 138****8000.
        assertTrue(AppRun.texts(setting).containsAll(Arrays.asList("张伟", "老张", "138****8000", "zhangwei@example.com", "北京市朝阳区建国路1号")));
        ((EditText) setting.findViewById(R.id.setting_nName)).setText("小张");
        ((EditText) setting.findViewById(R.id.setting_mail)).setText("xiaozhang@example.com");
        // Choosing radio_gril is stored as sex "2", as the assertion below shows.
        setting.findViewById(R.id.radio_gril).performClick();
        click(setting, "完成");
        // Saving is asynchronous, so the backend is read only once the editor has finished.
        AppRun.waitFor(setting::isFinishing);
        JsonObject user = run.backend.user(PHONE);
        assertEquals(Arrays.asList("张伟", "小张", "2", "xiaozhang@example.com"), Arrays.asList(user.get("personName").getAsString(),
                user.get("nickName").getAsString(), user.get("sex").getAsString(), user.get("email").getAsString()));
        // The centre shows the new nickname only after the editor's result reaches it.
        backTo(centre, setting);
        assertTrue(AppRun.texts(centre).contains("小张"));
    }

    @Test
    public void recordsListNewestFirstAndLongPressDeletes() {
        final TopUpRecordActivity records = records();
        // Four orders, newest first; "345678" is the last six digits of the card number each order
        // carries, and each status text follows the order's status ("0" unpaid, "5" awaiting
        // recharge).
        assertEquals(Arrays.asList("充值记录", "345678", "￥200", "待支付", "345678", "￥50", "待充值", "345678", "￥500", "待支付",
                "345678", "￥100", "充值成功"), AppRun.texts(records));
        ListView list = (ListView) records.findViewById(R.id.top_up_listview);
        // Row 3 is the succeeded order, whose status text is coloured holo_blue_dark.
        assertEquals(records.getResources().getColor(android.R.color.holo_blue_dark),
                ((TextView) list.getChildAt(3).findViewById(R.id.order_result)).getCurrentTextColor());
        // Row 2's channel image must come from the zsy_ic drawable resource.
        assertEquals(R.drawable.zsy_ic, shadowOf(((android.widget.ImageView) list.getChildAt(2).findViewById(R.id.top_up_image))
                .getDrawable()).getCreatedFromResId());
        // Pulling at the top reloads: an order placed meanwhile shows up first.
        orders().add(order("O1005", "201612060001", "0", "0", "100", "2016-12-06 12:00:00"));
        // A downward drag of 400 px on the refresh layout starts a reload from the first page.
        pull(records, 1);
        // Five rows: the four before plus O1005, which is now newest.
        AppRun.waitFor(() -> list.getCount() == 5);
        // O1005 pushed O1004 to row 1, so this long press targets O1004 and opens the prompt
        // dialog.
        list.getChildAt(1).performLongClick();
        confirm(records);
        AppRun.waitFor(() -> list.getCount() == 4);
        assertFalse(orders().toString().contains("201612040001"));
        assertFalse(AppRun.texts(records).contains("￥200"));
    }

    @Test
    public void detailsFollowTheButtonsAndDeleteClosesWhenNoneIsLeft() {
        TopUpRecordActivity records = records();
        // Row 1 is O1003, so the counter reads its 1-based position over the total, "2/4".
        final TopUpDetailsActivity details = (TopUpDetailsActivity) open(records, R.id.top_up_listview, 1);
        assertEquals("2/4", text(details, R.id.bottom_text));
        // The card number is shown in groups of four, 1000113100012345678 becoming "1000 1131 0001
        // 2345 678"; status "5" brings the recharge button and payType "1" the LianLian label.
        assertEquals(Arrays.asList("中石化", "卡号：", "1000 1131 0001 2345 678", "持卡人：", "张伟", "支付方式：", "连连支付", "充值金额：", "50元",
                "通知手机：", "13800138000", "充值时间：", "2016-12-03 18:20:00", "订单状态：", "待充值", "充值"), page(details));
        // A 200 px drag to the left turns to the next page; frames() lets the pager's scroll
        // settle before the counter is read.
        drag(pager(details), -200, 0);
        frames(details);
        assertEquals("3/4", text(details, R.id.bottom_text));
        assertTrue(page(details).containsAll(Arrays.asList("9030 0000 1234 5678 ", "李娜", "500元", "支付")));
        click(details, "上一条");
        // Two steps back from page 3 land on page 1, the newest order.
        click(details, "上一条");
        assertEquals("1/4", text(details, R.id.bottom_text));
        assertTrue(page(details).contains("200元"));
        click(details, "下一条");
        assertEquals("2/4", text(details, R.id.bottom_text));
        for (int left = 3; left >= 0; left--) {
            click(details, "删除");
            confirm(details);
            final int count = left;
            // Deletion is asynchronous, so the test waits for the adapter to shrink to the
            // expected count before checking the backend and the counter.
            AppRun.waitFor(() -> pager(details).getAdapter().getCount() == count);
            assertEquals(count, orders().size());
            // From the second page: "2/3", "2/2", then the last page's delete shows "1/1".
            if (count > 0) {
                assertEquals(Math.min(2, count) + "/" + count, text(details, R.id.bottom_text));
            }
        }
        // Deleting the last remaining record closes the details screen.
        assertTrue(details.isFinishing());
        backTo(records, details);
        // With the result handed back, the list reloads and finds no orders left.
        AppRun.waitFor(() -> ((ListView) records.findViewById(R.id.top_up_listview)).getCount() == 0);
    }

    @Test
    public void unpaidOrderPaysAgainThroughItsChannelAndStaysUnpaid() {
        // Alipay: the SDK answers cancelled, and the result screen tells of the failure.
        payAgain("6");
        // The result screen is started asynchronously after the SDK answers.
        AppRun.waitFor(UserInfoTest::started);
        // The order string given to the Alipay task carries the order number as out_trade_no.
        assertTrue(PayTask.getLastOrderInfo().contains("out_trade_no=\"201612020001\""));
        // The failure text reaches the result screen in the "params" extra.
        assertEquals("支付失败", AppRun.next().getIntent().getStringExtra("params"));
        // LianLian: the cancel comes back to the handler, the result screen shows it, details close.
        TopUpDetailsActivity details = payAgain("1");
        AppRun.waitFor(details::isFinishing);
        // LianLian receives a JSON request whose no_order is the order number.
        assertTrue(MobileSecurePayer.getLastContent().contains("\"no_order\":\"201612020001\""));
        assertEquals("用户中途取消支付", AppRun.next().getIntent().getStringExtra("params"));
        // Bestpay: the plugin gets the order; its answer comes back to no handler here.
        details = payAgain("5");
        AppRun.waitFor(UserInfoTest::started);
        assertTrue(AppRun.next() instanceof PluginActivity);
        assertEquals("201612020001", Plugin.getLastOrder().get("ORDERSEQ"));
        // The Bestpay plugin's answer reaches no handler in this flow, so details stay open.
        assertFalse(details.isFinishing());
        // WeChat: the request goes to WeChat and details close.
        details = payAgain("0");
        AppRun.waitFor(details::isFinishing);
        List<?> sent = NoWeChatApi.getSentRequests();
        // The last request sent to WeChat carries the prepay id the backend gives for this order,
        // "wx" followed by the order number.
        assertEquals("wx201612020001", ((PayReq) sent.get(sent.size() - 1)).prepayId);
        // None of the four attempts changes the order's status from unpaid.
        assertEquals("0", order("201612020001").get("orderStatus").getAsString());
        // The newer unpaid order, on the first page: its own number is kept for the result screen.
        details = (TopUpDetailsActivity) open(records(), R.id.top_up_listview, 0);
        click(details, "支付");
        confirm(details);
        // Paying O1004 leaves its own number in the static Constants.PAY_ORDER_ID for the result
        // screen to use.
        assertEquals("201612040001", Constants.PAY_ORDER_ID);
    }

    @Test
    public void paidOrderAwaitingRechargeIsRecharged() {
        // Row 1 is O1003, the paid order awaiting recharge.
        TopUpDetailsActivity details = (TopUpDetailsActivity) open(records(), R.id.top_up_listview, 1);
        click(details, "充值");
        AppRun.waitFor(UserInfoTest::started);
        // The recharge screen receives the order number in its "params" extra.
        assertEquals("201612030001", AppRun.next().getIntent().getStringExtra("params"));
        // After recharging, the backend holds the order at status "3".
        assertEquals("3", order("201612030001").get("orderStatus").getAsString());
    }

    // Rules

    @Test
    public void emailIsChecked() {
        // A profile with no sex given, and none chosen here: the email is sent all the same.
        run.backend.user(PHONE).remove("sex");
        // Opened only after the sex is removed, so the editor loads a profile with no sex set.
        UserInfoSettingActivity setting = (UserInfoSettingActivity) open(centre(), R.id.user_info_menu, 0);
        ((EditText) setting.findViewById(R.id.setting_mail)).setText("zhangwei@");
        click(setting, "完成");
        // The screen is expected to stay open, so there is no finish to wait for; a fixed idle
        // gives the toast time to appear.
        AppRun.idle(500);
        assertEquals("请填写正确的邮箱!", ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        // An empty email is allowed.
        ((EditText) setting.findViewById(R.id.setting_mail)).setText("");
        click(setting, "完成");
        AppRun.waitFor(setting::isFinishing);
        assertEquals("", run.backend.user(PHONE).get("email").getAsString());
    }

    @Test
    public void historyPagesByCreateTime() {
        // Adds 12 older orders, i = 10..21, each with order number "2016110100" + i and time 10:i,
        // making 16 orders in all.
        for (int i = 10; i < 22; i++) {
            orders().add(order("O11" + i, "2016110100" + i, "3", "6", "100", "2016-11-01 10:" + i + ":00"));
        }
        TopUpRecordActivity records = records();
        final ListView list = (ListView) records.findViewById(R.id.top_up_listview);
        // The first page holds only 10 rows.
        assertEquals(10, list.getCount());
        // Scrolling to the last row lets the upward pull load the next page.
        list.setSelection(9);
        AppRun.idle(100);
        // An upward drag of 400 px asks for the next page.
        pull(records, -1);
        AppRun.waitFor(() -> list.getCount() == 16);
        // Rows 0-3 are the four December orders, rows 4-9 are 10:21 down to 10:16, and the second
        // page adds 10:15 down to 10:10 as rows 10-15.
        assertEquals(Arrays.asList("2016-12-04 08:15:00", "2016-11-01 10:16:00", "2016-11-01 10:15:00", "2016-11-01 10:10:00"),
                Arrays.asList(time(list, 0), time(list, 9), time(list, 10), time(list, 15)));
        // A record deleted in its details: the list reloads from the first page.
        final TopUpDetailsActivity details = (TopUpDetailsActivity) open(records, R.id.top_up_listview, 0);
        click(details, "删除");
        confirm(details);
        AppRun.waitFor(() -> pager(details).getAdapter().getCount() == 15);
        details.onBackPressed();
        backTo(records, details);
        // The handed-back result makes the list reload, so its count first leaves 16.
        AppRun.waitFor(() -> list.getCount() != 16);
        assertEquals(10, list.getCount());
        // O1004 was deleted, so O1003 now heads a freshly loaded first page of 10.
        assertEquals("2016-12-03 18:20:00", time(list, 0));
    }

    @Test
    public void foreignOrUnknownOrderIsNotDeleted() {
        TopUpRecordActivity records = records();
        TopUpDetailsActivity details = (TopUpDetailsActivity) open(records, R.id.top_up_listview, 0);
        // Another user logged in meanwhile: the order is not theirs.
        run.login("13600136000");
        click(details, "删除");
        confirm(details);
        AppRun.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, orders().size());
        // The refused delete leaves the pager at the same page and total.
        assertTrue(AppRun.texts(details).contains("1/4"));
        // Deleted elsewhere meanwhile: the order is unknown.
        run.login(PHONE);
        // Removes the seeded succeeded order straight from the backend while row 3 still shows it;
        // the toast is reset so the wait below sees a new one.
        orders().remove(order("201612010001"));
        ShadowToast.reset();
        ListView list = (ListView) records.findViewById(R.id.top_up_listview);
        list.getChildAt(3).performLongClick();
        confirm(records);
        AppRun.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The unknown order stays listed, since the list does not reload after the refusal.
        assertEquals(4, list.getCount());
    }

    @Test
    public void onlyAnUnpaidOrderPaysAgainAndOnlyAStatus5OrderRecharges() {
        TopUpRecordActivity records = records();
        TopUpDetailsActivity details = (TopUpDetailsActivity) open(records, R.id.top_up_listview, 0);
        // Paid on another device meanwhile.
        order("201612040001").addProperty("orderStatus", "3");
        // The Alipay task's last order string is kept, so assertSame can show that no new payment
        // was started.
        String paid = PayTask.getLastOrderInfo();
        click(details, "支付");
        confirm(details);
        AppRun.waitFor(() -> "该订单不是待支付订单".equals(ShadowToast.getTextOfLatestToast()));
        assertSame(paid, PayTask.getLastOrderInfo());
        order("201612030001").addProperty("orderStatus", "3");
        click(details, "充值");
        // O1003 was moved off status "5" the same way, so the recharge is refused and no screen is
        // started.
        AppRun.waitFor(() -> "该订单无需充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started());
    }

    @Test
    public void bankPayTypesShowNoPayButton() {
        // Pay types "10" and "11" are given to the unpaid seed order and to O1003.
        order("201612020001").addProperty("payType", "10");
        order("201612030001").addProperty("payType", "11");
        TopUpDetailsActivity details = (TopUpDetailsActivity) open(records(), R.id.top_up_listview, 0);
        List<String> texts = AppRun.texts(details);
        assertTrue(texts.contains("支付"));
        // O1003, although still status "5", now shows no recharge button.
        assertFalse(texts.contains("充值"));
        click(details, "下一条");
        click(details, "下一条");
        // Page 3, the unpaid seed order now on pay type "10", shows no pay button.
        assertFalse(AppRun.texts(details).contains("支付"));
    }

    // As a user gets there

    /** Home, logged in, then its avatar: the personal centre with the profile loaded. */
    private UserInfoActivity centre() {
        run.login(PHONE);
        final UserInfoActivity centre = (UserInfoActivity) avatar();
        // The nickname appears only once the profile has loaded from the backend.
        AppRun.waitFor(() -> AppRun.texts(centre).contains("老张"));
        return centre;
    }

    private Activity avatar() {
        // Home is launched afresh on every call and kept in the home field.
        home = (HomeMainActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class));
        View bar = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // Walks down through first children from the content root until it meets the avatar view;
        // a non-group leaf reached first would fail the cast.
        while (!(bar instanceof WebCircleImageView)) {
            bar = ((ViewGroup) bar).getChildAt(0);
        }
        bar.performClick();
        return AppRun.next();
    }

    private TopUpRecordActivity records() {
        UserInfoActivity centre = centre();
        ((ListView) centre.findViewById(R.id.user_info_menu)).performItemClick(null, 1, 1);
        final TopUpRecordActivity records = (TopUpRecordActivity) AppRun.next();
        // Waits until the first page of records has drawn rows.
        AppRun.waitFor(() -> ((ListView) records.findViewById(R.id.top_up_listview)).getChildCount() > 0);
        return records;
    }

    /** Taps a row of a list and opens the screen it starts for a result. */
    private static Activity open(Activity from, int listId, int row) {
        ((ListView) from.findViewById(listId)).performItemClick(null, row, row);
        Activity opened = AppRun.next();
        // Gives the opened screen time to load its data.
        AppRun.idle(100);
        return opened;
    }

    /** Gives the unpaid WeChat seed order the channel, opens it and pays it again. */
    private TopUpDetailsActivity payAgain(String payType) {
        // The seeded unpaid order sits in list row 2; its payType decides which payment channel
        // the pay button uses.
        order("201612020001").addProperty("payType", payType);
        TopUpDetailsActivity details = (TopUpDetailsActivity) open(records(), R.id.top_up_listview, 2);
        click(details, "支付");
        confirm(details);
        return details;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void backTo(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // Delivers the finished screen's result code and data to the starter, matched through the
        // finished screen's own intent.
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        AppRun.idle(100);
    }

    private static void pull(Activity screen, int down) {
        // down = 1 drags 400 px downwards, which refreshes at the top, and down = -1 drags 400 px
        // upwards, which loads more at the bottom.
        drag(screen.findViewById(R.id.swipy_refresh_layout), 0, down * 400);
    }

    /** A finger moved across the view from its centre, in a tenth of a second. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // Twelve events: DOWN at i = 0, MOVE for 1..10, then UP at i = 11 at the same point and
        // time as i = 10.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The fraction of the drag done, so at i = 5 the finger is halfway; events are 10 ms
            // apart, over 0..100 ms.
            float step = Math.min(i, 10) / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.min(i, 10) * 10, action, view.getWidth() / 2f + dx * step, view.getHeight() / 2f + dy * step, 0));
        }
    }

    /** Draws the screen for a while, as the device does, so that scrolls run to their end. */
    private static void frames(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty draws 16 ms apart run about 640 ms of frames; drawing the decor drives the scroll
        // work done at draw time.
        for (int i = 0; i < 40; i++) {
            AppRun.idle(16);
            decor.draw(canvas);
        }
    }

    /** Answers "是" in the prompt dialog. */
    private static void confirm(FragmentActivity screen) {
        AppRun.idle(100);
        // The prompt is found by its fragment tag "tag_prompt_dialog"; without the idle above it
        // may not be shown yet.
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("tag_prompt_dialog").getView();
        click(dialog, "是");
    }

    private static void click(Activity screen, String text) {
        click(screen.getWindow().getDecorView(), text);
        // Frames after the click let any scroll or page change it starts run to its end.
        frames(screen);
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches on a part of the text, so "充值" also finds "充值记录" and "充值金额：";
        // the loop below keeps only a shown view whose whole text is equal.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                AppRun.idle(100);
                return;
            }
        }
        // Fails the test when no shown view carries exactly that text.
        throw new AssertionError("no " + text);
    }

    /** The texts of the details page shown. */
    private static List<String> page(TopUpDetailsActivity details) {
        ViewPager pager = pager(details);
        // Reads the adapter's own view list at the current index, because the pager's children
        // also include neighbouring pages.
        return AppRun.texts(((TopUpDetailsActivity.RecentMsgPagerAdapter) pager.getAdapter()).mViews.get(pager.getCurrentItem()));
    }

    private static ViewPager pager(TopUpDetailsActivity details) {
        return (ViewPager) details.findViewById(R.id.top_up_viewPager);
    }

    /** Whether the app has started a screen not opened yet. */
    private static boolean started() {
        // Peeking leaves the started intent queued, so a later AppRun.next() can still take it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static String time(ListView list, int row) {
        return ((TopUpRecordEntity) list.getItemAtPosition(row)).getCreateTime();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // The stand-in's state

    private JsonArray orders() {
        // Gson returns the backend's own array, so any change made here reaches the backend.
        return run.backend.user(PHONE).getAsJsonArray("orders");
    }

    private JsonObject order(String orderNo) {
        // Returns the first order whose orderNo matches, and fails the test when none does.
        for (JsonElement e : orders()) {
            if (e.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    private static JsonObject order(String orderId, String orderNo, String status, String payType, String amount, String createTime) {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        // detailId is "D" plus orderId, so O1003 gets "DO1003"; card, holder, phone and a "0" used
        // amount are the same for every order built here.
        order.addProperty("detailId", "D" + orderId);
        order.addProperty("orderNo", orderNo);
        order.addProperty("fuelcardNo", "1000113100012345678");
        order.addProperty("fuelcardHolder", "张伟");
        order.addProperty("notifyPhoneNo", PHONE);
        order.addProperty("orderAmt", amount);
        order.addProperty("useAmt", "0");
        order.addProperty("payType", payType);
        order.addProperty("orderStatus", status);
        order.addProperty("createTime", createTime);
        return order;
    }
}
