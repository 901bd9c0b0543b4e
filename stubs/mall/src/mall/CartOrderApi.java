// Stand-in for the shop's server (stubs/mall): the cart, checkout and payment. The member's cart
// (member/getCartList grouped by shop, member/addShopCartList with a signed quantity delta,
// member/deleteCartProduct), a sku's stock (product/getProductSkuStockList), freight
// (order/getCompanyComputeLogis: the shop's freight, free from its freeShippingOver amount), the
// member's funds for the goods (fund/getFundMemberList), orders from the lines sent (order/addOrder:
// one order per shop; stock goes down, coupons are used, points and coins are taken, the lines leave
// the cart) and payment (pay/payOrder). Paying from the balance (payCode "capital") is done here;
// any other payCode goes to the billing stand-in below, which answers unpaid until a test's own
// call (markBillingPaid) says the payment went through.
// State: tables carts (id, mid, skuId, productId, companyId, pname, amount, postTime), orders (one
// row per shop order in the shape of the app's ReadyToPayItem.DataBean, lines in orderLineInfoList;
// see MyOrdersApi for the status pairs), billings (id, mid, payCode, oids, orderCodes, recharge,
// amount, paid, createTime); writes skus.stock, goods.stock/buys, memberCoupons.isActivate ("3"
// used) and freightWaived (the freight a free-shipping card saved on its order, answered as its
// favour by coupons/getOrderSalesList), members.capital/gold/coins with tradeLogs,
// pointLogs and coinLogs rows. Points and coins go to the orders in turn: what one can't take
// carries on to the next.
// system/getSubSysConfigsByCache, member/getMemberGCInfo and coupons/getCouponsByMid are WalletApi's.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CartOrderApi implements MallModule {

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("member", "getCartList", this::getCartList);
        server.route("product", "getProductSkuStockList", this::getProductSkuStockList);
        server.route("member", "addShopCartList", this::addShopCartList);
        server.route("member", "deleteCartProduct", this::deleteCartProduct);
        server.route("fund", "getFundMemberList", this::getFundMemberList);
        server.route("order", "getCompanyComputeLogis", this::getCompanyComputeLogis);
        server.route("order", "addOrder", this::addOrder);
        server.route("pay", "payOrder", this::payOrder);
    }

    // ------------------------------------------------------------ cart

    /** userId → {state "0", data [{shopName, shopId, shopTyper, sameList [...]}]}; state "1" for an empty cart. */
    Object getCartList(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("userId"));
            if (m == null) return Store.obj("state", "1", "message", "会员不存在", "data", new JsonArray());
            Map<Integer, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject c : store.where("carts", "mid", Store.intOf(m, "id", 0))) {
                JsonObject sku = store.byId("skus", Store.intOf(c, "skuId", 0));
                JsonObject goods = sku == null ? null : store.byId("goods", Store.intOf(sku, "productId", 0));
                if (goods == null) continue;
                JsonObject shop = shopOf(goods);
                int shopId = Store.intOf(shop, "id", 0);
                JsonObject group = groups.get(shopId);
                if (group == null) {
                    group = Store.obj("shopName", Store.str(shop, "name", Store.str(goods, "companyName")),
                            "shopId", shopId, "shopTyper", Store.intOf(shop, "shopTyper", 0), "sameList", new JsonArray());
                    groups.put(shopId, group);
                }
                int amount = Store.intOf(c, "amount", 1);
                double price = Store.numOf(sku, "skuPrice", 0);
                int onSale = Store.intOf(goods, "onSale", 1) == 1 && Store.intOf(sku, "onSale", 1) == 1 ? 1 : 0;
                group.getAsJsonArray("sameList").add(Store.obj(
                        "id", Store.str(sku, "id"),
                        "productId", Store.str(goods, "id"),
                        "productName", Store.str(goods, "name"),
                        "imageUrl", "/45/pimg/" + Store.str(goods, "imagePostTime") + "/" + Store.str(goods, "id")
                                + "/" + Store.str(sku, "id") + "/",
                        "property", Store.str(sku, "property", ""),
                        "skuPrice", Store.money(price),
                        "total", Store.money(price * amount),
                        "amount", amount,
                        "companyId", Store.str(goods, "memberId"),
                        "productCode", Store.str(goods, "productCode", ""),
                        "brandId", Store.str(goods, "brandId", ""),
                        "classId", Store.str(goods, "classId", ""),
                        "productTime", Store.str(goods, "postTime", ""),
                        "logisticsId", Store.str(goods, "logisticsId", ""),
                        "weight", Store.numOf(goods, "weight", 0),
                        "volume", Store.numOf(goods, "volume", 0),
                        "skuStock", Store.intOf(sku, "stock", 0),
                        "onSale", onSale));
            }
            JsonArray data = new JsonArray();
            for (JsonObject g : groups.values()) data.add(g);
            return Store.obj("state", data.size() == 0 ? "1" : "0", "data", data);
        }
    }

    /** skuId → {state "0", data [{skuQty}]}. */
    Object getProductSkuStockList(MallServer.Req req) {
        synchronized (store) {
            JsonObject sku = store.byId("skus", req.intParam("skuId", -1));
            if (sku == null) return Store.obj("state", "1", "message", "商品不存在", "data", new JsonArray());
            JsonArray data = new JsonArray();
            data.add(Store.obj("skuQty", Store.intOf(sku, "stock", 0)));
            return Store.obj("state", "0", "data", data);
        }
    }

    /** userId, skuid, pnum (a signed change of the quantity), pid, companyId, pname → {state, message}.
     *  The line is made when absent; the quantity must stay between 1 and the stock. */
    Object addShopCartList(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("userId"));
            if (m == null) return Store.obj("state", 1, "message", "请先登录");
            JsonObject sku = store.byId("skus", req.intParam("skuid", -1));
            if (sku == null) return Store.obj("state", 1, "message", "商品不存在");
            int delta = req.intParam("pnum", 0);
            int mid = Store.intOf(m, "id", 0);
            JsonObject line = cartLine(mid, Store.intOf(sku, "id", 0));
            int amount = (line == null ? 0 : Store.intOf(line, "amount", 0)) + delta;
            int stock = Store.intOf(sku, "stock", 0);
            if (amount > stock) return Store.obj("state", 2, "message", "抱歉，超出商品库存");
            if (amount < 1) return Store.obj("state", 3, "message", "商品数量不能小于1");
            if (line == null) {
                store.insert("carts", Store.obj("mid", mid, "skuId", Store.intOf(sku, "id", 0),
                        "productId", Store.intOf(sku, "productId", 0), "companyId", req.param("companyId"),
                        "pname", req.param("pname"), "amount", amount, "postTime", Store.now()));
            } else {
                line.addProperty("amount", amount);
            }
            return Store.obj("state", 0, "message", "添加成功");
        }
    }

    /** userId, skuid → {state}: the line leaves the cart. */
    Object deleteCartProduct(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("userId"));
            if (m == null) return Store.obj("state", "1", "message", "会员不存在");
            JsonObject line = cartLine(Store.intOf(m, "id", 0), req.intParam("skuid", -1));
            if (line == null) return Store.obj("state", "2", "message", "购物车中没有该商品");
            store.remove("carts", line);
            return Store.obj("state", "0", "message", "删除成功");
        }
    }

    // ------------------------------------------------------------ checkout

    /** mid, productClass (goods ids) → the member's usable funds that cover any of those goods:
     *  {state, rowCount, fundSystemMap {fundExchangeSwitch, fundMaxUseRatio, fundExchangeRatio}, data [...]}. */
    Object getFundMemberList(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return Store.obj("state", "1", "message", "会员不存在", "data", new JsonArray());
            List<String> goodsIds = List.of(req.param("productClass", "").split(","));
            JsonArray data = new JsonArray();
            for (JsonObject f : store.where("memberFunds", "mid", Store.intOf(m, "id", 0))) {
                boolean covers = false;
                for (String c : Store.str(f, "productClass", "").split(",")) covers |= goodsIds.contains(c.trim());
                if (covers && Store.numOf(f, "gold", 0) > 0) data.add(f.deepCopy());
            }
            List<JsonObject> rules = store.table("fundRules");
            JsonObject rule = rules.isEmpty() ? new JsonObject() : rules.get(0);
            JsonObject map = Store.obj("fundExchangeSwitch", Store.str(store.config(), "fund_exchange_switch",
                            Store.str(rule, "fundExchangeSwitch", "0")),
                    "fundMaxUseRatio", Store.str(rule, "fundMaxUseRatio", "0"),
                    "fundExchangeRatio", Store.str(rule, "fundExchangeRatio", "100"));
            return Store.obj("state", "0", "rowCount", String.valueOf(data.size()), "fundSystemMap", map, "data", data);
        }
    }

    /** data = [{"data":[{"<productId>":"<count>",...}],"ca_id":<address id>}] (one shop) →
     *  {state "0", data {shipping}}. */
    Object getCompanyComputeLogis(MallServer.Req req) {
        JsonArray shops;
        try {
            shops = JsonParser.parseString(req.param("data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Store.obj("state", "1", "message", "参数错误");
        }
        synchronized (store) {
            double shipping = 0;
            for (JsonElement s : shops) {
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (JsonElement part : s.getAsJsonObject().getAsJsonArray("data")) {
                    for (Map.Entry<String, JsonElement> e : part.getAsJsonObject().entrySet()) {
                        counts.put(Integer.parseInt(e.getKey().trim()), (int) Double.parseDouble(e.getValue().getAsString()));
                    }
                }
                shipping += freight(counts);
            }
            return Store.obj("state", "0", "data", Store.obj("shipping", shipping));
        }
    }

    /** data = the order JSON (orderLineInfo, mid, receiver, couponsIds, usePoints, useCoins, ...) →
     *  {state 0, data {oids, oCodes, totalAmount, firstProperty, firstPName}}; one order per shop. */
    Object addOrder(MallServer.Req req) {
        JsonObject in;
        try {
            in = JsonParser.parseString(req.param("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Store.obj("state", 1, "message", "订单数据错误");
        }
        synchronized (store) {
            JsonObject m = store.member(Store.str(in, "mid"));
            if (m == null) return Store.obj("state", 1, "message", "请先登录");
            int mid = Store.intOf(m, "id", 0);
            JsonArray linesIn = in.has("orderLineInfo") ? in.getAsJsonArray("orderLineInfo") : new JsonArray();
            if (linesIn.size() == 0) return Store.obj("state", 1, "message", "订单中没有商品");
            // lines by shop, with the stock checked before anything changes
            Map<Integer, List<JsonObject[]>> byShop = new LinkedHashMap<>();
            Map<Integer, Integer> wanted = new LinkedHashMap<>();
            for (JsonElement e : linesIn) {
                JsonObject l = e.getAsJsonObject();
                JsonObject sku = store.byId("skus", Store.intOf(l, "skuId", -1));
                JsonObject goods = sku == null ? null : store.byId("goods", Store.intOf(sku, "productId", 0));
                int qty = Store.intOf(l, "skuQty", 0);
                if (goods == null || qty < 1) return Store.obj("state", 1, "message", "商品信息错误");
                if (Store.intOf(goods, "onSale", 1) != 1) return Store.obj("state", 2, "message", "商品已下架");
                int skuId = Store.intOf(sku, "id", 0);
                wanted.merge(skuId, qty, Integer::sum);
                if (wanted.get(skuId) > Store.intOf(sku, "stock", 0)) {
                    return Store.obj("state", 2, "message", "商品库存不足");
                }
                byShop.computeIfAbsent(Store.intOf(shopOf(goods), "id", 0), k -> new ArrayList<>())
                        .add(new JsonObject[]{l, sku, goods});
            }
            List<JsonObject> coupons = new ArrayList<>();
            for (String id : Store.str(in, "couponsIds", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject c = store.byId("memberCoupons", id.trim());
                if (c == null || !Store.same(c.get("mid"), mid) || !"1".equals(Store.str(c, "isActivate"))) {
                    return Store.obj("state", 3, "message", "优惠券不可用");
                }
                coupons.add(c);
            }
            JsonObject config = store.config();
            long usePoints = Math.max(0, (long) Store.numOf(in, "usePoints", 0));
            long useCoins = Math.max(0, (long) Store.numOf(in, "useCoins", 0));
            if (usePoints > Store.numOf(m, "gold", 0) || useCoins > Store.numOf(m, "coins", 0)) {
                return Store.obj("state", 4, "message", "积分或消费币不足");
            }
            double pointUnit = Store.numOf(config, "points_exchange_ratio", 100) / 100;
            double coinUnit = Store.numOf(config, "money_coins_exchange_ratio", 100) / 100;
            // the deduction left for the next orders, in money and in whole points and coins
            double pointsLeft = usePoints * pointUnit, coinsLeft = useCoins * coinUnit;
            long pointsCount = usePoints, coinsCount = useCoins;

            List<String> oids = new ArrayList<>(), codes = new ArrayList<>();
            double total = 0;
            String firstProperty = null, firstName = null;
            for (Map.Entry<Integer, List<JsonObject[]>> shopLines : byShop.entrySet()) {
                JsonObject shop = store.byId("shops", shopLines.getKey());
                int orderId = store.nextId("orders");
                String code = "TJ" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + orderId;
                double productAmount = 0;
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                JsonArray lines = new JsonArray();
                for (JsonObject[] x : shopLines.getValue()) {
                    JsonObject l = x[0], sku = x[1], goods = x[2];
                    int qty = Store.intOf(l, "skuQty", 0);
                    double price = Store.numOf(sku, "skuPrice", 0);
                    productAmount += price * qty;
                    counts.merge(Store.intOf(goods, "id", 0), qty, Integer::sum);
                    sku.addProperty("stock", Store.intOf(sku, "stock", 0) - qty);
                    goods.addProperty("stock", Math.max(0, Store.intOf(goods, "stock", 0) - qty));
                    goods.addProperty("buys", Store.intOf(goods, "buys", 0) + qty);
                    JsonObject cart = cartLine(mid, Store.intOf(sku, "id", 0));
                    if (cart != null) store.remove("carts", cart);
                    if (firstName == null) {
                        firstName = Store.str(goods, "name");
                        firstProperty = Store.str(sku, "property", "");
                    }
                    lines.add(Store.obj("id", orderId * 100 + lines.size() + 1, "orderId", String.valueOf(orderId),
                            "orderCode", code, "skuId", Store.str(sku, "id"), "productId", Store.str(goods, "id"),
                            "productName", Store.str(goods, "name"), "productCode", Store.str(goods, "productCode", ""),
                            "brandId", Store.str(goods, "brandId", ""), "classId", Store.str(goods, "classId", ""),
                            "property", Store.str(sku, "property", ""), "skuPrice", Store.money(price), "skuSalesPrice", Store.money(price),
                            "skuQty", qty, "skuAmout", Store.money(price * qty), "productTime", Store.str(goods, "postTime", ""),
                            "companyId", Store.str(goods, "memberId"), "sourceCompanyId", Store.str(goods, "sourceCompanyId", ""),
                            "logisticsId", Store.str(goods, "logisticsId", ""), "shopName", Store.str(shop, "name", ""),
                            "mid", String.valueOf(mid), "createTime", Store.now(), "isDel", "0", "channelId", "45",
                            "totalReject", 0, "lineDisState", 0, "proType", 0, "resultRejectRowCount", 0));
                }
                double shipping = freight(counts);
                double couponFee = 0;
                List<String> usedCoupons = new ArrayList<>();
                for (JsonObject c : coupons) {
                    if (!Store.same(c.get("limitInfo"), shopLines.getKey())) continue;
                    if (Store.numOf(c, "conditionDown", 0) > productAmount) return Store.obj("state", 3, "message", "优惠券未达到使用条件");
                    if (Store.intOf(c, "awardsType", 1) == 2) {
                        c.addProperty("freightWaived", Store.money(shipping)); // its favour on this order
                        shipping = 0;
                    } else couponFee += Store.numOf(c, "favour", 0);
                    usedCoupons.add(Store.str(c, "id"));
                }
                // points, then coins, as far as this order goes; what it can't take carries on to the next
                double due = Math.max(0, productAmount + shipping - couponFee);
                double points = Math.min(pointsLeft, due), coins = Math.min(coinsLeft, due - points), sum = due - points - coins;
                long orderPoints = Math.min(pointsCount, (long) Math.ceil(points / pointUnit - 1e-9));
                long orderCoins = Math.min(coinsCount, (long) Math.ceil(coins / coinUnit - 1e-9));
                pointsLeft -= points;
                coinsLeft -= coins;
                pointsCount -= orderPoints;
                coinsCount -= orderCoins;
                JsonObject o = Store.obj("id", String.valueOf(orderId), "orderCode", code, "mid", String.valueOf(mid),
                        "account", Store.str(m, "account"), "accountId", Store.str(m, "accountId"),
                        "companyId", Store.str(shop, "mid", ""), "shopName", Store.str(shop, "name", ""),
                        "payStatus", "0", "handleStatus", "0", "isDel", "0", "orderType", "1",
                        "sourceType", Store.str(in, "sourceType", "0"), "channelId", "45",
                        "productAmout", Store.money(productAmount), "shipping", Store.money(shipping), "sumAmout", Store.money(sum),
                        "actualPay", Store.money(sum), "usePointsFee", Store.money(points), "usePoints", String.valueOf(orderPoints),
                        "useCoinsFee", Store.money(coins), "useCoins", String.valueOf(orderCoins),
                        "useFund", "0", "useFundFee", "0.00", "couponsIds", String.join(",", usedCoupons),
                        "couponFee", Store.money(couponFee),
                        "payType", Store.str(in, "payType", ""), "payTypeName", Store.str(in, "payTypeName", ""),
                        "payId", Store.str(in, "payId", ""), "payName", Store.str(in, "payName", ""),
                        "receiveName", Store.str(in, "receiveName", ""), "receiveMobile", Store.str(in, "receiveMobile", ""),
                        "receivePhone", Store.str(in, "receivePhone", ""), "receiveEmail", Store.str(in, "receiveEmail", ""),
                        "receivePostcode", Store.str(in, "receivePostcode", ""), "consignee", Store.str(in, "receiveName", ""),
                        "provinceId", Store.str(in, "provinceId", ""), "cityId", Store.str(in, "cityId", ""),
                        "areaId", Store.str(in, "areaId", ""), "recvProvinceText", Store.str(in, "recvProvinceText", ""),
                        "recvCityText", Store.str(in, "recvCityText", ""), "recvAreaText", Store.str(in, "recvAreaText", ""),
                        "receiveAddress", Store.str(in, "receiveAddress", ""), "deliveryTypeText", Store.str(in, "deliveryTypeText", ""),
                        "remark", Store.str(in, "remark", ""), "receiveNote", Store.str(in, "receiveNote", ""),
                        "invoiceHeader", Store.str(in, "invoiceHeader", ""), "ca_id", Store.str(in, "ca_id", ""),
                        "postTime", Store.now(), "createTime", Store.now(), "createBy", "-100", "proType", 0,
                        "orderLineInfoList", lines);
                store.table("orders").add(o);
                oids.add(String.valueOf(orderId));
                codes.add(code);
                total += sum;
            }
            for (JsonObject c : coupons) c.addProperty("isActivate", "3");
            if (usePoints > 0) {
                m.addProperty("gold", Store.numOf(m, "gold", 0) - usePoints);
                store.insert("pointLogs", Store.obj("mid", mid, "gcDesc", "订单抵扣 " + String.join(",", codes),
                        "updatetime", Store.now(), "gold", String.valueOf(-usePoints)));
            }
            if (useCoins > 0) {
                m.addProperty("coins", Store.numOf(m, "coins", 0) - useCoins);
                store.insert("coinLogs", Store.obj("mid", mid, "description", "订单抵扣 " + String.join(",", codes),
                        "createTime", Store.now(), "gold", -useCoins));
            }
            return Store.obj("state", 0, "message", "下单成功", "data", Store.obj("oids", String.join(",", oids),
                    "oCodes", String.join(",", codes), "totalAmount", Store.money(total),
                    "firstProperty", firstProperty, "firstPName", firstName));
        }
    }

    // ------------------------------------------------------------ payment

    /** payCode, oids, orderCodes, mid, totalamount (or recharge) → {state, message}. Balance: 0 paid,
     *  1 missing parameters, 2 amount not that of the orders, 3 already paid, 6 balance too low.
     *  Other payCodes: the billing stand-in, 0 once a test has marked it paid, else 7 unpaid. */
    Object payOrder(MallServer.Req req) {
        String payCode = req.param("payCode", "");
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null || payCode.isEmpty()) return Store.obj("state", 1, "message", "必填参数为空");
            String recharge = req.param("recharge");
            if (recharge != null && !"capital".equals(payCode)) return bill(m, payCode, null, null, recharge);
            String oidText = req.param("oids", "");
            if (oidText.isEmpty() || req.param("totalamount") == null) return Store.obj("state", 1, "message", "必填参数为空");
            List<JsonObject> orders = new ArrayList<>();
            double sum = 0;
            for (String id : oidText.split(",")) {
                JsonObject o = store.find("orders", "id", id.trim());
                if (o == null || !Store.same(o.get("mid"), Store.intOf(m, "id", 0))) return Store.obj("state", 1, "message", "订单不存在");
                if (!"0".equals(Store.str(o, "payStatus")) || !"0".equals(Store.str(o, "handleStatus"))) {
                    return Store.obj("state", 3, "message", "订单重复提交");
                }
                orders.add(o);
                sum += Store.numOf(o, "sumAmout", 0);
            }
            double amount = Store.numOf(Store.obj("a", req.param("totalamount")), "a", -1);
            if (Math.abs(amount - sum) > 0.005) return Store.obj("state", 2, "message", "订单金额不合法");
            if (!"capital".equals(payCode)) return bill(m, payCode, oidText, req.param("orderCodes"), Store.money(sum));
            double balance = Store.numOf(m, "capital", 0);
            if (balance + 1e-9 < sum) return Store.obj("state", 6, "message", "余额不足");
            m.addProperty("capital", Store.round2(balance - sum));
            store.insert("tradeLogs", Store.obj("mid", Store.intOf(m, "id", 0), "typeText", "消费",
                    "gcDesc", "订单支付 " + req.param("orderCodes", ""), "updatetime", Store.now(),
                    "capital", Store.round2(-sum), "preCapital", Store.round2(balance)));
            for (JsonObject o : orders) setPaid(o, "capital", "余额支付");
            return Store.obj("state", 0, "message", "支付成功");
        }
    }

    /** The billing stand-in: records the payment asked for and answers unpaid, unless a test has
     *  marked this same payment paid (then the orders are paid or the recharge is on the balance). */
    private Object bill(JsonObject m, String payCode, String oids, String codes, String amount) {
        int mid = Store.intOf(m, "id", 0);
        for (JsonObject b : store.where("billings", "mid", mid)) {
            boolean same = oids != null ? oids.equals(Store.str(b, "oids")) : Store.str(b, "oids") == null
                    && Store.numOf(b, "amount", -1) == Store.numOf(Store.obj("a", amount), "a", -2);
            if (same && b.get("paid").getAsBoolean() && !b.has("applied")) {
                b.addProperty("applied", true);
                if (oids != null) {
                    for (String id : oids.split(",")) setPaid(store.find("orders", "id", id.trim()), payCode, payCode);
                } else {
                    double balance = Store.numOf(m, "capital", 0), add = Store.numOf(b, "amount", 0);
                    m.addProperty("capital", Store.round2(balance + add));
                    store.insert("tradeLogs", Store.obj("mid", mid, "typeText", "充值", "gcDesc", "余额充值",
                            "updatetime", Store.now(), "capital", Store.round2(add), "preCapital", Store.round2(balance)));
                }
                return Store.obj("state", 0, "message", "支付成功");
            }
        }
        store.insert("billings", Store.obj("mid", mid, "payCode", payCode, "oids", oids, "orderCodes", codes,
                "recharge", oids == null ? amount : null, "amount", amount, "paid", false, "createTime", Store.now()));
        return Store.obj("state", 7, "message", "第三方支付未完成");
    }

    /** For tests only: the billing stand-in's row (table billings) is marked paid, as if the payer had paid. */
    public static void markBillingPaid(Store store, int billingId) {
        synchronized (store) {
            store.byId("billings", billingId).addProperty("paid", true);
        }
    }

    // ------------------------------------------------------------ helpers

    private void setPaid(JsonObject o, String payType, String payName) {
        if (o == null) return;
        o.addProperty("payStatus", "2");
        o.addProperty("handleStatus", "1");
        o.addProperty("payType", payType);
        o.addProperty("payName", payName);
        o.addProperty("onlinePay", Store.str(o, "sumAmout"));
        o.addProperty("updateTime", Store.now());
    }

    private JsonObject cartLine(int mid, int skuId) {
        for (JsonObject c : store.where("carts", "mid", mid)) {
            if (Store.intOf(c, "skuId", -1) == skuId) return c;
        }
        return null;
    }

    /** The shop selling these goods (shops.mid = goods.memberId). */
    private JsonObject shopOf(JsonObject goods) {
        JsonObject shop = store.find("shops", "mid", Store.intOf(goods, "memberId", 0));
        return shop == null ? new JsonObject() : shop;
    }

    /** Freight of one shop's goods (productId → count): the shop's freight, 0 from freeShippingOver on. */
    private double freight(Map<Integer, Integer> counts) {
        double amount = 0;
        JsonObject shop = null;
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject goods = store.byId("goods", e.getKey());
            if (goods == null) continue;
            amount += Store.numOf(goods, "price", 0) * e.getValue();
            if (shop == null) shop = shopOf(goods);
        }
        if (shop == null) return 0;
        double over = Store.numOf(shop, "freeShippingOver", 0);
        return over > 0 && amount >= over ? 0 : Store.numOf(shop, "freight", 0);
    }
}
