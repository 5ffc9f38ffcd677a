// Stand-in for the Umeng share SDK's UMWXHandler: the WeChat platform handler (friend or, with
// setToCircle(true), moments); keeps its settings.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private String title;
    private boolean compressToast = false;
    private boolean toCircle = false;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(activity, appId, appSecret);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void showCompressToast(boolean show) {
        compressToast = show;
    }

    public boolean isCompressToastShown() {
        return compressToast;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public boolean isToCircle() {
        return toCircle;
    }
}
