/*
 * Static checks on user-entered strings, each returning false for null instead of throwing, with
 * the pattern checks requiring the whole string to match.
 */
package com.brilevio.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

    /**
     * 11 位大陆手机号
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The + needs at least one digit, so an empty string is not a number.
     */
    private static final Pattern NUM = Pattern.compile("^\\d+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null 或去掉首尾空白后为空
     */
    public static boolean isEmpty(String str) {
        // Trimming first means a string of only spaces counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * 非空且全部是数字
     */
    public static boolean isNum(String str) {
        return str != null && NUM.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
