// Stand-in for the shop's server (stubs/mall): the in-memory state. One JSON document of
// named tables (lists of JsonObject rows) plus the system config, seeded from mall.json
// (test class path resource /mall.json, or the file stubs/mall/data/mall.json, or the file
// named by the system property mall.data). Rows are live: a handler changes them in place.
// Compound read-modify-write steps go inside `synchronized (store) { ... }` (every method
// here locks the same Store object, and the server serializes answers under it too).
//
// Tables of the seed (key fields; "mid" is always a member id = members.id):
//   members        id (= mid), accountId, account, password (plain, as the app sends it), mobile
//                  ("" = none bound; login answers it as member.temp_mobile), nick_name, sex ("0" 女,
//                  "1" 男, "2" 保密), temp_email, level_name, img, capital (balance, number),
//                  coins (consumption coins), gold (points), channelId, mtype, createTime
//   smsCodes       mobile, code, sentAt                      (AccountApi: last code per mobile)
//   categories     id, name, parentId (0 = top), level (1..3), img
//   shops          id, mid (owner/company member id = goods.memberId), name, shopCode, source, shopTyper,
//                  tel, provinceText, cityText, address, logo, freight (number), freeShippingOver (number)
//   goods          id, name, price/marketPrice/activePrice (String "99.00"), buys, stock, classId (level 3),
//                  brandId, memberId (= shops.mid), companyName, productCode, activeType (2 = group buy),
//                  activeState (1 = running), detailDesc, shortDesc, postTime, imagePostTime (yyyyMMdd),
//                  endTime, logisticsId, weight, volume, sourceCompanyId, onSale (1 = on sale),
//                  topRecommended, newListing, clearance (0/1), images [url]
//   attrs          id, attrName                              (颜色, 尺码, 版本, 口味, 规格)
//   attrValues     id, attrId, attrValName
//   skus           id, productId, attrValIds [2 ids, in the order of the goods' two attrs], property
//                  ("颜色:红色;尺码:M"), skuPrice, marketPrice, costPrice, purchasePrice (numbers), stock,
//                  skuSn, mainSku (1/0), imageCount, onSale, productCatagory
//   hotWords       id, name
//   articles       id (381 user help, 382 service agreement, 401.. news), articleName, createTime, articleContent
//   pushLines      id, code (mobile_index_ad | mobile_index_rm | mobile_index_hd), sort, content (an OBJECT
//                  here: send it as the JSON *string* content.toString(); collectCount of hd rows is for the
//                  module to count from favorites)
//   couponBatches  id, limitInfo (shop id, String), shopName, awardsType (1 amount off, 2 free shipping),
//                  favour (String; "0" on free-shipping cards), conditionDown (integer String), endTime,
//                  isActivate, isOpen, total, received
//   memberCoupons  id, batchId, mid, limitInfo, shopName, awardsType, favour, conditionDown, endTime,
//                  isActivate ("1" usable, "3" used, "4" expired)
//   addresses      id, mid, name, mobile, tel, email, postcode, province, city, county (ids), province_text,
//                  city_text, county_text, street_text, address, isdefault (1/0), type
//   messages       id, mid (0 = to everyone), type (2/3 system, 4 logistics), title, content, post_time
//   coinLogs       id, mid, description, createTime, gold (signed number)
//   pointLogs      id, mid, gcDesc, updatetime, gold (String)
//   tradeLogs      id, mid, typeText, gcDesc, updatetime, capital (signed number), preCapital
//   fundRules      id, minimum (String), fundExchangeSwitch, fundMaxUseRatio, fundExchangeRatio
//   funds          id, fundName, productClass ("1,2"), valueStandard, sort
//   memberFunds    id, mid, fundId, fundName, gold, totalGold, valueStandard, productClass, canUse, type
//   fundLogs       id, mid, fundName, createTime, description, gold (String)
//   fundValueLogs  id, mid, orderCode, createTime, description, amount (String)
//   evaluations    id, disProductid, skuId, mid, account, mname, disContent, disScore, disAnon, skuProperty,
//                  createTime, updateTime, disShopid, disOrderid, disItem, disAppendList [..]
//   evaluateFlags  id, flagName
//   shopDiscuss    id, disShopid, mid, disOrderid, indexStr ("10-5,11-4,12-5": 10 描述相符, 11 发货速度,
//                  12 服务态度), disAnon, createTime
//   projects       ID, mid, NAME, QTY, APPLY_PERSON_NUM, DAYS, SCENE1, PROJECT_TYPE_NAME, START_TIME,
//                  PROVINCE_TEXT, PRICE, CONTEXT, PROJECT_DESC
// Tables that start empty (created on first use; names for the modules to share):
//   carts, orders, favorites, rejects, feedbacks, oauth, withdrawals, uploads
// config(): the SystemConfig keys (all Strings), served by system/getSubSysConfigsByCache.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final JsonObject config;

    /** A store holding a copy of the seed: the object "config" and every top-level array as a table. */
    public Store(JsonObject seed) {
        JsonObject copy = seed.deepCopy();
        JsonElement c = copy.remove("config");
        config = c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                if (r.isJsonObject()) rows.add(r.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
    }

    /** The seed from the system property mall.data, the class path (/mall.json) or stubs/mall/data/mall.json. */
    public static Store load() {
        try {
            String prop = System.getProperty("mall.data");
            if (prop != null) return new Store(parse(Files.newBufferedReader(Path.of(prop), StandardCharsets.UTF_8)));
            InputStream in = Store.class.getResourceAsStream("/mall.json");
            if (in != null) return new Store(parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
            Path file = Path.of("stubs/mall/data/mall.json");
            if (Files.exists(file)) return new Store(parse(Files.newBufferedReader(file, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new RuntimeException("cannot read mall.json", e);
        }
        throw new IllegalStateException("mall.json not found (class path /mall.json or stubs/mall/data/mall.json)");
    }

    private static JsonObject parse(Reader r) throws IOException {
        try (r) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------ tables

    /** The live rows of a table (created empty if absent). Iterate inside synchronized (store). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The live system config (all values Strings). */
    public synchronized JsonObject config() {
        return config;
    }

    /** The first row whose key matches value (see same()), or null. */
    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject row : table(table)) {
            if (same(row.get(key), value)) return row;
        }
        return null;
    }

    /** All rows whose key matches value (a new list of the live rows). */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (same(row.get(key), value)) out.add(row);
        }
        return out;
    }

    /** All rows the test accepts (a new list of the live rows). */
    public synchronized List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) out.add(row);
        }
        return out;
    }

    /** The row with this id, or null. */
    public synchronized JsonObject byId(String table, Object id) {
        return find(table, "id", id);
    }

    /** A new id for the table: above every id it has held. */
    public synchronized int nextId(String table) {
        int max = lastIds.getOrDefault(table, 0);
        for (JsonObject row : table(table)) {
            max = Math.max(max, intOf(row, "id", 0));
        }
        lastIds.put(table, max + 1);
        return max + 1;
    }

    /** Adds the row (assigning "id" when absent) and returns it. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id") || row.get("id").isJsonNull()) row.addProperty("id", nextId(table));
        else lastIds.merge(table, intOf(row, "id", 0), Math::max);
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose key matches value; returns how many. */
    public synchronized int delete(String table, String key, Object value) {
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (same(it.next().get(key), value)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** Removes exactly this row object. */
    public synchronized boolean remove(String table, JsonObject row) {
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); ) {
            if (it.next() == row) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The member row (table members) with this id, or null. */
    public synchronized JsonObject member(int mid) {
        return find("members", "id", mid);
    }

    /** The member row for an id sent as text (MyApplication.mMid), or null when absent or not a number. */
    public synchronized JsonObject member(String mid) {
        if (mid == null) return null;
        try {
            return member(Integer.parseInt(mid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The whole state as a JSON document (same layout as mall.json). */
    public synchronized JsonObject snapshot() {
        JsonObject out = new JsonObject();
        out.add("config", config.deepCopy());
        for (Map.Entry<String, List<JsonObject>> e : tables.entrySet()) {
            JsonArray a = new JsonArray();
            for (JsonObject row : e.getValue()) a.add(row.deepCopy());
            out.add(e.getKey(), a);
        }
        return out;
    }

    // ------------------------------------------------------------ helpers for handlers

    /** True when the JSON value equals the Java value: as numbers when both are numbers
     *  (1, 1.0 and "1" match), else as text. A null value matches only a missing or null element. */
    public static boolean same(JsonElement e, Object value) {
        if (e == null || e.isJsonNull()) return value == null;
        if (value == null || !e.isJsonPrimitive()) return false;
        String a = e.getAsString();
        String b = String.valueOf(value);
        if (a.equals(b)) return true;
        try {
            return Double.parseDouble(a.trim()) == Double.parseDouble(b.trim());
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /** The value as text, or null when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String str(JsonObject o, String key, String def) {
        String s = str(o, key);
        return s == null ? def : s;
    }

    public static int intOf(JsonObject o, String key, int def) {
        return (int) numOf(o, key, def);
    }

    public static double numOf(JsonObject o, String key, double def) {
        String s = str(o, key);
        if (s == null) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A JsonObject from key/value pairs: of("state", "0", "count", 3). Null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = String.valueOf(kv[i]);
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.add(k, new JsonPrimitive((Number) v));
            else if (v instanceof Boolean) o.add(k, new JsonPrimitive((Boolean) v));
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    /** The rows of one page (pageIndex 0-based); empty past the end. */
    public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
        if (pageSize <= 0) return new ArrayList<>(rows);
        int from = Math.max(pageIndex, 0) * pageSize;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Money as text with two decimals, half up: "500.00". */
    public static String money(double v) {
        return new java.math.BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** A number rounded to two decimals, half up. */
    public static double round2(double v) {
        return new java.math.BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
    }

    /** The order's lines (orderLineInfoList). */
    public static List<JsonObject> lines(JsonObject order) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = order.get("orderLineInfoList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (e.isJsonObject()) out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The text without white space ("" for null): account and phone numbers as the app may space them. */
    public static String strip(String s) {
        return s == null ? "" : s.replaceAll("\\s+", "");
    }
}
