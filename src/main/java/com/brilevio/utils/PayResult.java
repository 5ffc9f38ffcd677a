/*
 * Parses a raw payment result string into its resultStatus and result fields by scanning
 * key={value} items. Other keys, such as memo, are matched but ignored. A null input leaves both
 * fields null, and a key missing from the input leaves its field null.
 */
package com.brilevio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝 PayTask.pay 返回的字符串：
 * resultStatus={9000};memo={...};result={...}
 * resultStatus 9000 成功，8000 处理中，其它为失败。
 */
public class PayResult {

    /**
     * key={value}，value 一直取到后面紧跟 ";key={" 或字符串结尾的那个 "}"，
     * 所以 value 里自带的 ; 和 } 不会截断它。
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Trimming keeps trailing whitespace from blocking the end-of-input lookahead on the last
        // item.
        Matcher matcher = ITEM.matcher(rawResult.trim());
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if ("resultStatus".equals(key)) {
                // If a key appears more than once, the later item wins.
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
