/*
 * Holds one payment order as a plain bean of mutable fields. Three lower-case fields carry the
 * app's own channel, third-party and status values. The upper-case fields carry the payment
 * gateway's request and reply values, and there is one int flag. Every String field starts as the
 * empty string, so its getter returns "" rather than null until it is set. Each setter stores what
 * it is given, null included, with no check, trim or conversion. No field is derived from another:
 * amounts, times, order numbers and the MAC are all set from outside and returned unchanged.
 */
package com.brilevio.entitys;

/**
 * 订单实体类
 */
public class YiPayOrder {

    /**
     * 支付渠道
     */
    private String payType="";
    /**
     * 第三方
     */
    private String thirdParty="";
    /**
     * 支付状态
     */
    private String isSuccess="";

    //以下是易票联支付

    /**
     * 银行账户
     */
    private String ACCOUNTID="";
    /**
     * 商家数据包
     */
    private String ATTACH="";
    /**
     * 商家数据包金额
     */
    private String ATTACHAMOUNT="";
    /**
     * 支付动作完成后跳转的URL地址
     * 如：http://127.0.0.1/back.htm?
     * 易票联平台会将处理结果以下参数自动填充到
     * BACKMERCHANTURL值后：
     * ORDERSEQ、TSORDER、ORDERREQTRANSEQ、PAYMENT
     * 同时将ATTACH通过rs.get(”ATTACH”)传给商家。
     * 如需传递其他参数，请自动添加。
     * 完整的返回URL是：
     * http://127.0.0.1/back.htm?ORDERSEQ=
     * 2013081312011996787&TSORDER=
     * 201308131201196608&ORDERREQTRANSEQ
     * =201308139922333&PAYMENT=1&ATTACH=
     * bantchen&other=good
     */
    private String BACKMERCHANTURL="";
    /**
     * 交易币种
     * CNY 人民币
     * 说明 必填
     */
    private String CURTYPE="";
    /**
     * 客户ID
     */
    private String CUSTOMERID="";
    /**
     * 支付渠道 为0时，不传入分账明细；<br/>
     * 为1时，传入分账明细；
     */
    private String DIVDETAILS="";
    /**
     * 1为检验商品付款<br/>
     0为非检验商品
     */
    private String GOODPAYTYPE="";
    /**
     * 商品编号
     */
    private String GOODSCODE="";
    /**
     * 商品名称
     */
    private String GOODSNAME="";
    /**
     * 商品数量
     */
    private String GOODSNUM="";
    /**
     * 业务类型 可空
     * 说明 此字段属于业务参数定制的字段，
     * 开发者如需使用此业务
     */
    private String BUSITYPE="";
    /**
     * 校验MD5码 必填
     * (1)参与校验的字段：固定参与排序的字段
     * 目前固定参与MD5校验的字段有：
     * KEY、CUSTOMERID、ORDERREQTRANSEQ、ORDERSEQ、ORDERAMOUNT、
     * CURTYPE、ORDERTIME、BUSITYPE、PRODUCTAMOUNT、ATTACHAMOUNT、
     * DIVDETAILS、ORDERVALIDITYTIME、GOODSNAME、ISDEFAULTBANK、
     * USERTYPE、PAYTYPE
     * 目前网关固定参与计算的字段为：ORDERREQTRANSEQ、ORDERSEQ、
     * CURTYPE（详情请参考下面的范例)
     * (2)将上述的所有参与校验的字段的字段值进行排序，排序的规则为md5中文文档所要求。
     * 排序完后把排序的结果按照（字段值顺序）组成字符串，然后加上KEY 字段串，然后再运用标准MD5算法
     * 进行签名，组成MAC 字段串
     * 说明例如:上面固定参与的字段按照MD5 签名机制进行计算。
     * <br/>
     * KEY+CUSTOMERID +
     * ORDERREQTRANSEQ+
     * ORDERSEQ+ORDERAMOUNT+
     * CURTYPE+ORDERTIME+
     * BUSITYPE+
     * PRODUCTAMOUNT+ATTACHAMOUNT+
     * DIVDETAILS+
     * ORDERVALIDITYTIME+
     * GOODSNAME+
     * ISDEFAULTBANK+
     * USERTYPE+
     * PAYTYPE;
     */
    private String MAC="";
    /**
     * md5校验码
     */
    private String KEY="";
    /**
     * 商户号
     */
    private String MERCHANTID="";
    /**
     * 	商户手机号
     */
    private String MERCHANTPHONE="";
    /**
     * 商户密码 空
     */
    private String MERCHANTPWD="";
    /**
     * 商家账户
     */
    private String MERCHANTUSERACOUNT="";
    /**
     * 订单金额
     */
    private String ORDERAMOUNT="";
    /**
     * 商家订单号
     */
    private String ORDERREQTRANSEQ="";
    /**
     *易票联订单号
     */
    private String ORDERSEQ="";
    /**
     * 商家支付请求时间
     */
    private String ORDERTIME="";
    /**
     *商家订单交易过期时限 可空<br/>
     *Yyyyhhmm（年年年年月月日日小时小时分钟分钟）：<br/>
     *留空 无限制<br/>
     */
    private String ORDERVALIDITYTIME="";
    /**
     * 接入接口类型
     * 固定传入JH-B2C
     */
    private String PAYTYPE="";
    /**
     * 商品总金额 可空
     * 说明:商品总金额在分账的时候有用处。
     * 否则就忽略
     */
    private String PRODUCTAMOUNT="";
    /**
     * 商品说明
     * 说明 此字段可能用于内部构建
     * 记录详情的时候使用
     */
    private String PRODUCTDESC="";
    /**
     * 商品号 为空
     */
    private String PRODUCTID="";
    /**
     * 	字商户号码
     * (目前暂未启用)
     */
    private String SUBMERCHANTID="";
    /**
     * 客户终端IP
     */
    private String USERIP="";

