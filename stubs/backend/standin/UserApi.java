// Part of the backend stand-in: serves the personal centre, i.e. the profile (read and edit) and the
// user's top-up orders (history, delete, pay again for an unpaid order, recharge one awaiting it).
package standin;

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
    static final Map<String, String> PAY_TYPE = names("0", "微信支付", "1", "连连支付", "3", "充值卡", "4", "余额支付",
            "5", "翼支付", "6", "支付宝", "10", "民生银行", "11", "招商银行");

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
            JsonObject order = order(user, p.get("orderId"));
            if (!p.get("orderDetailId").equals(TopUpApi.text(order, "detailId"))) {
                throw new Backend.Biz("订单不存在");
            }
            user.getAsJsonArray("orders").remove(order);
            return null;
        });
        b.api("api/order/recharge", true, (p, user) -> {
            JsonObject order = order(user, p.get("orderId"));
            if (!"5".equals(TopUpApi.text(order, "orderStatus"))) {
                throw new Backend.Biz("该订单无需充值");
            }
            TopUpApi.complete(user, order);
            // The result page reads the order by the number it gets as the order name.
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", TopUpApi.text(order, "orderId"));
            answer.addProperty("orderName", TopUpApi.text(order, "orderNo"));
            return answer;
        });
        // Paying again answers as the order's channel answered when it was placed.
        String[][] channels = {{"wechat", "0"}, {"alipay", "6"}, {"cmbc", "10"}, {"lianlian", "1"}, {"bestpay", "5"}};
        for (final String[] channel : channels) {
            b.api("api/order/again/" + channel[0], true, (p, user) -> {
                JsonObject order = order(user, p.get("orderNo"));
                if (!"0".equals(TopUpApi.text(order, "orderStatus"))) {
                    throw new Backend.Biz("该订单不是待支付订单");
                }
                if (!channel[1].equals(TopUpApi.text(order, "payType"))) {
                    throw new Backend.Biz("支付方式不符");
                }
                return TopUpApi.payAnswer(b, order, channel[0]);
            });
        }
    }

    static JsonObject profile(JsonObject user) {
        JsonObject data = new JsonObject();
        data.add("phoneNo", user.get("phoneNo"));
        for (String key : PROFILE) {
            data.add(key, user.get(key));
        }
        JsonObject info = new JsonObject();
        info.add("headPic", user.get("headPic"));
        info.add("userData", data);
        return info;
    }

    /** Newest first; upTime keeps those created before it, downTime those created after it. */
    static List<JsonObject> history(JsonObject user, String upTime, String downTime) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            String time = TopUpApi.text(order, "createTime");
            if ((upTime == null || time.compareTo(upTime) < 0) && (downTime == null || time.compareTo(downTime) > 0)) {
                order.addProperty("orderStatusName", STATUS.get(TopUpApi.text(order, "orderStatus")));
                order.addProperty("payTypeName", PAY_TYPE.get(TopUpApi.text(order, "payType")));
                list.add(order);
            }
        }
        list.sort((x, y) -> TopUpApi.text(y, "createTime").compareTo(TopUpApi.text(x, "createTime")));
        return list.subList(0, Math.min(PAGE, list.size()));
    }

    /** The user's own order by its id or number, else a business error. */
    static JsonObject order(JsonObject user, String noOrId) throws Backend.Biz {
        JsonObject order = TopUpApi.order(user, noOrId);
        if (order == null) {
            throw new Backend.Biz("订单不存在");
        }
        return order;
    }

    private static Map<String, String> names(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
