// Stand-in for the common base of the Umeng share SDK's platform handlers: it takes the platform
// keys and the link and logs in to nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public abstract class UMSsoHandler {
    protected UMSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void addToSocialSDK() {
    }
}
