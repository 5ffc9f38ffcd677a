// Stand-in for the CMB (China Merchants Bank) keyboard SDK's CMBKeyboardFunc: it handles no URL
// itself (HandleUrlCall returns false, so the WebView loads as usual), but keeps the latest URL it
// was given so that a test can check it was asked.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    // Static because the app makes a new instance for every URL.
    private static volatile String lastUrl;

    private final Activity activity;

    public CMBKeyboardFunc(Activity activity) {
        this.activity = activity;
    }

    public boolean HandleUrlCall(WebView webView, String url) {
        lastUrl = url;
        return false;
    }

    /** The URL given to the latest HandleUrlCall, or null. */
    public static String getLastUrl() {
        return lastUrl;
    }
}
