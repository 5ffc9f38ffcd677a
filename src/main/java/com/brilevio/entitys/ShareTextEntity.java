/*
 * Holds the share text fields as plain strings with getters only. isAward is a string flag, not a
 * boolean.
 */
package com.brilevio.entitys;

/**
 * 分享文案：标题、分享码、链接、内容、简介、图片和是否有奖励
 */
public class ShareTextEntity {

    private String shareTitle;
    private String shareCode;
    private String shareUrl;
    private String shareContent;
    private String shareIntroduction;
    private String shareImg;
    private String isAward;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareIntroduction() {
        return shareIntroduction;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getIsAward() {
        return isAward;
    }
}
