// Part of the backend stand-in: the home screen's endpoints (update check, adverts and notices,
// badge counts), the message centre and the violation query.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeApi {

    static void register(final Backend b) {
        // The newest version in the data file; older apps than its compatibleVersion must update.
        b.api("api/checkUpdate", false, (p, user) -> {
            int current;
            try {
                current = Integer.parseInt(p.get("versionCode"));
            } catch (NumberFormatException e) {
                throw new Backend.Biz("版本号错误");
            }
            JsonObject newest = b.data.getAsJsonObject("appVersion").deepCopy();
            boolean newer = newest.get("versionCode").getAsInt() > current;
            newest.addProperty("versionUrl", b.url() + newest.get("versionUrl").getAsString());
            newest.addProperty("sysType", p.get("sysType"));
            newest.addProperty("isNeedUpdate", newer ? "1" : "0");
            newest.addProperty("isForce", newer && current < newest.get("compatibleVersion").getAsInt() ? "1" : "0");
            return newest;
        });
        // Adverts and notices, their links made absolute on this server.
        b.api("api/adverts", false, (p, user) -> {
            JsonObject adverts = b.data.getAsJsonObject("adverts").deepCopy();
            for (JsonElement adv : adverts.getAsJsonArray("advList")) {
                link(b, adv.getAsJsonObject(), "picUrl");
            }
            for (JsonElement notice : adverts.getAsJsonArray("noticeList")) {
                link(b, notice.getAsJsonObject(), "url");
            }
            return adverts;
        });
        // Badges: unread messages and unused red envelopes.
        b.api("api/homeMessage", true, (p, user) -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("msgNum", count(user.getAsJsonArray("messages"), "read", "0") + "");
            counts.addProperty("packageNum", count(user.getAsJsonArray("redEnvelopes"), "state", "unused") + "");
            return counts;
        });
        b.api("api/messages", true, (p, user) -> user.getAsJsonArray("messages"));
        b.api("api/messages/read", true, (p, user) -> {
            for (JsonElement m : user.getAsJsonArray("messages")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                    m.getAsJsonObject().addProperty("read", "1");
                    return null;
                }
            }
            throw new Backend.Biz("消息不存在");
        });
        // Violations held for a plate number; none for an unknown plate.
        b.api("api/illegal", true, (p, user) -> {
            String plate = p.get("plateNo") == null ? "" : p.get("plateNo").trim().toUpperCase();
            if (plate.isEmpty()) {
                throw new Backend.Biz("请输入车牌号");
            }
            JsonElement found = b.data.getAsJsonObject("violations").get(plate);
            return found == null ? new JsonArray() : found;
        });
    }

    private static void link(Backend b, JsonObject item, String key) {
        item.addProperty(key, b.url() + item.get(key).getAsString());
    }

    private static int count(JsonArray items, String key, String value) {
        int n = 0;
        for (JsonElement item : items) {
            if (value.equals(item.getAsJsonObject().get(key).getAsString())) {
                n++;
            }
        }
        return n;
    }
}
