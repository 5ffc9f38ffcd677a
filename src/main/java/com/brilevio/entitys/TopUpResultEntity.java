/*
 * Holds one order number string, read-only.
 */
package com.brilevio.entitys;

/**
 * 充值卡充值结果：订单号
 */
public class TopUpResultEntity {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
