/*
 * Groups Packs records into three lists, usedPacks, unUsedPacks and virtualPacks, each paired with
 * an int total. The totals and lists are set independently, so nothing here keeps a total equal to
 * its list's size. Packs adds a Boolean, isCheck, whose getter never returns null.
 */
package com.brilevio.entitys;

import java.util.List;

public class UseRedEnvelopeEntity {

    /**
     * Primitive ints default to 0 while the lists start null, so a zero total does not mean a list
     * is present.
     */
    private int usedPackTotal;
    private int unUsedPackTotal;
    private int virtualPackTotal;
    private List<Packs> usedPacks;
    private List<Packs> unUsedPacks;
    private List<Packs> virtualPacks;

    public int getUsedPackTotal() {
        return usedPackTotal;
    }

    public void setUsedPackTotal(int usedPackTotal) {
        this.usedPackTotal = usedPackTotal;
    }

    public int getUnUsedPackTotal() {
        return unUsedPackTotal;
    }

    public void setUnUsedPackTotal(int unUsedPackTotal) {
        this.unUsedPackTotal = unUsedPackTotal;
    }

    public int getVirtualPackTotal() {
        return virtualPackTotal;
    }

    public void setVirtualPackTotal(int virtualPackTotal) {
        this.virtualPackTotal = virtualPackTotal;
    }

    /**
     * Lists are returned by reference, not copied; changes made through them alter this object.
     */
    public List<Packs> getVirtualPacks() {
        return virtualPacks;
    }

    public void setVirtualPacks(List<Packs> virtualPacks) {
        this.virtualPacks = virtualPacks;
    }

    public List<Packs> getUsedPacks() {
        return usedPacks;
    }

    public void setUsedPacks(List<Packs> usedPacks) {
        this.usedPacks = usedPacks;
    }

    public List<Packs> getUnUsedPacks() {
        return unUsedPacks;
    }

    public void setUnUsedPacks(List<Packs> unUsedPacks) {
        this.unUsedPacks = unUsedPacks;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing UseRedEnvelopeEntity and is
     * created as outer.new Packs().
     */
    public class Packs {

        private String redpackActUrl;
        private String redpackActId;
        private String redpackId;
        /**
         * The amount and both times are Strings; comparing or summing them requires parsing first.
         */
        private String redpacketAmt;
        private String memberName;
        private String invalidTime;
        private String receiveTime;
        private String status;
        /**
         * Starts false, but the setter accepts null, so the getter guards against it.
         */
        private Boolean isCheck = false;

        /**
         * Not a pure read: a null field is replaced by false and stored, so after setIsCheck(null)
         * this returns false and the field holds false from then on.
         */
        public Boolean getIsCheck() {
            if (isCheck == null) {
                isCheck = false;
            }
            return isCheck;
        }

        public String getRedpackActUrl() {
            return redpackActUrl;
        }

        public void setRedpackActUrl(String redpackActUrl) {
            this.redpackActUrl = redpackActUrl;
        }

        /**
         * Stores null as given; only the next getIsCheck call normalizes it.
         */
        public void setIsCheck(Boolean isCheck) {
            this.isCheck = isCheck;
        }

        public String getRedpackActId() {
            return redpackActId;
        }

        public void setRedpackActId(String redpackActId) {
            this.redpackActId = redpackActId;
        }

        public String getRedpackId() {
            return redpackId;
        }

        public void setRedpackId(String redpackId) {
            this.redpackId = redpackId;
        }

        public String getRedpacketAmt() {
            return redpacketAmt;
        }

        public void setRedpacketAmt(String redpacketAmt) {
            this.redpacketAmt = redpacketAmt;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getInvalidTime() {
            return invalidTime;
        }

        public void setInvalidTime(String invalidTime) {
            this.invalidTime = invalidTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
