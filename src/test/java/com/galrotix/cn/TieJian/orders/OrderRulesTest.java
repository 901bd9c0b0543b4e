/*
 * Checks how an order's (handleStatus, payStatus) pair decides what the order details screen and
 * the order lists show. Each test logs in as member 1 and places real orders through the checkout
 * helpers of OrdersTestCase. It then rewrites status, line times or reject rows directly in the
 * shared Store before opening a screen, so the app reads the changed data from the server. The
 * details helper hands an order to OrderDetailsAcitivty the same way the lists do, by fetching the
 * server's bean and putting it in the intent.
 */
package com.galrotix.cn.TieJian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.OrderDetailsAcitivty;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.my.fragment.AllOrderFragment;
import com.galrotix.cn.TieJian.my.fragment.CompleteFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToPayFragment;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import mall.Store;

public class OrderRulesTest extends OrdersTestCase {

    /**
     * Fetches the order by id, turns the answer's "data" object into a ReadyToPayItem.DataBean
     * with Gson, and starts OrderDetailsAcitivty with it under the "dataBean" extra; setup()
     * drives the activity through create, start and resume, so its views are bound when it is
     * returned.
     */
    private Activity details(String id) {
        // the order as the lists hand it on (the server's order bean)
        JsonObject json = post("order/getOrderInfoById", "id", id).getAsJsonObject("data");
        ReadyToPayItem.DataBean bean = new Gson().fromJson(json, ReadyToPayItem.DataBean.class);
        Intent intent = new Intent().putExtra("dataBean", bean);
        return Robolectric.buildActivity(OrderDetailsAcitivty.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text by id below root; root is either a screen's decor view or a single
     * line view bound straight from an adapter.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void stateFollowsTheStatusPair() {
        loginAs(1);
        String cancelled = placeOrder();
        // The pair ("100", "0") is asserted below as the cancelled state, ("3", "2") as completed,
        // and ("1", "0") as a pair no state rule matches.
        setStatus(cancelled, "100", "0");
        String done = placeOrder();
        setStatus(done, "3", "2");
        String odd = placeOrder();
        setStatus(odd, "1", "0");

        Activity a = details(cancelled);
        assertEquals("已取消", text(a.getWindow().getDecorView(), R.id.tv_order_details_state));
        assertEquals("已取消", text(a.getWindow().getDecorView(), R.id.btn_go_to_pay_right));
        // For a cancelled order the right-hand button repeats the state text and the left-hand
        // cancel button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btn_cancel_order_left).getVisibility());

        Activity b = details(done);
        assertEquals("已完成", text(b.getWindow().getDecorView(), R.id.tv_order_details_state));
        // the bottom bar (the lines have an rl_bottom_button of their own)
        assertEquals(View.GONE, ((View) b.findViewById(R.id.btn_go_to_pay_right).getParent()).getVisibility());
        GridView lines = (GridView) b.findViewById(R.id.ready_to_pay_item_scrollview_order_details);
        // The line is bound by asking the grid's adapter for position 0 with no convertView, so no
        // layout pass is needed to inspect it.
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("去评价", text(line, R.id.btn_cancel_order));
        assertEquals("申请退换货", text(line, R.id.btn_go_to_pay));

        // any other pair shows no state and no lines, and the "all" tab leaves it out
        Activity c = details(odd);
        assertEquals("", text(c.getWindow().getDecorView(), R.id.tv_order_details_state));
        // The unmatched pair leaves the lines grid without any adapter, not just an empty one.
        assertEquals(null, ((GridView) c.findViewById(R.id.ready_to_pay_item_scrollview_order_details)).getAdapter());
        AllOrderActivity orders = openOrders(0);
        XListView all = list(orders, AllOrderFragment.class);
        // Three orders exist, but the all tab settles at two rows, so the order with the unmatched
        // pair is filtered out of the list.
        waitFor(() -> rows(all) == 2);
    }

    @Test
    public void completedLinesCloseReturnsAfter7DaysAndReviewsAfter15() {
        loginAs(1);
        String recent = placeOrder(11, 1, "");
        String old = placeOrder(12, 1, "");
        String older = placeOrder(13, 1, "");
        // One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to step the update times
        // back.
        long day = 24L * 3600 * 1000;
        // The same text layout the server's updateTime values use, so the app can parse the dates
        // back.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String[][] plan = {{recent, f.format(new Date())}, {old, f.format(new Date(System.currentTimeMillis() - 10 * day))},
                {older, f.format(new Date(System.currentTimeMillis() - 20 * day))}};
        // The edits are made while holding the Store's monitor, as setStatus does, so code that
        // also locks the Store sees all three orders and the reject row change together.
        synchronized (store()) {
            for (String[] p : plan) {
                setStatus(p[0], "3", "2");
                order(p[0]).getAsJsonArray("orderLineInfoList").get(0).getAsJsonObject().addProperty("updateTime", p[1]);
            }
            // the recent line is fully under return
            JsonObject line = order(recent).getAsJsonArray("orderLineInfoList").get(0).getAsJsonObject();
            // A "rejects" row for the line's id with refuseNumber 1, the line's whole quantity,
            // and status 0 marks the recent line as under return.
            store().insert("rejects", Store.obj("orderLineId", Store.str(line, "id"), "refuseNumber", 1, "status", 0));
        }
        AllOrderActivity orders = openOrders(4);
        XListView done = list(orders, CompleteFragment.class);
        waitFor(() -> rows(done) == 3);
        // newest order first: older, old, recent
        View[] lines = new View[3];
        // lines[0] is the 20-day order, lines[1] the 10-day one and lines[2] the recent one,
        // following the newest-first list order.
        for (int i = 0; i < 3; i++) {
            GridView grid = (GridView) row(done, i).findViewById(R.id.ready_to_pay_item_scrollview);
            lines[i] = grid.getAdapter().getView(0, null, grid);
        }
        assertEquals("评价过期", text(lines[0], R.id.btn_cancel_order));
        assertEquals("退换货过期", text(lines[0], R.id.btn_go_to_pay));
        assertEquals("去评价", text(lines[1], R.id.btn_cancel_order));
        assertEquals("退换货过期", text(lines[1], R.id.btn_go_to_pay));
        // An expired return button is also disabled, not only relabelled.
        assertFalse(lines[1].findViewById(R.id.btn_go_to_pay).isEnabled());
        assertEquals("退换货中", text(lines[2], R.id.btn_go_to_pay));
        // While the line is under return, its review button stays enabled.
        assertTrue(((Button) lines[2].findViewById(R.id.btn_cancel_order)).isEnabled());
    }

    @Test
    public void cancellingAnOrderNoLongerUnpaidFails() {
        loginAs(1);
        String id = placeOrder();
        AllOrderActivity orders = openOrders(1);
        XListView toPay = list(orders, ReadyToPayFragment.class);
        waitFor(() -> rows(toPay) == 1);
        setStatus(id, "1", "2"); // paid meanwhile

        row(toPay, 0).findViewById(R.id.btn_cancel_order).performClick();
        // Confirms the cancel in the dialog that the row's cancel button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "取消订单失败!".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the order keeps handleStatus "1" and the row is not removed from the
        // to-pay list.
        assertEquals("1", Store.str(order(id), "handleStatus"));
        assertEquals(1, rows(toPay));
    }
}
