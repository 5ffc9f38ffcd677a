// Part of the backend stand-in: the fuel-card top-up area (holder names, saved cards, balance, coupons,
// packages, orders through each payment channel, recharge cards, reading an order) and the order
// helpers other areas reuse (newOrder, complete, payAnswer).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TopUpApi {

    static void register(Backend b) {
        b.api("api/cardName", true, (p, u) -> one("holderName", holder(b, p.get("cardNo"))));
        b.api("api/cards", true, (p, u) -> one("gasCardLists", u.get("cards")));
        b.api("api/balance", true, (p, u) -> one("balance", u.get("balance")));
        b.api("api/coupons", true, (p, u) -> {
            JsonArray unused = new JsonArray();
            for (JsonElement c : u.getAsJsonArray("coupons")) {
                if ("0".equals(text(c.getAsJsonObject(), "status"))) {
                    unused.add(c);
                }
            }
            return one("couponList", unused);
        });
        b.api("api/canUseCoupon", false, (p, u) -> {
            JsonElement value = b.data.getAsJsonObject("couponRules").get(String.valueOf(p.get("code")));
            if (value == null) {
                throw new Backend.Biz("未知的卡类型");
            }
            return one("value", value);
        });
        b.api("api/packages", true, (p, u) -> one("setMealList", b.data.get("packages")));
        for (String channel : new String[]{"wechat", "alipay", "lianlian", "bestpay", "cmbc", "cmb"}) {
            b.api("api/order/" + channel, true, (p, u) -> payAnswer(b, placeOrder(b, p, u), channel));
        }
        b.api("api/order/rechargeCard", true, (p, u) -> {
            String card = p.get("fuelcardNo");
            holder(b, card);
            JsonObject rc = find(b.data.getAsJsonArray("rechargeCards"), "password", p.get("rechargeCardNo"));
            if (rc == null || !"0".equals(text(rc, "used"))) {
                throw new Backend.Biz(rc == null ? "充值卡密码错误" : "该充值卡已使用");
            }
            rc.addProperty("used", "1");
            double value = Double.parseDouble(text(rc, "value"));
            // payType 3: paid by recharge card
            JsonObject order = newOrder(b, u, card, p.get("fuelcardHolder"), p.get("notifyPhoneNo"), value, "3");
            order.addProperty("isRecharge", "1");
            order.addProperty("rechargeCardNo", p.get("rechargeCardNo"));
            order.addProperty("rechargeAmt", money(value));
            order.addProperty("orderStatus", "3");
            return one("orderNo", order.get("orderNo"));
        });
        b.api("api/card/add", true, (p, u) -> {
            String card = p.get("cardNo");
            holder(b, card);
            if (p.get("notifyPhone") == null || !p.get("notifyPhone").matches("1\\d{10}")) {
                throw new Backend.Biz("请填写正确的电话号码");
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("cardNo", card);
            saved.addProperty("notifyPhone", p.get("notifyPhone"));
            saved.addProperty("isDefault", "0");
            u.getAsJsonArray("cards").add(saved);
            return null;
        });
        b.api("api/order/info", true, (p, u) -> {
            JsonObject order = order(u, p.get("orderNo"));
            if (order == null) {
                throw new Backend.Biz("订单不存在");
            }
            return order;
        });
    }

    /** The holder's name of a card in the registry; an unknown card is a business error. */
    static String holder(Backend b, String cardNo) throws Backend.Biz {
        JsonObject card = find(b.data.getAsJsonArray("fuelCards"), "cardNo", cardNo);
        if (card == null) {
            throw new Backend.Biz("油卡卡号不存在");
        }
        return text(card, "holderName");
    }

    /**
     * Checks a cash order as sent by the top-up screen and records it unpaid; with nothing left to
     * pay (payType 4) it completes at once.
     */
    static JsonObject placeOrder(Backend b, Map<String, String> p, JsonObject user) throws Backend.Biz {
        String card = p.get("fuelcardNo");
        holder(b, card);
        double amt = num(p.get("orderAmt"));
        JsonObject meal = find(b.data.getAsJsonArray("packages"), "setmealCode", p.get("setMealCode"));
        if (meal == null || !text(meal, "channel").equals(card.startsWith("1") ? "0" : "1")
                || ("1".equals(text(meal, "setmealType")) ? amt <= 0 || amt > meal.get("setmealMaxValue").getAsDouble()
                : amt != Double.parseDouble(text(meal, "setmealValue")))) {
            throw new Backend.Biz("充值金额不正确");
        }
        JsonObject coupon = null;
        if ("1".equals(p.get("isCoupon"))) {
            coupon = find(user.getAsJsonArray("coupons"), "userCouponId", p.get("couponId"));
            if (coupon == null || !"0".equals(text(coupon, "status")) || num(text(coupon, "useCondition")) != amt) {
                throw new Backend.Biz("抵扣券不可用");
            }
        }
        double couponValue = coupon == null ? 0 : num(text(coupon, "couponValue"));
        double use = "1".equals(p.get("isBalance")) ? num(p.get("useAmt")) : 0;
        if (use < 0 || use > num(text(user, "balance"))) {
            throw new Backend.Biz("可用余额不足");
        }
        double pay = num(p.get("orderPayAmt"));
        if (Math.abs(amt - couponValue - use - pay) > 0.005 || pay < 0 || "4".equals(p.get("payType")) != (pay < 0.005)) {
            throw new Backend.Biz("支付金额不正确");
        }
        JsonObject order = newOrder(b, user, card, p.get("fuelcardHolder"), p.get("notifyPhoneNo"), amt, p.get("payType"));
        if (coupon != null) {
            order.addProperty("isCoupon", "1");
            order.addProperty("couponId", text(coupon, "userCouponId"));
            order.addProperty("couponValue", money(couponValue));
        }
        order.addProperty("isBalance", use > 0 ? "1" : "0");
        order.addProperty("useAmt", money(use));
        order.addProperty("orderPayAmt", money(pay));
        if ("4".equals(p.get("payType"))) {
            complete(user, order);
        }
        return order;
    }

    /** Records a new unpaid order (TopUpRecordEntity's fields) at the end of the user's orders. */
    public static JsonObject newOrder(Backend b, JsonObject user, String card, String holder, String phone, double amt, String payType) {
        b.clock += 1000;
        Date time = new Date(b.clock);
        String id = b.newId();
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "O" + id);
        o.addProperty("detailId", "D" + id);
        o.addProperty("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(time));
        o.addProperty("fuelcardNo", card);
        o.addProperty("fuelcardHolder", holder);
        o.addProperty("notifyPhoneNo", phone);
        o.addProperty("orderAmt", money(amt));
        o.addProperty("orderPayAmt", money(amt));
        o.addProperty("payType", payType);
        o.addProperty("orderStatus", "0");
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        for (String flag : new String[]{"isCoupon", "isBalance", "isRecharge", "useAmt", "couponValue", "rechargeAmt"}) {
            o.addProperty(flag, "0");
        }
        user.getAsJsonArray("orders").add(o);
        return o;
    }

    /** Completes an order: its balance part deducted, its coupon used, the order successful. */
    public static void complete(JsonObject user, JsonObject order) {
        user.addProperty("balance", money(Double.parseDouble(text(user, "balance")) - Double.parseDouble(text(order, "useAmt"))));
        JsonObject coupon = find(user.getAsJsonArray("coupons"), "userCouponId", text(order, "couponId"));
        if (coupon != null) {
            coupon.addProperty("status", "1");
        }
        order.addProperty("orderStatus", "3");
    }

    /** What a payment channel needs to collect an order's amount left to pay, in the fields the app reads. */
    public static JsonObject payAnswer(Backend b, JsonObject order, String channel) {
        String no = text(order, "orderNo");
        String amt = order.has("orderPayAmt") ? text(order, "orderPayAmt") : text(order, "orderAmt");
        String sign = Backend.md5(no + amt + b.signKey()).toUpperCase();
        JsonObject a = new JsonObject();
        switch (channel) {
            case "wechat":
                a.addProperty("orderNo", no);
                a.addProperty("payType", text(order, "payType"));
                // A real WeChat prepay id is issued by WeChat's unified order API; this one is
                // built from the order number, so no WeChat payment stands behind it.
                a.addProperty("prepayid", "wx" + no);
                a.addProperty("noncestr", b.newId());
                a.addProperty("timestamp", String.valueOf(b.clock / 1000));
                // WeChat's app payment signs appid, partnerid, prepayid, package, noncestr and
                // timestamp, and needs appid, partnerid and package in the answer; this answer has
                // none of those three, and its sign covers only the order number, the amount and
                // the backend's key.
                a.addProperty("sign", sign);
                break;
            case "lianlian":
                a.addProperty("no_order", no);
                a.addProperty("money_order", amt);
                a.addProperty("sign", sign);
                break;
            case "bestpay":
                a.addProperty("ORDERSEQ", no);
                a.addProperty("ORDERAMOUNT", amt);
                a.addProperty("MAC", sign);
                break;
            default:
                // Alipay gets its order string, the banks the address of their payment page.
                a.addProperty("payString", "alipay".equals(channel)
                        ? "out_trade_no=\"" + no + "\"&total_fee=\"" + amt + "\"&sign=\"" + sign + "\""
                        : b.url() + "pages/bank/pay.html?orderNo=" + no + "&bank=" + channel);
                a.addProperty("orderId", text(order, "orderId"));
                a.addProperty("orderName", "油卡充值");
        }
        return a;
    }

    /** The user's order with this order number or order id, or null. */
    public static JsonObject order(JsonObject user, String noOrId) {
        JsonObject order = find(user.getAsJsonArray("orders"), "orderNo", noOrId);
        return order != null ? order : find(user.getAsJsonArray("orders"), "orderId", noOrId);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double num(String value) throws Backend.Biz {
        try {
            return Double.parseDouble(value);
        } catch (RuntimeException e) {
            throw new Backend.Biz("金额格式不正确");
        }
    }

    private static JsonObject one(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return o;
    }
}
