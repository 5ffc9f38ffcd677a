/*
 * Holds two counts, packageNum and msgNum, as Strings behind plain getters and setters; both are
 * null until set and need parsing before arithmetic.
 */
package com.brilevio.entitys;

/**
 * Describe:主页推送消息个数
 */

public class HomeMessageEntity {
    private String packageNum;
    private String msgNum;

    public String getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(String packageNum) {
        this.packageNum = packageNum;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(String msgNum) {
        this.msgNum = msgNum;
    }
}
