// Stand-in implementation of the WeChat SDK's IWXAPI, as when no WeChat app is installed: nothing
// is registered or sent (both calls return false), so no payment is made and no answer comes back.
// It keeps what it was given so that a test can read it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class NoWeChatApi implements IWXAPI {
    private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    private final Context context;
    private final String appId;
    private String registeredAppId;

    NoWeChatApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        synchronized (sentRequests) {
            sentRequests.add(req);
        }
        return false;
    }

    public String getAppId() {
        return appId;
    }

    public String getRegisteredAppId() {
        return registeredAppId;
    }

    /** A copy of every request given to sendReq on any instance, oldest first. */
    public static List<BaseReq> getSentRequests() {
        synchronized (sentRequests) {
            return new ArrayList<BaseReq>(sentRequests);
        }
    }
}
