/*
 * Tests the fuel-card top-up screens under Robolectric against run.backend, logged in as a fixed
 * phone. user holds that account's live backend record, whose balance, orders and cards the tests
 * read and edit. Most tests open TopUpActivity through open(), which waits for the holder and
 * coupons to load, then act through the views. submit confirms the prompt dialog, and started()
 * takes the next screen the app starts. Some tests replace backend endpoints with run.backend.api
 * to force answers or failures. standInRefusesWrongOrders skips the screens and posts signed
 * orders straight to the backend to check its order rules.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilevio.AppRun;
import com.brilevio.R;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.NoWeChatApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.stream.Stream;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fuel-card top-up as a logged-in user reaches it, against the backend stand-in: one test per job,
 * then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    private static final String PHONE = "13800138000";
    /**
     * The account's default card, which the screen picks when it opens.
     */
    private static final String CARD = "1000113100012345678";
    /**
     * A 20-digit recharge-card password that the backend accepts once.
     */
    private static final String CARD_PASSWORD = "12345678901234567890";
    private AppRun run;
    /**
     * This is read after login and is the live record, so balance changes made here show in
     * screens opened later.
     */
    private JsonObject user;

    @Before
    public void setUp() throws IOException {
        run = new AppRun();
        run.login(PHONE);
        user = run.backend.user(PHONE);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    // Job 1: coupons, balance, packages and cards load; the default card and the drop-down.
    @Test
    public void opensWithDefaultCardAndDropDown() {
        TopUpActivity a = open();
        // The first dialog shown is the loading one, which must be dismissed once the loads
        // finish.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("可用120.00元", text(a, R.id.price_balance_text));
        assertEquals("1000 1131 0001 2345 678", text(a, R.id.top_up_card_num));
        assertEquals(PHONE, text(a, R.id.message_phone));
        click(a, R.id.show_top_down);
        // Typing "9" narrows the saved cards to the single 9030 card. Choosing it fills that
        // card's holder and notify phone.
        choose(a.findViewById(R.id.top_up_card_num), "9", "9030 0000 1234 5678");
        waitText(a, R.id.top_up_card_name, "李娜");
        assertEquals("13900139000", text(a, R.id.message_phone));
    }

    // Job 2: a typed number is grouped, its type picks image and packages, its holder is fetched.
    @Test
    public void typedCardIsGroupedAndNamed() {
        TopUpActivity a = open();
        click(a, R.id.show_top_down);
        EditText card = a.findViewById(R.id.top_up_card_num);
        // Sixteen digits are grouped in fours. The 9030 prefix picks the zsy image and the
        // ZSY-tagged packages.
        type(card, "9030000087654321");
        assertEquals("9030 0000 8765 4321", card.getText().toString());
        waitText(a, R.id.top_up_card_name, "赵强");
        assertEquals(R.drawable.top_up_zsy, shadowOf(((ImageView) a.findViewById(R.id.top_up_card_iamge)).getDrawable()).getCreatedFromResId());
        assertEquals("ZSY100", a.findViewById(R.id.radio_button_02).getTag());
        set(a, R.id.top_up_card_name, "");
        click(a, R.id.top_up_card_name);
        waitText(a, R.id.top_up_card_name, "赵强");
    }

    // Job 3: package, coupon wheel, balance and other amount set what is left to pay.
    @Test
    public void amountCouponAndBalanceSetWhatIsLeftToPay() {
        TopUpActivity a = open();
        // The 100 package matches the 5-off coupon on its own. The balance field fills with the
        // remaining 95, which is under the 120 available, so 0 is left to pay and the pay choices
        // hide.
        click(a, R.id.radio_button_02);
        assertEquals("100.0元", text(a, R.id.price_count));
        assertEquals("95.0", text(a, R.id.price_balance));
        assertEquals("0.0元", text(a, R.id.money_num));
        assertEquals(View.GONE, a.findViewById(R.id.pay_type_layout).getVisibility());
        click(a, R.id.coupon_layout);
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheel.getContentView().findViewById(R.id.text_text).performClick();
        assertEquals("满100减5", text(a, R.id.coupon_desc));
        set(a, R.id.price_balance, "30");
        assertEquals("65.0元", text(a, R.id.money_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_type_layout).getVisibility());
        EditText other = a.findViewById(R.id.other_price);
        other.performClick();
        // The fourth key would make 3000, which is over the 2000 limit, so it is refused with a
        // toast and 300 stays. No coupon applies at 300, and the balance caps at 120, leaving 180.
        type(other, "3000");
        assertEquals("您输入的金额超出2000.0元", ShadowToast.getTextOfLatestToast());
        assertEquals("300", other.getText().toString());
        assertEquals("120.0", text(a, R.id.price_balance));
        assertEquals("180.0元", text(a, R.id.money_num));
        // A package tapped after an other amount takes at the first tap.
        click(a, R.id.radio_button_03);
        assertEquals("500.0元", text(a, R.id.price_count));
        // The 500 package takes its 20-off coupon: 500 - 20 - 120 = 360.
        assertEquals("360.0元", text(a, R.id.money_num));
        // An other amount that matches a coupon: the balance is capped after the coupon, and the order goes out so.
        other.performClick();
        set(a, R.id.other_price, "100");
        assertEquals("满100减5", text(a, R.id.coupon_desc));
        assertEquals("95.0", text(a, R.id.price_balance));
        assertEquals("0.0元", text(a, R.id.money_num));
        check(a, R.id.agreement_check);
        submit(a);
        // Paying entirely with coupon and balance spends 95 of 120, leaving 25.00.
        AppRun.waitFor(() -> "25.00".equals(user.get("balance").getAsString()));
        assertEquals("3", lastOrder().get("orderStatus").getAsString());
    }

    // Job 4: an order with nothing to pay completes; each channel gets its order and answers unpaid.
    @Test
    public void paysThroughEveryChannel() {
        TopUpActivity a = open();
        check(a, R.id.agreement_check);
        click(a, R.id.radio_button_02);
        // The 100 package with its coupon and 95 of balance leaves nothing to pay.
        submit(a);
        Activity result = started();
        JsonObject done = lastOrder();
        assertEquals("3", done.get("orderStatus").getAsString());
        assertEquals("25.00", user.get("balance").getAsString());
        AppRun.waitFor(() -> AppRun.texts(result).contains("充值成功"));
        assertTrue(all(result).contains(done.get("orderNo").getAsString()));
        assertTrue(a.isFinishing());

        TopUpActivity b = open();
        check(b, R.id.agreement_check);
        click(b, R.id.radio_button_02);
        // a has spent 95, so b sees 25 of balance: 100 - 5 - 25 = 75 to pay.
        assertEquals("75.0元", text(b, R.id.money_num));
        // NoWeChatApi keeps the requests sent so far. Taking the count first puts the new request
        // at index sent.
        int sent = NoWeChatApi.getSentRequests().size();
        pay(b, R.id.top_check_0);
        AppRun.waitFor(() -> NoWeChatApi.getSentRequests().size() == sent + 1);
        // The pay request's prepayId is "wx" followed by the order number.
        assertEquals("wx" + lastOrder().get("orderNo").getAsString(), ((PayReq) NoWeChatApi.getSentRequests().get(sent)).prepayId);
        pay(b, R.id.top_check_09);
        assertTrue(AppRun.texts(started()).contains("用户中途取消支付"));
        pay(b, R.id.top_check_05);
        Activity plugin = started();
        // The plugin screen's result is passed to b, which then starts the cancelled-result
        // screen.
        returnTo(b, plugin);
        assertTrue(AppRun.texts(started()).contains("取消支付"));
        pay(b, R.id.top_check_01);
        assertTrue(AppRun.texts(started()).contains("支付失败"));
        // These two boxes open the web screen on the backend's bank page, each with its own
        // commonInt.
        for (int box : new int[]{R.id.top_check_06, R.id.top_check_07}) {
            pay(b, box);
            Activity bank = started();
            AppRun.idle(10);
            String page = shadowOf((WebView) bank.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(page, page.startsWith(run.backend.url() + "pages/bank/pay.html"));
            assertEquals(box == R.id.top_check_06 ? CommonWebViewActivity.REQUEST_CMBC : CommonWebViewActivity.REQUEST_CMB, bank.getIntent().getIntExtra("commonInt", 0));
        }
        JsonArray orders = user.getAsJsonArray("orders");
        // The last six orders, oldest first, carry these pay types, and all of them have status
        // "0".
        String[] types = {"0", "1", "5", "6", "10", "11"};
        for (int i = 0; i < types.length; i++) {
            JsonObject order = orders.get(orders.size() - types.length + i).getAsJsonObject();
            assertEquals(types[i], order.get("payType").getAsString());
            assertEquals("0", order.get("orderStatus").getAsString());
        }
    }

    // Job 5: the action-bar button switches to the recharge-card form; a scanned password tops up.
    @Test
    public void topsUpByRechargeCard() {
        TopUpActivity a = open();
        // tap clicks the first Button showing this text, switching to the recharge-card form.
        tap(a, "充值卡充值");
        assertEquals(View.VISIBLE, a.findViewById(R.id.xjcz_layou).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.czccz_layout).getVisibility());
        EditText card = a.findViewById(R.id.top_up_card_num2);
        // The field's final text holds five leading digits ahead of the 14 typed ones, grouped in
        // fours.
        type(card, "13100087654321");
        assertEquals("1000 1131 0008 7654 321", card.getText().toString());
        waitText(a, R.id.top_up_card_name2, "王芳");
        set(a, R.id.top_up_card_name2, "");
        click(a, R.id.top_up_card_name2);
        waitText(a, R.id.top_up_card_name2, "王芳");
        set(a, R.id.message_phone2, "13900139000");
        // The scan intent is read but not run. Its result is handed back with the password under
        // zxing_result_value.
        click(a, R.id.zxing_iamge);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("zxing_result_value", CARD_PASSWORD));
        assertEquals(CARD_PASSWORD, text(a, R.id.crad_pass));
        check(a, R.id.agreement_check2);
        submit(a);
        Activity result = started();
        AppRun.waitFor(() -> AppRun.texts(result).contains("充值成功"));
        // The detail shows the amount to two decimals and the card number without spaces.
        assertTrue(all(result).contains("充值金额：100.00元\n油卡卡号：1000113100087654321"));
        assertEquals("3", lastOrder().get("orderStatus").getAsString());
    }

    // Job 6: a card added on its own screen is saved, and the top-up screen offers it.
    @Test
    public void addsCard() {
        TopUpActivity a = open();
        click(a, R.id.top_up_add_card);
        Activity add = started();
        EditText card = add.findViewById(R.id.add_card_num);
        EditText phone = add.findViewById(R.id.add_card_phone);
        // Five digits are too short, so the add button only toasts.
        type(card, "13100");
        click(add, R.id.add_card_button);
        assertEquals("请填写正确的卡号", ShadowToast.getTextOfLatestToast());
        type(card, "087654321");
        waitText(add, R.id.add_card_name, "王芳");
        // A ten-digit phone number is refused.
        phone.setText("1390013900");
        click(add, R.id.add_card_button);
        assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13900139001");
        click(add, R.id.add_card_button);
        AppRun.waitFor(add::isFinishing);
        // The user's two saved cards plus the new one make 3.
        assertEquals(3, user.getAsJsonArray("cards").size());
        // Passing the add screen's result back makes the top-up screen reload its cards.
        returnTo(a, add);
        AutoCompleteTextView card2 = a.findViewById(R.id.top_up_card_num2);
        // The recharge-card field's drop-down must offer two entries.
        AppRun.waitFor(() -> card2.getAdapter().getCount() == 2);
        tap(a, "充值卡充值");
        choose(card2, "1000 1131 0008", "1000 1131 0008 7654 321");
        assertEquals("13900139001", text(a, R.id.message_phone2));
    }

    // Job 7: the recharge-card drop-down fills its own phone; the other amount can be typed.
    @Test
    public void savedCardFillsCardFormPhoneAndOtherAmountShows() {
        TopUpActivity a = open();
        // The other-amount box shows as soon as the screen opens.
        assertEquals(View.VISIBLE, a.findViewById(R.id.other_price_layout).getVisibility());
        click(a, R.id.show_top_down);
        tap(a, "充值卡充值");
        choose(a.findViewById(R.id.top_up_card_num2), "1", "1000 1131 0001 2345 678");
        assertEquals(PHONE, text(a, R.id.message_phone2));
    }

    // Job 8: the result page shows an order read from the stand-in, or the outcome it is given.
    @Test
    public void resultPageShowsOrderOrOutcome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopUpResultActivity.class);
        // Given an order number, the result screen loads that order from the backend.
        Activity ok = AppRun.launch(new Intent(intent).putExtra("params", "201612010001"));
        AppRun.waitFor(() -> AppRun.texts(ok).contains("充值成功"));
        assertEquals("订单号：201612010001\n充值金额：100元\n油卡卡号：1000113100012345678", text(ok, R.id.result_detail));
        // Given an outcome text with commonInt 100, the screen shows that text as it is.
        Activity failed = AppRun.launch(new Intent(intent).putExtra("params", "支付失败").putExtra("commonInt", 100));
        assertEquals("支付失败", text(failed, R.id.result_text));
    }

    // Job 9: both agreement links open their pages, served by the stand-in.
    @Test
    public void agreementsOpenTheirPages() throws IOException {
        TopUpActivity a = open();
        click(a, R.id.agreement_text);
        // assertPage fetches the URL the web view loaded and checks the page title.
        assertPage(started(), "充值协议");
        tap(a, "充值卡充值");
        click(a, R.id.agreement_text2);
        assertPage(started(), "充值卡协议");
    }

    // Rules: validateRMB's checks, last to first, each with its message; an unknown card gets no holder.
    @Test
    public void cashFormChecksShowTheirMessages() {
        TopUpActivity a = open();
        // Each step fixes the check that just failed, so the next submit reaches the check before
        // it, working back to the card number.
        refused(a, "请先同意服务协议");
        check(a, R.id.agreement_check);
        refused(a, "请输入需要充值的金额");
        click(a, R.id.radio_button_02);
        set(a, R.id.price_balance, "0");
        // Checking and then unchecking leaves no payment box chosen while 95 is still due.
        check(a, R.id.top_check_01);
        ((CheckBox) a.findViewById(R.id.top_check_01)).setChecked(false);
        refused(a, "请选择支付方式");
        click(a, R.id.show_top_down);
        // The backend has no holder for this card, so the name stays empty.
        type(a.findViewById(R.id.top_up_card_num), "9030000011112222");
        AppRun.waitFor(() -> "获取姓名失败，请检查卡号是否正确".equals(ShadowToast.getTextOfLatestToast()));
        set(a, R.id.message_phone, PHONE);
        refused(a, "无法获取持卡人姓名");
        set(a, R.id.message_phone, "12345");
        refused(a, "请填写正确的电话号码");
        set(a, R.id.message_phone, "");
        refused(a, "请填写短信通知号码");
        set(a, R.id.top_up_card_num, "9030 0000 1234");
        // Twelve digits is too short for a card number.
        refused(a, "请填写正确的卡号");
    }

    // Rules: recharge-card passwords: empty, 18 digits, not digits, 19 digits refused; an unknown 20-digit one the stand-in refuses.
    @Test
    public void rechargeCardPasswordRule() {
        TopUpActivity a = open();
        tap(a, "充值卡充值");
        choose(a.findViewById(R.id.top_up_card_num2), "1", "1000 1131 0001 2345 678");
        waitText(a, R.id.top_up_card_name2, "张伟");
        check(a, R.id.agreement_check2);
        refused(a, "充值卡密码不能为空");
        TextView password = a.findViewById(R.id.crad_pass);
        // Eighteen digits pass the format check but are not supported. A letter, or 19 digits,
        // fail the format check.
        password.setText("123456789012345678");
        refused(a, "暂不支持该充值卡充值");
        password.setText("1234567890123456789x");
        refused(a, "充值卡密码只能为18或20位纯数字");
        password.setText("1234567890123456789");
        refused(a, "充值卡密码只能为18或20位纯数字");
        // A well-formed 20-digit password unknown to the backend gets past the screen and is
        // refused by the backend.
        password.setText("11112222333344445555");
        submit(a);
        AppRun.waitFor(() -> "充值卡密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Rules: coupons match on their condition; the balance field is capped by the balance; a zero balance locks it.
    @Test
    public void couponMatchingAndBalanceCapping() {
        TopUpActivity a = open();
        // The 50 package has no coupon, so the balance field fills with the whole 50.
        click(a, R.id.radio_button_01);
        assertEquals("暂无可使用的抵扣券", text(a, R.id.coupon_desc));
        assertEquals("50.0", text(a, R.id.price_balance));
        // The 500 package takes 20 off, and the balance caps at 120: 480 - 120 = 360.
        click(a, R.id.radio_button_03);
        assertEquals("满500减20", text(a, R.id.coupon_desc));
        assertEquals("120.0", text(a, R.id.price_balance));
        assertEquals("360.0元", text(a, R.id.money_num));
        set(a, R.id.price_balance, "200");
        assertEquals("120.0", text(a, R.id.price_balance));
        // With a zero balance the field ignores typed keys, and 100 - 5 = 95 is left to pay.
        user.addProperty("balance", "0.00");
        TopUpActivity b = open();
        assertEquals("可用0.00元", text(b, R.id.price_balance_text));
        click(b, R.id.radio_button_02);
        EditText balance = b.findViewById(R.id.price_balance);
        String locked = balance.getText().toString();
        type(balance, "5");
        assertEquals(locked, balance.getText().toString());
        assertEquals("95.0元", text(b, R.id.money_num));
    }

    // Rules: a card of the other type shows only its own packages.
    @Test
    public void packageButtonsFollowTheCardType() {
        // The packages endpoint now answers with one package in each of the two channels. The
        // default card shows button 04, and the 9030 card shows 02 and hides 04.
        run.backend.api("api/packages", true, (p, u) -> JsonParser.parseString("{\"setMealList\": ["
                + "{\"channel\": \"0\", \"setmealCode\": \"ZSH1000\", \"setmealValue\": \"1000.00\", \"setmealType\": \"0\"},"
                + "{\"channel\": \"1\", \"setmealCode\": \"ZSY100\", \"setmealValue\": \"100.00\", \"setmealType\": \"0\"}]}"));
        TopUpActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.radio_button_04).getVisibility());
        click(a, R.id.show_top_down);
        type(a.findViewById(R.id.top_up_card_num), "9030000087654321");
        AppRun.waitFor(() -> a.findViewById(R.id.radio_button_02).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.radio_button_04).getVisibility());
    }

    // Error paths: an order answered without its number, and each failed load, free the screen and say so.
    @Test
    public void failuresFreeTheScreen() throws IOException {
        // Both order endpoints answer without an order number. Each pay attempt must toast and
        // drop the progress dialog.
        run.backend.api("api/order/wechat", true, (p, u) -> JsonParser.parseString("{\"payType\": \"0\"}"));
        run.backend.api("api/order/lianlian", true, (p, u) -> JsonParser.parseString("{\"money_order\": \"95.0\"}"));
        TopUpActivity a = open();
        check(a, R.id.agreement_check);
        click(a, R.id.radio_button_02);
        set(a, R.id.price_balance, "0");
        for (int box : new int[]{R.id.top_check_0, R.id.top_check_09}) {
            ShadowToast.reset();
            pay(a, box);
            AppRun.waitFor(() -> "充值异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // Pending transactions run first, so a fragment just removed is really gone.
            a.getSupportFragmentManager().executePendingTransactions();
            assertEquals(null, a.getSupportFragmentManager().findFragmentByTag("tag_progress_dialog"));
        }
        for (String path : new String[]{"api/balance", "api/packages", "api/cards"}) {
            // The app is restarted so that each failing endpoint is in place from launch.
            run.stop();
            run = new AppRun();
            run.login(PHONE);
            run.backend.api(path, true, (p, u) -> {
                // The Biz message is what the screen must show as a toast.
                throw new Backend.Biz("暂时无法查询");
            });
            ShadowToast.reset();
            // The dialog opened by this launch is the one at index shown, and it must be
            // dismissed.
            int shown = ShadowDialog.getShownDialogs().size();
            AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class));
            AppRun.waitFor(() -> "暂时无法查询".equals(ShadowToast.getTextOfLatestToast())
                    && !ShadowDialog.getShownDialogs().get(shown).isShowing());
        }
    }

    // Rules: each check of an order the stand-in makes, and recharge cards usable once.
    @Test
    public void standInRefusesWrongOrders() throws IOException {
        // Each call changes one part of the valid default order and expects the backend's message.
        assertEquals("油卡卡号不存在", order("fuelcardNo", "1000113100099999999"));
        assertEquals("充值金额不正确", order("orderAmt", "90.0", "orderPayAmt", "90.0"));
        assertEquals("充值金额不正确", order("setMealCode", "ZSY100"));
        assertEquals("充值金额不正确", order("setMealCode", "ZSHOTHER", "orderAmt", "2500.0", "orderPayAmt", "2500.0"));
        assertEquals("抵扣券不可用", order("isCoupon", "1", "couponId", "UC9999", "orderPayAmt", "95.0"));
        assertEquals("抵扣券不可用", order("isCoupon", "1", "couponId", "UC1002", "orderPayAmt", "80.0"));
        // Using 130 of balance is more than the 120 available.
        assertEquals("可用余额不足", order("isBalance", "1", "useAmt", "130.0", "orderPayAmt", "-30.0"));
        assertEquals("支付金额不正确", order("orderPayAmt", "99.0"));
        // Pay type 4 is refused while 100 is still due.
        assertEquals("支付金额不正确", order("payType", "4"));
        // The 5 coupon plus 95 of balance leaves 0 due, so pay type 4 is accepted. The next line
        // shows the same coupon then refused.
        assertEquals("成功", order("isCoupon", "1", "couponId", "UC1001", "isBalance", "1", "useAmt", "95.0", "orderPayAmt", "0.0", "payType", "4"));
        assertEquals("抵扣券不可用", order("isCoupon", "1", "couponId", "UC1001", "orderPayAmt", "95.0"));
        // The same recharge card works once and is refused the second time.
        assertEquals("成功", post("api/order/rechargeCard", "fuelcardNo", CARD, "rechargeCardNo", CARD_PASSWORD));
        assertEquals("该充值卡已使用", post("api/order/rechargeCard", "fuelcardNo", CARD, "rechargeCardNo", CARD_PASSWORD));
    }

    private TopUpActivity open() {
        TopUpActivity a = (TopUpActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class));
        // The holder's name and a visible coupon row mark that the opening loads have landed.
        AppRun.waitFor(() -> text(a, R.id.top_up_card_name).length() > 0
                && a.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Types the start of a saved card and taps the entry the drop-down offers. */
    private static void choose(AutoCompleteTextView field, String typed, String entry) {
        field.setText(typed);
        // Waits until the typed start leaves exactly the expected entry, then fills it and calls
        // the item listener for position 0 directly.
        AppRun.waitFor(() -> field.getAdapter().getCount() == 1 && entry.equals(field.getAdapter().getItem(0)));
        field.setText(entry);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Chooses a payment box, submits and confirms. */
    private static void pay(FragmentActivity a, int box) {
        check(a, box);
        submit(a);
    }

    private static void submit(FragmentActivity a) {
        click(a, R.id.submit_top_up);
        // Running pending transactions makes the prompt fragment findable by its tag.
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment prompt = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("tag_prompt_dialog");
        prompt.getView().findViewById(R.id.prompt_dialog_positive_button).performClick();
    }

    /** The next screen the app starts, once it has started one. */
    private static Activity started() {
        // peek leaves the intent queued, so next() still returns it.
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRun.next();
    }

    private JsonObject lastOrder() {
        JsonArray orders = user.getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // Appending one key at a time fires the field's watchers on every keystroke, as typing
            // would.
            field.append(String.valueOf(key));
        }
    }

    private static void refused(FragmentActivity a, String message) {
        // A refused submit raises only a toast, with no prompt dialog to answer.
        click(a, R.id.submit_top_up);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the button showing this text. */
    private static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Collects views whose text matches; any that are not a Button are skipped.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void assertPage(Activity web, String title) throws IOException {
        AppRun.idle(10);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter reads the whole page as one token.
            assertTrue(page.useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
    }

    /** A cash order as the screen sends it, with some fields changed; the stand-in's message. */
    private String order(String... changes) throws IOException {
        // These are the fields of a valid 100 order on the default card. Changes come after them,
        // so they override.
        String[] fields = {"fuelcardNo", CARD, "fuelcardHolder", "张伟", "notifyPhoneNo", PHONE, "orderType", "0",
                "orderAmt", "100.0", "orderPayAmt", "100.0", "payType", "6", "setMealCode", "ZSH100"};
        return post("api/order/alipay", Stream.concat(Stream.of(fields), Stream.of(changes)).toArray(String[]::new));
    }

    /** Posts the fields (name, value, ...; a later one wins) signed as the app signs them; the answer's message. */
    private String post(String path, String... pairs) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        StringBuilder body = new StringBuilder();
        // RequestParamsWrapper gives the signed parameters. They are form-encoded, with a trailing
        // '&' that the loop leaves on.
        for (Map.Entry<String, String> e : new RequestParamsWrapper(fields, null, true).getParams().entrySet()) {
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(run.backend.url() + path).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (Reader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            // Only the answer's "msg" field is returned.
            return JsonParser.parseReader(in).getAsJsonObject().get("msg").getAsString();
        }
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static void waitText(Activity a, int id, String text) {
        AppRun.waitFor(() -> text(a, id).equals(text));
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnTo(Activity a, Activity done) {
        // Unlike the other file's back helper, this does not check that the screen is finishing.
        shadowOf(a).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static String all(Activity a) {
        return String.join(" ", AppRun.texts(a));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
