// Stand-in for the CMBC (China Minsheng Bank) pay SDK's ThirtyPartInit: a singleton whose set-up
// does nothing here (the method name is spelled as the app calls it).
package cn.com.cmbcpay;

import android.app.Activity;
import android.webkit.WebView;

public class ThirtyPartInit {
    private static final ThirtyPartInit instance = new ThirtyPartInit();

    private ThirtyPartInit() {
    }

    public static ThirtyPartInit getInstance() {
        return instance;
    }

    public void initThirtyPartMethord(Activity activity, WebView webView) {
    }
}
