// Stand-in for the Umeng share SDK's SinaSsoHandler: the Sina Weibo platform handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(null, null, null);
    }
}
