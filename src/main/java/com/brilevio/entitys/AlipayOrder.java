/*
 * Read-only result of a payment order request: the pay string plus the order id and name, exposed
 * through getters only.
 */
package com.brilevio.entitys;

/**
 * 支付下单结果（支付宝，也用于民生、招行的网页支付）
 */
public class AlipayOrder {

    /**
     * 交给支付 SDK 或网页的支付串
     */
    private String payString;
    private String orderId;
    private String orderName;

    public String getPayString() {
        return payString;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderName() {
        return orderName;
    }
}
