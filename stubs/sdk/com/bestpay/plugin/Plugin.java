// Stand-in for the Bestpay plugin's Plugin: no Bestpay service is reached. pay() starts
// PluginActivity for a result, which answers at once as not paid: the app reads the String extra
// "result" in onActivityResult, and "取消支付" takes its cancelled branch.
package com.bestpay.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Plugin {
    /** Request code of the started activity (within the 16 bits FragmentActivity allows). */
    public static final int REQUEST_CODE = 0x0BE5;
    /** Extra the answer comes back in, and its value. */
    public static final String EXTRA_RESULT = "result";
    public static final String CANCELLED = "取消支付";

    private static volatile Map<String, String> lastOrder;

    private Plugin() {
    }

    public static void pay(Activity activity, Hashtable<String, String> order) {
        lastOrder = order == null ? null : new HashMap<String, String>(order);
        try {
            activity.startActivityForResult(new Intent(activity, PluginActivity.class),
                    REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w("Plugin", "PluginActivity is not declared in the manifest", e);
        }
    }

    /** A copy of the order given to the latest pay() call, or null. */
    public static Map<String, String> getLastOrder() {
        return lastOrder;
    }
}
