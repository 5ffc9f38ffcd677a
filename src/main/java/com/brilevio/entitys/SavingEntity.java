/*
 * Holds one balance string returned after saving, read-only.
 */
package com.brilevio.entitys;

/**
 * 红包存入油钱后的新余额
 */
public class SavingEntity {

    private String balance;

    public String getBalance() {
        return balance;
    }
}
