// Stand-in for the Baidu Frontia SDK's FrontiaApplication: an Application base class whose static
// initialiser only notes that it was called (no Baidu service is reached).
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
    private static volatile boolean initialized = false;

    public static void initFrontiaApplication(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