    /**
     * The only field that is not text, so it defaults to 0; this class stores and returns it
     * without giving any value a meaning.
     */
    private int INSTALL_NEEDED =0;

    /**
     * Reads the lower-case payType, which is a separate field from PAYTYPE below; setting one
     * never changes the other.
     */
    public String getPayType() {
        return payType;
    }

    /**
     * A null argument replaces the "" default, after which getPayType returns null; the same holds
     * for every setter here.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }

    /**
     * Kept as text rather than a boolean, so whatever status string was stored comes back as is;
     * no value is treated specially here.
     */
    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getACCOUNTID() {
        return ACCOUNTID;
    }

    public void setACCOUNTID(String ACCOUNTID) {
        this.ACCOUNTID = ACCOUNTID;
    }

    /**
     * ATTACH and ATTACHAMOUNT are independent fields; nothing here ties the amount to the data
     * package's contents.
     */
    public String getATTACH() {
        return ATTACH;
    }

    public void setATTACH(String ATTACH) {
        this.ATTACH = ATTACH;
    }

    public String getATTACHAMOUNT() {
        return ATTACHAMOUNT;
    }

    public void setATTACHAMOUNT(String ATTACHAMOUNT) {
        this.ATTACHAMOUNT = ATTACHAMOUNT;
    }

    /**
     * Returned exactly as stored; this class appends no query parameters to the URL.
     */
    public String getBACKMERCHANTURL() {
        return BACKMERCHANTURL;
    }

    public void setBACKMERCHANTURL(String BACKMERCHANTURL) {
        this.BACKMERCHANTURL = BACKMERCHANTURL;
    }

    /**
     * The field comment marks it required, but nothing here enforces that: an unset currency reads
     * as "".
     */
    public String getCURTYPE() {
        return CURTYPE;
    }

    public void setCURTYPE(String CURTYPE) {
        this.CURTYPE = CURTYPE;
    }

    public String getCUSTOMERID() {
        return CUSTOMERID;
    }

    public void setCUSTOMERID(String CUSTOMERID) {
        this.CUSTOMERID = CUSTOMERID;
    }

    public String getDIVDETAILS() {
        return DIVDETAILS;
    }

    /**
     * Any text is accepted; the 0 and 1 meanings given in the field comment are not checked.
     */
    public void setDIVDETAILS(String DIVDETAILS) {
        this.DIVDETAILS = DIVDETAILS;
    }

    public String getGOODPAYTYPE() {
        return GOODPAYTYPE;
    }

    /**
     * Likewise free text: values other than 1 and 0 are stored without complaint.
     */
    public void setGOODPAYTYPE(String GOODPAYTYPE) {
        this.GOODPAYTYPE = GOODPAYTYPE;
    }

    public String getGOODSCODE() {
        return GOODSCODE;
    }

    public void setGOODSCODE(String GOODSCODE) {
        this.GOODSCODE = GOODSCODE;
    }

    public String getGOODSNAME() {
        return GOODSNAME;
    }

    public void setGOODSNAME(String GOODSNAME) {
        this.GOODSNAME = GOODSNAME;
    }

    public String getGOODSNUM() {
        return GOODSNUM;
    }

    /**
     * The quantity is a String, so no arithmetic or range check applies; "abc" would be stored as
     * readily as "3".
     */
    public void setGOODSNUM(String GOODSNUM) {
        this.GOODSNUM = GOODSNUM;
    }

