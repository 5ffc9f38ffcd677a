// Part of the backend stand-in: serves the share texts per share code (data.json "shareTexts") and
// the share award, granted once per user and share code. The web pages are data.json "pages".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

class WebApi {

    static void register(Backend b) {
        // isAward "0": the share code carries an award this user has not had yet.
        b.api("api/share/text", true, (p, user) -> {
            JsonObject text = shareText(b, p).deepCopy();
            text.addProperty("shareCode", p.get("shareCode"));
            if (granted(user, p)) {
                text.addProperty("isAward", "1");
            }
            return text;
        });
        b.api("api/share/success", true, (p, user) -> {
            if (!"0".equals(shareText(b, p).get("isAward").getAsString())) {
                throw new Backend.Biz("该分享没有奖励");
            }
            if (granted(user, p)) {
                throw new Backend.Biz("分享奖励已领取");
            }
            awards(user).add(p.get("shareCode"));
            return null;
        });
    }

    private static JsonObject shareText(Backend b, Map<String, String> p) throws Backend.Biz {
        JsonElement text = b.data.getAsJsonObject("shareTexts").get(String.valueOf(p.get("shareCode")));
        if (text == null) {
            throw new Backend.Biz("分享内容不存在");
        }
        return text.getAsJsonObject();
    }

    private static boolean granted(JsonObject user, Map<String, String> p) {
        return awards(user).contains(new JsonPrimitive(p.get("shareCode")));
    }

    /** The share codes whose award the user has had. */
    private static JsonArray awards(JsonObject user) {
        if (!user.has("shareAwards")) {
            user.add("shareAwards", new JsonArray());
        }
        return user.getAsJsonArray("shareAwards");
    }
}
