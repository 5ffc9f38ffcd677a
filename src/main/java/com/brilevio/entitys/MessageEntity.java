/*
 * One message row. read is a string flag and the only field with a setter, so a list can mark an
 * item read in place.
 */
package com.brilevio.entitys;

/**
 * 消息中心的一条消息：标题、时间、页面地址（相对服务器地址）、是否已读（"1" 已读）
 */
public class MessageEntity {

    private String id;
    private String title;
    private String time;
    private String url;
    private String read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
