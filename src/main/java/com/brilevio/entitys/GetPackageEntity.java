/*
 * Wraps a list of SetMealList entries, each holding nine String fields and one float,
 * setmealMaxValue. The outer class stores only the list reference, and the inner class adds a
 * second setter overload that accepts an Integer for the float field. No field is validated, and
 * the list is null until set.
 */
package com.brilevio.entitys;

import java.util.List;

public class GetPackageEntity {

    public List<SetMealList> getSetMealList() {
        return setMealList;
    }

    public void setSetMealList(List<SetMealList> setMealList) {
        this.setMealList = setMealList;
    }

    private List<SetMealList> setMealList;

    /**
     * Non-static inner class: instances need an enclosing GetPackageEntity, as in outer.new
     * SetMealList().
     */
    public class SetMealList {

        private String channel;
        private String setmealCode;
        private String setmealName;
        private String setmealValue;
        private String rebateType;
        private String rebateValue;
        private String stockNum;
        private String status;
        private String setmealType;
        /**
         * The only numeric field; as a primitive it reads 0.0 until a setter runs and is never
         * null.
         */
        private float setmealMaxValue;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getSetmealCode() {
            return setmealCode;
        }

        public void setSetmealCode(String setmealCode) {
            this.setmealCode = setmealCode;
        }

        public String getSetmealName() {
            return setmealName;
        }

        public void setSetmealName(String setmealName) {
            this.setmealName = setmealName;
        }

        public String getSetmealValue() {
            return setmealValue;
        }

        public void setSetmealValue(String setmealValue) {
            this.setmealValue = setmealValue;
        }

        public String getRebateType() {
            return rebateType;
        }

        public void setRebateType(String rebateType) {
            this.rebateType = rebateType;
        }

        public String getRebateValue() {
            return rebateValue;
        }

        public void setRebateValue(String rebateValue) {
            this.rebateValue = rebateValue;
        }

        public String getStockNum() {
            return stockNum;
        }

        public void setStockNum(String stockNum) {
            this.stockNum = stockNum;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSetmealType() {
            return setmealType;
        }

        public void setSetmealType(String setmealType) {
            this.setmealType = setmealType;
        }

        public float getSetmealMaxValue() {
            return setmealMaxValue;
        }

        /**
         * An int argument selects this overload, because widening int to float is preferred over
         * boxing to Integer; setSetmealMaxValue(5) stores 5.0.
         */
        public void setSetmealMaxValue(float setmealMaxValue) {
            this.setmealMaxValue = setmealMaxValue;
        }

        /**
         * Unboxes and then widens the Integer to float, so a null argument throws
         * NullPointerException, and values above 16,777,216 may round: 16,777,217 is stored as
         * 16,777,216.0.
         */
        public void setSetmealMaxValue(Integer setmealMaxValue) {
            this.setmealMaxValue = setmealMaxValue;
        }
    }
}
