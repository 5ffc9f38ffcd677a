/*
 * Carries one top-up order record as twenty-two String fields and implements Android's Parcelable,
 * so the record can be flattened into a Parcel and rebuilt elsewhere. writeToParcel writes every
 * field in a fixed sequence, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence; the two sequences must stay aligned. Getters and setters expose
 * each field without validation, and flags such as isCoupon are text rather than booleans.
 */
package com.brilevio.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declares no public constructor; because the private Parcel constructor exists, Java generates no
 * default one, so ordinary code obtains instances only through CREATOR.
 */
public class TopUpRecordEntity implements Parcelable {

    /**
     * Android locates this public static final field named CREATOR when unmarshalling, so renaming
     * it or changing its modifiers breaks rebuilding the object from a Parcel.
     */
    public static final Creator<TopUpRecordEntity> CREATOR = new Creator<TopUpRecordEntity>() {
        @Override
        public TopUpRecordEntity createFromParcel(Parcel in) {
            // Delegates to the private constructor, which consumes the Parcel's strings in write
            // order.
            return new TopUpRecordEntity(in);
        }

        @Override
        public TopUpRecordEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null; callers fill it.
            return new TopUpRecordEntity[size];
        }
    };
    private String detailId;
    private String orderId;
    private String fuelcardNo;
    private String fuelcardHolder;
    private String notifyPhoneNo;
    private String isRecharge;
    private String rechargeCardNo;
    private String rechargeAmt;
    /**
     * isRecharge, isCoupon and isBalance are text flags; no code here converts them, so callers
     * compare strings to decide.
     */
    private String isCoupon;
    private String couponId;
    private String couponCode;
    private String isBalance;
    private String useAmt;
    private String accountDetailId;
    private String orderAmt;
    private String payType;
    /**
     * Amount fields such as rechargeAmt, useAmt, orderAmt and this one are Strings, so any total
     * needs parsing first.
     */
    private String couponValue;
    private String createTime;
    private String orderStatus;
    private String orderNo;
    private String orderStatusName;
    private String payTypeName;

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Static accessor returning the same shared CREATOR instance on each call.
     */
    public static Creator<TopUpRecordEntity> getCreator() {
        return CREATOR;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getFuelcardNo() {
        return fuelcardNo;
    }

    public void setFuelcardNo(String fuelcardNo) {
        this.fuelcardNo = fuelcardNo;
    }

    public String getFuelcardHolder() {
        return fuelcardHolder;
    }

    public void setFuelcardHolder(String fuelcardHolder) {
        this.fuelcardHolder = fuelcardHolder;
    }

    public String getNotifyPhoneNo() {
        return notifyPhoneNo;
    }

    public void setNotifyPhoneNo(String notifyPhoneNo) {
        this.notifyPhoneNo = notifyPhoneNo;
    }

    public String getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(String isRecharge) {
        this.isRecharge = isRecharge;
    }

    public String getRechargeCardNo() {
        return rechargeCardNo;
    }

    public void setRechargeCardNo(String rechargeCardNo) {
        this.rechargeCardNo = rechargeCardNo;
    }

    public String getRechargeAmt() {
        return rechargeAmt;
    }

    public void setRechargeAmt(String rechargeAmt) {
        this.rechargeAmt = rechargeAmt;
    }

    public String getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(String isCoupon) {
        this.isCoupon = isCoupon;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getIsBalance() {
        return isBalance;
    }

    public void setIsBalance(String isBalance) {
        this.isBalance = isBalance;
    }

    public String getUseAmt() {
        return useAmt;
    }

    public void setUseAmt(String useAmt) {
        this.useAmt = useAmt;
    }

    public String getAccountDetailId() {
        return accountDetailId;
    }

    public void setAccountDetailId(String accountDetailId) {
        this.accountDetailId = accountDetailId;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no special objects such as file descriptors;
        // all twenty-two values are plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position is the contract: the constructor's n-th readString receives the n-th value
        // written here. A new field must be inserted at the same position in both methods, or
        // every later value shifts; for example, if the constructor read payType before orderAmt,
        // each would receive the other's value.
        dest.writeString(this.detailId);
        dest.writeString(this.orderId);
        dest.writeString(this.fuelcardNo);
        dest.writeString(this.fuelcardHolder);
        dest.writeString(this.notifyPhoneNo);
        dest.writeString(this.isRecharge);
        dest.writeString(this.rechargeCardNo);
        dest.writeString(this.rechargeAmt);
        dest.writeString(this.isCoupon);
        dest.writeString(this.couponId);
        dest.writeString(this.couponCode);
        dest.writeString(this.isBalance);
        dest.writeString(this.useAmt);
        dest.writeString(this.accountDetailId);
        dest.writeString(this.orderAmt);
        dest.writeString(this.payType);
        dest.writeString(this.couponValue);
        dest.writeString(this.createTime);
        dest.writeString(this.orderStatus);
        // orderNo, orderStatusName and payTypeName come last here and must stay last in the
        // constructor.
        dest.writeString(this.orderNo);
        dest.writeString(this.orderStatusName);
        dest.writeString(this.payTypeName);
    }

    /**
     * Private, so only CREATOR calls it; each assignment consumes the next string from the Parcel.
     */
    private TopUpRecordEntity(Parcel in) {
        this.detailId = in.readString();
        this.orderId = in.readString();
        this.fuelcardNo = in.readString();
        this.fuelcardHolder = in.readString();
        this.notifyPhoneNo = in.readString();
        this.isRecharge = in.readString();
        this.rechargeCardNo = in.readString();
        this.rechargeAmt = in.readString();
        this.isCoupon = in.readString();
        this.couponId = in.readString();
        this.couponCode = in.readString();
        this.isBalance = in.readString();
        this.useAmt = in.readString();
        this.accountDetailId = in.readString();
        this.orderAmt = in.readString();
        this.payType = in.readString();
        this.couponValue = in.readString();
        this.createTime = in.readString();
        this.orderStatus = in.readString();
        // Reads the final three values in the order they were written, completing all twenty-two
        // fields.
        this.orderNo = in.readString();
        this.orderStatusName = in.readString();
        this.payTypeName = in.readString();
    }
}
