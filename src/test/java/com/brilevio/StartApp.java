package com.brilevio;

import android.app.Activity;
import android.content.Intent;

import com.brilevio.pages.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/**
 * The start command: starts the backend stand-in, launches the manifest's launcher activity,
 * lets the splash play out and prints each screen the app shows.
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
    public void startsOnTheLoginScreen() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppRun.launch(launcher);
        print(screen);
        AppRun.idle(2000);
        screen = AppRun.next();
        print(screen);
        AppRun.screenshot(screen, "target/start.png");
        assertTrue(screen instanceof LoginActivity);
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + AppRun.texts(screen));
    }
}
