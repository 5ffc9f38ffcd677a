// Stand-in for the CMBC (China Minsheng Bank) pay SDK's ThirtyPartInit: a singleton that only
// remembers the activity and WebView it was set up with (the method name is spelled as the app
// calls it).
package cn.com.cmbcpay;

import android.app.Activity;
import android.webkit.WebView;

public class ThirtyPartInit {
    private static final ThirtyPartInit instance = new ThirtyPartInit();

    private Activity activity;
    private WebView webView;

    private ThirtyPartInit() {
    }

    public static ThirtyPartInit getInstance() {
        return instance;
    }

    public void initThirtyPartMethord(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }
}
