// Stand-in for the shop's server (stubs/mall): third-party sign-in and profile endpoints:
// member/memberSsoLogin, member/updateAccountOauth (binding a third-party id to an account),
// member/updateMemberInfo, upload/uploadImgByBase64 (avatar), member/saveFeedbackInfo,
// system/getArticleDetail.
// State: table oauth (id, sourceAccount, sourceChannelId, mid (0 = not bound yet), createTime,
// bindTime), uploads (id, mid, type, extName, size, url, imageStr, createTime), feedbacks (id, mid,
// title, contents, sendee, createTime), and the members and articles of the seed.
package mall;

import com.google.gson.JsonObject;

import java.util.Base64;

public class SsoProfileApi implements MallModule {

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("member", "memberSsoLogin", this::memberSsoLogin);
        server.route("member", "updateAccountOauth", this::updateAccountOauth);
        server.route("member", "updateMemberInfo", this::updateMemberInfo);
        server.route("upload", "uploadImgByBase64", this::uploadImgByBase64);
        server.route("member", "saveFeedbackInfo", this::saveFeedbackInfo);
        server.route("system", "getArticleDetail", this::getArticleDetail);
    }

    /**
     * sourceAccount, sourceChannelId → state "0" with the bound member's login data, or "10" (first
     * sign-in: a new oauth record) / "11" (record not bound yet) with data.id = the record id.
     * data is an object in every answer (the app reads it before looking at the state).
     */
    Object memberSsoLogin(MallServer.Req req) {
        String source = req.param("sourceAccount", "").trim();
        String channel = req.param("sourceChannelId", "45").trim();
        if (source.isEmpty()) return Store.obj("state", "1", "message", "第三方账号为空", "data", new JsonObject());
        synchronized (store) {
            JsonObject oauth = findOauth(source, channel);
            if (oauth == null) {
                oauth = store.insert("oauth", Store.obj("sourceAccount", source, "sourceChannelId", channel,
                        "mid", 0, "createTime", Store.now()));
                return Store.obj("state", "10", "message", "该第三方账号尚未绑定", "data", Store.obj("id", Store.str(oauth, "id")));
            }
            JsonObject m = store.member(Store.intOf(oauth, "mid", 0));
            if (m == null) {
                return Store.obj("state", "11", "message", "该第三方账号尚未绑定", "data", Store.obj("id", Store.str(oauth, "id")));
            }
            m.addProperty("lastLogin", Store.now());
            JsonObject data = Store.obj(
                    "mid", Store.str(m, "id"), "accountId", Store.str(m, "accountId"),
                    "account", Store.str(m, "account"), "password", Store.str(m, "password"),
                    "channelId", Store.str(m, "channelId", "45"), "mtype", Store.str(m, "mtype", "1"),
                    "oauthId", Store.str(oauth, "id"));
            return Store.obj("state", "0", "message", "登录成功", "data", data);
        }
    }

    /** sourceAccount, sourceChannelId, id (oauth record), account (account or bound mobile) → {state, message}. */
    Object updateAccountOauth(MallServer.Req req) {
        String source = req.param("sourceAccount", "").trim();
        String account = Store.strip(req.param("account"));
        synchronized (store) {
            JsonObject oauth = store.byId("oauth", req.intParam("id", -1));
            if (oauth == null || !source.equals(Store.str(oauth, "sourceAccount"))) {
                return Store.obj("state", "1", "message", "第三方账号记录不存在");
            }
            JsonObject m = store.find("members", "account", account);
            if (m == null && !account.isEmpty()) m = store.find("members", "mobile", account);
            if (m == null) return Store.obj("state", "2", "message", "该用户不存在");
            oauth.addProperty("mid", Store.intOf(m, "id", 0));
            oauth.addProperty("bindTime", Store.now());
        }
        return Store.obj("state", "0", "message", "绑定成功");
    }

    /** mid, aid, nick_name, temp_email, sex ("0" 女 "1" 男 "2" 保密; absent = unchanged) → {state 0|1, message}. */
    Object updateMemberInfo(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return Store.obj("state", 1, "message", "该用户不存在");
            String aid = req.param("aid");
            if (aid != null && !aid.isEmpty() && !Store.same(m.get("accountId"), aid)) {
                return Store.obj("state", 1, "message", "账号信息不符");
            }
            String nick = req.param("nick_name");
            String email = req.param("temp_email");
            String sex = req.param("sex");
            if (nick != null && !nick.trim().isEmpty()) m.addProperty("nick_name", nick.trim());
            if (email != null) m.addProperty("temp_email", email.trim());
            if (sex != null && sex.matches("[012]")) m.addProperty("sex", sex);
        }
        return Store.obj("state", 0, "message", "修改成功");
    }

    /** mid, extName, type ("memLogo" = the member's avatar), imageStr (base64) → {state, message, data {url}}. */
    Object uploadImgByBase64(MallServer.Req req) {
        String imageStr = req.param("imageStr", "");
        String ext = req.param("extName", "jpg");
        if (ext == null || ext.trim().isEmpty() || ext.contains("/")) ext = "jpg";
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(imageStr);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return Store.obj("state", "2", "message", "图片数据为空或有误");
        String type = req.param("type", "memLogo");
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return Store.obj("state", "1", "message", "该用户不存在");
            int id = store.nextId("uploads");
            String url = "http://img.shop.example/upload/" + type + "/" + Store.str(m, "id") + "_" + id + "." + ext.trim();
            if ("memLogo".equals(type)) m.addProperty("img", url);
            store.insert("uploads", Store.obj("id", id, "mid", Store.intOf(m, "id", 0), "type", type,
                    "extName", ext.trim(), "size", bytes.length, "url", url, "imageStr", imageStr, "createTime", Store.now()));
            return Store.obj("state", "0", "message", "上传成功", "data", Store.obj("url", url));
        }
    }

    /** mid, title, contents, sendee → {state, message}. */
    Object saveFeedbackInfo(MallServer.Req req) {
        String contents = req.param("contents", "").trim();
        if (contents.isEmpty()) return Store.obj("state", "1", "message", "反馈内容不能为空");
        if (contents.length() > 140) return Store.obj("state", "2", "message", "反馈内容不能超过140字");
        synchronized (store) {
            store.insert("feedbacks", Store.obj("mid", req.intParam("mid", 0), "title", req.param("title", ""),
                    "contents", contents, "sendee", req.param("sendee", ""), "createTime", Store.now()));
        }
        return Store.obj("state", "0", "message", "提交成功");
    }

    /** id → {state "0", data {id, articleName, createTime, articleContent}}; "1" when there is no such article. */
    Object getArticleDetail(MallServer.Req req) {
        synchronized (store) {
            JsonObject a = store.byId("articles", req.intParam("id", -1));
            if (a == null) return Store.obj("state", "1", "message", "文章不存在");
            return Store.obj("state", "0", "message", "查询成功", "data", Store.obj(
                    "id", Store.str(a, "id"), "articleName", Store.str(a, "articleName", ""),
                    "createTime", Store.str(a, "createTime", ""), "articleContent", Store.str(a, "articleContent", "")));
        }
    }

    // ------------------------------------------------------------

    /** The oauth record of this third-party id. Call under the store lock. */
    private JsonObject findOauth(String source, String channel) {
        for (JsonObject o : store.where("oauth", "sourceAccount", source)) {
            if (channel.equals(Store.str(o, "sourceChannelId", "45"))) return o;
        }
        return null;
    }
}
