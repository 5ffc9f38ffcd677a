/*
 * Immutable pair of login token and phone number; both final fields are set only by the
 * constructor, with no null check.
 */
package com.brilevio.common;

/**
 * 登录凭证：登录后由 MyApplication 持有，请求参数从这里取 token 和手机号。
 */
public class UserToken {

    private final String token;
    private final String phone;

    public UserToken(String token, String phone) {
        this.token = token;
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }
}
