/*
 * Checks the tabs of AllOrderActivity: the all tab shows every order with its state label and
 * reloads on a pull-down, the to-pay tab pages its orders ten at a time through the footer, and
 * the to-ship tab lists only paid orders. Orders are placed and restated through OrdersTestCase
 * before the activity opens, and rows are read through its adapter helpers.
 */
package com.galrotix.cn.TieJian.orders;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.fragment.AllOrderFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToDeliverGoodsFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToPayFragment;
import com.galrotix.cn.TieJian.other.customview.XListView;

import org.junit.Test;

public class OrdersByTabTest extends OrdersTestCase {

    /**
     * The state label of row i, bound fresh from the list's adapter.
     */
    private static String state(XListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_order_state)).getText().toString();
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(XListView list) {
        // All four events share the down time t; the finger moves from y 10 to y 400 over 150 ms,
        // starting at the list's top, and lifting it ends the pull.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void allTabShowsEachStateAndPullDownReloads() {
        loginAs(1);
        String paid = placeOrder();
        setStatus(paid, "1", "2");
        placeOrder();
        AllOrderActivity activity = openOrders(0);
        XListView all = list(activity, AllOrderFragment.class);
        waitFor(() -> rows(all) == 2);
        // The list is newest first, so the unpaid order placed second is row 0 and the paid one
        // row 1.
        assertEquals("待付款", state(all, 0));
        assertEquals("待发货", state(all, 1));

        // This order is placed after the list has loaded, so it can only appear through the reload
        // that the pull-down starts.
        String newest = placeOrder();
        pullDown(all);
        // Advances the clock so the refresh's delayed work runs before the rows are counted.
        idleFor(2000);
        waitFor(() -> rows(all) == 3);
        assertEquals(newest, item(all, 0).getId());
    }

    @Test
    public void eachTabListsOnlyItsOrders() {
        loginAs(1);
        // Together with the paid order below there are 13 orders: 12 unpaid and 1 paid.
        for (int i = 0; i < 12; i++) {
            placeOrder();
        }
        String paid = placeOrder();
        setStatus(paid, "1", "2");
        AllOrderActivity activity = openOrders(1);
        XListView toPay = list(activity, ReadyToPayFragment.class);
        // The first page holds 10 of the 12 unpaid orders.
        waitFor(() -> rows(toPay) == 10);
        // Clicking the footer loads the next page; 12 = 10 from the first page + 2 from the
        // second.
        footer(toPay).performClick();
        idleFor(2000);
        // the second page is added to the first
        waitFor(() -> rows(toPay) == 12);

        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(2).select();
        XListView toShip = list(activity, ReadyToDeliverGoodsFragment.class);
        // Selecting tab 2 shows ReadyToDeliverGoodsFragment, which must hold only the paid order.
        waitFor(() -> rows(toShip) == 1);
        assertEquals(paid, item(toShip, 0).getId());
    }
}
