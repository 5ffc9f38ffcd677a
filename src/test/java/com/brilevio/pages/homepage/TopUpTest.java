package com.brilevio.pages.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
    private AppRun run;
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
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertFalse(loading.isShowing());
        assertEquals("可用120.00元", text(a, R.id.price_balance_text));
        assertEquals("1000 1131 0001 2345 678", text(a, R.id.top_up_card_num));
        assertEquals(PHONE, text(a, R.id.message_phone));
        assertEquals(View.VISIBLE, a.findViewById(R.id.radio_button_04).getVisibility());
        a.findViewById(R.id.show_top_down).performClick();
        choose(a.findViewById(R.id.top_up_card_num), "9", "9030 0000 1234 5678");
        AppRun.waitFor(() -> text(a, R.id.top_up_card_name).equals("李娜"));
        assertEquals("13900139000", text(a, R.id.message_phone));
    }

    // Job 2: a typed number is grouped, its type picks image and packages, its holder is fetched.
    @Test
    public void typedCardIsGroupedAndNamed() {
        TopUpActivity a = open();
        a.findViewById(R.id.show_top_down).performClick();
        EditText card = a.findViewById(R.id.top_up_card_num);
        type(card, "9030000087654321");
        assertEquals("9030 0000 8765 4321", card.getText().toString());
        AppRun.waitFor(() -> text(a, R.id.top_up_card_name).equals("赵强"));
        assertEquals(R.drawable.top_up_zsy, shadowOf(((ImageView) a.findViewById(R.id.top_up_card_iamge)).getDrawable()).getCreatedFromResId());
        assertEquals("ZSY100", a.findViewById(R.id.radio_button_02).getTag());
        ((TextView) a.findViewById(R.id.top_up_card_name)).setText("");
        a.findViewById(R.id.top_up_card_name).performClick();
        AppRun.waitFor(() -> text(a, R.id.top_up_card_name).equals("赵强"));
    }

    // Job 3: package, coupon wheel, balance and other amount set what is left to pay.
    @Test
    public void amountCouponAndBalanceSetWhatIsLeftToPay() {
        TopUpActivity a = open();
        a.findViewById(R.id.radio_button_02).performClick();
        assertEquals("100.0元", text(a, R.id.price_count));
        assertEquals("95.0", text(a, R.id.price_balance));
        assertEquals("0.0元", text(a, R.id.money_num));
        assertEquals(View.GONE, a.findViewById(R.id.pay_type_layout).getVisibility());
        a.findViewById(R.id.coupon_layout).performClick();
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        wheel.getContentView().findViewById(R.id.text_text).performClick();
        assertEquals("满100减5", text(a, R.id.coupon_desc));
        ((EditText) a.findViewById(R.id.price_balance)).setText("30");
        assertEquals("65.0元", text(a, R.id.money_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_type_layout).getVisibility());
        EditText other = a.findViewById(R.id.other_price);
        other.performClick();
        type(other, "3000");
        assertEquals("您输入的金额超出2000.0元", ShadowToast.getTextOfLatestToast());
        assertEquals("300", other.getText().toString());
        assertEquals("120.0", text(a, R.id.price_balance));
        assertEquals("180.0元", text(a, R.id.money_num));
    }

    // Job 4: an order with nothing to pay completes; each channel gets its order and answers unpaid.
    @Test
    public void paysThroughEveryChannel() {
        TopUpActivity a = open();
        ((CheckBox) a.findViewById(R.id.agreement_check)).setChecked(true);
        a.findViewById(R.id.radio_button_02).performClick();
        submit(a);
        Activity result = started();
        JsonObject done = lastOrder();
        assertEquals("3", done.get("orderStatus").getAsString());
        assertEquals("25.00", user.get("balance").getAsString());
        AppRun.waitFor(() -> AppRun.texts(result).contains("充值成功"));
        assertTrue(String.join(" ", AppRun.texts(result)).contains(done.get("orderNo").getAsString()));
        assertTrue(a.isFinishing());

        TopUpActivity b = open();
        ((CheckBox) b.findViewById(R.id.agreement_check)).setChecked(true);
        b.findViewById(R.id.radio_button_02).performClick();
        assertEquals("75.0元", text(b, R.id.money_num));
        int sent = NoWeChatApi.getSentRequests().size();
        pay(b, R.id.top_check_0);
        AppRun.waitFor(() -> NoWeChatApi.getSentRequests().size() == sent + 1);
        assertEquals("wx" + lastOrder().get("orderNo").getAsString(), ((PayReq) NoWeChatApi.getSentRequests().get(sent)).prepayId);
        pay(b, R.id.top_check_09);
        assertTrue(AppRun.texts(started()).contains("用户中途取消支付"));
        pay(b, R.id.top_check_05);
        Activity plugin = started();
        shadowOf(b).receiveResult(plugin.getIntent(), shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        assertTrue(AppRun.texts(started()).contains("取消支付"));
        pay(b, R.id.top_check_01);
        assertTrue(AppRun.texts(started()).contains("支付失败"));
        for (int box : new int[]{R.id.top_check_06, R.id.top_check_07}) {
            pay(b, box);
            Activity bank = started();
            AppRun.idle(10);
            String page = shadowOf((WebView) bank.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(page, page.startsWith(run.backend.url() + "pages/bank/cmb"));
            assertEquals(box == R.id.top_check_06 ? 279 : 280, bank.getIntent().getIntExtra("commonInt", 0));
        }
        JsonArray orders = user.getAsJsonArray("orders");
        String[] types = {"0", "1", "5", "6", "10", "11"};
        for (int i = 0; i < types.length; i++) {
            JsonObject order = orders.get(orders.size() - types.length + i).getAsJsonObject();
            assertEquals(types[i], order.get("payType").getAsString());
            assertEquals("0", order.get("orderStatus").getAsString());
        }
    }

    private TopUpActivity open() {
        TopUpActivity a = (TopUpActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class));
        AppRun.waitFor(() -> text(a, R.id.top_up_card_name).length() > 0
                && a.findViewById(R.id.coupon_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Types the start of a saved card and taps the entry the drop-down offers. */
    private static void choose(AutoCompleteTextView field, String typed, String entry) {
        field.setText(typed);
        AppRun.waitFor(() -> field.getAdapter().getCount() == 1 && entry.equals(field.getAdapter().getItem(0)));
        field.setText(entry);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** Chooses a payment box, submits and confirms. */
    private static void pay(FragmentActivity a, int box) {
        ((CheckBox) a.findViewById(box)).setChecked(true);
        submit(a);
    }

    private static void submit(FragmentActivity a) {
        a.findViewById(R.id.submit_top_up).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        DialogFragment prompt = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("tag_prompt_dialog");
        prompt.getView().findViewById(R.id.prompt_dialog_positive_button).performClick();
    }

    /** The next screen the app starts, once it has started one. */
    private static Activity started() {
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppRun.next();
    }

    private JsonObject lastOrder() {
        JsonArray orders = user.getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
