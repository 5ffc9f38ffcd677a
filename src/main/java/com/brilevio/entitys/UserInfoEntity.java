/*
 * Holds a profile response: a head picture path and a nested UserData. Only UserData is
 * Serializable and only it has setters, so its fields can be edited and passed on. The outer
 * object stays read-only and is not Serializable.
 */
package com.brilevio.entitys;

import java.io.Serializable;

/**
 * 个人信息，个人中心读取。修改资料的请求也用它接收结果，但那次的结果不被读取。
 */
public class UserInfoEntity {

    /**
     * 头像路径（相对 IMAGE_URL）
     */
    private String headPic;
    private UserData userData;

    public String getHeadPic() {
        return headPic;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * 用户资料。静态内部类，可以单独放进 Bundle / Intent 传递。
     */
    public static class UserData implements Serializable {

        /**
         * Fixed at 1; changing it makes data serialized with the old value fail to deserialize.
         */
        private static final long serialVersionUID = 1L;

        private String personName;
        /**
         * phoneNo has no setter, so it cannot be changed through UserData.
         */
        private String phoneNo;
        private String nickName;
        /**
         * "1" 男，"2" 女
         */
        private String sex;
        private String email;
        private String addr;

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }
    }
}
