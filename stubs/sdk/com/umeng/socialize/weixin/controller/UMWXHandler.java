// Stand-in for the Umeng share SDK's UMWXHandler: the WeChat platform handler (friend or, with
// setToCircle(true), moments); its settings change nothing here.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(activity, appId, appSecret);
    }

    public void setTitle(String title) {
    }

    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
