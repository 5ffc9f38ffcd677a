/*
 * Holds the home page response: a list of banner images and a list of scrolling notices, each item
 * a nested class with only getters.
 */
package com.brilevio.entitys;

import java.util.List;

/**
 * 首页轮播图和滚动公告
 */
public class AdvImageEntity {

    /**
     * Both lists are returned as stored, without copying, and are null if never set, so callers
     * check before iterating.
     */
    private List<AdvList> advList;
    private List<NoticeList> noticeList;

    public List<AdvList> getAdvList() {
        return advList;
    }

    public List<NoticeList> getNoticeList() {
        return noticeList;
    }

    /**
     * 一张轮播图：图片路径（相对 IMAGE_URL）、点击后打开的地址和分享码
     */
    public static class AdvList {

        private String picPath;
        private String picUrl;
        private String shareCode;

        public String getPicPath() {
            return picPath;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getShareCode() {
            return shareCode;
        }
    }

    /**
     * 一条公告：文字和点击后打开的地址
     */
    public static class NoticeList {

        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
