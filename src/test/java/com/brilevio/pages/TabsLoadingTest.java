/*
 * Drives the two-tab screen and the example screen, and checks the LoadingView overlay. Each tab
 * switch is checked by the fragment in the container, the first visible text as the title, and the
 * text colors of the chosen and the other tab label. LoadingView checks cover the default message
 * for a missing or empty one, the rotation animation, and the background for each
 * setLoadingViewType value.
 */
package com.brilevio.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.brilevio.AppRun;
import com.brilevio.R;
import com.brilevio.widgets.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The two-tab and example screens, and the loading overlay. */
@RunWith(RobolectricTestRunner.class)
public class TabsLoadingTest {

    @Test
    public void tabsSwapTheirFragmentsAndTheExampleShowsItsTitle() {
        // The screen is opened with a backId extra.
        Activity tabs = AppRun.launch(open(FragmentActivity.class).putExtra("backId", "1111"));
        assertTab(tabs, IndexFragment.class, "首页", R.id.main_tv_indexTab, R.id.main_tv_personalTab);
        tabs.findViewById(R.id.main_rl_personalTab).performClick();
        assertTab(tabs, MyFragment.class, "我的", R.id.main_tv_personalTab, R.id.main_tv_indexTab);
        tabs.findViewById(R.id.main_rl_indexTab).performClick();
        // Switching back confirms that the tabs replace each other both ways.
        assertTab(tabs, IndexFragment.class, "首页", R.id.main_tv_indexTab, R.id.main_tv_personalTab);

        Activity example = AppRun.launch(open(ExampleActivity.class));
        assertTrue(AppRun.texts(example).contains("例子"));
        assertTrue(example.findViewById(R.id.main_fl_fragment) != null);
    }

    @Test
    public void loadingViewShowsTheDefaultOrGivenMessageOnEitherBackground() {
        Activity host = AppRun.launch(open(ExampleActivity.class));
        LoadingView loading = new LoadingView(host, null);
        // With no message given, the default text is shown.
        assertEquals("请稍等...", message(loading));
        assertTrue(loading.findViewById(R.id.load_out).getAnimation() instanceof RotateAnimation);
        loading.setLoadingMessage("正在提交");
        assertEquals("正在提交", message(loading));
        // An empty message falls back to the default, not to the previous text.
        loading.setLoadingMessage("");
        assertEquals("请稍等...", message(loading));

        loading = new LoadingView(host, "正在加载");
        // A null after a constructor message keeps that message.
        loading.setLoadingMessage(null);
        assertEquals("正在加载", message(loading));
        loading.setLoadingViewType(true);
        // true gives an opaque white background, false the translucent layout color.
        assertEquals(0xffffffff, background(loading));
        loading.setLoadingViewType(false);
        assertEquals(host.getResources().getColor(R.color.default_layout_bg_color_alpha), background(loading));
    }

    /** The screen's intent, which the manifest must resolve. */
    private static Intent open(Class<?> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Resolving the intent confirms that the manifest declares the screen before it is
        // launched.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        return intent;
    }

    private static void assertTab(Activity tabs, Class<?> fragment, String title, int chosen, int other) {
        // Idling lets the pending fragment transaction run before the container is read.
        AppRun.idle(100);
        assertEquals(fragment, ((android.support.v4.app.FragmentActivity) tabs).getSupportFragmentManager()
                .findFragmentById(R.id.main_fl_fragment).getClass());
        // The title is taken as the first visible text in tree order.
        assertEquals(title, AppRun.texts(tabs).get(0));
        assertEquals(tabs.getResources().getColor(R.color.red_btn_bg_color), ((TextView) tabs.findViewById(chosen)).getCurrentTextColor());
        assertEquals(tabs.getResources().getColor(R.color.blue_btn_bg_color), ((TextView) tabs.findViewById(other)).getCurrentTextColor());
    }

    private static String message(LoadingView loading) {
        return ((TextView) loading.findViewById(R.id.loading_view_text)).getText().toString();
    }

    private static int background(LoadingView loading) {
        // Reads the color of the first child's background, which has to be a ColorDrawable.
        return ((ColorDrawable) loading.getChildAt(0).getBackground()).getColor();
    }
}
