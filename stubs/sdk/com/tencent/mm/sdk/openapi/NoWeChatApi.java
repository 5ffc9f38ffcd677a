// Stand-in implementation of the WeChat SDK's IWXAPI, as when no WeChat app is installed: nothing
// is registered or sent (both calls return false), so no payment is made and no answer comes back.
// It keeps the requests it was given so that a test can read them.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class NoWeChatApi implements IWXAPI {
    private static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    @Override
    public boolean registerApp(String appId) {
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        synchronized (sentRequests) {
            sentRequests.add(req);
        }
        return false;
    }

    /** A copy of every request given to sendReq on any instance, oldest first. */
    public static List<BaseReq> getSentRequests() {
        synchronized (sentRequests) {
            return new ArrayList<BaseReq>(sentRequests);
        }
    }
}
