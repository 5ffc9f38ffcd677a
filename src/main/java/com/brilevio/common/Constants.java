package com.brilevio.common;

/**
 * 全局常量与运行时共享的值
 */
public class Constants {

    /**
     * True until a token error has logged the user out once; home and top-up set it again.
     */
    public static boolean FIRST_OPEN = true;

    /**
     * 最近一次支付的订单号，也用作传递订单号的Bundle键
     */
    public static String PAY_ORDER_ID = "payOrderId";

    // 协议页面地址，随服务器地址更新（BizConstants.setIP_PORT_UP）
    public static String LOG_AGREEMENT;
    public static String TOPUP_AGREEMENT;
    public static String TOPUPDC_AGREEMENT;

    // 推送绑定得到的用户与通道，未绑定时为null
    public static String BD_USER_ID;
    public static String BD_CHANNEL_ID;

    public static final int SIGN_KEY = 1000;

    /**
     * 应用常量：SIGN_KEY(1000)为请求签名密钥
     */
    public String getAppConstants(int key) {
        switch (key) {
            case SIGN_KEY:
                return "brilevio-sign-2016";
            default:
                return "";
        }
    }
}
