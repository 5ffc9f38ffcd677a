/*
 * Holds one balance string from the server, exposed read-only.
 */
package com.brilevio.entitys;

/**
 * 账户可用余额。余额是文字，调用方自己转成数字。
 */
public class GetBalanceEntity {

    private String balance;

    public String getBalance() {
        return balance;
    }
}
