// Stand-in for the shop's server (stubs/mall): reviews, returns/exchanges and favourites of the
// "my" screens, over the orders that CartOrderApi creates (table orders, lines in
// orderLineInfoList).
//   Reviews: product/getEvaluationListByOid, addProductDiscuss, addShopDiscuss,
//            member/isShopDiscussed, shop/getMemberShopFilter. A product review goes into the
//            table evaluations (the goods' review lists) and marks its order line lineDisState=1;
//            a shop rating goes into shopDiscuss; each one is kept and averaged.
//   Returns: upload/newUploadImg, reject/addReject, getRejectList, searchRejectById, getLogs.
//            A line's units under return (resultRejectRowCount) are counted from rejects, as MyOrdersApi does.
//   Favourites: member/getProductFavoryList, getShopFavoryList, removeFavory (table favorites).
// Tables of this module (created on first use):
//   uploads     id, type, fileName, size, tempPath, createTime
//   rejects     id, rejectedCode, mid, oid, orderCode, orderLineId, pid, skuId, pname, pPrice, property,
//               productTime, shopId, shopName, refuseNumber (int), invoiceType ("1" exchange / "2" return),
//               province, city, districe, dAddress, dName, dMobile, description, proBackType, evidence,
//               imageUrl, status (0 to review, 1 approved, 2 cancelled, 3 refused), returnStatus (0 none,
//               1 in progress, 2 done), receiveService, servicePhone, backtrackAddress, postTime
//   rejectLogs  id, rejectId, operatesMessage, remark, createTime      (the request's own log)
//   returns     id, rejectId, mid, createTime                            (the return record, once the
//                                                                        shop has taken the goods back)
//   returnLogs  id, returnId, operatesMessage, remark, createTime
//   favorites   id, mid, type ("1" goods / "2" shop), fcode (goods or shop id, String), postTime
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ReviewReturnApi implements MallModule {

    /** The code's windows: review within 15 days, return within 7 days of the line's last update. */
    static final int REVIEW_DAYS = 15;
    static final int RETURN_DAYS = 7;
    static final int MAX_REVIEW_LENGTH = 140;

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("product", "getEvaluationListByOid", this::getEvaluationListByOid);
        server.route("product", "addProductDiscuss", this::addProductDiscuss);
        server.route("product", "addShopDiscuss", this::addShopDiscuss);
        server.route("member", "isShopDiscussed", this::isShopDiscussed);
        server.route("shop", "getMemberShopFilter", this::getMemberShopFilter);
        server.route("upload", "newUploadImg", this::newUploadImg);
        server.route("reject", "addReject", this::addReject);
        server.route("reject", "getRejectList", this::getRejectList);
        server.route("reject", "searchRejectById", this::searchRejectById);
        server.route("reject", "getLogs", this::getLogs);
        server.route("member", "getProductFavoryList", this::getProductFavoryList);
        server.route("member", "getShopFavoryList", this::getShopFavoryList);
        server.route("member", "removeFavory", this::removeFavory);
    }

    // ------------------------------------------------------------ reviews

    /** id (order id), memberId, flag → {state, data {productList [{productId, skuId, productName, classflagList [{id, flagName}]}]}}:
     *  one entry per line of the member's order, each with the review tags. */
    Object getEvaluationListByOid(MallServer.Req req) {
        synchronized (store) {
            JsonObject order = store.byId("orders", req.param("id"));
            String memberId = req.param("memberId");
            if (order == null || (memberId != null && !Store.same(order.get("mid"), memberId))) {
                return Store.obj("state", "1", "message", "订单不存在");
            }
            JsonArray flags = new JsonArray();
            for (JsonObject f : store.table("evaluateFlags")) {
                flags.add(Store.obj("id", Store.intOf(f, "id", 0), "flagName", Store.str(f, "flagName")));
            }
            JsonArray products = new JsonArray();
            for (JsonObject line : Store.lines(order)) {
                products.add(Store.obj("productId", Store.str(line, "productId"), "skuId", Store.str(line, "skuId"),
                        "productName", Store.str(line, "productName"), "classflagList", flags.deepCopy()));
            }
            return Store.obj("state", "0", "data", Store.obj("productList", products));
        }
    }

    /** oid → top-level isDis "1" when the shop of that order has been rated, else "0". */
    Object isShopDiscussed(MallServer.Req req) {
        String oid = req.param("oid");
        boolean dis = oid != null && !store.where("shopDiscuss", "disOrderid", oid).isEmpty();
        return Store.obj("state", "0", "isDis", dis ? "1" : "0");
    }

    /** mid (the shop owner's company/member id) or id → {state, data [shop]} (empty data when none). */
    Object getMemberShopFilter(MallServer.Req req) {
        List<JsonObject> shops;
        if (req.param("mid") != null && !req.param("mid").isEmpty()) {
            shops = store.where("shops", "mid", req.param("mid"));
        } else {
            shops = store.where("shops", "id", req.param("id"));
        }
        JsonArray data = new JsonArray();
        synchronized (store) {
            for (JsonObject s : shops) data.add(s.deepCopy());
        }
        return Store.obj("state", "0", "data", data);
    }

    /** disAnon, disContent, disShopid, disProductid, disScore, disOrderid, disItem (repeated), skuId, mid
     *  → {state, message}. The line must belong to the member's completed order, not be reviewed yet
     *  and be within the review window. */
    Object addProductDiscuss(MallServer.Req req) {
        String content = req.param("disContent", "").trim();
        if (content.isEmpty()) return Store.obj("state", "1", "message", "评价内容为空");
        if (content.length() > MAX_REVIEW_LENGTH) return Store.obj("state", "1", "message", "评价内容超过" + MAX_REVIEW_LENGTH + "字");
        int score = req.intParam("disScore", 0);
        if (score < 1 || score > 5) return Store.obj("state", "1", "message", "评分不正确");
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            if (member == null) return Store.obj("state", "1", "message", "会员不存在");
            JsonObject order = store.byId("orders", req.param("disOrderid"));
            if (order == null || !Store.same(order.get("mid"), Store.intOf(member, "id", 0))) {
                return Store.obj("state", "1", "message", "订单不存在");
            }
            if (!completed(order)) return Store.obj("state", "1", "message", "订单未完成，不能评价");
            JsonObject line = null;
            for (JsonObject l : Store.lines(order)) {
                if (Store.same(l.get("productId"), req.param("disProductid")) && Store.same(l.get("skuId"), req.param("skuId"))) {
                    line = l;
                }
            }
            if (line == null) return Store.obj("state", "1", "message", "订单中没有该商品");
            if (Store.intOf(line, "lineDisState", 0) != 0) return Store.obj("state", "1", "message", "该商品已评价");
            if (daysSince(Store.str(line, "updateTime")) > REVIEW_DAYS) return Store.obj("state", "1", "message", "评价已过期");

            StringBuilder items = new StringBuilder();
            for (String item : req.paramList("disItem")) {
                if (item == null || item.trim().isEmpty()) continue;
                if (items.length() > 0) items.append(',');
                items.append(item.trim());
            }
            String now = Store.now();
            store.insert("evaluations", Store.obj(
                    "disProductid", number(req.param("disProductid")),
                    "skuId", number(req.param("skuId")),
                    "mid", Store.intOf(member, "id", 0),
                    "account", Store.str(member, "account"),
                    "mname", Store.str(member, "nick_name"),
                    "disContent", content,
                    "disScore", score,
                    "disAnon", req.intParam("disAnon", 0) == 1 ? 1 : 0,
                    "skuProperty", Store.str(line, "property", ""),
                    "createTime", now,
                    "updateTime", now,
                    "disShopid", number(req.param("disShopid")),
                    "disOrderid", number(req.param("disOrderid")),
                    "disItem", items.toString(),
                    "disAppendList", new JsonArray()));
            line.addProperty("lineDisState", 1);
            return Store.obj("state", "0", "message", "评价成功");
        }
    }

    /** disAnon, indexStr ("10-5,11-4,12-5"), disShopid, disOrderid, mid → {state, message}; each rating is kept and averaged. */
    Object addShopDiscuss(MallServer.Req req) {
        String indexStr = req.param("indexStr", "");
        if (!indexStr.matches("\\d+-[1-5](,\\d+-[1-5])*")) return Store.obj("state", "1", "message", "评分不正确");
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            if (member == null) return Store.obj("state", "1", "message", "会员不存在");
            JsonObject order = store.byId("orders", req.param("disOrderid"));
            if (order == null || !Store.same(order.get("mid"), Store.intOf(member, "id", 0))) {
                return Store.obj("state", "1", "message", "订单不存在");
            }
            if (store.byId("shops", req.param("disShopid")) == null) return Store.obj("state", "1", "message", "店铺不存在");
            store.insert("shopDiscuss", Store.obj(
                    "disShopid", number(req.param("disShopid")),
                    "mid", Store.intOf(member, "id", 0),
                    "disOrderid", number(req.param("disOrderid")),
                    "indexStr", indexStr,
                    "disAnon", req.intParam("disAnon", 0) == 1 ? 1 : 0,
                    "createTime", Store.now()));
            return Store.obj("state", "0", "message", "店铺评价成功");
        }
    }

    // ------------------------------------------------------------ returns and exchanges

    /** multipart file (and type in the query) → {state, data {tempPath}}. */
    Object newUploadImg(MallServer.Req req) {
        MallServer.FilePart file = null;
        for (MallServer.FilePart f : req.files()) {
            if (file == null || "file".equals(f.field)) file = f;
        }
        if (file == null || file.data.length == 0) return Store.obj("state", "1", "message", "没有上传文件");
        String type = req.param("type", "img");
        String name = file.fileName == null ? "" : file.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        synchronized (store) {
            int id = store.nextId("uploads");
            String tempPath = "/upload/" + type + "/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + id + ext;
            store.insert("uploads", Store.obj("id", id, "type", type, "fileName", name, "size", file.data.length,
                    "tempPath", tempPath, "createTime", Store.now()));
            return Store.obj("state", "0", "message", "上传成功", "data", Store.obj("tempPath", tempPath));
        }
    }

    /** mid, oid, refuseNumber, orderLineId, invoiceType, province, city, districe, dAddress, dName, dMobile,
     *  description, proBackType, evidence, imageUrl → {state, message}. */
    Object addReject(MallServer.Req req) {
        String invoiceType = req.param("invoiceType", "");
        if (!invoiceType.equals("1") && !invoiceType.equals("2")) return Store.obj("state", "1", "message", "服务类型不正确");
        for (String key : new String[]{"description", "dAddress", "dName", "dMobile"}) {
            String v = req.param(key, "").trim();
            if (v.isEmpty() || v.equals("null")) return Store.obj("state", "1", "message", "退换货信息不完整");
        }
        int number = req.intParam("refuseNumber", 0);
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            if (member == null) return Store.obj("state", "1", "message", "会员不存在");
            JsonObject order = store.byId("orders", req.param("oid"));
            if (order == null || !Store.same(order.get("mid"), Store.intOf(member, "id", 0))) {
                return Store.obj("state", "1", "message", "订单不存在");
            }
            if (!completed(order)) return Store.obj("state", "1", "message", "订单未完成，不能退换货");
            JsonObject line = null;
            for (JsonObject l : Store.lines(order)) {
                if (Store.same(l.get("id"), req.param("orderLineId"))) line = l;
            }
            if (line == null) return Store.obj("state", "1", "message", "订单中没有该商品");
            if (daysSince(Store.str(line, "updateTime")) > RETURN_DAYS) return Store.obj("state", "1", "message", "退换货已过期");
            long left = Store.intOf(line, "skuQty", 0) - rejectedCount(Store.str(line, "id"));
            if (number < 1 || number > left) return Store.obj("state", "1", "message", "退换货数量不在范围内");

            JsonObject shop = shopOf(order);
            String now = Store.now();
            int id = store.nextId("rejects");
            JsonObject reject = Store.obj(
                    "id", id,
                    "rejectedCode", "TH" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                    "mid", Store.intOf(member, "id", 0),
                    "oid", Store.str(order, "id"),
                    "orderCode", Store.str(order, "orderCode"),
                    "orderLineId", Store.str(line, "id"),
                    "pid", Store.str(line, "productId"),
                    "skuId", Store.str(line, "skuId"),
                    "pname", Store.str(line, "productName"),
                    "pPrice", Store.str(line, "skuPrice"),
                    "property", Store.str(line, "property", ""),
                    "productTime", Store.str(line, "productTime"),
                    "shopId", shop == null ? null : Store.str(shop, "id"),
                    "shopName", shop != null ? Store.str(shop, "name") : Store.str(order, "shopName"),
                    "refuseNumber", number,
                    "invoiceType", invoiceType,
                    "province", req.param("province"),
                    "city", req.param("city"),
                    "districe", req.param("districe"),
                    "dAddress", req.param("dAddress"),
                    "dName", req.param("dName"),
                    "dMobile", req.param("dMobile"),
                    "description", req.param("description").trim(),
                    "proBackType", req.param("proBackType", "3"),
                    "evidence", req.param("evidence", "1"),
                    "imageUrl", req.param("imageUrl", ""),
                    "status", 0,
                    "returnStatus", 0,
                    "receiveService", shop == null ? null : Store.str(shop, "name"),
                    "servicePhone", shop == null ? null : Store.str(shop, "tel"),
                    "backtrackAddress", shop == null ? null : Store.str(shop, "provinceText", "") + Store.str(shop, "cityText", "") + Store.str(shop, "address", ""),
                    "postTime", now);
            store.insert("rejects", reject);
            store.insert("rejectLogs", Store.obj("rejectId", id,
                    "operatesMessage", "提交" + ("1".equals(invoiceType) ? "换货" : "退货") + "申请，等待商家审核",
                    "remark", req.param("description").trim(), "createTime", now));
            return Store.obj("state", "0", "message", "退换货申请成功");
        }
    }

    /** mid, pageIndex, pageSize → {state, data [reject]}, newest first. */
    Object getRejectList(MallServer.Req req) {
        synchronized (store) {
            if (store.member(req.param("mid")) == null) return Store.obj("state", "1", "message", "会员不存在");
            List<JsonObject> rows = store.where("rejects", "mid", req.param("mid"));
            Collections.reverse(rows);
            JsonArray data = new JsonArray();
            for (JsonObject r : Store.page(rows, req.intParam("pageIndex", 0), req.intParam("pageSize", 10))) {
                data.add(r.deepCopy());
            }
            return Store.obj("state", "0", "data", data);
        }
    }

    /** mid, rejectId → {state, data {returnInfo {id, ...}}}; data has no returnInfo while the request
     *  has no return record yet. */
    Object searchRejectById(MallServer.Req req) {
        synchronized (store) {
            JsonObject reject = store.byId("rejects", req.param("rejectId"));
            if (reject == null || !Store.same(reject.get("mid"), req.param("mid"))) {
                return Store.obj("state", "1", "message", "退换货申请不存在");
            }
            JsonObject data = new JsonObject();
            JsonObject ret = store.find("returns", "rejectId", Store.intOf(reject, "id", 0));
            if (ret != null) data.add("returnInfo", ret.deepCopy());
            data.add("rejectInfo", reject.deepCopy());
            return Store.obj("state", "0", "data", data);
        }
    }

    /** rejectId, returnId ("" when none), invoiceType → {state, data {returns {returnLogList}, rejects {rejectLogList}}},
     *  each log {id, operatesMessage, remark, createTime}, newest first. */
    Object getLogs(MallServer.Req req) {
        synchronized (store) {
            JsonObject reject = store.byId("rejects", req.param("rejectId"));
            if (reject == null) return Store.obj("state", "1", "message", "退换货申请不存在");
            JsonArray returnLogs = new JsonArray();
            JsonObject ret = store.byId("returns", req.param("returnId"));
            if (ret != null && Store.same(ret.get("rejectId"), Store.intOf(reject, "id", 0))) {
                for (JsonObject l : newestFirst(store.where("returnLogs", "returnId", Store.intOf(ret, "id", 0)))) {
                    returnLogs.add(log(l));
                }
            }
            JsonArray rejectLogs = new JsonArray();
            for (JsonObject l : newestFirst(store.where("rejectLogs", "rejectId", Store.intOf(reject, "id", 0)))) {
                rejectLogs.add(log(l));
            }
            return Store.obj("state", "0", "data", Store.obj(
                    "returns", Store.obj("returnLogList", returnLogs),
                    "rejects", Store.obj("rejectLogList", rejectLogs)));
        }
    }

    // ------------------------------------------------------------ favourites

    /** mid, pageSize, pageIndex → {state, data [{name, fcode, convertProductTime, classId, brandId, ...}]}, newest first. */
    Object getProductFavoryList(MallServer.Req req) {
        synchronized (store) {
            JsonArray data = new JsonArray();
            for (JsonObject f : favorites(req, "1")) {
                JsonObject goods = store.byId("goods", Store.str(f, "fcode"));
                if (goods == null) continue;
                data.add(Store.obj("id", Store.str(f, "id"), "mid", Store.str(f, "mid"), "type", "1",
                        "fcode", Store.str(goods, "id"), "name", Store.str(goods, "name"),
                        "price", Store.str(goods, "price"),
                        "convertProductTime", Store.str(goods, "imagePostTime"),
                        "classId", Store.str(goods, "classId"), "brandId", Store.str(goods, "brandId"),
                        "postTime", Store.str(f, "postTime")));
            }
            return Store.obj("state", "0", "data", data);
        }
    }

    /** mid, pageSize, pageIndex → {state, data [StoreCollection {id, mid, type, fcode, shopName, account, postTime, ...}]}. */
    Object getShopFavoryList(MallServer.Req req) {
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            JsonArray data = new JsonArray();
            for (JsonObject f : favorites(req, "2")) {
                JsonObject shop = store.byId("shops", Store.str(f, "fcode"));
                if (shop == null) continue;
                data.add(Store.obj("id", Store.str(f, "id"), "mid", Store.str(f, "mid"), "type", "2",
                        "fcode", Store.str(shop, "id"), "shopName", Store.str(shop, "name"),
                        "mername", Store.str(shop, "name"), "account", Store.str(member, "account"),
                        "channelId", "45", "postTime", Store.str(f, "postTime")));
            }
            return Store.obj("state", "0", "data", data);
        }
    }

    /** mid, codeType ("1" goods / "2" shop), ids (unused), fcode → {state (int) 0 when a favourite was removed}. */
    Object removeFavory(MallServer.Req req) {
        String type = req.param("codeType", "");
        String fcode = req.param("fcode");
        synchronized (store) {
            List<JsonObject> rows = store.filter("favorites", f -> Store.same(f.get("mid"), req.param("mid"))
                    && Store.same(f.get("type"), type) && Store.same(f.get("fcode"), fcode));
            if (rows.isEmpty()) return Store.obj("state", 1, "message", "没有该收藏");
            for (JsonObject f : rows) store.remove("favorites", f);
            return Store.obj("state", 0, "message", "删除收藏成功");
        }
    }

    // ------------------------------------------------------------ helpers

    /** The member's favourites of one type, newest first, one page (pageSize/pageIndex; all when absent). */
    private List<JsonObject> favorites(MallServer.Req req, String type) {
        List<JsonObject> rows = store.filter("favorites", f -> Store.same(f.get("mid"), req.param("mid"))
                && Store.same(f.get("type"), type));
        Collections.reverse(rows);
        return Store.page(rows, req.intParam("pageIndex", 0), req.intParam("pageSize", 0));
    }

    /** Units of the line under a return or exchange that is not cancelled (2) or refused (3), as MyOrdersApi counts them. */
    private long rejectedCount(String lineId) {
        long n = 0;
        for (JsonObject r : store.where("rejects", "orderLineId", lineId)) {
            int status = Store.intOf(r, "status", 0);
            if (status != 2 && status != 3) n += Store.intOf(r, "refuseNumber", 0);
        }
        return n;
    }

    /** Received and paid: handleStatus 3, payStatus 2. */
    static boolean completed(JsonObject order) {
        return Store.same(order.get("handleStatus"), 3) && Store.same(order.get("payStatus"), 2);
    }

    /** The shop that sells the order's goods (shops.mid = order.companyId), or by the order's shopId. */
    private JsonObject shopOf(JsonObject order) {
        JsonObject shop = store.find("shops", "mid", Store.str(order, "companyId"));
        if (shop == null && order.has("shopId")) shop = store.byId("shops", Store.str(order, "shopId"));
        return shop;
    }

    /** Whole days since a "yyyy-MM-dd HH:mm:ss" time (0 when absent or unreadable). */
    static long daysSince(String time) {
        if (time == null || time.isEmpty()) return 0;
        try {
            Date d = new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time);
            return (long) Math.floor((System.currentTimeMillis() - d.getTime()) / 86400000.0);
        } catch (ParseException e) {
            try {
                return (long) Math.floor((System.currentTimeMillis() - Long.parseLong(time.trim())) / 86400000.0);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static JsonObject log(JsonObject l) {
        return Store.obj("id", Store.intOf(l, "id", 0), "operatesMessage", Store.str(l, "operatesMessage", ""),
                "remark", Store.str(l, "remark", ""), "createTime", Store.str(l, "createTime", ""));
    }

    /** An id sent as text, kept as a number when it is one (as the seed keeps ids). */
    private static Object number(String s) {
        if (s == null) return null;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return s;
        }
    }
}
