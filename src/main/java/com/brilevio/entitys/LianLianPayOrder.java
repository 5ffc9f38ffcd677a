/*
 * Holds server-signed order fields in private fields under the exact parameter names.
 */
package com.brilevio.entitys;

/**
 * 连连支付订单。服务器签好名返回，整个对象再序列化成 JSON 交给连连 SDK，
 * 所以字段名就是连连的参数名，不能改。
 */
public class LianLianPayOrder {

    /**
     * 商户编号
     */
    private String oid_partner;
    /**
     * 商户业务类型
     */
    private String busi_partner;
    /**
     * 商户订单号
     */
    private String no_order;
    /**
     * 下单时间 yyyyMMddHHmmss
     */
    private String dt_order;
    private String name_goods;
    private String info_order;
    /**
     * 金额（元）
     */
    private String money_order;
    private String notify_url;
    /**
     * 订单有效时间（分钟）
     */
    private String valid_order;
    private String risk_item;
    private String user_id;
    private String id_type;
    private String id_no;
    private String acct_name;
    private String card_no;
    private String no_agree;
    private String flag_modify;
    private String sign_type;
    private String sign;

    /**
     * Only the order number has a getter; the other fields have no accessor in this class.
     */
    public String getNo_order() {
        return no_order;
    }
}