    public String getBUSITYPE() {
        return BUSITYPE;
    }

    public void setBUSITYPE(String BUSITYPE) {
        this.BUSITYPE = BUSITYPE;
    }

    /**
     * Returns the stored MAC only; nothing here recomputes it from KEY and the other fields, so
     * changing any of them after setMAC leaves this value as it was.
     */
    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public String getMERCHANTPHONE() {
        return MERCHANTPHONE;
    }

    public void setMERCHANTPHONE(String MERCHANTPHONE) {
        this.MERCHANTPHONE = MERCHANTPHONE;
    }

    public String getMERCHANTPWD() {
        return MERCHANTPWD;
    }

    public void setMERCHANTPWD(String MERCHANTPWD) {
        this.MERCHANTPWD = MERCHANTPWD;
    }

    public String getMERCHANTUSERACOUNT() {
        return MERCHANTUSERACOUNT;
    }

    public void setMERCHANTUSERACOUNT(String MERCHANTUSERACOUNT) {
        this.MERCHANTUSERACOUNT = MERCHANTUSERACOUNT;
    }

    /**
     * Amounts are text, so number format, decimal places and rounding are whatever the caller
     * wrote; for example "12.50" and "12.5" are different values here.
     */
    public String getORDERAMOUNT() {
        return ORDERAMOUNT;
    }

    public void setORDERAMOUNT(String ORDERAMOUNT) {
        this.ORDERAMOUNT = ORDERAMOUNT;
    }

    public String getORDERREQTRANSEQ() {
        return ORDERREQTRANSEQ;
    }

    /**
     * The merchant's order number; ORDERSEQ below is a separate field, so setting one does not
     * fill in the other.
     */
    public void setORDERREQTRANSEQ(String ORDERREQTRANSEQ) {
        this.ORDERREQTRANSEQ = ORDERREQTRANSEQ;
    }

    public String getORDERSEQ() {
        return ORDERSEQ;
    }

    public void setORDERSEQ(String ORDERSEQ) {
        this.ORDERSEQ = ORDERSEQ;
    }

    /**
     * Time fields are plain strings: no date parsing or format check happens, so a value in the
     * wrong layout is stored and returned without error.
     */
    public String getORDERTIME() {
        return ORDERTIME;
    }

    public void setORDERTIME(String ORDERTIME) {
        this.ORDERTIME = ORDERTIME;
    }

    public String getORDERVALIDITYTIME() {
        return ORDERVALIDITYTIME;
    }

    /**
     * An unset or cleared value reads as "", which the field comment treats as no time limit.
     */
    public void setORDERVALIDITYTIME(String ORDERVALIDITYTIME) {
        this.ORDERVALIDITYTIME = ORDERVALIDITYTIME;
    }

    /**
     * The gateway's interface-type field, distinct from payType near the top; the fixed value
     * named in its field comment is not filled in by default, so it starts as "".
     */
    public String getPAYTYPE() {
        return PAYTYPE;
    }

    public void setPAYTYPE(String PAYTYPE) {
        this.PAYTYPE = PAYTYPE;
    }

    public String getPRODUCTAMOUNT() {
        return PRODUCTAMOUNT;
    }

    public void setPRODUCTAMOUNT(String PRODUCTAMOUNT) {
        this.PRODUCTAMOUNT = PRODUCTAMOUNT;
    }

    public String getPRODUCTDESC() {
        return PRODUCTDESC;
    }

    public void setPRODUCTDESC(String PRODUCTDESC) {
        this.PRODUCTDESC = PRODUCTDESC;
    }

    public String getPRODUCTID() {
        return PRODUCTID;
    }

    public void setPRODUCTID(String PRODUCTID) {
        this.PRODUCTID = PRODUCTID;
    }

    public String getSUBMERCHANTID() {
        return SUBMERCHANTID;
    }

    public void setSUBMERCHANTID(String SUBMERCHANTID) {
        this.SUBMERCHANTID = SUBMERCHANTID;
    }

    /**
     * Returns whatever address string the caller set; this class neither looks up nor checks the
     * client's IP.
     */
    public String getUSERIP() {
        return USERIP;
    }

    public void setUSERIP(String USERIP) {
        this.USERIP = USERIP;
    }

    /**
     * Returns 0 unless setINSTALL_NEEDED was called.
     */
    public int getINSTALL_NEEDED() {
        return INSTALL_NEEDED;
    }

    /**
     * Any int is accepted, negative ones included; there is no range check.
     */
    public void setINSTALL_NEEDED(int INSTALL_NEEDED) {
        this.INSTALL_NEEDED = INSTALL_NEEDED;
    }

}
