// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI that acts as when WeChat is not
// installed (see NoWeChatApi).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    /** The context is not used; the app calls this from field initialisers, before onCreate. */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoWeChatApi();
    }
}
