/*
 * Wraps the bound card list from the server. Each nested GasCardLists entry holds a card number, a
 * notify phone and a default flag as strings.
 */
package com.brilevio.entitys;

import java.util.List;

/**
 * 用户绑定的油卡列表
 */
public class OilCardEntity {

    private List<GasCardLists> gasCardLists;

    public List<GasCardLists> getGasCardLists() {
        return gasCardLists;
    }

    /**
     * 一张油卡：卡号、通知手机号、是否默认（"1" 为默认卡）
     */
    public static class GasCardLists {

        private String cardNo;
        private String notifyPhone;
        /**
         * A string flag, compared as text rather than as a boolean.
         */
        private String isDefault;

        public String getCardNo() {
            return cardNo;
        }

        public String getNotifyPhone() {
            return notifyPhone;
        }

        public String getIsDefault() {
            return isDefault;
        }
    }
}
