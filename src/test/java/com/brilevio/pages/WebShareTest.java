/*
 * Drives the app's web screen under Robolectric against the backend that AppRun starts. The shadow
 * WebView does not fetch pages itself, so load feeds each page by hand: it fetches the HTML over
 * HTTP, pushes the URL into the shadow history, then fires the chrome client's title and progress
 * callbacks. The payment tests build their launch intent with payment. The share tests reach the
 * advert page by tapping the home carousel through advert, find the share icon by the drawable it
 * shows, and treat the latest popup window as the share board. Each test gets a fresh AppRun, and
 * the Umeng service's posted list is read for shares. The backend's user record for the test phone
 * number is read for awards.
 */
package com.brilevio.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.brilevio.AppRun;
import com.brilevio.R;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.pages.homepage.HomeMainActivity;
import com.brilevio.pages.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screen, its bank payment modes and sharing an advert page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {

    /**
     * The code the backend is expected to add to the user's shareAwards array once sharing the
     * advert page is rewarded. It is compared there as a JSON string primitive.
     */
    private static final String SHARE_CODE = "advertisementShare01";

    /**
     * Created in setUp and stopped in tearDown, so each test starts with its own instance. Its
     * backend field gives the base URL, which ends in a slash, and the per-phone user records.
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
    public void opensThePageWithItsTitleAndStepsBackInItsHistory() throws Exception {
        // Tapping the agreement text on the login screen is the way into the web screen here;
        // AppRun.next then returns the activity that the click started.
        Activity login = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.agreement_text).performClick();
        Activity web = AppRun.next();
        // Lets posted work run before the WebView's last loaded URL is read.
        AppRun.idle(100);
        WebView view = (WebView) web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(Constants.LOG_AGREEMENT, shadow.getLastLoadedUrl());

        // The title comes back from the fetched HTML. After onReceivedTitle, the screen must show
        // it among its visible texts.
        String title = load(view, Constants.LOG_AGREEMENT);
        assertEquals("服务协议", title);
        assertTrue(AppRun.texts(web).contains(title));

        // A link inside the page opens in the same view; back then returns to the first page.
        String next = Constants.TOPUP_AGREEMENT;
        // A true return means the client handled the link itself; the next assertion shows it did
        // so by loading it into this same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadow.getLastLoadedUrl());
        load(view, next);
        // Two entries are now in the history, both pushed by load. The first back therefore goes
        // back inside the view once and keeps the screen, while the second finds nothing to go
        // back to and finishes it.
        back(web);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void bankPaymentModesAskBeforeLeavingUntilPaid() throws Exception {
        // The bank pay page on the test backend, the page that both payment modes load.
        String bank = run.backend.url() + "pages/bank/pay.html";
        // Takes the first root-relative href in the page. Group 1 drops the leading slash so it
        // can be appended to the base URL; for example, href="/recharge/paySuccess..." gives base
        // + "recharge/paySuccess...".
        Matcher link = Pattern.compile("href=\"/([^\"]+)\"").matcher(fetch(bank));
        assertTrue(link.find());
        String paid = run.backend.url() + link.group(1);
        assertTrue(paid.contains("recharge/paySuccess"));

        // CMBC, not yet paid: no left view; back asks, "否" stays, "是" leaves.
        Activity web = AppRun.launch(payment(CommonWebViewActivity.REQUEST_CMBC, bank));
        // Lets the launch finish loading before the last loaded URL is checked.
        AppRun.idle(100);
        assertEquals(bank, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The ImageView showing ic_media_previous must be hidden in REQUEST_CMBC mode.
        assertEquals(View.GONE, find(web.getWindow().getDecorView(), android.R.drawable.ic_media_previous).getVisibility());
        back(web);
        // The cancel prompt is the newest dialog. Its question is the first child of the
        // prompt_dialog_content container.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消支付吗?",
                ((TextView) ((ViewGroup) prompt.findViewById(R.id.prompt_dialog_content)).getChildAt(0)).getText().toString());
        // The negative button dismisses the prompt and keeps the screen open.
        prompt.findViewById(R.id.prompt_dialog_negative_button).performClick();
        AppRun.idle(100);
        assertFalse(web.isFinishing());
        back(web);
        // The second back opens a new prompt, so the latest dialog is fetched again rather than
        // reusing the dismissed one.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_positive_button).performClick();
        assertTrue(web.isFinishing());

        // CMB: cookies cleared first, the keyboard sees each address, and once paid back leaves at once.
        CookieManager.getInstance().setCookie(bank, "session=old");
        // The REQUEST_CMB launch must drop the cookie set for the bank URL just before it, hence
        // the null that follows.
        web = AppRun.launch(payment(CommonWebViewActivity.REQUEST_CMB, bank));
        assertNull(CookieManager.getInstance().getCookie(bank));
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertEquals(bank, shadowOf(view).getLastLoadedUrl());
        // A false return lets the WebView load the address itself; the client only passes it on,
        // as CMBKeyboardFunc.getLastUrl shows.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, paid));
        assertEquals(paid, CMBKeyboardFunc.getLastUrl());
        // Once the paid page has loaded, back finishes the screen with no prompt, unlike the
        // unpaid REQUEST_CMBC case above.
        assertEquals("支付成功", load(view, paid));
        back(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void sharesAnAdvertPageAndGetsItsAward() throws Exception {
        // Logs in with the same number that awards reads the backend record for.
        run.login("13800138000");
        Activity web = advert();
        List<SocializeEntity> posted = UMServiceFactory.getUMSocialService("com.umeng.soexample").getPosted();
        shareIcon(web).performClick();
        // The board appears asynchronously, so waitFor polls until the latest popup exists and is
        // showing.
        AppRun.waitFor(() -> board() != null && board().isShowing());
        board().getContentView().findViewById(R.id.share_wx).performClick();

        // last returns the newest entry that the social service has recorded as posted.
        SocializeEntity share = last();
        // Exactly one post must result from the single tap on share_wx.
        assertEquals(posted.size() + 1, UMServiceFactory.getUMSocialService("com.umeng.soexample").getPosted().size());
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("元旦加油季", share.getTitle());
        assertEquals("充值满100元送5元有券，一起加油！", share.getText());
        // The shared link must be the advert page itself, as built by advertPage.
        assertEquals(advertPage(), share.getTargetUrl());
        assertEquals(BizConstants.IMAGE_URL + "share/newyear.png", share.getImage().getUrl());
        // The award is granted asynchronously after the share, so this waits until the user record
        // holds exactly one entry.
        AppRun.waitFor(() -> awards().size() == 1);
        assertEquals(new JsonPrimitive(SHARE_CODE), awards().get(0));
    }

    @Test
    public void shareIconOpensLoginWhenLoggedOutAndTheAwardIsGrantedOnce() throws Exception {
        // Opened while logged out, so the icon tap starts LoginActivity for a result instead of
        // showing a board, and no popup window exists yet.
        Activity web = advert();
        shareIcon(web).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(board());

        // Two boards opened before either share: both offer the award, the stand-in grants it once.
        run.login("13800138000");
        // Reopens the advert after logging in so that the new screen sees the logged-in state.
        web = advert();
        shareIcon(web).performClick();
        AppRun.waitFor(() -> board() != null);
        // Holds the first board, so the wait below can tell when a second one has replaced it as
        // the latest popup.
        PopupWindow first = board();
        shareIcon(web).performClick();
        AppRun.waitFor(() -> board() != first);
        // Sharing from the first board through its qq button earns the award.
        first.getContentView().findViewById(R.id.qq).performClick();
        AppRun.waitFor(() -> awards().size() == 1);
        // Sharing from the second board still posts with platform SINA. The backend refuses a
        // second award, and the screen reports this with a toast while the award count stays at 1.
        board().getContentView().findViewById(R.id.share_wb).performClick();
        AppRun.waitFor(() -> "获取分享奖励失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SHARE_MEDIA.SINA, last().getPlatform());
        assertEquals(1, awards().size());
    }

    /** Home's first advert, tapped: its page, with its share code. */
    private static Activity advert() {
        // Launches home, whose home_advert_image container holds the pager as its first child.
        // Waiting for two pages means the adverts have arrived, so tapping the first page opens
        // the advert with its link and share code; AppRun.next returns the web screen that this
        // starts.
        Activity home = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class));
        ViewGroup pager = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_advert_image)).getChildAt(0);
        AppRun.waitFor(() -> pager.getChildCount() == 2);
        pager.getChildAt(0).performClick();
        return AppRun.next();
    }

    private String advertPage() {
        // Base URL plus the path of the advert page that the first carousel page links to.
        return run.backend.url() + "pages/adv/newyear.html";
    }

    /** As the top-up screen opens a bank's pay page. */
    private static Intent payment(int mode, String url) {
        // The extras the web screen reads: "params" is the URL to load, "commonInt" is the mode
        // that selects payment behaviour, and "advertising" is passed as an int here.
        Bundle extras = new Bundle();
        extras.putString("params", url);
        extras.putInt("advertising", 5000);
        extras.putInt("commonInt", mode);
        return new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtras(extras);
    }

    /** Loads the page as the WebView would: fetched from the stand-in, in the history, its title reported. */
    private static String load(WebView view, String url) throws IOException {
        // The pattern has no DOTALL flag, so the title must sit on one line; the greedy group runs
        // to the last </title> on that line.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(fetch(url));
        assertTrue(title.find());
        // The URL is pushed into the history before the callbacks fire, so back handling sees this
        // page as the current one.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
        // Progress 100 marks the load as complete for the chrome client.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        // Lets the activity apply the title before the caller reads its texts.
        AppRun.idle(100);
        return title.group(1);
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The whole body is decoded as UTF-8, which the Chinese titles compared above rely on;
            // try-with-resources closes the stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void back(Activity activity) {
        // Sends a full key press, down then up, then idles so that prompts and finishing have
        // settled before the caller checks them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle(100);
    }

    private static View shareIcon(Activity activity) {
        // Searches the whole window for the view showing share_ic. The assertion gives a named
        // failure instead of a later null dereference.
        View icon = find(activity.getWindow().getDecorView(), R.drawable.share_ic);
        assertTrue("no share icon", icon != null);
        return icon;
    }

    /** The image view showing the drawable. */
    private static View find(View view, int drawable) {
        // Matches only an ImageView that has a drawable created from the given resource id.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        // Depth-first and in child order. The instanceof test in the loop condition skips leaf
        // views, and the first match found is returned; null means no match anywhere in the tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PopupWindow board() {
        // The latest popup shown anywhere in the application, or null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static SocializeEntity last() {
        List<SocializeEntity> posted = UMServiceFactory.getUMSocialService("com.umeng.soexample").getPosted();
        // The newest post; with an empty list this index is -1 and get throws.
        return posted.get(posted.size() - 1);
    }

    private JsonArray awards() {
        JsonObject user = run.backend.user("13800138000");
        // A record without shareAwards counts as no awards, so size() is 0 before the first grant.
        return user.has("shareAwards") ? user.getAsJsonArray("shareAwards") : new JsonArray();
    }
}
