/*
 * Exercises the home screen and the screens it opens under Robolectric, against the backend that
 * AppRun runs. setUp adds a Volley listener that records the URL of each finished request in
 * answered. Tests wait on that set when they must check that nothing appeared after a reply, and
 * clear it before launching again. Buttons are driven through tap, which captures the started
 * intent and hands back a canceled result so the home screen's result handling runs. Backend state
 * is steered by editing the user record with set, and the update check by rewriting the package
 * version code through the shadow package manager before launch.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.brilevio.AppRun;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.biz.BizConstants;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.hometop.MessageCenterActivity;
import com.brilevio.pages.hometop.userinfo.UserInfoActivity;
import com.brilevio.pages.login.AnimShowActivity;
import com.brilevio.pages.login.LoginActivity;
import com.brilevio.widgets.BadgeView;
import com.brilevio.widgets.RunTextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.leleyun.widget.imageview.WebCircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, through its screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The number used both to log in and to look up the backend user record.
     */
    private static final String PHONE = "13800138000";

    private AppRun run;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent set, so the listener's additions and the waitFor reads need no locking.
     */
    private final Set<String> answered = ConcurrentHashMap.newKeySet();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Only REQUEST_FINISHED events are kept, so a URL is recorded once its request has ended.
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                answered.add(request.getUrl());
            }
        });
    }

    @After
    public void tearDown() {
        run.stop();
    }

    // 1. Update check

    @Test
    public void forcedUpdateShowsTheDialogAndDownloadsFromTheStandIn() throws Exception {
        // Set before launch so that the update check, run at launch, sees version 12 and answers
        // with a forced update.
        versionCode(12);
        home();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", dialog.getTitleText());
        assertEquals("1. 新增违章查询\n2. 修复已知问题", dialog.getContentText());
        // Back on the forced dialog is swallowed, so the dialog stays up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("the dialog keeps every key", dialog.isShowing());

        // Confirming starts the download: the confirm text changes, and exactly one
        // DownloadManager request points at the backend's APK.
        dialog.getConfirmButton().performClick();
        assertEquals("安装", dialog.getConfirmText());
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        Uri file = shadowOf(shadowOf(manager).getRequest(0)).getUri();
        assertEquals(Uri.parse(run.backend.url() + "downloads/brilevio-0.0.2.apk"), file);
        HttpURLConnection download = (HttpURLConnection) new URL(file.toString()).openConnection();
        // Status and content type are joined so that one assertion reports both, for example "200
        // application/vnd.android.package-archive".
        assertEquals("200 application/vnd.android.package-archive", download.getResponseCode() + " " + download.getContentType());
    }

    @Test
    public void nonForcedOrNoUpdateShowsNothing() {
        home(); // 13 against the stand-in's 14, which 13 is still compatible with
        // A missing dialog only means something once the update request has answered, so the test
        // waits for that URL first.
        AppRun.waitFor(() -> answered.contains(BizConstants.CHECK_UPDATE_URL));
        versionCode(14);
        // Cleared so the next wait matches the second launch's request, not the first one's.
        answered.clear();
        home();
        AppRun.waitFor(() -> answered.contains(BizConstants.CHECK_UPDATE_URL));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    // 2. Adverts

    @Test
    public void advertsFillTheCarouselMoveOnAndOpenTheirLink() {
        HomeMainActivity home = home();
        ViewPager pager = pager(home);
        AppRun.waitFor(() -> loaded(pager));
        // The config keeps the image URLs as a JSON array string, in carousel order.
        assertEquals("[\"" + BizConstants.IMAGE_URL + "adv/newyear.png\",\"" + BizConstants.IMAGE_URL + "adv/weekend.png\"]",
                home.getConfig().getString("homeImagePaths", null));

        // The swipe moves to page 1. With two pages, waiting three more seconds lets the carousel
        // move on by itself and wrap back to page 0.
        swipeLeft(home.findViewById(R.id.home_advert_image));
        AppRun.idle(500);
        assertEquals(1, pager.getCurrentItem());
        AppRun.idle(3000);
        assertEquals("moves on by itself", 0, pager.getCurrentItem());

        // The tapped page starts the web screen with its link in "params" and its share code as a
        // string in "advertising".
        image(pager, pager.getCurrentItem()).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(run.backend.url() + "pages/adv/newyear.html", web.getStringExtra("params"));
        assertEquals("advertisementShare01", web.getStringExtra("advertising"));
    }

    @Test
    public void failedAdvertRequestShowsTheSavedImages() {
        // The first launch loads and saves the advert images. The address is then changed so the
        // advert request fails, and the second launch must fill the pager from the saved paths.
        ViewPager first = pager(home());
        AppRun.waitFor(() -> first.getAdapter() != null);
        BizConstants.setIP_PORT_UP("http://127.0.0.1:1/");
        ViewPager pager = pager(home());
        AppRun.waitFor(() -> loaded(pager));
        image(pager, 0).performClick(); // no share codes without the request: opens the link, no share
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Without the request there is no share code, so the "advertising" extra is absent.
        assertNull(web.getStringExtra("advertising"));
    }

    // 3. Notices

    @Test
    public void noticesScrollOnTheTickerAndATapOpensTheNotice() {
        HomeMainActivity home = home();
        RunTextView ticker = (RunTextView) home.findViewById(R.id.zmdText);
        // The notices arrive asynchronously; the wait lasts until the ticker starts with the first
        // one.
        AppRun.waitFor(() -> ticker.getText().toString().startsWith("元旦"));
        // Each notice is followed by two spaces, including the last one.
        assertEquals("元旦充值满100元送5元有券  系统将于12月10日凌晨维护  ", ticker.getText().toString());
        List<Float> xs = new ArrayList<>();
        // A Canvas that only records the x of each drawText. Two draws show the text moving left
        // 1.5 per frame: if the first x is 100, the second is 98.5.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                xs.add(x);
            }
        };
        ticker.draw(canvas);
        ticker.draw(canvas);
        assertEquals(1.5f, xs.get(0) - xs.get(1), 0.01f);

        // Tapping the ticker opens the notice page in the web screen.
        ticker.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The loop over the notices keeps the last one's link.
        assertEquals(run.backend.url() + "pages/notice/maintain.html", web.getStringExtra("params"));
    }

    // 4. Badges

    @Test
    public void badgesCountUnreadMessagesAndUnusedEnvelopesAndFollowTheState() {
        // The logged-in user has one unread message and one unused envelope, so both badges show
        // "1".
        run.login(PHONE);
        HomeMainActivity home = home();
        AppRun.waitFor(() -> mailBadge(home).getVisibility() == View.VISIBLE);
        assertEquals("1", mailBadge(home).getText().toString());
        assertEquals("1", envelopeBadge(home).getText().toString());
        assertEquals(View.VISIBLE, envelopeBadge(home).getVisibility());

        // The user goes to use envelopes and uses the unused one.
        home.findViewById(R.id.yhb).performClick();
        // Captures the screen that yhb started for a result, so that a result can be returned for
        // it after the backend changes.
        Intent use = shadowOf(home).getNextStartedActivityForResult().intent;
        set(run.backend.user(PHONE), "redEnvelopes", "state", "used");
        // The canceled result makes home fetch the counts again. With no unused envelope left,
        // that badge hides while the mail badge stays.
        shadowOf(home).receiveResult(use, Activity.RESULT_CANCELED, null);
        AppRun.waitFor(() -> envelopeBadge(home).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, mailBadge(home).getVisibility());
    }

    @Test
    public void badgesHiddenAtZeroAndLoggedOut() {
        // Every message read and every envelope used gives zero counts, which must hide both
        // badges.
        run.login(PHONE);
        set(run.backend.user(PHONE), "messages", "read", "1");
        set(run.backend.user(PHONE), "redEnvelopes", "state", "used");
        HomeMainActivity home = home();
        // Waits for the home message request to answer before checking the badges.
        AppRun.waitFor(() -> answered.contains(BizConstants.SET_HOME_MESSAGE));
        assertEquals(View.GONE, mailBadge(home).getVisibility());
        assertEquals(View.GONE, envelopeBadge(home).getVisibility());

        // commit writes the token removal at once, so the next launch is logged out. Even with an
        // unread message in the backend, both badges stay hidden.
        home.getConfig().edit().remove("loginToken").commit();
        set(run.backend.user(PHONE), "messages", "read", "0");
        answered.clear();
        HomeMainActivity out = home();
        AppRun.waitFor(() -> answered.contains(BizConstants.SET_HOME_MESSAGE));
        assertEquals(View.GONE, mailBadge(out).getVisibility());
        assertEquals(View.GONE, envelopeBadge(out).getVisibility());
    }

    // 5. Function buttons

    @Test
    public void buttonsOpenLoginWhenLoggedOut() {
        HomeMainActivity home = home();
        // Each of the five entry points leads to LoginActivity while logged out.
        for (View button : new View[]{home.findViewById(R.id.yhb), home.findViewById(R.id.klhb),
                home.findViewById(R.id.ykcz), home.findViewById(R.id.wzcx), mailIcon(home)}) {
            assertEquals(LoginActivity.class.getName(), screen(home, button));
        }
        // The avatar is the first WebCircleImageView found. Logged out it passes isLogin 2, logged
        // in it passes 1; the default of 0 would show a missing extra.
        assertEquals(2, tap(home, find(home, v -> v instanceof WebCircleImageView)).getIntExtra("isLogin", 0));
    }

    @Test
    public void buttonsOpenTheirScreensWhenLoggedIn() {
        run.login(PHONE);
        HomeMainActivity home = home();
        assertEquals(UseRedEnvelopeActivity.class.getName(), screen(home, home.findViewById(R.id.yhb)));
        Intent klhb = tap(home, home.findViewById(R.id.klhb));
        assertEquals(PassWordRedEnvelopeValidationActivity.class.getName(), klhb.getComponent().getClassName());
        // The klhb button starts its screen in REQUEST_PASSWORD mode through "commonInt".
        assertEquals(PassWordRedEnvelopeValidationActivity.REQUEST_PASSWORD, klhb.getIntExtra("commonInt", 0));
        assertEquals(TopUpActivity.class.getName(), screen(home, home.findViewById(R.id.ykcz)));
        assertEquals(IllegalSelectActivity.class.getName(), screen(home, home.findViewById(R.id.wzcx)));
        assertEquals(MessageCenterActivity.class.getName(), screen(home, mailIcon(home)));
        Intent avatar = tap(home, find(home, v -> v instanceof WebCircleImageView));
        assertEquals(UserInfoActivity.class.getName(), avatar.getComponent().getClassName());
        assertEquals(1, avatar.getIntExtra("isLogin", 0));
    }

    // 6. Message centre

    @Test
    public void messageCentreListsMessagesAndOpeningOneMarksItRead() {
        run.login(PHONE);
        HomeMainActivity home = home();
        AppRun.waitFor(() -> mailBadge(home).getVisibility() == View.VISIBLE);
        mailIcon(home).performClick();
        // Launching the captured intent by hand stands in for the system opening the message
        // centre.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity centre = AppRun.launch(open);
        AppRun.waitFor(() -> AppRun.texts(centre).contains("新春有券活动"));
        // Each row shows a message's time and read state, joined by two spaces.
        assertTrue(AppRun.texts(centre).containsAll(Arrays.asList("消息中心", "充值到账通知", "2016-12-01 10:05:00  未读",
                "新春有券活动", "2016-11-28 12:00:00  已读")));

        ListView list = (ListView) centre.findViewById(R.id.message_list);
        // Tapping a row opens that message's page in REQUEST_MESSAGE mode and turns the row's
        // state to read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CommonWebViewActivity.REQUEST_MESSAGE, web.getIntExtra("commonInt", 0));
        assertEquals(run.backend.url() + "pages/message/M1001.html", web.getStringExtra("params"));
        AppRun.waitFor(() -> AppRun.texts(centre).contains("2016-12-01 10:05:00  已读"));

        // Returning to home refreshes the mail badge, which hides now that the only unread message
        // has been read.
        shadowOf(home).receiveResult(open, Activity.RESULT_CANCELED, null);
        AppRun.waitFor(() -> mailBadge(home).getVisibility() == View.GONE);
    }

    // 7. Violation query

    @Test
    public void violationQueryListsThePlatesViolations() {
        // illegalSelect logs in, taps wzcx and launches the query screen that this starts.
        Activity query = illegalSelect();
        ((EditText) query.findViewById(R.id.illegal_plate)).setText("京A12345");
        query.findViewById(R.id.illegal_query).performClick();
        AppRun.waitFor(() -> AppRun.texts(query).contains("违反禁令标志指示"));
        // Each violation appears as its title and a line of place, time, fine and points, joined
        // by two spaces.
        assertTrue(AppRun.texts(query).containsAll(Arrays.asList("北京市朝阳区建国路  2016-11-15 08:30:00  罚款200元  扣3分",
                "机动车违反规定停放", "北京市海淀区中关村大街  2016-11-20 14:10:00  罚款150元  扣0分")));
    }

    @Test
    public void violationQueryRefusesAnEmptyPlateAndFindsNoneForAnUnknownOne() {
        Activity query = illegalSelect();
        ((EditText) query.findViewById(R.id.illegal_plate)).setText("  ");
        query.findViewById(R.id.illegal_query).performClick();
        // The toast is read without waiting, so a blank plate is refused on the click itself.
        assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());

        ((EditText) query.findViewById(R.id.illegal_plate)).setText("沪B00000");
        // An unknown plate gets a toast and leaves the list empty.
        query.findViewById(R.id.illegal_query).performClick();
        AppRun.waitFor(() -> "该车辆暂无违章记录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) query.findViewById(R.id.illegal_list)).getCount());
    }

    // 8. Leave

    @Test
    public void backOnceWarnsAndBackTwiceWithinTwoSecondsExits() {
        HomeMainActivity home = home();
        // The first back only warns; exits shows no exit was requested.
        assertFalse(exits(() -> back(home)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting just over two seconds lets the window pass, so the next back warns again and the
        // toast count reaches 2.
        AppRun.idle(2100);
        assertFalse("two seconds passed: warns again", exits(() -> back(home)));
        assertEquals(2, ShadowToast.shownToastCount());
        // A back within two seconds of a warning requests the JVM exit and finishes the screen.
        assertTrue(exits(() -> back(home)));
        assertTrue(home.isFinishing());
        AppRun.idle(2100);
    }

    @Test
    public void backExitsAtOnceWithAForcedUpdatePending() {
        // With a forced update showing, a single back exits at once and shows no toast.
        versionCode(12);
        HomeMainActivity home = home();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(exits(() -> back(home)));
        assertTrue(home.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // 9. Package receiver

    @Test
    public void packageReceiverActsAsItsCodeSays() {
        // The manifest must route both package actions to BootReceiver; the package URI only has
        // to be well formed for the query.
        for (String action : new String[]{Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED}) {
            assertEquals(HomeMainActivity.BootReceiver.class.getName(), app.getPackageManager()
                    .queryBroadcastReceivers(new Intent(action, Uri.parse("package:x")), 0).get(0).activityInfo.name);
        }
        HomeMainActivity.BootReceiver receiver = new HomeMainActivity.BootReceiver();
        // Adding com.brilevio.release starts that package's SplashActivity as a launcher main
        // intent. The flag masks check that a bit is set whatever other flags are present.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.brilevio.release")));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brilevio.release", splash.getComponent().getPackageName());
        assertEquals("com.brilevio.pages.login.SplashActivity", splash.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, splash.getAction());
        assertTrue(splash.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Removing com.brilevio starts AnimShowActivity with CLEAR_TOP set.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.brilevio")));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimShowActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.brilevio")));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.brilevio.release")));
        // getNextStartedActivity consumes each started intent, so null here shows that neither of
        // the last two calls started anything.
        assertNull("other packages start nothing", shadowOf(app).getNextStartedActivity());
    }

    // Helpers

    private HomeMainActivity home() {
        // Each call launches a new HomeMainActivity through AppRun, and so repeats its start-up
        // requests.
        return (HomeMainActivity) AppRun.launch(new Intent(app, HomeMainActivity.class));
    }

    private Activity illegalSelect() {
        run.login(PHONE);
        HomeMainActivity home = home();
        home.findViewById(R.id.wzcx).performClick();
        return AppRun.launch(shadowOf(home).getNextStartedActivityForResult().intent);
    }

    private void versionCode(int code) {
        // Rewrites the package info that the app reads, so it must run before home() for the
        // update check to see it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    /** Taps a home button, returns the screen it started and comes back as from that screen. */
    private static Intent tap(HomeMainActivity home, View button) {
        button.performClick();
        // Fails with a null dereference if the button used plain startActivity, since only
        // for-result starts are read here.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // A canceled result with no data, as when the user backs out, lets home run its result
        // handling.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
        return started;
    }

    private static String screen(HomeMainActivity home, View button) {
        return tap(home, button).getComponent().getClassName();
    }

    private static void back(Activity activity) {
        // Sends only the down event; the home screen's back handling is checked on it alone.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the action and tells whether it asked the JVM to exit (which is refused). */
    private static boolean exits(Runnable action) {
        // Swaps in a SecurityManager for the duration of the action. System.exit then throws
        // instead of ending the JVM, and the caught exception becomes true.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // Restores the previous manager even when the action throws something else.
            System.setSecurityManager(old);
        }
    }

    private static void set(JsonObject user, String list, String key, String value) {
        // Sets the key on every item of the named array of the record run.backend.user returns;
        // the tests then expect the backend's next answers to reflect it.
        for (JsonElement item : user.getAsJsonArray(list)) {
            item.getAsJsonObject().addProperty(key, value);
        }
    }

    private static ImageView mailIcon(Activity home) {
        // The mail icon is the first ImageView, in breadth-first order, whose drawable came from
        // mail_image.
        return (ImageView) find(home, v -> v instanceof ImageView
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.mail_image);
    }

    private static BadgeView mailBadge(Activity home) {
        return badgeOf(mailIcon(home));
    }

    private static BadgeView envelopeBadge(Activity home) {
        return badgeOf(home.findViewById(R.id.message_view));
    }

    private static BadgeView badgeOf(View target) {
        // The badge is the second child of the target's parent, placed next to the view it counts
        // for.
        return (BadgeView) ((ViewGroup) target.getParent()).getChildAt(1);
    }

    private static ViewPager pager(Activity home) {
        // The pager is the first child of the home_advert_image container.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.home_advert_image)).getChildAt(0);
    }

    /** Both adverts on their pages, their images loaded. */
    private static boolean loaded(ViewPager pager) {
        // True only when both pages exist and each has a drawable, meaning both images have
        // loaded.
        return pager.getChildCount() == 2 && image(pager, 0).getDrawable() != null && image(pager, 1).getDrawable() != null;
    }

    /** The page of item i (the pages are added in order). */
    private static ImageView image(ViewPager pager, int i) {
        return (ImageView) pager.getChildAt(i);
    }

    private static void swipeLeft(View view) {
        // A leftward drag at mid-height: down at 0.9w, eight moves 10 ms apart stepping 0.1w, and
        // up at 0.1w after 90 ms. With w = 1000 the x values run 900, 800, …, 100.
        float w = view.getWidth(), y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
    }

    private static View find(Activity activity, Predicate<View> match) {
        // A breadth-first walk: children are appended to the list being scanned, so the index loop
        // reaches each level in turn. The first match is returned, and an AssertionError is thrown
        // if nothing matches.
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (match.test(v)) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
                    views.add(((ViewGroup) v).getChildAt(j));
                }
            }
        }
        throw new AssertionError("not found");
    }
}
