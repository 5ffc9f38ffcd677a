// Stand-in for the Umeng share SDK's SocializeEntity: here, the record of one finished share
// (platform, title, text, link and image), handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMImage;

public class SocializeEntity {
    private final SHARE_MEDIA platform;
    private final String title;
    private final String text;
    private final String targetUrl;
    private final UMImage image;

    public SocializeEntity(SHARE_MEDIA platform, String title, String text, String targetUrl,
            UMImage image) {
        this.platform = platform;
        this.title = title;
        this.text = text;
        this.targetUrl = targetUrl;
        this.image = image;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getImage() {
        return image;
    }

    @Override
    public String toString() {
        return platform + " title=" + title + " text=" + text + " url=" + targetUrl
                + " image=" + image;
    }
}
