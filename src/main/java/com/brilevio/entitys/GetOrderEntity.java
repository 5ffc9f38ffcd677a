/*
 * Read-only order result carrying the order number, the payment type and the wechat pay fields,
 * all as strings.
 */
package com.brilevio.entitys;

/**
 * 充值下单结果。payType 决定后续流程；微信支付时其余字段原样填进 PayReq。
 */
public class GetOrderEntity {

    private String orderNo;
    /**
     * 支付方式，文字形式的数字
     */
    private String payType;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a string, so it is passed on without numeric conversion.
     */
    private String timestamp;
    private String sign;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
