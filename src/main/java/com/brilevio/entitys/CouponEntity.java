/*
 * Wraps a list of coupon records: the outer object holds only couponList, and each CouponList
 * element carries eight String fields for one coupon. Nothing is validated or converted, so
 * amounts, times and ids stay as text, and any field is null until set.
 */
package com.brilevio.entitys;

import java.util.List;

public class CouponEntity {


    private List<CouponList> couponList;

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this object's
     * contents; it is null until setCouponList runs.
     */
    public List<CouponList> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponList> couponList) {
        this.couponList = couponList;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CouponEntity and is created as
     * outer.new CouponList() rather than new CouponList().
     */
    public class CouponList {

        private String couponBatchId;
        /**
         * Like invalidTime below, kept as a String, so sums or date comparisons require parsing
         * first.
         */
        private String couponValue;
        private String invalidTime;
        private String useCondition;
        private String couponNo;
        private String couponName;
        private String merchandId;
        private String userCouponId;

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getMerchandId() {
            return merchandId;
        }

        public void setMerchandId(String merchandId) {
            this.merchandId = merchandId;
        }

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        public String getCouponBatchId() {
            return couponBatchId;
        }

        public void setCouponBatchId(String couponBatchId) {
            this.couponBatchId = couponBatchId;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public void setCouponValue(String couponValue) {
            this.couponValue = couponValue;
        }

        public String getInvalidTime() {
            return invalidTime;
        }

        public void setInvalidTime(String invalidTime) {
            this.invalidTime = invalidTime;
        }

        public String getUseCondition() {
            return useCondition;
        }

        public void setUseCondition(String useCondition) {
            this.useCondition = useCondition;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }
    }
}
