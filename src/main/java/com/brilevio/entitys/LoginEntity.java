/*
 * Holds the login response token and head picture path, read-only.
 */
package com.brilevio.entitys;

/**
 * 登录结果：token 和头像路径
 */
public class LoginEntity {

    private String token;
    private String headPic;

    public String getToken() {
        return token;
    }

    public String getHeadPic() {
        return headPic;
    }
}
