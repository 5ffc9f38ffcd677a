// Part of the backend stand-in: serves the personal centre, i.e. the profile (read and edit) and the
// user's top-up orders (history, delete, pay again for an unpaid order, recharge a paid one).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserApi {

    /** Orders per history page. */
    static final int PAGE = 10;
    static final String[] PROFILE = {"personName", "nickName", "sex", "email", "addr"};
    static final Map<String, String> STATUS = names("0", "待支付", "1", "支付成功", "2", "充值中", "3", "充值成功",
            "4", "充值失败", "5", "待充值", "9", "已取消", "10", "已退款");
    static final Map<String, String> PAY_TYPE = names("0", "微信支付", "1", "连连支付", "4", "余额支付", "5", "翼支付",
            "6", "支付宝", "10", "民生银行", "11", "招商银行");

    private UserApi() {
    }

    static void register(final Backend b) {
        b.api("api/userInfo/get", true, (p, user) -> profile(user));
        b.api("api/userInfo", true, (p, user) -> {
            for (String key : PROFILE) {
                if (p.containsKey(key)) {
                    user.addProperty(key, p.get(key));
                }
            }
            return profile(user);
        });
        b.api("api/orders", true, (p, user) -> history(user, p.get("upTime"), p.get("downTime")));
        // The app sends phoneNo and token here as plain fields; the route's token check reads them.
        b.api("api/order/delete", true, (p, user) -> {
            JsonObject order = order(user, "orderId", p.get("orderId"));
            if (!p.get("orderDetailId").equals(str(order, "detailId"))) {
                throw new Backend.Biz("订单不存在");
            }
            user.getAsJsonArray("orders").remove(order);
            return null;
        });
        b.api("api/order/recharge", true, (p, user) -> {
            JsonObject order = order(user, "orderId", p.get("orderId"));
            if (!"5".equals(str(order, "orderStatus"))) {
                throw new Backend.Biz("该订单无需充值");
            }
            order.addProperty("orderStatus", "3");
            return alipayOrder(order, str(order, "orderNo"));
        });
        b.api("api/order/again/wechat", true, (p, user) -> {
            JsonObject order = unpaid(user, p, "0");
            Map<String, String> pay = new HashMap<>();
            pay.put("orderNo", str(order, "orderNo"));
            pay.put("payType", "0");
            pay.put("appid", "wx-standin");
            pay.put("partnerid", "1900000109");
            pay.put("prepayid", "wx" + str(order, "orderNo"));
            pay.put("noncestr", b.newId());
            pay.put("timestamp", String.valueOf(b.clock / 1000));
            pay.put("sign", Backend.md5(pay.toString()).toUpperCase());
            return pay;
        });
        b.api("api/order/again/alipay", true, (p, user) -> {
            JsonObject order = unpaid(user, p, "6");
            String info = "partner=\"2088000000000000\"&out_trade_no=\"" + str(order, "orderNo")
                    + "\"&subject=\"油卡充值\"&total_fee=\"" + str(order, "orderAmt") + "\"&service=\"mobile.securitypay.pay\"";
            return alipayOrder(order, info + "&sign=\"" + Backend.md5(info) + "\"&sign_type=\"MD5\"");
        });
        b.api("api/order/again/cmbc", true, (p, user) -> {
            JsonObject order = unpaid(user, p, "10");
            return alipayOrder(order, b.url() + "pages/bank/pay.html?orderNo=" + str(order, "orderNo"));
        });
        b.api("api/order/again/lianlian", true, (p, user) -> {
            JsonObject order = unpaid(user, p, "1");
            Map<String, String> pay = new HashMap<>();
            pay.put("oid_partner", "201400000000001");
            pay.put("busi_partner", "101001");
            pay.put("no_order", str(order, "orderNo"));
            pay.put("dt_order", str(order, "createTime").replaceAll("\\D", ""));
            pay.put("name_goods", "油卡充值");
            pay.put("info_order", str(order, "fuelcardNo"));
            pay.put("money_order", str(order, "orderAmt"));
            pay.put("notify_url", b.url() + "api/notify/lianlian");
            pay.put("valid_order", "30");
            pay.put("risk_item", "{\"user_info_bind_phone\":\"" + user.get("phoneNo").getAsString() + "\"}");
            pay.put("user_id", user.get("phoneNo").getAsString());
            pay.put("acct_name", str(order, "fuelcardHolder"));
            pay.put("sign_type", "MD5");
            pay.put("sign", Backend.md5(pay.toString()));
            return pay;
        });
        b.api("api/order/again/bestpay", true, (p, user) -> {
            JsonObject order = unpaid(user, p, "5");
            Map<String, String> pay = new HashMap<>();
            pay.put("MERCHANTID", "0200000000");
            pay.put("ORDERSEQ", str(order, "orderNo"));
            pay.put("ORDERREQTRANSEQ", str(order, "orderNo") + "01");
            pay.put("ORDERTIME", str(order, "createTime").replaceAll("\\D", ""));
            pay.put("PRODUCTDESC", "油卡充值");
            pay.put("CUSTOMERID", user.get("phoneNo").getAsString());
            pay.put("ORDERAMOUNT", str(order, "orderAmt"));
            pay.put("PRODUCTAMOUNT", str(order, "orderAmt"));
            pay.put("CURTYPE", "RMB");
            pay.put("MAC", Backend.md5(pay.toString()).toUpperCase());
            return pay;
        });
    }

    static JsonObject profile(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("phoneNo", str(user, "phoneNo"));
        for (String key : PROFILE) {
            data.addProperty(key, str(user, key));
        }
        JsonObject info = new JsonObject();
        info.addProperty("headPic", str(user, "headPic"));
        info.add("userData", data);
        return info;
    }

    /** Newest first; upTime keeps those created before it, downTime those created after it. */
    static List<JsonObject> history(JsonObject user, String upTime, String downTime) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String time = str(order, "createTime");
            if ((upTime == null || time.compareTo(upTime) < 0) && (downTime == null || time.compareTo(downTime) > 0)) {
                order.addProperty("orderStatusName", STATUS.getOrDefault(str(order, "orderStatus"), ""));
                order.addProperty("payTypeName", PAY_TYPE.getOrDefault(str(order, "payType"), ""));
                list.add(order);
            }
        }
        list.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return list.subList(0, Math.min(PAGE, list.size()));
    }

    /** The user's own order by the given field, else a business error. */
    static JsonObject order(JsonObject user, String field, String value) throws Backend.Biz {
        for (JsonElement e : user.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().has(field) && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.Biz("订单不存在");
    }

    /** The user's order by orderNo, if it is unpaid and was placed through the given channel. */
    static JsonObject unpaid(JsonObject user, Map<String, String> p, String payType) throws Backend.Biz {
        JsonObject order = order(user, "orderNo", p.get("orderNo"));
        if (!"0".equals(str(order, "orderStatus"))) {
            throw new Backend.Biz("该订单不是待支付订单");
        }
        if (!payType.equals(str(order, "payType"))) {
            throw new Backend.Biz("支付方式不符");
        }
        return order;
    }

    static JsonObject alipayOrder(JsonObject order, String payString) {
        JsonObject pay = new JsonObject();
        pay.addProperty("payString", payString);
        pay.addProperty("orderId", str(order, "orderId"));
        pay.addProperty("orderName", str(order, "orderNo"));
        return pay;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> names(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
