// Stand-in for the shop's server (stubs/mall): catalogue endpoints over the seeded
// categories, goods, skus, shops, reviews and coupon batches.
//   product/getClassTree, getClassAndModify        category levels 1 / 2+3
//   product/getProduct                              goods: by id, by category (with sub-levels), by
//                                                   name, by shop (mid), store tabs, sorts, paging
//   system/getHotSeach                              hot words (table hotWords)
//   product/getSkuListByProductId, getProductSkuList  the goods' two attributes and its SKUs
//   product/getEvaluationListByPid                  review counts and lists (table evaluations)
//   shop/getMemberShopDiscussByShopId               the shop's three average ratings (shopDiscuss)
//   member/getFavoryCount, setFavoryByMid           favourites (table favorites: id, mid, type "1"
//                                                   goods / "2" shop, fcode, postTime; the list and
//                                                   removal are ReviewReturnApi's)
//   (member/addShopCartList, which the goods detail also calls, is CartOrderApi's)
//   coupons/getCouponsBatchList, receiveCoupons     coupon batches of a shop; receiving one adds a
//                                                   memberCoupons row (what getCouponsByMid lists)
// Goods answers: stock is the sum of the goods' SKU stock; endTime goes out as milliseconds text
// (the app counts down with Long.parseLong); activeState goes out as 2 while a group buy
// (activeType 2) runs, as the app reads it (seed: activeState 1 = running).
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CatalogApi implements MallModule {

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("product", "getClassTree", this::getClassTree);
        server.route("product", "getClassAndModify", this::getClassAndModify);
        server.route("product", "getProduct", this::getProduct);
        server.route("system", "getHotSeach", this::getHotSeach);
        server.route("product", "getSkuListByProductId", this::getSkuListByProductId);
        server.route("product", "getProductSkuList", this::getProductSkuList);
        server.route("product", "getEvaluationListByPid", this::getEvaluationListByPid);
        server.route("shop", "getMemberShopDiscussByShopId", this::getMemberShopDiscussByShopId);
        server.route("member", "getFavoryCount", this::getFavoryCount);
        server.route("member", "setFavoryByMid", this::setFavoryByMid);
        server.route("coupons", "getCouponsBatchList", this::getCouponsBatchList);
        server.route("coupons", "receiveCoupons", this::receiveCoupons);
    }

    // ------------------------------------------------------------ categories

    /** filter → {state 0, data [{id, name}]}: the first level. */
    Object getClassTree(MallServer.Req req) {
        synchronized (store) {
            JsonArray data = new JsonArray();
            for (JsonObject c : store.where("categories", "parentId", 0)) {
                data.add(Store.obj("id", Store.intOf(c, "id", 0), "name", Store.str(c, "name")));
            }
            return Store.obj("state", 0, "data", data);
        }
    }

    /** parentid → {state 0, data [{id, name, data [{id, name}]}]}: second level, each with its third level. */
    Object getClassAndModify(MallServer.Req req) {
        synchronized (store) {
            JsonArray data = new JsonArray();
            for (JsonObject second : store.where("categories", "parentId", req.intParam("parentid", -1))) {
                JsonArray thirds = new JsonArray();
                for (JsonObject third : store.where("categories", "parentId", Store.intOf(second, "id", 0))) {
                    thirds.add(Store.obj("id", Store.intOf(third, "id", 0), "name", Store.str(third, "name")));
                }
                data.add(Store.obj("id", Store.intOf(second, "id", 0), "name", Store.str(second, "name"), "data", thirds));
            }
            return Store.obj("state", 0, "data", data);
        }
    }

    // ------------------------------------------------------------ goods

    /** id | classId | name | mid, onSale, topRecommended, newListing, clearance, sortType (0 all, 1 newest,
     *  2 price up, 3 price down, 5 sales), pageIndex, pageSize → {state 0, total, data [goods with skuList]}. */
    Object getProduct(MallServer.Req req) {
        synchronized (store) {
            String id = req.param("id", null);
            List<JsonObject> rows;
            if (id != null) {
                rows = store.where("goods", "id", id);
            } else {
                int classId = req.intParam("classId", 0);
                String name = req.param("name", "").trim().toLowerCase(Locale.ROOT);
                String mid = req.param("mid", null);
                boolean onSale = "1".equals(req.param("onSale"));
                rows = store.filter("goods", g -> (classId == 0 || inCategory(Store.intOf(g, "classId", 0), classId))
                        && (name.isEmpty() || Store.str(g, "name", "").toLowerCase(Locale.ROOT).contains(name))
                        && (mid == null || Store.same(g.get("memberId"), mid))
                        && (!onSale || Store.intOf(g, "onSale", 0) == 1)
                        && flag(req, g, "topRecommended") && flag(req, g, "newListing") && flag(req, g, "clearance"));
                Comparator<JsonObject> order = null;
                switch (req.intParam("sortType", 0)) {
                    case 1:
                        order = Comparator.comparing((JsonObject g) -> Store.str(g, "postTime", "")).reversed();
                        break;
                    case 2:
                        order = Comparator.comparingDouble(g -> Store.numOf(g, "price", 0));
                        break;
                    case 3:
                        order = Comparator.comparingDouble((JsonObject g) -> Store.numOf(g, "price", 0)).reversed();
                        break;
                    case 5:
                        order = Comparator.comparingInt((JsonObject g) -> Store.intOf(g, "buys", 0)).reversed();
                        break;
                    default:
                }
                if (order != null) rows.sort(order);
            }
            int total = rows.size();
            JsonArray data = new JsonArray();
            for (JsonObject g : Store.page(rows, req.intParam("pageIndex", 0), req.intParam("pageSize", 0))) {
                data.add(goodsJson(g));
            }
            return Store.obj("state", 0, "total", total, "data", data);
        }
    }

    /** hot words → {state 0, message "获取成功", data [{name}]}. */
    Object getHotSeach(MallServer.Req req) {
        synchronized (store) {
            JsonArray data = new JsonArray();
            for (JsonObject w : store.table("hotWords")) data.add(Store.obj("name", Store.str(w, "name")));
            return Store.obj("state", 0, "message", "获取成功", "data", data);
        }
    }

    /** productId → {state 0, data {skuAttrs [2 × {attrName, attrValNames [{attrValName, attrValId}]}],
     *  productSkus [one row per (sku, attribute value)]}}. */
    Object getSkuListByProductId(MallServer.Req req) {
        synchronized (store) {
            JsonObject goods = store.byId("goods", req.param("productId"));
            if (goods == null) return Store.obj("state", 1, "message", "商品不存在");
            List<JsonObject> skus = store.where("skus", "productId", Store.intOf(goods, "id", 0));
            JsonArray attrs = new JsonArray();
            JsonArray rows = new JsonArray();
            for (int i = 0; i < 2; i++) {
                Map<Integer, JsonObject> values = new LinkedHashMap<>();
                JsonObject attr = null;
                for (JsonObject sku : skus) {
                    JsonObject value = store.byId("attrValues", attrValId(sku, i));
                    if (value == null) continue;
                    if (attr == null) attr = store.byId("attrs", Store.intOf(value, "attrId", 0));
                    values.putIfAbsent(Store.intOf(value, "id", 0), value);
                    rows.add(Store.obj("id", Store.str(sku, "id"), "productId", Store.str(sku, "productId"),
                            "attrId", Store.str(value, "attrId"), "attrValId", Store.intOf(value, "id", 0),
                            "attrValName", Store.str(value, "attrValName"),
                            "attrName", attr == null ? "" : Store.str(attr, "attrName"),
                            "attrAName", attr == null ? "" : Store.str(attr, "attrName"), "attrType", String.valueOf(i),
                            "price", Store.money(Store.numOf(sku, "skuPrice", 0)),
                            "marketPrice", Store.money(Store.numOf(sku, "marketPrice", 0)),
                            "storage", String.valueOf(Store.intOf(sku, "stock", 0)),
                            "onSale", Store.str(sku, "onSale", "1"), "mainSku", Store.str(sku, "mainSku", "0"),
                            "imageCount", Math.max(1, Store.intOf(sku, "imageCount", 1)),
                            "channelId", "45", "isHidden", "0", "isAli", "0"));
                }
                JsonArray names = new JsonArray();
                for (JsonObject v : values.values()) {
                    names.add(Store.obj("attrValName", Store.str(v, "attrValName"), "attrValId", Store.intOf(v, "id", 0)));
                }
                attrs.add(Store.obj("attrName", attr == null ? "" : Store.str(attr, "attrName"), "attrValNames", names));
            }
            return Store.obj("state", 0, "data", Store.obj("skuAttrs", attrs, "productSkus", rows));
        }
    }

    /** id (sku id) → {state 0, data [{id, productName, mallPrice, ..., skuqty (stock), property, productCatagory}]};
     *  onSale "0" when the SKU or its goods is off sale (the app refuses off-sale goods by goods.onSale). */
    Object getProductSkuList(MallServer.Req req) {
        synchronized (store) {
            JsonObject sku = store.byId("skus", req.param("id"));
            if (sku == null) return Store.obj("state", 1, "message", "SKU不存在", "data", new JsonArray());
            JsonObject goods = store.byId("goods", Store.str(sku, "productId"));
            boolean onSale = Store.intOf(sku, "onSale", 1) == 1 && goods != null && Store.intOf(goods, "onSale", 1) == 1;
            JsonArray data = new JsonArray();
            data.add(Store.obj("id", Store.str(sku, "id"), "productName", goods == null ? "" : Store.str(goods, "name"),
                    "mallPrice", Store.money(Store.numOf(sku, "skuPrice", 0)),
                    "marketPrice", Store.money(Store.numOf(sku, "marketPrice", 0)),
                    "costPrice", Store.money(Store.numOf(sku, "costPrice", Store.numOf(sku, "skuPrice", 0))),
                    "purchasePrice", Store.money(Store.numOf(sku, "purchasePrice", 0)),
                    "productId", Store.str(sku, "productId"),
                    "imageCount", String.valueOf(Math.max(1, Store.intOf(sku, "imageCount", 1))),
                    "onSale", onSale ? "1" : "0",
                    "skuqty", String.valueOf(Store.intOf(sku, "stock", 0)),
                    "property", Store.str(sku, "property", ""), "skuSn", Store.str(sku, "skuSn", ""),
                    "productCatagory", Store.str(sku, "productCatagory", "1")));
            return Store.obj("state", 0, "data", data);
        }
    }

    // ------------------------------------------------------------ reviews and shop ratings

    /** id (goods), [discussProportion 9 good (4-5) / 8 medium (3) / 7 bad (1-2)], [pageIndex, pageSize] →
     *  {state 0, data {count, disRate {data [{totle} good, {totle} medium, {totle} bad]}, productEvaluate [..]}}. */
    Object getEvaluationListByPid(MallServer.Req req) {
        synchronized (store) {
            List<JsonObject> all = store.where("evaluations", "disProductid", req.param("id"));
            all.sort(Comparator.comparing((JsonObject e) -> Store.str(e, "createTime", "")).reversed());
            int nice = 0, medium = 0, bad = 0;
            for (JsonObject e : all) {
                int band = band(Store.intOf(e, "disScore", 5));
                if (band == 9) nice++;
                else if (band == 8) medium++;
                else bad++;
            }
            String proportion = req.param("discussProportion", null);
            List<JsonObject> rows = proportion == null ? all : new ArrayList<>();
            if (proportion != null) {
                for (JsonObject e : all) {
                    if (String.valueOf(band(Store.intOf(e, "disScore", 5))).equals(proportion)) rows.add(e);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject e : Store.page(rows, req.intParam("pageIndex", 0), req.intParam("pageSize", 0))) {
                list.add(reviewJson(e));
            }
            JsonArray rate = new JsonArray();
            rate.add(Store.obj("totle", nice));
            rate.add(Store.obj("totle", medium));
            rate.add(Store.obj("totle", bad));
            return Store.obj("state", 0, "data", Store.obj("count", all.size(),
                    "disRate", Store.obj("data", rate), "productEvaluate", list));
        }
    }

    /** shopId → {state 0, disIndexList [{indexName, avgSorce}]} from the shop's ratings ("10-5,11-4,12-5":
     *  10 描述相符, 11 发货速度, 12 服务态度); "5.0" while the shop has none. */
    Object getMemberShopDiscussByShopId(MallServer.Req req) {
        synchronized (store) {
            String[] codes = {"10", "12", "11"};
            String[] names = {"描述相符", "服务态度", "发货速度"};
            double[] sum = new double[3];
            int[] n = new int[3];
            for (JsonObject d : store.where("shopDiscuss", "disShopid", req.param("shopId"))) {
                for (String part : Store.str(d, "indexStr", "").split(",")) {
                    String[] kv = part.trim().split("-");
                    if (kv.length != 2) continue;
                    for (int i = 0; i < 3; i++) {
                        if (codes[i].equals(kv[0].trim())) {
                            try {
                                sum[i] += Double.parseDouble(kv[1].trim());
                                n[i]++;
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < 3; i++) {
                double avg = n[i] == 0 ? 5.0 : sum[i] / n[i];
                list.add(Store.obj("indexName", names[i], "avgSorce", String.format(Locale.US, "%.1f", avg)));
            }
            return Store.obj("state", 0, "disIndexList", list);
        }
    }

    // ------------------------------------------------------------ favourites

    /** fcode, type ("1" goods / "2" shop) → {state "0", count}: how many members collected it. */
    Object getFavoryCount(MallServer.Req req) {
        String type = req.param("type", "2");
        String fcode = req.param("fcode");
        synchronized (store) {
            int count = store.filter("favorites", f -> Store.same(f.get("type"), type) && Store.same(f.get("fcode"), fcode)).size();
            return Store.obj("state", "0", "count", count);
        }
    }

    /** mid, type ("1" goods / "2" shop), fcode → {state 0} once the favourite is there (kept once per member). */
    Object setFavoryByMid(MallServer.Req req) {
        String type = req.param("type", "");
        String fcode = req.param("fcode", "");
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            if (member == null) return Store.obj("state", 1, "message", "请先登录");
            boolean exists = "1".equals(type) ? store.byId("goods", fcode) != null
                    : "2".equals(type) && store.byId("shops", fcode) != null;
            if (!exists) return Store.obj("state", 2, "message", "收藏对象不存在");
            int mid = Store.intOf(member, "id", 0);
            boolean had = !store.filter("favorites", f -> Store.same(f.get("mid"), mid) && Store.same(f.get("type"), type)
                    && Store.same(f.get("fcode"), fcode)).isEmpty();
            if (!had) {
                store.insert("favorites", Store.obj("mid", mid, "type", type, "fcode", fcode, "postTime", Store.now()));
            }
            return Store.obj("state", 0, "message", "收藏成功");
        }
    }

    // ------------------------------------------------------------ coupons

    /** limitInfo (shop id), isActivate, isOpen → {state "0", data [{id, awardsType, favour, conditionDown,
     *  shopName, limitInfo, endTime}]} (state "1" with an empty list when the shop has none). */
    Object getCouponsBatchList(MallServer.Req req) {
        String shop = req.param("limitInfo");
        String activate = req.param("isActivate", null);
        String open = req.param("isOpen", null);
        synchronized (store) {
            JsonArray data = new JsonArray();
            for (JsonObject b : store.where("couponBatches", "limitInfo", shop)) {
                if (activate != null && !Store.same(b.get("isActivate"), activate)) continue;
                if (open != null && !Store.same(b.get("isOpen"), open)) continue;
                data.add(couponJson(b, Store.intOf(b, "id", 0)));
            }
            return Store.obj("state", data.size() == 0 ? "1" : "0", "data", data);
        }
    }

    /** mid, id (batch id) → {state "0"} and a new memberCoupons row; "1" not logged in, "2" no such batch,
     *  "3" none left, "4" already received by this member. */
    Object receiveCoupons(MallServer.Req req) {
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            if (member == null) return Store.obj("state", "1", "message", "请先登录");
            JsonObject batch = store.byId("couponBatches", req.param("id"));
            if (batch == null || !Store.same(batch.get("isActivate"), "1")) return Store.obj("state", "2", "message", "优惠券不存在");
            int mid = Store.intOf(member, "id", 0);
            int received = Store.intOf(batch, "received", 0);
            if (received >= Store.intOf(batch, "total", 0)) return Store.obj("state", "3", "message", "优惠券已经领取完");
            boolean had = !store.filter("memberCoupons", c -> Store.same(c.get("mid"), mid)
                    && Store.same(c.get("batchId"), batch.get("id").getAsString())).isEmpty();
            if (had) return Store.obj("state", "4", "message", "已经领取");
            JsonObject row = couponJson(batch, 0);
            row.remove("id");
            row.addProperty("batchId", Store.intOf(batch, "id", 0));
            row.addProperty("mid", mid);
            row.addProperty("isActivate", "1");
            store.insert("memberCoupons", row);
            batch.addProperty("received", received + 1);
            return Store.obj("state", "0", "message", "领取成功");
        }
    }

    // ------------------------------------------------------------ helpers

    /** The goods as the app reads it: every key of the list parsers, plus skuList [{id, skuPrice}]. */
    private JsonObject goodsJson(JsonObject g) {
        int id = Store.intOf(g, "id", 0);
        JsonArray skuList = new JsonArray();
        int stock = 0;
        List<JsonObject> skus = store.where("skus", "productId", id);
        for (JsonObject s : skus) {
            stock += Store.intOf(s, "stock", 0);
            skuList.add(Store.obj("id", Store.str(s, "id"), "skuPrice", Store.numOf(s, "skuPrice", 0),
                    "property", Store.str(s, "property", ""), "skuqty", String.valueOf(Store.intOf(s, "stock", 0))));
        }
        if (skus.isEmpty()) stock = Store.intOf(g, "stock", 0);
        long end = millis(Store.str(g, "endTime"));
        int activeType = Store.intOf(g, "activeType", 0);
        int activeState = Store.intOf(g, "activeState", 0);
        if (activeType == 2 && activeState == 1) activeState = end > System.currentTimeMillis() ? 2 : 3;
        return Store.obj("id", id, "name", Store.str(g, "name", ""), "price", Store.str(g, "price", "0.00"),
                "marketPrice", Store.str(g, "marketPrice", ""), "activePrice", Store.str(g, "activePrice", ""),
                "buys", Store.intOf(g, "buys", 0), "stock", stock, "classId", Store.intOf(g, "classId", 0),
                "brandId", Store.intOf(g, "brandId", 0), "memberId", Store.intOf(g, "memberId", 0),
                "companyName", Store.str(g, "companyName", ""), "productCode", Store.str(g, "productCode", ""),
                "activeType", activeType, "activeState", activeState,
                "detailDesc", Store.str(g, "detailDesc", ""), "shortDesc", Store.str(g, "shortDesc", ""),
                "postTime", Store.str(g, "postTime", ""), "imagePostTime", Store.str(g, "imagePostTime", ""),
                "endTime", String.valueOf(end), "logisticsId", Store.str(g, "logisticsId", ""),
                "weight", Store.str(g, "weight", ""), "volume", Store.str(g, "volume", ""),
                "sourceCompanyId", Store.intOf(g, "sourceCompanyId", 0), "onSale", Store.intOf(g, "onSale", 0),
                "skuList", skuList);
    }

    private JsonObject reviewJson(JsonObject e) {
        JsonArray appends = new JsonArray();
        JsonElement list = e.get("disAppendList");
        if (list != null && list.isJsonArray() && list.getAsJsonArray().size() > 0) {
            JsonObject first = list.getAsJsonArray().get(0).getAsJsonObject();
            appends.add(Store.obj("createTime", Store.str(first, "createTime", Store.now()),
                    "disContent", Store.str(first, "disContent", "")));
        }
        String created = Store.str(e, "createTime", Store.now());
        return Store.obj("mname", Store.str(e, "mname", ""), "account", Store.str(e, "account", ""),
                "disContent", Store.str(e, "disContent", ""), "skuProperty", Store.str(e, "skuProperty", ""),
                "updateTime", Store.str(e, "updateTime", created),
                "createTime", created.length() >= 10 ? created.substring(0, 10) : created,
                "disScore", Store.intOf(e, "disScore", 5), "disAnon", Store.intOf(e, "disAnon", 0),
                "imageUrl", Store.str(e, "imageUrl"), "disAppendList", appends);
    }

    private static JsonObject couponJson(JsonObject b, int id) {
        return Store.obj("id", id, "awardsType", Store.intOf(b, "awardsType", 1), "favour", Store.str(b, "favour", "0"),
                "conditionDown", String.valueOf(Store.intOf(b, "conditionDown", 0)), "shopName", Store.str(b, "shopName", ""),
                "limitInfo", Store.str(b, "limitInfo", ""), "endTime", Store.str(b, "endTime", ""));
    }

    /** 9 good (4-5 stars), 8 medium (3), 7 bad (1-2). */
    private static int band(int score) {
        return score >= 4 ? 9 : score == 3 ? 8 : 7;
    }

    /** True when the category is the asked one or lies under it. */
    private boolean inCategory(int classId, int asked) {
        int id = classId;
        for (int depth = 0; depth < 5 && id != 0; depth++) {
            if (id == asked) return true;
            JsonObject c = store.byId("categories", id);
            if (c == null) return false;
            id = Store.intOf(c, "parentId", 0);
        }
        return false;
    }

    /** A store-tab filter (topRecommended / newListing / clearance): only when sent as "1". */
    private static boolean flag(MallServer.Req req, JsonObject g, String key) {
        return !"1".equals(req.param(key)) || Store.intOf(g, key, 0) == 1;
    }

    private static int attrValId(JsonObject sku, int i) {
        JsonElement ids = sku.get("attrValIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() <= i) return 0;
        return ids.getAsJsonArray().get(i).getAsInt();
    }

    private static long millis(String time) {
        if (time == null || time.isEmpty()) return 0;
        if (time.matches("\\d+")) return Long.parseLong(time);
        try {
            return new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
