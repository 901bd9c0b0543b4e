// Stand-in for the shop's server (stubs/mall): the "my" tab and the member's orders: member info
// with the order counts (member/getMemberInfo), the order list and one order
// (order/getOrderInfoList, order/getOrderInfoById), cancelling an unpaid order (order/orderCancel),
// confirming receipt (order/updateOrderForm), reminding the shop to ship (member/addremain) and the
// coupons an order used (coupons/getOrderSalesList).
// State: table orders (written by CartOrderApi at checkout; one row per shop order in the shape of
// the app's ReadyToPayItem.DataBean, its lines in orderLineInfoList). The (handleStatus, payStatus)
// pairs: 0/0 unpaid, 100/0 cancelled, 1/2 paid awaiting shipment, 2/2 shipped, 3/2 received.
// Reads members (capital, img) and rejects (refuseNumber per orderLineId, for the lines'
// resultRejectRowCount; ReviewReturnApi sets a reviewed line's lineDisState); writes
// shipReminders (id, orderId, orderCode, companyId, sender, account, createTime). Cancelling puts back what addOrder took: the lines'
// stock, the coupons of couponsIds (memberCoupons.isActivate "1") and the points and coins used.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class MyOrdersApi implements MallModule {

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("member", "getMemberInfo", this::getMemberInfo);
        server.route("order", "getOrderInfoList", this::getOrderInfoList);
        server.route("order", "getOrderInfoById", this::getOrderInfoById);
        server.route("order", "orderCancel", this::orderCancel);
        server.route("order", "updateOrderForm", this::updateOrderForm);
        server.route("member", "addremain", this::addremain);
        server.route("coupons", "getOrderSalesList", this::getOrderSalesList);
    }

    // ------------------------------------------------------------ member

    /** mid → {state, data {capital, waitPayOrderCount, unProcessedOrderCount, waitqdOrderCount, img}}. */
    Object getMemberInfo(MallServer.Req req) {
        synchronized (store) {
            JsonObject member = store.member(req.param("mid"));
            if (member == null) return Store.obj("state", "1", "message", "会员不存在");
            String mid = Store.str(member, "id");
            int toPay = 0, toShip = 0, toReceive = 0;
            for (JsonObject o : store.where("orders", "mid", mid)) {
                String pair = status(o);
                if ("0/0".equals(pair)) toPay++;
                else if ("1/2".equals(pair)) toShip++;
                else if ("2/2".equals(pair)) toReceive++;
            }
            JsonObject data = Store.obj(
                    "capital", member.get("capital"),
                    "waitPayOrderCount", String.valueOf(toPay),
                    "unProcessedOrderCount", String.valueOf(toShip),
                    "waitqdOrderCount", String.valueOf(toReceive),
                    "img", Store.str(member, "img", ""),
                    "account", Store.str(member, "account"),
                    "nick_name", Store.str(member, "nick_name"));
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    // ------------------------------------------------------------ orders

    /** mid, [handleStatus, payStatus], [queryType], pageIndex, pageSize → {state, message, total, data [order]} newest first. */
    Object getOrderInfoList(MallServer.Req req) {
        String mid = req.param("mid");
        if (store.member(mid) == null) return Store.obj("state", "1", "message", "会员不存在");
        String handleStatus = req.param("handleStatus", null);
        String payStatus = req.param("payStatus", null);
        int pageIndex = req.intParam("pageIndex", 0);
        int pageSize = req.intParam("pageSize", 10);
        synchronized (store) {
            List<JsonObject> rows = store.filter("orders", o -> Store.same(o.get("mid"), mid)
                    && (handleStatus == null || Store.same(o.get("handleStatus"), handleStatus))
                    && (payStatus == null || Store.same(o.get("payStatus"), payStatus)));
            rows.sort(Comparator.comparingInt((JsonObject o) -> Store.intOf(o, "id", 0)).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject o : Store.page(rows, pageIndex, pageSize)) data.add(answer(o));
            return Store.obj("state", "0", "message", "成功", "total", String.valueOf(rows.size()), "data", data);
        }
    }

    /** id (order id) → {state, data order}. */
    Object getOrderInfoById(MallServer.Req req) {
        synchronized (store) {
            JsonObject o = store.byId("orders", req.param("id"));
            if (o == null) return Store.obj("state", "1", "message", "订单不存在");
            return Store.obj("state", "0", "message", "成功", "data", answer(o));
        }
    }

    /** id, name (the order's accountId) → an unpaid order becomes cancelled (100/0); stock goes back. */
    Object orderCancel(MallServer.Req req) {
        synchronized (store) {
            JsonObject o = store.byId("orders", req.param("id"));
            if (o == null) return Store.obj("state", "1", "message", "订单不存在");
            String name = req.param("name");
            if (name != null && o.has("accountId") && !Store.same(o.get("accountId"), name)) {
                return Store.obj("state", "2", "message", "不是您的订单");
            }
            if (!"0/0".equals(status(o))) return Store.obj("state", "3", "message", "订单当前状态不能取消");
            o.addProperty("handleStatus", "100");
            o.addProperty("payStatus", "0");
            o.addProperty("updateTime", Store.now());
            for (JsonObject line : Store.lines(o)) {
                int qty = Store.intOf(line, "skuQty", 0);
                addStock(store.byId("skus", Store.str(line, "skuId")), qty);
                addStock(store.byId("goods", Store.str(line, "productId")), qty);
            }
            for (JsonObject c : coupons(o)) c.addProperty("isActivate", "1");
            JsonObject m = store.member(Store.str(o, "mid"));
            long points = (long) Store.numOf(o, "usePoints", 0), coins = (long) Store.numOf(o, "useCoins", 0);
            if (m != null && points > 0) {
                m.addProperty("gold", Store.numOf(m, "gold", 0) + points);
                store.insert("pointLogs", Store.obj("mid", m.get("id"), "gcDesc", "取消订单退回 " + Store.str(o, "orderCode"),
                        "updatetime", Store.now(), "gold", String.valueOf(points)));
            }
            if (m != null && coins > 0) {
                m.addProperty("coins", Store.numOf(m, "coins", 0) + coins);
                store.insert("coinLogs", Store.obj("mid", m.get("id"), "description", "取消订单退回 " + Store.str(o, "orderCode"),
                        "createTime", Store.now(), "gold", coins));
            }
            return Store.obj("state", "0", "message", "取消订单成功");
        }
    }

    /** mid, orderId → a shipped order (2/2) of this member becomes received (3/2). */
    Object updateOrderForm(MallServer.Req req) {
        synchronized (store) {
            JsonObject o = store.byId("orders", req.param("orderId"));
            if (o == null) return Store.obj("state", "1", "message", "订单不存在");
            if (!Store.same(o.get("mid"), req.param("mid"))) return Store.obj("state", "2", "message", "不是您的订单");
            if (!"2/2".equals(status(o))) return Store.obj("state", "3", "message", "订单当前状态不能确认收货");
            String now = Store.now();
            o.addProperty("handleStatus", "3");
            o.addProperty("updateTime", now);
            o.addProperty("receiveTime", now);
            for (JsonObject line : Store.lines(o)) line.addProperty("updateTime", now);
            return Store.obj("state", "0", "message", "确认收货成功");
        }
    }

    /** sender (mid), account, orderCode, companyId → a reminder for a paid order awaiting shipment (1/2). */
    Object addremain(MallServer.Req req) {
        synchronized (store) {
            JsonObject o = store.find("orders", "orderCode", req.param("orderCode"));
            if (o == null) return Store.obj("state", "1", "message", "订单不存在");
            if (!Store.same(o.get("mid"), req.param("sender"))) return Store.obj("state", "2", "message", "不是您的订单");
            if (!"1/2".equals(status(o))) return Store.obj("state", "3", "message", "订单当前状态不能提醒发货");
            store.insert("shipReminders", Store.obj("orderId", o.get("id"), "orderCode", Store.str(o, "orderCode"),
                    "companyId", req.param("companyId"), "sender", req.param("sender"),
                    "account", req.param("account"), "createTime", Store.now()));
            o.addProperty("warnCount", String.valueOf(Store.intOf(o, "warnCount", 0) + 1));
            return Store.obj("state", "0", "message", "提醒发货成功");
        }
    }

    /** id (order id) → {state, data [{yhjfavour, yhjawardstype}]}: the coupons the order used. */
    Object getOrderSalesList(MallServer.Req req) {
        synchronized (store) {
            JsonObject o = store.byId("orders", req.param("id"));
            if (o == null) return Store.obj("state", "1", "message", "订单不存在");
            JsonArray data = new JsonArray();
            for (JsonObject c : coupons(o)) {
                // a free-shipping card's favour is the freight it waived on its order (kept by addOrder)
                data.add(Store.obj("yhjfavour", Store.str(c, "freightWaived", Store.str(c, "favour", "0")),
                        "yhjawardstype", Store.intOf(c, "awardsType", 1)));
            }
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    // ------------------------------------------------------------ helpers

    /** "handleStatus/payStatus" of an order. */
    static String status(JsonObject o) {
        return Store.str(o, "handleStatus", "") + "/" + Store.str(o, "payStatus", "");
    }

    /** The member coupons the order used (its couponsIds, set by CartOrderApi.addOrder). */
    private List<JsonObject> coupons(JsonObject o) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (String id : Store.str(o, "couponsIds", "").split(",")) {
            JsonObject c = id.trim().isEmpty() ? null : store.byId("memberCoupons", id.trim());
            if (c != null) out.add(c);
        }
        return out;
    }

    private static void addStock(JsonObject row, int qty) {
        if (row != null && row.has("stock")) row.addProperty("stock", Store.intOf(row, "stock", 0) + qty);
    }

    /** The order as the app reads it: a copy with its lines' return state filled in. */
    private JsonObject answer(JsonObject o) {
        JsonObject a = o.deepCopy();
        String orderId = Store.str(o, "id");
        JsonArray lines = new JsonArray();
        for (JsonObject line : Store.lines(o)) {
            JsonObject l = line.deepCopy();
            String lineId = Store.str(line, "id");
            l.addProperty("orderId", orderId);
            if (!l.has("orderCode")) l.addProperty("orderCode", Store.str(o, "orderCode"));
            if (!l.has("createTime")) l.addProperty("createTime", Store.str(o, "createTime"));
            if (!l.has("updateTime")) l.addProperty("updateTime", Store.str(o, "updateTime", Store.str(o, "createTime")));
            if (!l.has("productTime") || Store.str(l, "productTime").length() < 10) {
                l.addProperty("productTime", Store.str(o, "createTime", Store.now()));
            }
            long rejected = 0;
            for (JsonObject r : store.where("rejects", "orderLineId", lineId)) {
                int status = Store.intOf(r, "status", 0);
                if (status != 2 && status != 3) rejected += Store.intOf(r, "refuseNumber", 0);
            }
            l.addProperty("resultRejectRowCount", rejected);
            lines.add(l);
        }
        a.add("orderLineInfoList", lines);
        return a;
    }
}
