/*
 * Drives the red envelope screens under Robolectric and checks them against the user record that
 * run.backend holds for one logged-in phone. Each test reaches a screen, acts through its views,
 * idles or waits for the asynchronous loads, then checks screen texts, toasts and the backend
 * JSON. Tests often edit packs() before a screen loads, because that array is what later loads
 * return. The helpers find rows in the ExpandableListView, fake pull gestures with touch events,
 * tap popup and dialog buttons, and pass a finished screen's result to its caller by hand through
 * receiveResult.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilevio.AppRun;
import com.brilevio.R;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.UseRedEnvelopeEntity;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.hometop.userinfo.RedEnvelopeLevelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.IntFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Red envelopes against the backend stand-in: the list, saving, top-up, password envelopes,
 * activation, picking for a caller and scanning; then the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTest {

    /**
     * Every backend lookup in the tests and helpers uses this account.
     */
    private static final String PHONE = "13800138000";
    /**
     * A fresh AppRun is built for each test and stopped after it. Its backend field holds the user
     * data that the tests edit and read.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Logging in before any screen starts makes each screen load this user's envelopes,
        // balance and orders.
        run.login(PHONE);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void listShowsGroupsChecksRowsAndReloadsOnPull() {
        // The default records are one unused envelope (R1001, worth 10), one used and one
        // inactive. After this removal, index 1 is the inactive one.
        packs().remove(1); // no used envelope: that group is empty
        packs().add(pack("R2001", "7", "2016-12-24 08:00:00", "unused"));
        Activity home = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class));
        home.findViewById(R.id.yhb).performClick();
        // loaded waits until all three groups exist, so the rows are there to click.
        Activity list = loaded(AppRun.next());
        assertTrue(has(list, "未使用的有券（2）", "已使用的有券（0）", "来自:加油站", "有效期至:2027-11-20"));
        // The list puts the latest receive time first, so row 0 is R2001 and the total is 7.
        // Select-all then adds R1001's 10, giving 17.
        row(list, 0, 0).performClick();
        // The total text updates after the click is handled, so the looper runs first.
        AppRun.idle(100);
        assertEquals("合计：7元", total(list));
        list.findViewById(R.id.check_select_all).performClick();
        AppRun.idle(100);
        assertEquals("合计：17元", total(list));

        // Tapping the empty used group shows a toast instead of expanding it.
        group(list, 1);
        assertEquals("没有已使用有券", ShadowToast.getTextOfLatestToast());

        // An envelope added after the load shows up only once the list is pulled to refresh.
        packs().add(pack("R2002", "3", "2016-12-25 08:00:00", "unused"));
        pull(list, 300);
        // The reload clears the checks, so the total reads a bare "0". Row 0 is now R2002 at 3,
        // the newest entry.
        AppRun.waitFor(() -> children(list, 0) == 3);
        assertEquals("3", price(list));
        assertEquals("0", total(list));
        assertEquals("未使用的有券（3）", title(list, 0));
    }

    @Test
    public void selectAllBeforeTheListLoadsSelectsNothing() {
        // The first load fails, so no adapter is set and select-all has nothing to check.
        BizConstants.setIP_PORT_UP("http://127.0.0.1:1/"); // the first load fails
        Activity list = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), UseRedEnvelopeActivity.class));
        list.findViewById(R.id.check_select_all).performClick();
        assertEquals("没有可使用的有券", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the box must be left unchecked.
        assertFalse(((CheckBox) list.findViewById(R.id.check_select_all)).isChecked());
    }

    @Test
    public void savingAddsTheCheckedEnvelopesToTheBalance() {
        // Without params the use button opens the action menu instead of returning a result.
        Activity list = list(null);
        // With nothing checked the button only toasts.
        list.findViewById(R.id.use_button).performClick();
        assertEquals("请选择要使用的有券", ShadowToast.getTextOfLatestToast());
        row(list, 0, 0).performClick();
        AppRun.idle(100);
        list.findViewById(R.id.use_button).performClick();
        // menu taps the saving button in the popup, and confirm answers the prompt dialog that
        // follows.
        menu(R.id.take_Saving_btn);
        confirm(list);
        AppRun.waitFor(list::isFinishing);
        Activity level = AppRun.next();
        assertTrue(level instanceof RedEnvelopeLevelActivity);
        // The starting balance of 120.00 plus the 10 envelope gives 130.00. The same figure is
        // checked in the backend record.
        assertTrue(has(level, "油费余额：130.00元"));
        assertEquals("130.00", run.backend.user(PHONE).get("balance").getAsString());
        // The saved envelope is marked used on the backend, so it cannot be spent again.
        assertEquals("used", packs().get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void topUpWithEnvelopesRecordsAPaidOrder() {
        Activity list = list(null);
        row(list, 0, 0).performClick();
        AppRun.idle(100);
        list.findViewById(R.id.use_button).performClick();
        // The top-up path opens the envelope top-up screen, which carries the checked total of 10.
        menu(R.id.pick_topup_btn);
        Activity topUp = AppRun.next();
        assertTrue(has(topUp, "合计：10元"));
        EditText card = (EditText) topUp.findViewById(R.id.red_top_up_card_num);
        // Keys are appended one at a time so the field's formatting runs on each keystroke. The
        // final text holds five leading digits ahead of the 14 typed ones, grouped in fours.
        for (char c : "13100012345678".toCharArray()) {
            card.append(String.valueOf(c));
        }
        assertEquals("1000 1131 0001 2345 678", card.getText().toString());
        ((EditText) topUp.findViewById(R.id.red_top_up_phone)).setText("13900139000");
        // The pause lets the card holder's name load before submit. The saved order carries that
        // name.
        AppRun.idle(500);
        topUp.findViewById(R.id.red_top_up_submit).performClick();
        AppRun.waitFor(topUp::isFinishing);
        // After the top-up finishes, its result goes to the list, which finishes itself and starts
        // the result screen.
        back(topUp, list);
        assertTrue(list.isFinishing());
        // The result screen gets the new order's number as its params extra.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopUpResultActivity.class.getName(), result.getComponent().getClassName());

        JsonArray orders = run.backend.user(PHONE).getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(order.get("orderNo").getAsString(), result.getStringExtra("params"));
        // The card number is stored without spaces. The remaining fields are the holder, notify
        // phone, amount, pay type and status, in that order.
        assertEquals("1000113100012345678 张伟 13900139000 10.00 4 3", order.get("fuelcardNo").getAsString() + " "
                + order.get("fuelcardHolder").getAsString() + " " + order.get("notifyPhoneNo").getAsString() + " "
                + order.get("orderAmt").getAsString() + " " + order.get("payType").getAsString() + " "
                + order.get("orderStatus").getAsString());
        // createTime must be a full date and time, to the second.
        assertTrue(order.get("createTime").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("used", packs().get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void passwordEnvelopeIsClaimedAndUsed() {
        Activity home = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class));
        // The home shortcut opens the validation screen in password-envelope mode.
        home.findViewById(R.id.klhb).performClick();
        Activity validation = AppRun.next();
        assertTrue(has(validation, "口令有券"));
        // claim returns once the command is taken or a toast appears, whichever happens first.
        claim(validation, "JIAYOU2017SPRING");
        Activity receive = AppRun.next();
        assertTrue(has(receive, "8元"));
        // Using the claimed envelope closes the receive screen and opens the list.
        receive.findViewById(R.id.use_re).performClick();
        assertTrue(receive.isFinishing());
        Activity list = loaded(AppRun.next());
        assertTrue(has(list, "未使用的有券（2）"));
        // The claimed 8 is newest, so it sits in row 0.
        assertEquals("8", price(list));
    }

    @Test
    public void receivedAmountShowsItsCents() {
        // Each pair is the amount passed in and the text shown. A whole amount drops ".00", and
        // 6.50 shows as 6.5.
        for (String[] c : new String[][]{{"20.00", "20元"}, {"6.50", "6.5元"}}) {
            Activity receive = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PassWordRedEnvelopeReceiveActivity.class)
                    .putExtra("params", c[0]));
            assertTrue(has(receive, c[1]));
        }
    }

    @Test
    public void inactiveEnvelopeIsActivatedFromItsPage() {
        Activity list = list(null);
        // The inactive group is opened first so that its row can be clicked.
        group(list, 2);
        row(list, 2, 0).performClick();
        Activity page = AppRun.next();
        assertTrue(page instanceof CommonWebViewActivity);
        View active = page.findViewById(R.id.btn_active);
        assertEquals(View.VISIBLE, active.getVisibility());
        active.performClick();
        Activity validation = AppRun.next();
        assertTrue(has(validation, "激活有券"));
        // A wrong command gives only a toast, and the screen stays open for another try.
        claim(validation, "HAPPYNEWYEAR2018");
        AppRun.waitFor(() -> "有券口令不正确".equals(ShadowToast.getTextOfLatestToast()));
        claim(validation, "HAPPYNEWYEAR2017");
        Activity receive = AppRun.next();
        assertTrue(has(receive, "20元"));
        // The back presses finish receive and validation. back then passes each result up the
        // chain to the list, which reloads.
        receive.onBackPressed();
        validation.onBackPressed();
        back(validation, page);
        back(page, list);
        // After activation the envelope moves from the inactive group to the unused one: 2 unused
        // and 0 inactive.
        AppRun.waitFor(() -> children(list, 0) == 2 && children(list, 2) == 0);
        assertEquals("未使用的有券（2） 未激活的有券（0）", title(list, 0) + " " + title(list, 2));
        // Index 2 is the inactive envelope from the default records.
        assertEquals("unused", packs().get(2).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void pickingForACallerReturnsTheCheckedEnvelopes() {
        // PUT_IN puts the list in picking mode: the use button returns the checked envelopes to
        // the caller.
        Activity list = list(UseRedEnvelopeActivity.PUT_IN);
        row(list, 0, 0).performClick();
        AppRun.idle(100);
        list.findViewById(R.id.use_button).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The total comes back as a string, and the ids come back as a JSON array.
        assertEquals("10", shadowOf(list).getResultIntent().getStringExtra("params"));
        assertEquals("[\"R1001\"]", shadowOf(list).getResultIntent().getStringExtra("redIds"));
    }

    @Test
    public void scanFillsTheCommand() {
        Activity validation = validation();
        // The scan icon opens CaptureActivity. Its window has a field hinted "二维码内容" and a "确定"
        // button, which find locates by hint or text.
        validation.findViewById(R.id.zxing_iamge).performClick();
        Activity scan = AppRun.next();
        assertTrue(scan instanceof CaptureActivity);
        ((EditText) find(scan.getWindow().getDecorView(), "二维码内容")).setText("GOODLUCK8888");
        find(scan.getWindow().getDecorView(), "确定").performClick();
        // The scan result goes back into validation, where it fills the command field.
        back(scan, validation);
        assertEquals("GOODLUCK8888", ((EditText) validation.findViewById(R.id.input_edit)).getText().toString());
    }

    // Rules

    @Test
    public void pagesFollowTheReceiveTime() {
        // With R1001 removed, the twelve new envelopes are received on days 1 to 12 of one month.
        packs().remove(0); // 12 unused, all received after the used and the inactive one
        for (int i = 1; i <= 12; i++) {
            packs().add(pack("R3" + i, "1", String.format("2016-12-%02d 08:00:00", i), "unused"));
        }
        Activity list = list(null);
        assertTrue(has(list, "未使用的有券（12）"));
        // The first page holds 10 unused envelopes. The other two groups show 0 children although
        // their titles count 1 each, because titles use totals while children come only from
        // loaded pages.
        assertEquals("10 0 0 已使用的有券（1） 未激活的有券（1）", children(list, 0) + " " + children(list, 1) + " "
                + children(list, 2) + " " + title(list, 1) + " " + title(list, 2));
        // Select-all is pressed while only the first page is loaded.
        list.findViewById(R.id.check_select_all).performClick();
        ExpandableListView lv = listView(list);
        // Scrolling to the end lets the upward pull (negative dy) load the next page.
        lv.setSelection(lv.getCount() - 1);
        AppRun.idle(100);
        pull(list, -300);
        AppRun.waitFor(() -> children(list, 0) == 12 && children(list, 1) == 1 && children(list, 2) == 1);
        IntFunction<String> time = i -> ((UseRedEnvelopeEntity.Packs) lv.getExpandableListAdapter().getChild(0, i)).getReceiveTime();
        // Newest first: index 0 is day 12, and indexes 9, 10 and 11 are days 3, 2 and 1. The
        // replace and trim remove the times.
        assertEquals("2016-12-12 2016-12-03 2016-12-02 2016-12-01", (time.apply(0) + time.apply(9) + time.apply(10) + time.apply(11))
                .replace(" 08:00:00", " ").trim());
        // Select-all checked the ten first-page rows, each worth 1, for 10. Rows loaded later stay
        // unchecked, so clicking row 10 adds 1 to reach 11.
        row(list, 0, 10).performClick(); // one of the page loaded after select-all
        AppRun.idle(100);
        assertEquals("合计：11元", total(list));
    }

    @Test
    public void envelopesNotTheUsersOrNotUnusedAreRefused() {
        Activity list = list(null);
        row(list, 0, 0).performClick();
        AppRun.idle(100);
        packs().get(0).getAsJsonObject().addProperty("state", "used"); // spent elsewhere meanwhile
        list.findViewById(R.id.use_button).performClick();
        menu(R.id.take_Saving_btn);
        confirm(list);
        // The backend refuses the now-used envelope, and the balance stays at 120.00.
        AppRun.waitFor(() -> "有券不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("120.00", run.backend.user(PHONE).get("balance").getAsString());

        Activity topUp = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), RedEnvelopTopUpActivity.class)
                .putExtra("params", "20").putExtra("redIds", "[\"R9999\"]")); // an envelope not the user's
        topUp.findViewById(R.id.red_top_up_submit).performClick();
        // With the card number empty, the card check fails before any other.
        assertEquals("请填写正确的卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) topUp.findViewById(R.id.red_top_up_card_num)).setText("1000 1131 0001 2345 678");
        AppRun.idle(500);
        ((EditText) topUp.findViewById(R.id.red_top_up_phone)).setText("1390013900");
        topUp.findViewById(R.id.red_top_up_submit).performClick();
        assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) topUp.findViewById(R.id.red_top_up_phone)).setText("13900139000");
        topUp.findViewById(R.id.red_top_up_submit).performClick();
        AppRun.waitFor(() -> "有券不可用".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open, and no order is added to the two the user starts with.
        assertFalse(topUp.isFinishing());
        assertEquals(2, run.backend.user(PHONE).getAsJsonArray("orders").size());
    }

    @Test
    public void commandsNeedTwelveToSixteenCharactersAndWorkOnce() {
        Activity validation = validation();
        // The empty, 11-character and 17-character commands are refused on the screen, before any
        // request is sent.
        String[][] cases = {{"", "有券口令不能为空"}, {"GOODLUCK888", "有券口令长度为12-16位"},
                {"JIAYOU2017SPRINGX", "有券口令长度为12-16位"}};
        for (String[] c : cases) {
            ((EditText) validation.findViewById(R.id.input_edit)).setText(c[0]);
            validation.findViewById(R.id.get_re_button).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Twelve characters pass the length check, but the backend does not know this command.
        claim(validation, "GOODLUCK8889");
        AppRun.waitFor(() -> "有券口令不正确".equals(ShadowToast.getTextOfLatestToast()));
        claim(validation, "GOODLUCK8888");
        // The receive screen opened by the good claim is taken off the started-activity queue.
        AppRun.next();
        // A second claim of the same command gets the already-claimed toast.
        claim(validation, "GOODLUCK8888");
        AppRun.waitFor(() -> "该有券口令已被领取".equals(ShadowToast.getTextOfLatestToast()));
        // The three default envelopes plus the one claimed make 4, so the refused claims added
        // nothing.
        assertEquals(4, packs().size());
    }

    @Test
    public void savingAndTopUpHaveTheirLimits() {
        // Select-all counts only unused envelopes: 10 + 5001 = 5011.
        packs().add(pack("R4001", "5001", "2016-12-24 08:00:00", "unused"));
        Activity list = list(null);
        list.findViewById(R.id.check_select_all).performClick();
        assertEquals("合计：5011元", total(list));
        list.findViewById(R.id.use_button).performClick();
        menu(R.id.pick_topup_btn);
        // Top-up refuses any total above 5000.
        assertEquals("有券使用金额不能大于5000元，请攒入油钱使用", ShadowToast.getTextOfLatestToast());
        // Cancel closes the popup so the next menu call finds a fresh one.
        menu(R.id.cancel_btn);

        // Index 3 is R4001. Raised to 10001 and reloaded, select-all totals 10011, above the 10000
        // saving limit.
        packs().get(3).getAsJsonObject().addProperty("redpacketAmt", "10001");
        pull(list, 300);
        // R4001 is the newest envelope, so its price in row 0 shows when the reload has landed.
        AppRun.waitFor(() -> "10001".equals(price(list)));
        list.findViewById(R.id.check_select_all).performClick();
        list.findViewById(R.id.use_button).performClick();
        menu(R.id.take_Saving_btn);
        assertEquals("攒入油钱金额不能大于10000元", ShadowToast.getTextOfLatestToast());
    }

    // Helpers

    private JsonArray packs() {
        // This is the live array in the backend user record, so edits change what the next load
        // returns.
        return run.backend.user(PHONE).getAsJsonArray("redEnvelopes");
    }

    /**
     * Builds an envelope record with a fixed shop name, expiry and status, and an activity page
     * path derived from the id.
     */
    private static JsonObject pack(String id, String amount, String received, String state) {
        JsonObject p = new JsonObject();
        for (String[] kv : new String[][]{{"redpackId", id}, {"redpacketAmt", amount}, {"memberName", "加油站"},
                {"receiveTime", received}, {"invalidTime", "2027-12-31"}, {"status", "0"}, {"state", state},
                {"redpackActUrl", "pages/redpack/" + id + ".html"}, {"redpackActId", "A01"}}) {
            p.addProperty(kv[0], kv[1]);
        }
        return p;
    }

    /**
     * A null params adds no extra. Unboxing to int stores the extra as an int.
     */
    private static Activity list(Integer params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseRedEnvelopeActivity.class);
        if (params != null) {
            intent.putExtra("params", (int) params);
        }
        return loaded(AppRun.launch(intent));
    }

    private static Activity loaded(Activity list) {
        // The adapter has three groups: unused, used and inactive. The idle after it lets the rows
        // lay out.
        AppRun.waitFor(() -> groups(list) == 3);
        AppRun.idle(100);
        return list;
    }

    private static Activity validation() {
        // REQUEST_PASSWORD in commonInt selects the password-envelope mode.
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PassWordRedEnvelopeValidationActivity.class)
                .putExtra("commonInt", PassWordRedEnvelopeValidationActivity.REQUEST_PASSWORD));
    }

    private static void claim(Activity validation, String command) {
        // The toast count is taken before the click, so any new toast ends the wait. So does a
        // cleared input field.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) validation.findViewById(R.id.input_edit)).setText(command);
        validation.findViewById(R.id.get_re_button).performClick();
        AppRun.waitFor(() -> ((EditText) validation.findViewById(R.id.input_edit)).length() == 0
                || ShadowToast.shownToastCount() > toasts);
    }

    private static ExpandableListView listView(Activity list) {
        return (ExpandableListView) list.findViewById(R.id.use_red_envelope_ex_listView);
    }

    private static int groups(Activity list) {
        // The adapter stays null until the first load succeeds, and that counts as 0 groups.
        return listView(list).getExpandableListAdapter() == null ? 0 : listView(list).getExpandableListAdapter().getGroupCount();
    }

    private static int children(Activity list, int group) {
        // -1 before loading means no wait comparing counts can pass early on a 0.
        return groups(list) == 0 ? -1 : listView(list).getExpandableListAdapter().getChildrenCount(group);
    }

    private static Object title(Activity list, int group) {
        // Each group is a Map whose "groupName" holds the title with its count.
        return ((java.util.Map) listView(list).getExpandableListAdapter().getGroup(group)).get("groupName");
    }

    private static String price(Activity list) {
        // This reads the price in the first row of the unused group.
        return ((TextView) row(list, 0, 0).findViewById(R.id.child_price)).getText().toString();
    }

    private static String total(Activity list) {
        return ((TextView) list.findViewById(R.id.use_count_price)).getText().toString();
    }

    /** The row of a child, scrolled into view. */
    private static View row(Activity list, int group, int child) {
        ExpandableListView lv = listView(list);
        // A flat position counts group headers plus the children of expanded groups. setSelection
        // scrolls it into view, and getChildAt then needs an index relative to the first visible
        // row.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        lv.setSelection(flat);
        AppRun.idle(100);
        return lv.getChildAt(flat - lv.getFirstVisiblePosition());
    }

    /** Taps a group's header, opening or closing it. */
    private static void group(Activity list, int group) {
        ExpandableListView lv = listView(list);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lv.setSelection(flat);
        AppRun.idle(100);
        // Clicking the header item with the group as its id toggles that group.
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, group);
        AppRun.idle(100);
    }

    /** A finger drag on the list: down (positive) pulls at the top, up at the bottom. */
    private static void pull(Activity list, int dy) {
        // The drag starts at the layout's centre and moves in ten steps of dy/10, 10 ms apart,
        // then lifts at 120 ms. With dy of 300 it passes y+30, y+60 and so on up to y+300.
        View layout = list.findViewById(R.id.swipy_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void menu(int button) {
        // This uses the popup most recently shown by the app.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        AppRun.idle(100);
    }

    /** Answers "是" in the prompt dialog. */
    private static void confirm(Activity activity) {
        // Idling lets the prompt fragment commit before it is looked up.
        AppRun.idle(100);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("tag_prompt_dialog");
        dialog.getDialog().findViewById(R.id.prompt_dialog_positive_button).performClick();
    }

    /** Hands a finished screen's result to the screen that opened it. */
    private static void back(Activity screen, Activity caller) {
        // Only a screen that is finishing has a final result to pass on.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppRun.idle(100);
    }

    private static View find(View view, String text) {
        // Searches depth first, matching either the shown text or the hint, and returns the first
        // match.
        if (view instanceof TextView && (((TextView) view).getText().toString().equals(text)
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean has(Activity screen, String... texts) {
        // Passes only if every given text is among the screen's texts.
        return AppRun.texts(screen).containsAll(Arrays.asList(texts));
    }
}
