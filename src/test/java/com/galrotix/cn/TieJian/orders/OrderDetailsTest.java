/*
 * Tests the order details screens. openDetails finds an order's row in the all tab by its id, taps
 * it and builds OrderDetailsAcitivty from the captured intent. The tests check the receiver,
 * address, amounts and lines, then use the bottom buttons, whose role changes with status: cancel
 * when unpaid, remind when paid, confirm when shipped. Completed lines use ComOrderDetailsAcitivty
 * instead, built directly from a line bean filled in with its order's fields.
 */
package com.galrotix.cn.TieJian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.ComOrderDetailsAcitivty;
import com.galrotix.cn.TieJian.my.activity.ReadyToEvaluateActivity;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.google.gson.Gson;
import com.galrotix.cn.TieJian.my.activity.OrderDetailsAcitivty;
import com.galrotix.cn.TieJian.my.fragment.AllOrderFragment;
import com.galrotix.cn.TieJian.other.customview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

public class OrderDetailsTest extends OrdersTestCase {

    /** Opens the order's details by tapping its row in the "all" tab, as a user does. */
    private Activity openDetails(String id) {
        AllOrderActivity activity = openOrders(0);
        XListView all = list(activity, AllOrderFragment.class);
        waitFor(() -> rows(all) > 0);
        // rows(all) is re-read on each pass, and the row is matched by the adapter item's id
        // rather than by its position.
        for (int i = 0; i < rows(all); i++) {
            if (id.equals(item(all, i).getId())) {
                row(all, i).findViewById(R.id.LL_all_order_item).performClick();
                Intent details = nextStarted(activity);
                assertEquals(OrderDetailsAcitivty.class.getName(), details.getComponent().getClassName());
                // Details are built from the intent the row tap started, so they get exactly the
                // extras the list passes.
                return Robolectric.buildActivity(OrderDetailsAcitivty.class, details).setup().get();
            }
        }
        // Reaching this point means no listed row had the id.
        throw new AssertionError("order " + id + " not listed");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidOrderShowsItsLinesAddressAmountsAndCanBeCancelled() {
        loginAs(1);
        String id = placeOrder(11, 2, "1"); // 2 × 59.00 with the shop's 10-off coupon
        Activity details = openDetails(id);
        assertEquals("待付款", text(details, R.id.tv_order_details_state));
        assertEquals("张小铁", text(details, R.id.order_receiptname));
        assertEquals("北京市北京市东城区东长安街1号", text(details, R.id.order_receiptaddress));
        assertEquals("共1件商品", text(details, R.id.ready_to_pay_item_total_number));
        // The 合计 line is the undiscounted goods total, 2 × 59.00 = 118.00, while the paid amount
        // is whatever the store saved as sumAmout.
        assertEquals("合计:￥ 118.00", text(details, R.id.tv_total_price));
        assertEquals("￥ " + Store.str(order(id), "sumAmout"), text(details, R.id.tv_practical_pay));
        GridView lines = (GridView) details.findViewById(R.id.ready_to_pay_item_scrollview_order_details);
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("x2", ((TextView) line.findViewById(R.id.tv_ready_to_pay_number)).getText().toString());
        // The discount arrives after the screen is up, so it is awaited; the 10-off coupon shows
        // as ￥ 10.
        waitFor(() -> "￥ 10".equals(text(details, R.id.tv_discount_fee)));

        details.findViewById(R.id.btn_cancel_order_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "取消订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling from the details closes the screen, marks the order 100 and leaves member
        // coupon 1 with isActivate 1.
        assertTrue(details.isFinishing());
        assertEquals("100", Store.str(order(id), "handleStatus"));
        assertEquals("1", Store.str(store().byId("memberCoupons", 1), "isActivate"));
    }

    @Test
    public void paidAndShippedOrdersOfferRemindAndConfirm() {
        loginAs(1);
        String paid = placeOrder(11, 1, "2"); // 59.00 with the shop's free-shipping card: its freight 10 waived
        setStatus(paid, "1", "2");
        Activity details = openDetails(paid);
        assertEquals("待发货", text(details, R.id.tv_order_details_state));
        // The waived freight shows as ￥ 10.00 once it has loaded, and a paid order hides the
        // cancel button.
        waitFor(() -> "￥ 10.00".equals(text(details, R.id.tv_mian_yun_fee)));
        assertEquals(View.GONE, details.findViewById(R.id.btn_cancel_order_left).getVisibility());
        // At status 1 the right button reminds the shop to ship and then closes the details.
        details.findViewById(R.id.btn_go_to_pay_right).performClick();
        waitFor(() -> "提醒发货成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.isFinishing());

        // After moving to status 2 and reopening, the same right button reads 确认收货 and moves the
        // order to status 3.
        setStatus(paid, "2", "2");
        Activity shipped = openDetails(paid);
        assertEquals("待收货", text(shipped, R.id.tv_order_details_state));
        assertEquals("确认收货", text(shipped, R.id.btn_go_to_pay_right));
        shipped.findViewById(R.id.btn_go_to_pay_right).performClick();
        waitFor(() -> "确认收货成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", Store.str(order(paid), "handleStatus"));
    }

    @Test
    public void completedLineDetailsShowTheLineAndOpenReview() {
        loginAs(1);
        String id = placeOrder();
        setStatus(id, "3", "2");
        // The completed order is fetched with the order/getOrderInfoById call, and its data object
        // is parsed by Gson into ReadyToPayItem.DataBean; the first line is what the screen
        // receives under "dataBean".
        ReadyToPayItem.DataBean order = new Gson().fromJson(
                post("order/getOrderInfoById", "id", id).getAsJsonObject("data"), ReadyToPayItem.DataBean.class);
        ReadyToPayItem.DataBean.OrderLineInfoListBean line = order.getOrderLineInfoList().get(0);
        // the order's fields on the line, as CompleteAdapter copies them
        line.setId1(order.getId());
        line.setReciveName(order.getReceiveName());
        // Province text, city text and street address joined with a slash between each part.
        line.setAddress(order.getRecvProvinceText() + "/" + order.getRecvCityText() + "/" + order.getReceiveAddress());
        line.setShopName(order.getShopName());
        Activity details = Robolectric.buildActivity(ComOrderDetailsAcitivty.class,
                new Intent().putExtra("dataBean", line)).setup().get();
        assertEquals("张小铁", text(details, R.id.order_receiptname));
        assertEquals("纯棉圆领T恤", text(details, R.id.tv_ready_to_pay_name));
        assertEquals("x1", text(details, R.id.tv_ready_to_pay_number));
        // For this order the discount settles at ￥ 0, awaited like the other amounts that load
        // late.
        waitFor(() -> "￥ 0".equals(text(details, R.id.tv_discount_fee)));

        // On a completed line the left button leads to ReadyToEvaluateActivity instead of
        // cancelling.
        details.findViewById(R.id.btn_cancel_order_left).performClick();
        assertEquals(ReadyToEvaluateActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }
}
