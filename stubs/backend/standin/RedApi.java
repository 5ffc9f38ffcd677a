// Part of the backend stand-in: red envelopes (有券) — the list, saving into fuel money, top-up paid
// by envelopes, password commands and activation.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RedApi {

    static final int PAGE = 10;

    static void register(Backend b) {
        // One page of all the user's envelopes, newest first, split by state; the totals count each state
        // in all. upTime asks for those received before it, downTime after it.
        b.api("api/redEnvelopes", true, (p, user) -> {
            List<JsonObject> page = new ArrayList<>();
            Map<String, Integer> totals = new HashMap<>();
            for (JsonElement e : user.getAsJsonArray("redEnvelopes")) {
                JsonObject pack = e.getAsJsonObject();
                totals.merge(pack.get("state").getAsString(), 1, Integer::sum);
                String time = pack.get("receiveTime").getAsString();
                if ((p.get("upTime") == null || time.compareTo(p.get("upTime")) < 0)
                        && (p.get("downTime") == null || time.compareTo(p.get("downTime")) > 0)) {
                    page.add(pack);
                }
            }
            page.sort((x, y) -> y.get("receiveTime").getAsString().compareTo(x.get("receiveTime").getAsString()));
            JsonObject r = new JsonObject();
            String[][] groups = {{"used", "usedPack"}, {"unused", "unUsedPack"}, {"virtual", "virtualPack"}};
            for (String[] g : groups) {
                r.addProperty(g[1] + "Total", totals.getOrDefault(g[0], 0));
                r.add(g[1] + "s", new JsonArray());
            }
            for (JsonObject pack : page.subList(0, Math.min(PAGE, page.size()))) {
                JsonObject row = pack.deepCopy();
                row.remove("state");
                row.remove("command");
                row.addProperty("redpackActUrl", b.url() + pack.get("redpackActUrl").getAsString());
                for (String[] g : groups) {
                    if (g[0].equals(pack.get("state").getAsString())) {
                        r.getAsJsonArray(g[1] + "s").add(row);
                    }
                }
            }
            return r;
        });
        b.api("api/redEnvelopes/save", true, (p, user) -> {
            BigDecimal total = use(user, p.get("rpIds"), 10000, "攒入油钱金额不能大于10000元");
            String balance = new BigDecimal(user.get("balance").getAsString()).add(total).setScale(2).toPlainString();
            user.addProperty("balance", balance);
            return one("balance", balance);
        });
        // A top-up of the envelopes' total, paid by them (payType 4: nothing left to pay), done at once.
        b.api("api/redEnvelopes/topUp", true, (p, user) -> {
            String holder = TopUpApi.holder(b, p.get("fuelcardNo"));
            BigDecimal total = use(user, p.get("rpIds"), 5000, "有券使用金额不能大于5000元，请攒入油钱使用");
            JsonObject order = TopUpApi.newOrder(b, user, p.get("fuelcardNo"), holder, p.get("notifyPhoneNo"), total.doubleValue(), "4");
            order.addProperty("orderStatus", "3");
            return one("orderNo", order.get("orderNo").getAsString());
        });
        // Each command of the data file gives one new unused envelope, once.
        b.api("api/redEnvelopes/password", true, (p, user) -> {
            for (JsonElement e : b.data.getAsJsonArray("redCommands")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("command").getAsString().equals(p.get("rpCommand"))) {
                    if (c.has("usedBy")) {
                        throw new Backend.Biz("该有券口令已被领取");
                    }
                    c.addProperty("usedBy", user.get("phoneNo").getAsString());
                    JsonObject pack = c.deepCopy();
                    pack.remove("command");
                    pack.remove("usedBy");
                    pack.addProperty("redpackId", b.newId());
                    pack.addProperty("receiveTime", now());
                    pack.addProperty("status", "0");
                    pack.addProperty("state", "unused");
                    user.getAsJsonArray("redEnvelopes").add(pack);
                    return one("packAmt", pack.get("redpacketAmt").getAsString());
                }
            }
            throw new Backend.Biz("有券口令不正确");
        });
        b.api("api/redEnvelopes/activate", true, (p, user) -> {
            JsonObject pack = find(user, p.get("vrpId"), "virtual");
            if (pack == null) {
                throw new Backend.Biz("没有可激活的有券");
            }
            if (!pack.get("command").getAsString().equals(p.get("rpCommand"))) {
                throw new Backend.Biz("有券口令不正确");
            }
            pack.addProperty("state", "unused");
            Map<String, String> r = one("packAmt", pack.get("redpacketAmt").getAsString());
            r.put("vrpAmt", pack.get("redpacketAmt").getAsString());
            return r;
        });
    }

    /** Marks the user's unused envelopes named in rpIds used and answers their total; refuses all if one is not usable. */
    private static BigDecimal use(JsonObject user, String rpIds, int limit, String overLimit) throws Backend.Biz {
        List<JsonObject> packs = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement id : JsonParser.parseString(rpIds == null ? "[]" : rpIds).getAsJsonArray()) {
            JsonObject pack = find(user, id.getAsString(), "unused");
            if (pack == null || packs.contains(pack)) {
                throw new Backend.Biz("有券不可用");
            }
            packs.add(pack);
            total = total.add(new BigDecimal(pack.get("redpacketAmt").getAsString()));
        }
        if (packs.isEmpty()) {
            throw new Backend.Biz("请选择要使用的有券");
        }
        if (total.compareTo(BigDecimal.valueOf(limit)) > 0) {
            throw new Backend.Biz(overLimit);
        }
        for (JsonObject pack : packs) {
            pack.addProperty("state", "used");
            pack.addProperty("status", "1");
        }
        return total;
    }

    private static JsonObject find(JsonObject user, String id, String state) {
        for (JsonElement e : user.getAsJsonArray("redEnvelopes")) {
            JsonObject pack = e.getAsJsonObject();
            if (pack.get("redpackId").getAsString().equals(id) && pack.get("state").getAsString().equals(state)) {
                return pack;
            }
        }
        return null;
    }

    private static Map<String, String> one(String key, String value) {
        Map<String, String> r = new HashMap<>();
        r.put(key, value);
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
