/*
 * Covers the per-row buttons in AllOrderActivity's tabs. Each test logs in member 1, places an
 * order through OrdersTestCase and moves it with setStatus to the status a tab lists. It then
 * opens that tab by index, waits for the row and taps a button in it. Results are read back from
 * the store (handleStatus, stock, reminders, warnCount) and from the list itself.
 */
package com.galrotix.cn.TieJian.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.fragment.AllOrderFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToDeliverGoodsFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToPayFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToTakeGoodsFragment;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

public class OrderActionsTest extends OrdersTestCase {

    @Test
    public void cancelAnUnpaidOrderAfterConfirming() {
        loginAs(1);
        // Two units of sku 11, so cancelling must return exactly 2 to that sku's stock.
        String id = placeOrder(11, 2, "");
        int stock = Store.intOf(store().byId("skus", 11), "stock", 0);
        AllOrderActivity activity = openOrders(0);
        XListView all = list(activity, AllOrderFragment.class);
        waitFor(() -> rows(all) == 1);

        row(all, 0).findViewById(R.id.btn_cancel_order).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling asks for confirmation first; only the positive button carries it out.
        assertEquals("确定取消此订单吗？", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "取消订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled order carries handleStatus 100, and its 2 reserved units go back to stock.
        assertEquals("100", Store.str(order(id), "handleStatus"));
        assertEquals(stock + 2, Store.intOf(store().byId("skus", 11), "stock", 0));

        // the broadcast refreshes the list, which now shows the order cancelled
        idleFor(2000);
        // Waits for the list to reload the same row with status 100 before checking its state
        // label.
        waitFor(() -> rows(all) == 1 && "100".equals(item(all, 0).getHandleStatus()));
        assertEquals("已取消", ((android.widget.TextView) row(all, 0).findViewById(R.id.tv_order_state)).getText().toString());
    }

    @Test
    public void payAnUnpaidOrderOnThePaymentScreen() {
        loginAs(1);
        String id = placeOrder();
        AllOrderActivity activity = openOrders(1);
        XListView toPay = list(activity, ReadyToPayFragment.class);
        waitFor(() -> rows(toPay) == 1);

        row(toPay, 0).findViewById(R.id.btn_go_to_pay).performClick();
        Intent pay = nextStarted(activity);
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives a SucceedOrder whose id, order code and total all match the
        // stored order.
        SucceedOrder succeedOrder = (SucceedOrder) pay.getSerializableExtra("succeedOrder");
        assertEquals(id, succeedOrder.getOids());
        assertEquals(Store.str(order(id), "orderCode"), succeedOrder.getOCodes());
        assertEquals(Store.str(order(id), "sumAmout"), succeedOrder.getTotalAmount());
    }

    @Test
    public void remindTheShopToShip() {
        loginAs(1);
        String id = placeOrder();
        // Status 1 is what the ready-to-deliver tab at index 2 lists.
        setStatus(id, "1", "2");
        AllOrderActivity activity = openOrders(2);
        XListView toShip = list(activity, ReadyToDeliverGoodsFragment.class);
        waitFor(() -> rows(toShip) == 1);

        row(toShip, 0).findViewById(R.id.btn_go_to_remind).performClick();
        waitFor(() -> "提醒发货成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The reminder is recorded against the order's code, and the order's warnCount goes to 1.
        assertNotNull(store().find("shipReminders", "orderCode", Store.str(order(id), "orderCode")));
        assertEquals("1", Store.str(order(id), "warnCount"));
    }

    @Test
    public void confirmReceiptMovesTheOrderToDone() {
        loginAs(1);
        String id = placeOrder();
        setStatus(id, "2", "2");
        AllOrderActivity activity = openOrders(3);
        XListView toReceive = list(activity, ReadyToTakeGoodsFragment.class);
        waitFor(() -> rows(toReceive) == 1);

        // In the to-receive tab the same btn_go_to_remind id confirms receipt instead of sending a
        // reminder.
        row(toReceive, 0).findViewById(R.id.btn_go_to_remind).performClick();
        waitFor(() -> "确认收货成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", Store.str(order(id), "handleStatus"));
        // Once the order reaches status 3 its row is already gone when the success toast shows.
        assertEquals(0, rows(toReceive));
    }
}
