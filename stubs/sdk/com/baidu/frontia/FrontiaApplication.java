// Stand-in for the Baidu Frontia SDK's FrontiaApplication: an Application base class whose static
// initialiser does nothing (no Baidu service is reached).
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
    public static void initFrontiaApplication(Context context) {
    }
}
