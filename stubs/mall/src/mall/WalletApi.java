// Stand-in for the shop's server (stubs/mall): wallet endpoints: the member's balance, coins and
// points (member/getMemberGCInfo), withdrawals and the trade log, the points log, coupons by state,
// the system config, points/balance → coins, coin transfers between members, the fund (log, totals,
// rule, value log) and the member's projects with their 置换 notes (member/addMemberChange).
// State: members.capital (balance), members.coins, members.gold (points); tables tradeLogs,
// pointLogs, coinLogs, withdrawals, memberCoupons, fundRules, memberFunds, fundLogs, fundValueLogs,
// projects and projectChanges (置换 notes of a project: ID, PROJECT_APPLY_ID (= projects.ID), MID,
// ACCOUNT, TYPE_NAME, CONTENT, REPLY_CONTENT, CREATE_TIME, STATUS). Every change of a balance writes
// its log row, so the logs the app lists follow the balances.
package mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

/**
 * Registers each handler with the server under a module and action name, and keeps the server's
 * Store, so register must run before any handler is called, because store is null until then. Each
 * handler holds the store's lock for its whole run, so a balance check and the change it allows
 * happen together relative to other code that locks the same store. Failures return only a state
 * code and a message. Changed balances are rounded to two places, and list endpoints sort newest
 * first before taking the requested page.
 */
public class WalletApi implements MallModule {

    /** The image prefix of the project pictures (SCENE1 is relative to it). */
    static final String PROJECT_IMAGE_ROOT = "http://img.shop.example/";

    private Store store;

    @Override
    public void register(MallServer server) {
        store = server.store();
        server.route("member", "getMemberGCInfo", this::getMemberGCInfo);
        server.route("member", "addCashWithdraw", this::addCashWithdraw);
        server.route("member", "getMemberTradeDetail", this::getMemberTradeDetail);
        server.route("member", "getMemberGold", this::getMemberGold);
        server.route("coupons", "getCouponsByMid", this::getCouponsByMid);
        server.route("system", "getSubSysConfigsByCache", this::getSubSysConfigsByCache);
        server.route("coins", "convertCoins", this::convertCoins);
        server.route("coins", "transferForCoins", this::transferForCoins);
        server.route("coins", "getMemberCoinsLog", this::getMemberCoinsLog);
        server.route("fund", "getFundLogList", this::getFundLogList);
        server.route("fund", "getFundMemberGoldSum", this::getFundMemberGoldSum);
        server.route("fund", "getFundRule", this::getFundRule);
        server.route("fund", "getFundValueLogList", this::getFundValueLogList);
        server.route("member", "getMemberProjectList", this::getMemberProjectList);
        server.route("member", "getMemberProjectById", this::getMemberProjectById);
        server.route("member", "addMemberChange", this::addMemberChange);
    }

    // ------------------------------------------------------------ balance, coins, points

