// Stand-in for the shop's server (stubs/mall): consignee addresses (member/...): list, default,
// save, update (merging the fields sent), delete. State: table addresses of the Store.
// A member's first address becomes the default; setting a default clears the member's others.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

public class AddressApi implements MallModule {

    /** The fields an address row keeps; every answer carries all of them (never null). */
    static final String[] TEXT_FIELDS = {
            "name", "mobile", "tel", "email", "postcode", "province", "city", "county",
            "province_text", "city_text", "county_text", "street_text", "address", "type"};

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("member", "getMemberConsigneeAddress", this::list);
        server.route("member", "getDefaultConsigneeAddressByMid", this::getDefault);
        server.route("member", "saveConsigneeAddress", this::save);
        server.route("member", "updateConsigneeAddress", this::update);
        server.route("member", "delConsigneeAddress", this::delete);
    }

    /** mid → {state "0", data [address]} ([] when none). */
    Object list(MallServer.Req req) {
        String mid = req.param("mid", "");
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonObject a : store.where("addresses", "mid", mid)) data.add(view(a));
        }
        return Store.obj("state", "0", "message", "查询成功", "data", data);
    }

    /** mid → {state "0", data address} or data {} when the member has no default. */
    Object getDefault(MallServer.Req req) {
        String mid = req.param("mid", "");
        synchronized (store) {
            for (JsonObject a : store.where("addresses", "mid", mid)) {
                if (Store.intOf(a, "isdefault", 0) == 1) return Store.obj("state", "0", "data", view(a));
            }
        }
        return Store.obj("state", "0", "message", "没有默认地址", "data", new JsonObject());
    }

    /** data = JSON text {mid, isdefault, type, province, city, county, *_text, name, mobile, address} → {state, message}. */
    Object save(MallServer.Req req) {
        JsonObject in = data(req);
        if (in == null) return Store.obj("state", "1", "message", "参数错误");
        String mid = Store.str(in, "mid");
        synchronized (store) {
            if (mid == null || store.member(mid) == null) return Store.obj("state", "2", "message", "该用户不存在");
            String missing = missing(in);
            if (missing != null) return Store.obj("state", "3", "message", "收货地址信息不完整: " + missing);
            JsonObject row = Store.obj("mid", Integer.parseInt(mid.trim()));
            for (String f : TEXT_FIELDS) row.addProperty(f, Store.str(in, f, f.equals("type") ? "0" : ""));
            boolean first = store.where("addresses", "mid", mid).isEmpty();
            int isDefault = first ? 1 : Store.intOf(in, "isdefault", 0) == 1 ? 1 : 0;
            row.addProperty("isdefault", isDefault);
            row.addProperty("createTime", Store.now());
            row = store.insert("addresses", row);
            if (isDefault == 1) clearOtherDefaults(row);
            return Store.obj("state", "0", "message", "保存成功", "data", Store.obj("id", Store.intOf(row, "id", 0)));
        }
    }

    /** id, data = JSON text with any of the fields → the fields sent replace those kept; {state, message}. */
    Object update(MallServer.Req req) {
        JsonObject in = data(req);
        if (in == null) return Store.obj("state", "1", "message", "参数错误");
        synchronized (store) {
            JsonObject row = store.byId("addresses", req.param("id", "").trim());
            if (row == null) return Store.obj("state", "2", "message", "该地址不存在");
            String mid = Store.str(in, "mid");
            if (mid != null && !Store.same(row.get("mid"), mid.trim())) {
                return Store.obj("state", "3", "message", "不能修改他人的地址");
            }
            for (String f : TEXT_FIELDS) {
                String v = Store.str(in, f);
                if (v != null) row.addProperty(f, v.trim());
            }
            String missing = missing(row);
            if (missing != null) return Store.obj("state", "4", "message", "收货地址信息不完整: " + missing);
            if (in.has("isdefault")) {
                int isDefault = Store.intOf(in, "isdefault", 0) == 1 ? 1 : 0;
                row.addProperty("isdefault", isDefault);
                if (isDefault == 1) clearOtherDefaults(row);
            }
            row.addProperty("updateTime", Store.now());
        }
        return Store.obj("state", "0", "message", "修改成功");
    }

    /** id → {state, message}. */
    Object delete(MallServer.Req req) {
        synchronized (store) {
            JsonObject row = store.byId("addresses", req.param("id", "").trim());
            if (row == null) return Store.obj("state", "1", "message", "该地址不存在");
            store.remove("addresses", row);
        }
        return Store.obj("state", "0", "message", "删除成功");
    }

    // ------------------------------------------------------------

    /** The JSON object of param data, its keys trimmed (the app sends "postcode " once); null if unreadable. */
    private static JsonObject data(MallServer.Req req) {
        String text = req.param("data");
        if (text == null || text.trim().isEmpty()) return null;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) return null;
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                out.add(en.getKey().trim(), en.getValue());
            }
            return out;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The first required field that is empty, or null. */
    private static String missing(JsonObject a) {
        for (String f : new String[]{"name", "mobile", "province", "city", "county", "address"}) {
            String v = Store.str(a, f);
            if (v == null || v.trim().isEmpty() || v.equals("null")) return f;
        }
        return null;
    }

    /** Call under the store lock. */
    private void clearOtherDefaults(JsonObject row) {
        List<JsonObject> mine = store.where("addresses", "mid", Store.str(row, "mid"));
        for (JsonObject a : mine) {
            if (a != row) a.addProperty("isdefault", 0);
        }
    }

    /** An address as the app reads it: id and isdefault as numbers, every text field present. */
    static JsonObject view(JsonObject a) {
        JsonObject o = Store.obj("id", Store.intOf(a, "id", 0), "mid", Store.intOf(a, "mid", 0));
        for (String f : TEXT_FIELDS) o.addProperty(f, Store.str(a, f, ""));
        o.addProperty("isdefault", Store.intOf(a, "isdefault", 0));
        return o;
    }
}
