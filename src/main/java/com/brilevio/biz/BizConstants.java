/*
 * Holds the server base address and every endpoint address as mutable statics derived from it. The
 * static initializer builds all of them from BASE_URL. setIP_PORT_UP rebuilds them, along with the
 * three agreement page addresses in Constants, from a new base. A request built after a switch
 * uses the new addresses; one already built keeps its old string.
 */
package com.brilevio.biz;

import com.brilevio.common.Constants;

/**
 * 服务器地址与接口地址。地址可在运行时由setIP_PORT_UP更换，所以接口地址不是常量
 */
public class BizConstants {

    /**
     * 默认服务器地址
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * Prefix for relative image paths such as headPic and picPath.
     */
    public static String IMAGE_URL;

    // 登录
    public static String SEND_SMS_URL;
    public static String DO_LOGIN_URL;

    // 首页
    public static String CHECK_UPDATE_URL;
    public static String GET_RUN_IMAGE_URL;
    public static String SET_HOME_MESSAGE;
    public static String GET_MESSAGE_LIST_URL;
    public static String SET_MESSAGE_READ_URL;
    public static String MESSAGE_PAGE_URL; // 消息页面地址 = 此前缀 + 消息的url
    public static String GET_ILLEGAL_URL;

    // 充值
    public static String GET_CARD_NAME_URL;
    public static String GET_CARD_INFO_URL;
    public static String GET_BALANCE_URL;
    public static String GET_COUPON_RUL;
    public static String GET_IS_CAN_USE_COUPON_URL;
    public static String GET_RECHARGE_SETMEAL_URL;
    public static String SUBMIT_TOP_UP_URL;
    public static String ALIPAY_PAY_URL;
    public static String LIANLIAN_PAY_URL;
    public static String YIPAY_PAY_URL;
    public static String CMBC_PAY_URL;
    public static String CMB_PAY_URL;
    public static String RECHARGE_USE_CARD_URL;
    public static String ADD_CARD_URL;
    public static String GET_ORDER_INFO_URL;

    // 充值记录
    public static String GET_RECHARGE_HISTORY_URL;
    public static String DEL_RECHARGE_ORDER_URL;
    public static String RECHARGEORDER;
    public static String RECHARGE_AGAIN_PAY_URL;
    public static String ALIPAY_PAY__AGAIN;
    public static String CMBC_PAY__AGAIN;
    public static String LIANLIAN_PAY_AGAIN;
    public static String YI_PAY_AGAIN;

    // 有券
    public static String SET_USER_RED_ENVELOP_URL;
    public static String SET_SAVING_URL;
    public static String GET_PASSW_RED_ENVELOP_URL;
    public static String GET_ACTIVATEVIRTUALREDPACKET;
    public static String RED_ENVELOP_TOP_UP_URL;

    // 个人信息、分享
    public static String GET_USER_INFO_URL;
    public static String SET_USER_INFO_URL;
    public static String SHARE_SUCCESS_BACK_URL;

    // 分享
    public static String GET_SHARE_TEXT_URL;

    static {
        // Runs once at class load, so every address is non-null on first access. Until then, the
        // Constants agreement fields are still null.
        setIP_PORT_UP(BASE_URL);
    }

    /**
     * 更换服务器地址，所有接口地址随之更新
     */
    public static void setIP_PORT_UP(String baseUrl) {
        // A missing trailing slash is added, so a base ending in :8080 and one ending in :8080/
        // both give base plus api/login for DO_LOGIN_URL. A null baseUrl throws here, before any
        // field changes.
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // BASE_URL itself is not updated by this method; only the derived fields change.
        IMAGE_URL = base + "images/";

        SEND_SMS_URL = base + "api/sendSms";
        DO_LOGIN_URL = base + "api/login";

        CHECK_UPDATE_URL = base + "api/checkUpdate";
        GET_RUN_IMAGE_URL = base + "api/adverts";
        SET_HOME_MESSAGE = base + "api/homeMessage";
        GET_MESSAGE_LIST_URL = base + "api/messages";
        SET_MESSAGE_READ_URL = base + "api/messages/read";
        MESSAGE_PAGE_URL = base;
        GET_ILLEGAL_URL = base + "api/illegal";

        GET_CARD_NAME_URL = base + "api/cardName";
        GET_CARD_INFO_URL = base + "api/cards";
        GET_BALANCE_URL = base + "api/balance";
        GET_COUPON_RUL = base + "api/coupons";
        GET_IS_CAN_USE_COUPON_URL = base + "api/canUseCoupon";
        GET_RECHARGE_SETMEAL_URL = base + "api/packages";
        // The first-order paths differ only by payment channel, and SUBMIT_TOP_UP_URL maps to the
        // wechat path.
        SUBMIT_TOP_UP_URL = base + "api/order/wechat";
        ALIPAY_PAY_URL = base + "api/order/alipay";
        LIANLIAN_PAY_URL = base + "api/order/lianlian";
        YIPAY_PAY_URL = base + "api/order/bestpay";
        CMBC_PAY_URL = base + "api/order/cmbc";
        CMB_PAY_URL = base + "api/order/cmb";
        RECHARGE_USE_CARD_URL = base + "api/order/rechargeCard";
        ADD_CARD_URL = base + "api/card/add";
        GET_ORDER_INFO_URL = base + "api/order/info";

        GET_RECHARGE_HISTORY_URL = base + "api/orders";
        DEL_RECHARGE_ORDER_URL = base + "api/order/delete";
        RECHARGEORDER = base + "api/order/recharge";
        // The again paths mirror the first-order ones under order/again, and
        // RECHARGE_AGAIN_PAY_URL is the wechat path.
        RECHARGE_AGAIN_PAY_URL = base + "api/order/again/wechat";
        ALIPAY_PAY__AGAIN = base + "api/order/again/alipay";
        CMBC_PAY__AGAIN = base + "api/order/again/cmbc";
        LIANLIAN_PAY_AGAIN = base + "api/order/again/lianlian";
        YI_PAY_AGAIN = base + "api/order/again/bestpay";

        SET_USER_RED_ENVELOP_URL = base + "api/redEnvelopes";
        SET_SAVING_URL = base + "api/redEnvelopes/save";
        GET_PASSW_RED_ENVELOP_URL = base + "api/redEnvelopes/password";
        GET_ACTIVATEVIRTUALREDPACKET = base + "api/redEnvelopes/activate";
        RED_ENVELOP_TOP_UP_URL = base + "api/redEnvelopes/topUp";

        GET_USER_INFO_URL = base + "api/userInfo/get";
        SET_USER_INFO_URL = base + "api/userInfo";
        SHARE_SUCCESS_BACK_URL = base + "api/share/success";

        GET_SHARE_TEXT_URL = base + "api/share/text";

        // These fields live in Constants, so they change together with the endpoints whenever the
        // base changes.
        Constants.LOG_AGREEMENT = base + "pages/agreement/login.html";
        Constants.TOPUP_AGREEMENT = base + "pages/agreement/topup.html";
        Constants.TOPUPDC_AGREEMENT = base + "pages/agreement/topupcard.html";
    }
}
