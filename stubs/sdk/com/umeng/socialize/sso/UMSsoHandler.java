// Stand-in for the common base of the Umeng share SDK's platform handlers: keeps the platform
// keys, the link and whether the handler was added; it logs in to nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public abstract class UMSsoHandler {
    private final Activity activity;
    private final String appId;
    private final String appKey;
    private String targetUrl;
    private boolean added = false;

    protected UMSsoHandler(Activity activity, String appId, String appKey) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void addToSocialSDK() {
        added = true;
    }

    public boolean isAdded() {
        return added;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
