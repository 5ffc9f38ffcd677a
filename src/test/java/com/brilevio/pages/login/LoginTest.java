/*
 * Robolectric tests that drive the login screen, the session the app keeps and restores, the
 * hidden server-address dialog and the splash's next screen against the local Backend that `run`
 * holds. Each test gets a new AppRun from setUp and has it stopped in tearDown, so backend state
 * such as sent SMS and created users never carries over between tests. A test types into fields
 * and taps views through the shared helpers, then waits for a toast, a finishing screen or a
 * change in the backend's records. The "config" preferences read through config() are left in
 * place by restart(), which is how the session tests prove what the app kept.
 */
package com.brilevio.pages.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Request;
import com.brilevio.AppRun;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.homepage.HomeMainActivity;
import com.brilevio.pages.hometop.userinfo.TopUpRecordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login by SMS code against the backend stand-in, the kept session, the server address dialog and
 * where the splash leads.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A phone with no user in the backend until a login creates one; the wrong-code test checks
     * that none appears.
     */
    private static final String NEW_PHONE = "13912345678";
    /**
     * A phone whose user the backend data already holds with a token; run.login signs in as it.
     */
    private static final String SEEDED = "13800138000";

    /**
     * Recreated before each test; its backend field records the SMS sent and the users created.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void getCodeSendsAnSmsFromA10690NumberAndCountsDown() {
        LoginActivity login = open();
        type(login, R.id.login_phone_edit, "1391234567");
        tap(login, R.id.login_get_captcha_btn);
        // A 10-digit number is refused before any request, so no loading dialog may exist.
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        assertNothingSent(login);

        type(login, R.id.login_phone_edit, NEW_PHONE);
        tap(login, R.id.login_get_captcha_btn);
        AppRun.waitFor(() -> "发送成功，十分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one SMS must be recorded for the valid number, and code() then finds its 4-digit
        // code.
        assertEquals(1, run.backend.sms().size());
        assertTrue(Backend.SMS_SENDER.startsWith("10690"));
        assertEquals(4, code(NEW_PHONE).length());

        Button button = (Button) login.findViewById(R.id.login_get_captcha_btn);
        // Right after sending, the label counts down from 59 seconds.
        assertEquals("59秒后重新获取", button.getText().toString());
        // At 58 s into the countdown the button must still be disabled; 3 s more (61 s in all)
        // passes the end, so the label and clickability must be back.
        AppRun.idle(58000);
        assertFalse(button.isClickable());
        AppRun.idle(3000);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void theCodeOfTheGatewaysSmsInTheInboxFillsTheCodeField() {
        Robolectric.setupContentProvider(Inbox.class, "sms");
        // Covered a while by a see-through screen: paused and resumed, not stopped; one observer.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().pause().resume().get();
        // Only one observer may exist after pause and resume; a second would handle each new
        // message twice.
        assertEquals(1, shadowOf(login.getContentResolver()).getContentObservers(Uri.parse("content://sms")).size());
        type(login, R.id.login_phone_edit, NEW_PHONE);
        tap(login, R.id.login_get_captcha_btn);
        AppRun.waitFor(() -> !run.backend.sms().isEmpty());
        // Drops the "phone: " prefix, 11 + 2 = 13 characters, which leaves the text exactly as the
        // gateway sent it.
        String text = run.backend.sms().get(0).substring(NEW_PHONE.length() + 2);

        receive(login, Backend.SMS_SENDER, text, 1000);
        // a newer message from another sender is not the code's
        receive(login, "95588", "您尾号6789的卡支出100元", 2000);
        AppRun.idle(100);
        // The field must hold the gateway's code, even though the bank message is newer (date 2000
        // against 1000), so the screen has to pick the message by sender and not simply take the
        // latest row.
        assertEquals(code(NEW_PHONE), text(login, R.id.login_captcha_edit));
    }

    @Test
    public void firstLoginCreatesTheUserKeepsItsTokenAndOpensHome() {
        LoginActivity login = open();
        type(login, R.id.login_phone_edit, NEW_PHONE);
        tap(login, R.id.login_get_captcha_btn);
        AppRun.waitFor(() -> !run.backend.sms().isEmpty());
        type(login, R.id.login_captcha_edit, code(NEW_PHONE));
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        tap(login, R.id.login_btn);
        // The screen finishes only after the backend has answered the login.
        AppRun.waitFor(() -> login.isFinishing());

        assertTrue(AppRun.next() instanceof HomeMainActivity);
        JsonObject user = run.backend.user(NEW_PHONE);
        // The backend gives a new user the default head picture, and the app must keep that same
        // path.
        assertEquals("head/default.png", user.get("headPic").getAsString());
        String token = user.get("token").getAsString();
        // The token, phone and picture path must all reach the "config" preferences; the key
        // "hewdImagePath" is the one the app uses.
        assertEquals(token, config().getString("loginToken", null));
        assertEquals(NEW_PHONE, config().getString("loginPhone", null));
        assertEquals("head/default.png", config().getString("hewdImagePath", null));
        // The in-memory session must match what was stored.
        assertEquals(token, MyApplication.getInstance().getUserToken().getToken());
        assertEquals(NEW_PHONE, MyApplication.getInstance().getUserToken().getPhone());
    }

    @Test
    public void loginChecksEachFieldThenTheStandInChecksTheCode() {
        LoginActivity login = open();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each refused() call fills one more field, so the expected order of messages is the order
        // of the screen's checks: network, empty phone, malformed phone, empty code, agreement
        // unchecked.
        refused(login, "网络不可用，请检查网络设置");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        refused(login, "请输入手机号");
        type(login, R.id.login_phone_edit, "12345678901");
        // 11 digits that still fail the number format.
        refused(login, "请输入正确的手机号");
        type(login, R.id.login_phone_edit, NEW_PHONE);
        refused(login, "请输入验证码");
        type(login, R.id.login_captcha_edit, "0000");
        refused(login, "请先同意服务协议");

        tap(login, R.id.login_get_captcha_btn);
        AppRun.waitFor(() -> !run.backend.sms().isEmpty());
        // Always differs from the real code: the code plus 1, modulo 10000, padded to 4 digits, so
        // "0420" becomes "0421" and "9999" becomes "0000".
        type(login, R.id.login_captcha_edit, String.format("%04d", (Integer.parseInt(code(NEW_PHONE)) + 1) % 10000));
        ((CheckBox) login.findViewById(R.id.agreement_check)).setChecked(true);
        tap(login, R.id.login_btn);
        AppRun.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must create no user and start no screen.
        assertNull(run.backend.user(NEW_PHONE));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theKeptLoginIsTheSessionAfterARestart() {
        run.login(SEEDED);
        // The orders endpoint is registered before the restart, so the records screen's request
        // finds it.
        JsonObject[] caller = ordersAnsweredBy();
        // restart() clears memory, so the session read next must come from the kept preferences.
        restart();
        UserToken session = MyApplication.getInstance().getUserToken();
        assertEquals(SEEDED, session.getPhone());
        assertEquals(run.backend.user(SEEDED).get("token").getAsString(), session.getToken());

        AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), TopUpRecordActivity.class));
        AppRun.waitFor(() -> caller[0] != null);
        // The backend matched the restored token and phone to SEEDED.
        assertEquals(SEEDED, caller[0].get("phoneNo").getAsString());
    }

    @Test
    public void aTokenTheStandInDoesNotKnowLogsOutOnce() {
        // A token the backend never issued, with a phone it does know, so the token check fails.
        config().edit().putString("loginToken", "token-of-another-server").putString("loginPhone", SEEDED)
                .putString("hewdImagePath", "head/x.png").commit();
        // Without this route the request would fail as an unknown endpoint and never reach the
        // token check.
        ordersAnsweredBy();
        restart();
        // two screens whose requests fail together
        Intent records = new Intent(RuntimeEnvironment.getApplication(), TopUpRecordActivity.class);
        Activity first = AppRun.launch(records);
        AppRun.launch(records);
        // Both screens' requests must fail, each one showing a toast.
        AppRun.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // The screen that was open is closed by the logout.
        assertTrue(first.isFinishing());
        // The stored session is wiped, including the picture path.
        assertNull(config().getString("loginToken", null));
        assertNull(config().getString("loginPhone", null));
        assertNull(config().getString("hewdImagePath", null));
        // once: home, and login above it
        assertEquals(LoginActivity.class.getName(), started());
        assertEquals(HomeMainActivity.class.getName(), started());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theAgreementOpensTheLoginAgreementPageTheStandInServes() throws Exception {
        LoginActivity login = open();
        tap(login, R.id.agreement_text);
        Activity page = AppRun.next();
        assertTrue(page instanceof CommonWebViewActivity);
        AppRun.idle(100);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page address is built from the backend's own URL.
        assertEquals(run.backend.url() + "pages/agreement/login.html", url);
        // Fetches the page over HTTP; the "\A" delimiter reads the whole stream as one token.
        try (Scanner page2 = new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name())) {
            assertTrue(page2.useDelimiter("\\A").next().contains("服务协议"));
        }
    }

    @Test
    public void tapping1212ChangesTheServerAddressForTheNextStart() throws Exception {
        // A session exists first, so the test can check that the dialog clears it.
        run.login(SEEDED);
        // Port 0 lets the system pick a free port for the second server.
        Backend other = Backend.start(0);
        try {
            // Built as HaltingLogin, so the dialog's exit path throws Exit instead of letting the
            // test carry on past it.
            LoginActivity login = Robolectric.buildActivity(HaltingLogin.class).setup().get();
            tap(login, R.id.tv_number1, R.id.tv_number1, R.id.tv_number2, R.id.tv_number2);
            // 1,1,2,2 must not open the dialog; only 1,2,1,2 does.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            tap(login, R.id.tv_number1, R.id.tv_number2, R.id.tv_number1, R.id.tv_number2);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText address = (EditText) shadowOf(dialog).getView();
            // The dialog starts with the address in use.
            assertEquals(run.backend.url(), address.getText().toString());

            address.setText(other.url());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            try {
                AppRun.idle(100);
                // Reached only if Exit was never thrown.
                fail("the dialog did not reach its exit");
            } catch (HaltingLogin.Exit expected) {
            }
            // The new address is applied and the session cleared, both before the exit.
            assertEquals(other.url(), MyApplication.getInstance().getConnectionAddress());
            assertNull(config().getString("loginToken", null));
            assertNull(config().getString("loginPhone", null));

            // restart() puts the address back to BASE_URL, so the request below reaches the other
            // server only if the app kept the new address.
            restart();
            login = open();
            type(login, R.id.login_phone_edit, NEW_PHONE);
            tap(login, R.id.login_get_captcha_btn);
            AppRun.waitFor(() -> !other.sms().isEmpty());
            assertTrue(run.backend.sms().isEmpty());
        } finally {
            // Stops the second server even when an assertion fails; tearDown stops only run's own.
            other.stop();
        }
    }

    @Test
    public void laterRunsGoFromTheSplashToLogin() {
        // Marks the welcome pages as already seen, so the splash leads on to login.
        config().edit().putBoolean("isFirstRun_welcome", false).commit();
        Context app = RuntimeEnvironment.getApplication();
        AppRun.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Gives the splash time to move on before the next started screen is read.
        AppRun.idle(2000);
        assertTrue(AppRun.next() instanceof LoginActivity);
    }

    @Test
    public void theStandInRefusesARequestChangedAfterSigning() {
        // One-element array, so the lambda can record the failure message.
        String[] error = new String[1];
        GsonRequest<Object> request = new GsonRequest<Object>(Request.Method.POST, BizConstants.SEND_SMS_URL, null,
                response -> fail("accepted"), e -> error[0] = e.getMessage()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNo", NEW_PHONE);
                // The parameters come back signed for NEW_PHONE; changing phoneNo afterwards makes
                // the backend's MD5 over the sorted fields differ from the sent signKey.
                Map<String, String> signed = new RequestParamsWrapper(params, null, false).getParams();
                signed.put("phoneNo", SEEDED);
                return signed;
            }
        };
        MyApplication.getInstance().getRequestQueue().add(request);
        AppRun.waitFor(() -> error[0] != null);
        // The backend answers code 10002 with this message, and no SMS is sent.
        assertEquals("签名错误", error[0]);
        assertTrue(run.backend.sms().isEmpty());
    }

    /** The login screen stopped where the address dialog ends the process: its finish() comes right before System.exit. */
    public static class HaltingLogin extends LoginActivity {
        /**
         * Unchecked, so it can leave finish() and the click handler that called it.
         */
        static class Exit extends RuntimeException {
        }

        @Override
        public void finish() {
            super.finish();
            // Frame [1] is the caller of finish(). Only callers in nested or anonymous classes of
            // LoginActivity, whose names start with "LoginActivity$" such as a dialog listener,
            // throw; the activity's own finish() calls behave normally.
            if (new Throwable().getStackTrace()[1].getClassName().startsWith(LoginActivity.class.getName() + "$")) {
                throw new Exit();
            }
        }
    }

    /** The device's SMS inbox as its provider keeps it: each new message notifies a change. */
    public static class Inbox extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives a database that lives in memory only.
            db = SQLiteDatabase.create(null);
            // The columns are the ones receive() fills; the date orders the messages.
            db.execSQL("create table inbox (address text, body text, date integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored, so every query reads the one inbox table.
            return db.query("inbox", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("inbox", null, values);
            // Without this notification no observer learns of the new row, and the code field
            // would stay empty.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The date is set by the caller, so a test decides which message is newer.
     */
    private static void receive(Activity activity, String sender, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", sender);
        values.put("body", body);
        values.put("date", date);
        activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    /**
     * The records endpoint is another area's; here it only answers as the caller the stand-in's
     * token check found.
     */
    private JsonObject[] ordersAnsweredBy() {
        JsonObject[] caller = new JsonObject[1];
        // A token-checked route: caller[0] is set only when the backend matched the token and
        // phoneNo to a user, and that user is what gets stored.
        run.backend.api("api/orders", true, (p, user) -> {
            caller[0] = user;
            return new JsonArray();
        });
        return caller;
    }

    /** The process starts again: memory and statics as new, the kept preferences stay. */
    private static void restart() {
        // The address and first-open flag go back to their starting values and the in-memory token
        // is dropped before onCreate, so anything restored must come from what the app persisted.
        BizConstants.setIP_PORT_UP(BizConstants.BASE_URL);
        Constants.FIRST_OPEN = true;
        MyApplication.getInstance().setUserToken(null);
        MyApplication.getInstance().onCreate();
    }

    private static LoginActivity open() {
        return (LoginActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static String started() {
        // Gives a NullPointerException when no start is pending, so it is used only where one is
        // expected.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static SharedPreferences config() {
        // The same "config" file the app writes; restart() leaves it alone.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The code in the last SMS the stand-in sent to the phone. */
    private String code(String phone) {
        String last = null;
        for (String sms : run.backend.sms()) {
            // Later matches replace earlier ones, so the newest SMS to the phone wins. Call this
            // only after an SMS has reached the phone, since last is otherwise null.
            if (sms.startsWith(phone + ": ")) {
                last = sms.substring(phone.length() + 2);
            }
        }
        // Four digits with no digit on either side: "code 1234." matches, while "12345" gives
        // nothing.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)").matcher(last);
        assertTrue(matcher.find());
        return matcher.group();
    }

    private static void refused(LoginActivity login, String message) {
        // Clears earlier toasts, so an old message cannot satisfy the assert.
        ShadowToast.reset();
        tap(login, R.id.login_btn);
        AppRun.idle(100);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNothingSent(login);
    }

    /** Each request of the screen first shows the loading dialog. */
    private static void assertNothingSent(LoginActivity login) {
        // No loading-dialog fragment means no request was started.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("tag_progress_dialog"));
    }

    private static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        // Runs the work the clicks posted before the caller checks the result.
        AppRun.idle(0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
