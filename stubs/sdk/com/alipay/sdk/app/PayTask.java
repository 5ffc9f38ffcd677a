// Stand-in for the Alipay SDK's PayTask: no Alipay app or service is reached, so pay() answers at
// once as if the user had cancelled (status 6001), in the result format the app's PayResult parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The answer pay() returns: not paid, cancelled by the user. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Keeps the order string and returns the cancelled answer. */
    public String pay(String orderInfo) {
        lastOrderInfo = orderInfo;
        return CANCELLED;
    }

    /** The order string given to the latest pay() call, or null. */
    public static String getLastOrderInfo() {
        return lastOrderInfo;
    }
}
