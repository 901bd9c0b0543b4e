/*
 * Checks the detail screen of a return request reached from the returns tab of AllOrderActivity.
 * Two received orders get return requests through the "reject/addReject" request. The second is
 * then moved on by writing the shop's side straight into the test store: its status fields, a
 * rejectLogs entry, a returns row and two returnLogs entries. The test opens each row into
 * ReturnGoodsCompleteInfoActivity and checks the state text, the request fields, and how many log
 * entries the screen combines, which depends on whether a returns row exists.
 */
package com.galrotix.cn.TieJian.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.ReturnGoodsCompleteInfoActivity;
import com.galrotix.cn.TieJian.my.fragment.ReturnOrChangeGoodsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import mall.Store;

public class ReturnDetailTest extends ReturnsTestCase {

    /** A return of one unit of the order's line, as ReturnOrChangeActivity sends it. */
    private JsonObject requestReturn(JsonObject order, String reason) throws Exception {
        // Takes the order's first line. The form asks for one unit of it, with fixed Beijing
        // region codes, contact details and the given description.
        JsonObject line = order.getAsJsonArray("orderLineInfoList").get(0).getAsJsonObject();
        String answer = post("reject/addReject", "mid", "1", "oid", Store.str(order, "id"), "refuseNumber", "1",
                "orderLineId", Store.str(line, "id"), "invoiceType", "2", "province", "110000", "city", "110100",
                "districe", "110101", "dAddress", "北京市/北京市/东长安街1号", "dName", "张小铁", "dMobile", "13800138000",
                "description", reason, "proBackType", "3", "evidence", "1", "imageUrl", "");
        // Passing the answer as the assertion message shows the server reply whenever its state is
        // not "0". The reject row is then looked up by the order id.
        assertTrue(answer, answer.contains("\"state\":\"0\""));
        return store().find("rejects", "oid", Store.str(order, "id"));
    }

    private ReturnGoodsCompleteInfoActivity open(AllOrderActivity orders, ListView list, int position) {
        // The position given to performItemClick is offset by the header count, because ListView
        // item positions include header views.
        list.performItemClick(row(list, position), list.getHeaderViewsCount() + position, 0);
        Intent intent = next(orders);
        assertEquals(ReturnGoodsCompleteInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReturnGoodsCompleteInfoActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void returnDetailsWithStateAndLog() throws Exception {
        loginAs(1);
        requestReturn(receivedOrder(1, 1, 1, 21), "破了一个洞");
        JsonObject taken = requestReturn(receivedOrder(1, 1, 1, 31), "不想要了");
        // the shop approved the second one and took the goods back (its back office)
        synchronized (store()) {
            taken.addProperty("status", 1);
            taken.addProperty("returnStatus", 1);
            // The logs are linked by id: the rejectLogs row to the reject, and both returnLogs
            // rows to the returns row just inserted, whose id is read back from the object that
            // insert returns.
            int rejectId = Store.intOf(taken, "id", 0);
            store().insert("rejectLogs", Store.obj("rejectId", rejectId, "operatesMessage", "商家审核通过", "remark", "", "createTime", Store.now()));
            JsonObject ret = store().insert("returns", Store.obj("rejectId", rejectId, "mid", 1, "createTime", Store.now()));
            store().insert("returnLogs", Store.obj("returnId", Store.intOf(ret, "id", 0), "operatesMessage", "商家已收到退货", "remark", "", "createTime", Store.now()));
            store().insert("returnLogs", Store.obj("returnId", Store.intOf(ret, "id", 0), "operatesMessage", "退款处理中", "remark", "原路退回", "createTime", Store.now()));
        }

        AllOrderActivity orders = ordersTab(5);
        ListView list = tabList(orders, ReturnOrChangeGoodsFragment.class);
        waitFor(() -> rows(list) == 2);
        // Row 0 is the second request, whose changed status now reads as refunding; row 1 is the
        // untouched pending one.
        assertTrue(texts(row(list, 0)).contains("退款中"));
        assertTrue(texts(row(list, 1)).contains("待审核"));

        // no return record yet: the state and the request's own log
        ReturnGoodsCompleteInfoActivity pending = open(orders, list, 1);
        assertEquals("待审核", text(pending, R.id.tv_change_goods_state));
        assertEquals("服务类型：退货", text(pending, R.id.tv_serve_type));
        assertEquals("问题描述：破了一个洞", text(pending, R.id.tv_problem_msg));
        assertEquals("联系人姓名：张小铁", text(pending, R.id.tv_link_name));
        ListView pendingLog = (ListView) pending.findViewById(R.id.listview);
        waitFor(() -> pendingLog.getAdapter() != null);
        // With no returns row yet, the pending request shows a single log entry.
        assertEquals(1, pendingLog.getAdapter().getCount());

        // taken back: the return's log and the request's log, unfolded
        ReturnGoodsCompleteInfoActivity refund = open(orders, list, 0);
        assertEquals("退款中", text(refund, R.id.tv_change_goods_state));
        ListView log = (ListView) refund.findViewById(R.id.listview);
        waitFor(() -> log.getAdapter() != null);
        // Four entries: the two returnLogs, the inserted rejectLogs entry, and the one entry that
        // the pending request also showed.
        assertEquals(4, log.getAdapter().getCount());
        assertEquals(View.GONE, log.getVisibility());
        refund.findViewById(R.id.rl_wu_liu_fold).performClick();
        assertEquals(View.VISIBLE, log.getVisibility());
        // The top entry joins the message and its remark with two spaces.
        assertEquals("退款处理中  原路退回", ((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.tv_logistics_msg)).getText().toString());
    }
}
