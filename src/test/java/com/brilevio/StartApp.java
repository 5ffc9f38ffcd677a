package com.brilevio;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brilevio.pages.homepage.HomeMainActivity;
import com.brilevio.pages.login.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The start command: starts the backend stand-in, launches the manifest's launcher activity as on a
 * fresh install, lets the splash play out, taps the first-run guide's page through to home and
 * prints each screen the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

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
    public void startsOnTheGuideThenHome() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppRun.launch(launcher);
        print(screen);
        AppRun.idle(2000);
        screen = AppRun.next();
        print(screen);
        assertTrue(screen instanceof NavigationActivity);
        ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0).performClick();
        screen = AppRun.next();
        AppRun.idle(500);
        print(screen);
        AppRun.screenshot(screen, "target/start.png");
        assertTrue(screen instanceof HomeMainActivity);
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + AppRun.texts(screen));
    }
}
