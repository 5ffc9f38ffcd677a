// Stand-in for the Umeng share SDK's CircleShareContent: the content of a WeChat moments share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
    public CircleShareContent() {
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.WEIXIN_CIRCLE;
    }
}
