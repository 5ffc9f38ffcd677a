// Stand-in for the Umeng share SDK's WeiXinShareContent: the content of a WeChat friend share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
    public WeiXinShareContent() {
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN;
    }
}
