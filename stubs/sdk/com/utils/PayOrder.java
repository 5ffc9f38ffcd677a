// Stand-in for the LianLian pay SDK's PayOrder: a plain order bean, filled by Gson from the
// server's answer and written back to JSON by BaseHelper.toJSONString. Field names are the
// LianLian order keys.
package com.utils;

public class PayOrder {
    private String oid_partner;
    private String busi_partner;
    private String no_order;
    private String dt_order;
    private String name_goods;
    private String info_order;
    private String money_order;
    private String notify_url;
    private String valid_order;
    private String risk_item;
    private String user_id;
    private String id_no;
    private String acct_name;
    private String card_no;
    private String no_agree;
    private String sign_type;
    private String sign;
}
