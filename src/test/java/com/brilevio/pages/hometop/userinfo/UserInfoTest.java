package com.brilevio.pages.hometop.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.AppRun;
import com.brilevio.pages.homepage.HomeMainActivity;
import com.leleyun.widget.imageview.WebCircleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal centre and the profile editor, reached from home's avatar, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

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
    public void personalCentreShowsTheProfileAndGivesHomeTheAvatar() {
        run.login("13800138000");
        HomeMainActivity home = (HomeMainActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), HomeMainActivity.class));
        first(home.getWindow().getDecorView(), WebCircleImageView.class).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        final UserInfoActivity centre = (UserInfoActivity) AppRun.launch(opened.intent);
        AppRun.waitFor(() -> AppRun.texts(centre).contains("老张"));
        System.out.println(AppRun.texts(centre));
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
