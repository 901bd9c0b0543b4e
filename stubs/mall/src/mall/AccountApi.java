// Stand-in for the shop's server (stubs/mall): account endpoints (member/...): SMS codes,
// code check, register, login, member lookup, password change, phone binding.
// State: tables members and smsCodes of the Store. The SMS stand-in prints
// "[SMS] to <mobile>: <code>" and answers the code in data.code, where the app reads it.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

public class AccountApi implements MallModule {

    private static final SecureRandom RANDOM = new SecureRandom();
    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("member", "sendCode", this::sendCode);
        server.route("member", "setMD5Validate", this::setMD5Validate);
        server.route("member", "memberRegister", this::memberRegister);
        server.route("member", "memberLogin", this::memberLogin);
        server.route("member", "getMemberList", this::getMemberList);
        server.route("member", "modPwd", this::modPwd);
        server.route("member", "updateAccountMobile", this::updateAccountMobile);
    }

    /** mobile → {state "0", message, data {code}}; the code is also kept for the mobile. */
    Object sendCode(MallServer.Req req) {
        String mobile = Store.strip(req.param("mobile"));
        if (mobile.isEmpty()) return Store.obj("state", "1", "message", "手机号为空");
        if (!isMobile(mobile)) return Store.obj("state", "2", "message", "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        synchronized (store) {
            JsonObject row = store.find("smsCodes", "mobile", mobile);
            if (row == null) row = store.insert("smsCodes", Store.obj("mobile", mobile));
            row.addProperty("code", code);
            row.addProperty("sentAt", Store.now());
        }
        System.out.println("[SMS] to " + mobile + ": " + code);
        return Store.obj("state", "0", "message", "验证码已发送", "data", Store.obj("code", code));
    }

    /** unverified (typed) vs verified (data.code of sendCode, or its MD5) → state "0" when they agree. */
    Object setMD5Validate(MallServer.Req req) {
        String typed = req.param("unverified", "").trim();
        String sent = req.param("verified", "").trim();
        boolean ok = !typed.isEmpty() && !sent.isEmpty() && (typed.equals(sent) || md5(typed).equalsIgnoreCase(sent));
        return ok ? Store.obj("state", "0", "message", "验证成功") : Store.obj("state", "1", "message", "验证码错误");
    }

    /** memAccount, memPassword, memRePassword, code (typed), md5code, [memRecomment] → {state, message}. */
    Object memberRegister(MallServer.Req req) {
        String account = Store.strip(req.param("memAccount"));
        String password = req.param("memPassword", "");
        String again = req.param("memRePassword");
        String code = req.param("code");
        String recommender = Store.strip(req.param("memRecomment"));
        if (account.isEmpty() || password.isEmpty()) return Store.obj("state", "1", "message", "账号或密码为空");
        if (again != null && !again.equals(password)) return Store.obj("state", "2", "message", "两次密码输入不一致");
        if (password.length() < 6 || password.length() > 18) return Store.obj("state", "3", "message", "密码长度应为6-18位");
        synchronized (store) {
            if (findByAccountOrMobile(account) != null) return Store.obj("state", "4", "message", "该账号已注册");
            if (code != null) {
                JsonObject sms = store.find("smsCodes", "mobile", account);
                if (sms == null || !code.trim().equals(Store.str(sms, "code"))) {
                    return Store.obj("state", "5", "message", "验证码错误");
                }
            }
            JsonObject referrer = null;
            if (!recommender.isEmpty()) {
                referrer = findByAccountOrMobile(recommender);
                if (referrer == null) return Store.obj("state", "6", "message", "推荐人不存在");
            }
            int id = store.nextId("members");
            JsonObject m = Store.obj(
                    "id", id, "accountId", 1000 + id, "account", account, "password", password,
                    "mobile", isMobile(account) ? account : "", "nick_name", account, "sex", "2",
                    "temp_email", "", "level_name", "普通会员", "img", "",
                    "capital", 0, "coins", 0, "gold", 0, "channelId", "45", "mtype", 1,
                    "createTime", Store.now());
            if (referrer != null) m.addProperty("recommender", Store.intOf(referrer, "id", 0));
            store.insert("members", m);
            store.delete("smsCodes", "mobile", account); // a code serves once
        }
        return Store.obj("state", "0", "message", "注册成功");
    }

    /** account (or bound mobile; spaces ignored), password → LoginSuccCode. */
    Object memberLogin(MallServer.Req req) {
        String account = Store.strip(req.param("account"));
        String password = req.param("password", "");
        if (account.isEmpty() || password.isEmpty()) return Store.obj("state", "1", "message", "用户名或密码为空");
        synchronized (store) {
            JsonObject m = findByAccountOrMobile(account);
            if (m == null) return Store.obj("state", "2", "message", "该用户不存在");
            if (!password.equals(Store.str(m, "password"))) return Store.obj("state", "3", "message", "密码错误");
            m.addProperty("lastLogin", Store.now());
            JsonObject data = Store.obj(
                    "mid", Store.str(m, "id"), "accountId", Store.str(m, "accountId"),
                    "account", Store.str(m, "account"), "password", Store.str(m, "password"),
                    "channelId", Store.str(m, "channelId", "45"), "mtype", Store.intOf(m, "mtype", 1),
                    "member", Store.obj("temp_mobile", Store.str(m, "mobile", ""),
                            "nick_name", nickName(m), "img", Store.str(m, "img", "")));
            return Store.obj("state", "0", "message", "登录成功", "data", data);
        }
    }

    /** account or mobile → {state 0, data [member]} ([] when none); state 1 when neither is sent. */
    Object getMemberList(MallServer.Req req) {
        String mobile = Store.strip(req.param("mobile"));
        String account = Store.strip(req.param("account"));
        JsonArray data = new JsonArray();
        synchronized (store) {
            List<JsonObject> found;
            if (!mobile.isEmpty()) {
                found = store.where("members", "mobile", mobile);
            } else if (!account.isEmpty()) {
                found = store.where("members", "account", account);
                if (found.isEmpty()) found = store.where("members", "mobile", account);
            } else {
                return Store.obj("state", 1, "message", "缺少查询条件", "data", data);
            }
            for (JsonObject m : found) data.add(publicView(m));
        }
        return Store.obj("state", 0, "message", "查询成功", "total", data.size(), "data", data);
    }

    /** mid, password → {state, message}. */
    Object modPwd(MallServer.Req req) {
        String password = req.param("password", "");
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return Store.obj("state", "1", "message", "该用户不存在");
            if (password.length() < 6 || password.length() > 18) return Store.obj("state", "2", "message", "密码长度应为6-18位");
            m.addProperty("password", password);
        }
        return Store.obj("state", "0", "message", "修改密码成功");
    }

    /** account, newPhoneNumber → {state, message}; a number bound to another member is refused. */
    Object updateAccountMobile(MallServer.Req req) {
        String account = Store.strip(req.param("account"));
        String phone = Store.strip(req.param("newPhoneNumber"));
        synchronized (store) {
            JsonObject m = store.find("members", "account", account);
            if (m == null) return Store.obj("state", "1", "message", "该用户不存在");
            if (!isMobile(phone)) return Store.obj("state", "2", "message", "手机号格式不正确");
            for (JsonObject other : store.where("members", "mobile", phone)) {
                if (other != m) return Store.obj("state", "3", "message", "该手机已被绑定");
            }
            m.addProperty("mobile", phone);
        }
        return Store.obj("state", "0", "message", "绑定手机号成功");
    }

    // ------------------------------------------------------------

    /** The member whose account, else whose bound mobile, is this text. Call under the store lock. */
    private JsonObject findByAccountOrMobile(String text) {
        JsonObject m = store.find("members", "account", text);
        if (m == null && !text.isEmpty()) m = store.find("members", "mobile", text);
        return m;
    }

    /** What getMemberList shows of a member (no password). nick_name is never null. */
    static JsonObject publicView(JsonObject m) {
        return Store.obj(
                "id", Store.intOf(m, "id", 0), "accountId", Store.str(m, "accountId"),
                "nick_name", nickName(m), "account", Store.str(m, "account"), "mobile", Store.str(m, "mobile", ""),
                "sex", Store.str(m, "sex", "2"), "temp_email", Store.str(m, "temp_email", ""),
                "level_name", Store.str(m, "level_name", "普通会员"), "img", Store.str(m, "img", ""));
    }

    private static String nickName(JsonObject m) {
        String n = Store.str(m, "nick_name");
        return n == null || n.isEmpty() ? Store.str(m, "account", "") : n;
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
