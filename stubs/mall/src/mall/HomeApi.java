// Stand-in for the shop's server (stubs/mall): the home tab's endpoints.
//   system/getPushContent  code (query) = mobile_index_ad | mobile_index_rm | mobile_index_hd, pageIndex, pageSize
//                          → {state "0", data [{code, mobilePushLineInfos [{content: JSON *text*, collectCount (hd)}]}]}
//                          rows of table pushLines, by sort; hd rows count the shop's favourites (type "2").
//   member/getMessageList  mid, pageIndex, pageSize → {state "0", data [{id, type, title, content, post_time}]}
//                          the member's messages and those to everyone (mid 0), newest first; no/unknown mid → [].
//   product/getProduct     the home lists: sortType "7" (recommended goods) and activeType (e.g. "2" group buy),
//                          onSale "1", paged. Any other call (by id, by class, a shop's goods, ...) goes to the
//                          handler the catalogue module registered. Answer: {state 0, total, data [goods row +
//                          skuList [{id, skuPrice, property, productTime, memberId}]]}.
// system/getArticleDetail is served by SsoProfileApi; order/addOrder (the project order) by CartOrderApi.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Comparator;
import java.util.List;

public class HomeApi implements MallModule {

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("system", "getPushContent", this::getPushContent);
        server.route("member", "getMessageList", this::getMessageList);
    }

    @Override
    public void afterAll(MallServer server) {
        // product/getProduct is shared with the catalogue (CatalogApi): the home lists are served here,
        // everything else by its handler.
        final MallServer.Handler other = server.handler("product", "getProduct");
        server.route("product", "getProduct", req -> {
            if (isHomeList(req)) return getProduct(req);
            return other.handle(req);
        });
    }

    static boolean isHomeList(MallServer.Req req) {
        return req.param("id") == null && ("7".equals(req.param("sortType")) || req.param("activeType", null) != null);
    }

    // ------------------------------------------------------------ system/getPushContent

    Object getPushContent(MallServer.Req req) {
        String code = req.param("code", "");
        int pageIndex = req.intParam("pageIndex", 0);
        int pageSize = req.intParam("pageSize", 0); // the ad banner sends none: all of them
        synchronized (store) {
            List<JsonObject> rows = store.where("pushLines", "code", code);
            rows.sort(Comparator.comparingInt((JsonObject r) -> Store.intOf(r, "sort", 0))
                    .thenComparingInt(r -> Store.intOf(r, "id", 0)));
            JsonArray lines = new JsonArray();
            for (JsonObject r : Store.page(rows, pageIndex, pageSize)) {
                JsonObject line = new JsonObject();
                line.addProperty("id", Store.str(r, "id"));
                // content goes out as a JSON string holding the JSON text
                line.addProperty("content", r.get("content") == null ? "{}"
                        : r.get("content").isJsonPrimitive() ? r.get("content").getAsString() : r.get("content").toString());
                if ("mobile_index_hd".equals(code)) {
                    String shopId = r.get("content").isJsonObject() ? Store.str(r.getAsJsonObject("content"), "shopId") : null;
                    int n = store.filter("favorites", f -> "2".equals(Store.str(f, "type"))
                            && Store.same(f.get("fcode"), shopId)).size();
                    line.addProperty("collectCount", String.valueOf(n));
                }
                lines.add(line);
            }
            JsonObject group = Store.obj("code", code, "mobilePushLineInfos", lines);
            JsonArray data = new JsonArray();
            data.add(group);
            return Store.obj("state", "0", "message", "查询成功", "data", data);
        }
    }

    // ------------------------------------------------------------ member/getMessageList

    Object getMessageList(MallServer.Req req) {
        int pageIndex = req.intParam("pageIndex", 0);
        int pageSize = req.intParam("pageSize", 10);
        synchronized (store) {
            JsonArray data = new JsonArray();
            JsonObject member = store.member(req.param("mid"));
            if (member != null) {
                int mid = Store.intOf(member, "id", -1);
                List<JsonObject> rows = store.filter("messages",
                        m -> Store.intOf(m, "mid", -1) == 0 || Store.intOf(m, "mid", -1) == mid);
                rows.sort(Comparator.comparing((JsonObject m) -> Store.str(m, "post_time", "")).reversed()
                        .thenComparing(Comparator.comparingInt((JsonObject m) -> Store.intOf(m, "id", 0)).reversed()));
                for (JsonObject m : Store.page(rows, pageIndex, pageSize)) {
                    data.add(Store.obj("id", Store.intOf(m, "id", 0), "type", Store.intOf(m, "type", 0),
                            "title", Store.str(m, "title", ""), "content", Store.str(m, "content", ""),
                            "post_time", Store.str(m, "post_time", "")));
                }
            }
            return Store.obj("state", "0", "message", "查询成功", "data", data);
        }
    }

    // ------------------------------------------------------------ product/getProduct (home lists)

    Object getProduct(MallServer.Req req) {
        int pageIndex = req.intParam("pageIndex", 0);
        int pageSize = req.intParam("pageSize", 10);
        synchronized (store) {
            String onSale = req.param("onSale", null);
            String activeType = req.param("activeType", null);
            boolean recommended = "7".equals(req.param("sortType"));
            List<JsonObject> rows = store.filter("goods", g -> (onSale == null || Store.same(g.get("onSale"), onSale))
                    && (activeType == null || Store.same(g.get("activeType"), activeType))
                    && (!recommended || Store.intOf(g, "topRecommended", 0) == 1));
            rows.sort(Comparator.comparingInt((JsonObject g) -> Store.intOf(g, "id", 0)));
            JsonArray data = new JsonArray();
            for (JsonObject g : Store.page(rows, pageIndex, pageSize)) data.add(goodsJson(g));
            return Store.obj("state", 0, "message", "查询成功", "total", rows.size(), "data", data);
        }
    }

    /** A goods row as the app reads it, with its SKUs. Call under the store lock. */
    private JsonObject goodsJson(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("images");
        JsonArray skus = new JsonArray();
        for (JsonObject s : store.where("skus", "productId", Store.intOf(g, "id", 0))) {
            JsonObject k = Store.obj("id", Store.str(s, "id"), "skuPrice", Store.numOf(s, "skuPrice", 0),
                    "property", Store.str(s, "property", ""), "productTime", Store.str(g, "imagePostTime", ""),
                    "memberId", Store.str(g, "memberId", ""), "stock", Store.intOf(s, "stock", 0));
            skus.add(k);
        }
        o.add("skuList", skus);
        if (!o.has("imagePostTime")) o.add("imagePostTime", new JsonPrimitive(""));
        return o;
    }
}
