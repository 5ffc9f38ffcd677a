/*
 * Wraps one String value with a getter but no setter.
 */
package com.brilevio.entitys;

/**
 * Describe:代金券是否可用判断接口返回
 */

public class IsCanUseCoupon {

    private String value;

    public String getValue() {
        return value;
    }
}
