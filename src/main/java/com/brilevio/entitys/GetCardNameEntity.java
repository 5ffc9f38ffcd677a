/*
 * Holds the cardholder name string, exposed through one getter.
 */
package com.brilevio.entitys;

/**
 * 油卡持卡人姓名，卡号查不到时为 null
 */
public class GetCardNameEntity {

    private String holderName;

    public String getHolderName() {
        return holderName;
    }
}
