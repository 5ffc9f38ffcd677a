// Stand-in for the LianLian pay SDK's MobileSecurePayer: no LianLian service is reached, so pay()
// answers as if the user had cancelled. The answer goes back, as the app expects, to the given
// Handler as a Message with the given `what` and a JSON String as `obj`.
package com.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {
    /** The answer sent back: not paid, cancelled by the user. */
    public static final String CANCELLED = "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}";

    private static volatile String lastContent;

    public MobileSecurePayer() {
    }

    /** Keeps the order content and posts the cancelled answer; false when there is no Handler. */
    public boolean pay(String content, Handler handler, int what, Activity activity,
            boolean isTestMode) {
        lastContent = content;
        if (handler == null) {
            return false;
        }
        Message.obtain(handler, what, CANCELLED).sendToTarget();
        return true;
    }

    /** The order content given to the latest pay() call, or null. */
    public static String getLastContent() {
        return lastContent;
    }
}
