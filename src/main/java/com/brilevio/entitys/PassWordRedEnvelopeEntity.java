/*
 * Holds two amounts, vrpAmt and packAmt, as Strings; both are null until set and need parsing
 * before arithmetic.
 */
package com.brilevio.entitys;

public class PassWordRedEnvelopeEntity {


    private String vrpAmt;
    private String packAmt;

    public String getVrpAmt() {
        return vrpAmt;
    }

    public void setVrpAmt(String vrpAmt) {
        this.vrpAmt = vrpAmt;
    }

    public String getPackAmt() {
        return packAmt;
    }

    public void setPackAmt(String packAmt) {
        this.packAmt = packAmt;
    }
}