    /** mid → {state, data {coins, gold, capital}}, all numeric text. */
    Object getMemberGCInfo(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            return Store.obj("state", "0", "message", "成功", "data", Store.obj(
                    "coins", num(Store.numOf(m, "coins", 0)),
                    "gold", num(Store.numOf(m, "gold", 0)),
                    "capital", Store.money(Store.numOf(m, "capital", 0))));
        }
    }

    /** mid, amount, phone, memberAccount → the withdrawal is recorded (status 0 = 待处理), the amount
     *  leaves the balance and a trade log row is written. */
    Object addCashWithdraw(MallServer.Req req) {
        double amount = number(req.param("amount"));
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            if (!(amount > 0)) return fail("2", "提现金额须大于0");
            double balance = Store.numOf(m, "capital", 0);
            if (amount > balance + 1e-9) return fail("3", "提现金额超过账户余额");
            setBalance(m, balance - amount);
            store.insert("withdrawals", Store.obj("mid", Store.intOf(m, "id", 0), "amount", Store.money(amount),
                    "phone", req.param("phone", ""), "memberAccount", req.param("memberAccount", Store.str(m, "account")),
                    "status", "0", "createTime", Store.now()));
            tradeLog(m, "提现", "提现申请", -amount, balance);
            return Store.obj("state", "0", "message", "提交申请成功");
        }
    }

    /** mid, pageSize, pageIndex → {state, data [{typeText, gcDesc, updatetime, capital, preCapital}]},
     *  newest first. capital is the signed amount (positive is money in); preCapital is the balance
     *  before the trade. */
    Object getMemberTradeDetail(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            JsonArray data = new JsonArray();
            for (JsonObject r : page(newest(store.where("tradeLogs", "mid", Store.intOf(m, "id", 0)), "updatetime"), req)) {
                data.add(Store.obj("id", Store.intOf(r, "id", 0), "typeText", Store.str(r, "typeText"),
                        "gcDesc", Store.str(r, "gcDesc"), "updatetime", Store.str(r, "updatetime"),
                        "capital", Store.round2(Store.numOf(r, "capital", 0)), "preCapital", Store.round2(Store.numOf(r, "preCapital", 0))));
            }
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    /** mid, pageSize, pageIndex → {state, data {data1 [{gcDesc, updatetime, gold}]}} (points log, newest first). */
    Object getMemberGold(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            JsonArray rows = new JsonArray();
            for (JsonObject r : page(newest(store.where("pointLogs", "mid", Store.intOf(m, "id", 0)), "updatetime"), req)) {
                rows.add(Store.obj("id", Store.intOf(r, "id", 0), "gcDesc", Store.str(r, "gcDesc"),
                        "updatetime", Store.str(r, "updatetime"), "gold", Store.str(r, "gold", "")));
            }
            return Store.obj("state", "0", "message", "成功", "data", Store.obj("data1", rows));
        }
    }

    /** mid, isActivate (1 usable, 3 used, 4 expired), [shopId], [pageSize, pageIndex] → the member's
     *  coupons in that state (a usable one past its endTime counts as expired), newest first. */
    Object getCouponsByMid(MallServer.Req req) {
        String state = req.param("isActivate", "1");
        String shopId = req.param("shopId", null);
        String today = Store.now();
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            List<JsonObject> rows = store.filter("memberCoupons", c -> Store.same(c.get("mid"), Store.intOf(m, "id", 0))
                    && state.equals(couponState(c, today))
                    && (shopId == null || Store.same(c.get("limitInfo"), shopId)));
            rows.sort(Comparator.comparingInt((JsonObject c) -> Store.intOf(c, "id", 0)).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject c : page(rows, req)) {
                JsonObject o = c.deepCopy();
                o.addProperty("isActivate", state);
                data.add(o);
            }
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    /** → {state, data {the system config, all Strings}}. */
    Object getSubSysConfigsByCache(MallServer.Req req) {
        synchronized (store) {
            return Store.obj("state", "0", "message", "成功", "data", store.config().deepCopy());
        }
    }

    /** mid, type=1, gold (whole points) → points become coins at points_coins_exchange_ratio (percent:
     *  coins = points / (ratio/100)) while points_coins_exchange_switch is "1". {state, message}. */
    Object convertCoins(MallServer.Req req) {
        long points = whole(req.param("gold"));
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            JsonObject config = store.config();
            if (!"1".equals(Store.str(config, "points_coins_exchange_switch"))) return fail("2", "积分兑换消费币暂时关闭");
            double ratio = Store.numOf(config, "points_coins_exchange_ratio", 0);
            if (!(ratio > 0)) return fail("2", "积分兑换消费币暂时关闭");
            if (points <= 0) return fail("3", "兑换的积分数量须为正整数");
            double gold = Store.numOf(m, "gold", 0);
            if (points > gold) return fail("4", "积分不足");
            double coins = Store.round2(points / (ratio / 100));
            m.addProperty("gold", Store.round2(gold - points));
            m.addProperty("coins", Store.round2(Store.numOf(m, "coins", 0) + coins));
            store.insert("pointLogs", Store.obj("mid", Store.intOf(m, "id", 0), "gcDesc", "积分兑换消费币",
                    "updatetime", Store.now(), "gold", num(-points)));
            coinLog(m, "积分兑换消费币", coins);
            return Store.obj("state", "0", "message", "兑换成功，获得" + num(coins) + "消费币");
        }
    }

    /** Two forms. type=2, mid, gold: balance → coins at money_coins_exchange_ratio (percent) while
     *  money_coins_exchange_switch is "1". mid, account, collectMid, collectAccount, gold: coins from the
     *  member to another one (not to oneself, not above one's coins). {state, message}. */
    Object transferForCoins(MallServer.Req req) {
        long gold = whole(req.param("gold"));
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            if (gold <= 0) return fail("3", "数量须为正整数");
            if (req.param("collectMid") == null && req.param("collectAccount") == null) {
                if (!"2".equals(req.param("type"))) return fail("2", "未知的兑换类型");
                JsonObject config = store.config();
                double ratio = Store.numOf(config, "money_coins_exchange_ratio", 0);
                if (!"1".equals(Store.str(config, "money_coins_exchange_switch")) || !(ratio > 0)) {
                    return fail("2", "余额兑换消费币暂时关闭");
                }
                double balance = Store.numOf(m, "capital", 0);
                if (gold > balance + 1e-9) return fail("4", "余额不足");
                double coins = Store.round2(gold / (ratio / 100));
                setBalance(m, balance - gold);
                tradeLog(m, "兑换", "余额兑换消费币", -gold, balance);
                m.addProperty("coins", Store.round2(Store.numOf(m, "coins", 0) + coins));
                coinLog(m, "余额兑换消费币", coins);
                return Store.obj("state", "0", "message", "兑换成功");
            }
            JsonObject to = req.param("collectMid") != null ? store.member(req.param("collectMid"))
                    : store.find("members", "account", req.param("collectAccount"));
            if (to == null) return fail("5", "收款账户不存在");
            String collectAccount = req.param("collectAccount");
            if (collectAccount != null && !collectAccount.equals(Store.str(to, "account"))) return fail("5", "收款账户不存在");
            if (to == m) return fail("6", "不能给自己转让");
            double coins = Store.numOf(m, "coins", 0);
            if (gold > coins + 1e-9) return fail("4", "消费币不足");
            m.addProperty("coins", Store.round2(coins - gold));
            to.addProperty("coins", Store.round2(Store.numOf(to, "coins", 0) + gold));
            coinLog(m, "转让给" + Store.str(to, "account"), -gold);
            coinLog(to, Store.str(m, "account") + "转入", gold);
            return Store.obj("state", "0", "message", "转让成功");
        }
    }

    /** mid, pageSize, pageIndex → {state, data [{description, createTime, gold (signed number)}]}, newest first. */
    Object getMemberCoinsLog(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            JsonArray data = new JsonArray();
            for (JsonObject r : page(newest(store.where("coinLogs", "mid", Store.intOf(m, "id", 0)), "createTime"), req)) {
                data.add(Store.obj("id", Store.intOf(r, "id", 0), "description", Store.str(r, "description"),
                        "createTime", Store.str(r, "createTime"), "gold", Store.numOf(r, "gold", 0)));
            }
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    // ------------------------------------------------------------ fund

    /** mid, pageSize, pageIndex → {state, data [{fundName, createTime, description, gold (text)}]}, newest first. */
    Object getFundLogList(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            JsonArray data = new JsonArray();
            for (JsonObject r : page(newest(store.where("fundLogs", "mid", Store.intOf(m, "id", 0)), "createTime"), req)) {
                data.add(Store.obj("id", Store.intOf(r, "id", 0), "fundName", Store.str(r, "fundName"),
                        "createTime", Store.str(r, "createTime"), "description", Store.str(r, "description"),
                        "gold", Store.str(r, "gold", "0")));
            }
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    /** mid → {state, data [{totalGoldSum, goldSum (money text), valueStandardSum (number)}]}: the sums
     *  over the member's funds (total received, usable now, standard value reached). */
    Object getFundMemberGoldSum(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            double total = 0, usable = 0, standard = 0;
            for (JsonObject f : store.where("memberFunds", "mid", Store.intOf(m, "id", 0))) {
                total += Store.numOf(f, "totalGold", 0);
                usable += Store.numOf(f, "gold", 0);
                standard += Store.numOf(f, "valueStandard", 0);
            }
            JsonArray data = new JsonArray();
            data.add(Store.obj("totalGoldSum", Store.money(total), "goldSum", Store.money(usable), "valueStandardSum", Store.round2(standard)));
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    /** → {state, data {minimum (whole number text), fundExchangeSwitch, fundMaxUseRatio, fundExchangeRatio}}. */
    Object getFundRule(MallServer.Req req) {
        synchronized (store) {
            List<JsonObject> rules = store.table("fundRules");
            if (rules.isEmpty()) return fail("1", "未设置基金规则");
            JsonObject rule = rules.get(0).deepCopy();
            rule.addProperty("minimum", String.valueOf(Store.intOf(rule, "minimum", 0)));
            return Store.obj("state", "0", "message", "成功", "data", rule);
        }
    }

    /** mid, pageSize, pageIndex → {state, data [{orderCode, createTime, description, memberId}]}: the
     *  standard-value log, newest first; the app shows memberId as the amount, so it carries it. */
    Object getFundValueLogList(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            JsonArray data = new JsonArray();
            for (JsonObject r : page(newest(store.where("fundValueLogs", "mid", Store.intOf(m, "id", 0)), "createTime"), req)) {
                data.add(Store.obj("id", Store.intOf(r, "id", 0), "orderCode", Store.str(r, "orderCode", ""),
                        "createTime", Store.str(r, "createTime"), "description", Store.str(r, "description"),
                        "memberId", Store.str(r, "amount", "")));
            }
            return Store.obj("state", "0", "message", "成功", "data", data);
        }
    }

    // ------------------------------------------------------------ projects

    /** mid, pageIndex, pageSize → {state, data [{ID (text), NAME, QTY, APPLY_PERSON_NUM, DAYS, SCENE1}], fullPath}. */
    Object getMemberProjectList(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            if (m == null) return fail("1", "会员不存在");
            List<JsonObject> rows = store.where("projects", "mid", Store.intOf(m, "id", 0));
            rows.sort(Comparator.comparingInt((JsonObject p) -> Store.intOf(p, "ID", 0)).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject p : page(rows, req)) {
                data.add(Store.obj("ID", Store.str(p, "ID"), "NAME", Store.str(p, "NAME"), "QTY", Store.intOf(p, "QTY", 0),
                        "APPLY_PERSON_NUM", Store.intOf(p, "APPLY_PERSON_NUM", 0), "DAYS", Store.intOf(p, "DAYS", 0),
                        "SCENE1", Store.str(p, "SCENE1", "")));
            }
            return Store.obj("state", "0", "message", "成功", "data", data, "fullPath", PROJECT_IMAGE_ROOT);
        }
    }

    /** id → {state, fullPath, data {the project}, memberChangeList [its 置换 notes, newest first]}. */
    Object getMemberProjectById(MallServer.Req req) {
        synchronized (store) {
            JsonObject p = store.find("projects", "ID", req.param("id"));
            if (p == null) return fail("1", "项目不存在");
            JsonObject data = p.deepCopy();
            data.remove("mid");
            JsonArray changes = new JsonArray();
            // newest first: the list marks its first row as the latest
            for (JsonObject c : newest(store.where("projectChanges", "PROJECT_APPLY_ID", Store.intOf(p, "ID", 0)), "CREATE_TIME", "ID")) {
                changes.add(c.deepCopy());
            }
            return Store.obj("state", "0", "message", "成功", "fullPath", PROJECT_IMAGE_ROOT, "data", data,
                    "memberChangeList", changes);
        }
    }

    /** mid, account, projectApplyId, content → the 置换 note joins the project's memberChangeList (STATUS 0 = 待处理). */
    Object addMemberChange(MallServer.Req req) {
        synchronized (store) {
            JsonObject m = store.member(req.param("mid"));
            JsonObject p = store.find("projects", "ID", req.param("projectApplyId"));
            if (m == null || p == null) return fail("1", "项目不存在");
            String content = req.param("content", "").trim();
            if (content.isEmpty()) return fail("1", "置换备注不能为空");
            int id = 0;
            for (JsonObject c : store.table("projectChanges")) id = Math.max(id, Store.intOf(c, "ID", 0));
            store.table("projectChanges").add(Store.obj("ID", id + 1, "PROJECT_APPLY_ID", Store.intOf(p, "ID", 0),
                    "PROGRAM_NAME", Store.str(p, "NAME"), "MID", Store.intOf(m, "id", 0), "ACCOUNT", req.param("account", Store.str(m, "account")),
                    "TYPE_NAME", "置换", "CONTENT", content, "CREATE_TIME", Store.now(), "STATUS", "0"));
            return Store.obj("state", "0", "message", "提交成功");
        }
    }

    // ------------------------------------------------------------ helpers

    private void setBalance(JsonObject m, double value) {
        m.addProperty("capital", Store.round2(value));
    }

    private void tradeLog(JsonObject m, String typeText, String gcDesc, double amount, double before) {
        store.insert("tradeLogs", Store.obj("mid", Store.intOf(m, "id", 0), "typeText", typeText, "gcDesc", gcDesc,
                "updatetime", Store.now(), "capital", Store.round2(amount), "preCapital", Store.round2(before)));
    }

    private void coinLog(JsonObject m, String description, double gold) {
        store.insert("coinLogs", Store.obj("mid", Store.intOf(m, "id", 0), "description", description,
                "createTime", Store.now(), "gold", Store.round2(gold)));
    }

    /** The coupon's state now: "1" usable, "3" used, "4" expired (a usable one past its endTime). */
    private static String couponState(JsonObject c, String now) {
        String s = Store.str(c, "isActivate", "1");
        String end = Store.str(c, "endTime");
        if ("1".equals(s) && end != null && !end.isEmpty() && end.compareTo(now) < 0) return "4";
        return s;
    }

    /** The rows, newest first by the time key, then by the id key ("id" unless given). */
    private static List<JsonObject> newest(List<JsonObject> rows, String timeKey) {
        return newest(rows, timeKey, "id");
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String timeKey, String idKey) {
        rows.sort(Comparator.comparing((JsonObject r) -> Store.str(r, timeKey, ""))
                .thenComparingInt(r -> Store.intOf(r, idKey, 0)).reversed());
        return rows;
    }

    /** The page the request asks for (pageIndex 0-based; no pageSize = all rows). */
    private static List<JsonObject> page(List<JsonObject> rows, MallServer.Req req) {
        return Store.page(rows, req.intParam("pageIndex", 0), req.intParam("pageSize", 0));
    }

    private static JsonObject fail(String state, String message) {
        return Store.obj("state", state, "message", message);
    }

    /** A whole number sent as text, or -1 when it is none. */
    private static long whole(String s) {
        if (s == null) return -1;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A number sent as text, or NaN. */
    private static double number(String s) {
        if (s == null) return Double.NaN;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A count as text without a needless fraction: 120 → "120", 12.5 → "12.5". */
    static String num(double v) {
        BigDecimal d = new BigDecimal(v).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
        return d.scale() <= 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }
}
