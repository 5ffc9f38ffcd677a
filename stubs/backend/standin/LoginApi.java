// Part of the backend stand-in: serves login by SMS code (api/sendSms makes and sends a code, api/login
// checks it and creates the user on first login).
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class LoginApi {

    /** A code is valid ten minutes. */
    static final long CODE_LIFE = 10 * 60 * 1000L;

    private LoginApi() {
    }

    static void register(final Backend b) {
        final SecureRandom random = new SecureRandom();
        // phone -> {code, time sent}
        final Map<String, String[]> codes = new HashMap<>();
        b.api("api/sendSms", false, (p, user) -> {
            String phone = phone(p);
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            b.sendSms(phone, "您的验证码是" + code + "，十分钟内有效。");
            return null;
        });
        b.api("api/login", false, (p, user) -> {
            String phone = phone(p);
            String[] sent = codes.get(phone);
            if (sent == null || !sent[0].equals(p.get("code"))
                    || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
                throw new Backend.Biz("验证码错误或已过期");
            }
            JsonObject u = b.users.get(phone);
            if (u == null) {
                u = b.data.getAsJsonObject("newUser").deepCopy();
                u.addProperty("phoneNo", phone);
                u.addProperty("token", b.newId());
                b.users.put(phone, u);
                b.tokens.put(u.get("token").getAsString(), phone);
            }
            JsonObject answer = new JsonObject();
            answer.add("token", u.get("token"));
            answer.add("headPic", u.get("headPic"));
            return answer;
        });
    }

    private static String phone(Map<String, String> p) throws Backend.Biz {
        String phone = p.get("phoneNo");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw new Backend.Biz("手机号码格式不正确");
        }
        return phone;
    }
}
