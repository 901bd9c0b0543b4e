/*
 * Exercises a store's coupon list. Logged out, tapping a coupon shows DialogUtils' static dialog
 * instead of receiving it. Logged in, the first tap receives the coupon and marks the row, and a
 * second tap is refused. With all of a store's batches deleted, the empty hint shows.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GetCouponsActivity;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

/** A store's coupons (GetCouponsActivity, opened from the goods detail with the store id). */
public class GetCouponsTest extends CatalogTestCase {

    @Test
    public void listReceiveOnceAndLoginFirst() {
        // logged out: the list shows, a tap asks to log in
        GetCouponsActivity screen = open(GetCouponsActivity.class, "storeId", "1");
        ListView list = (ListView) screen.findViewById(R.id.lv_getcoupons);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Row 1 of the three holds batch 2: the store name first and its condition text among the
        // row's texts.
        assertEquals("铁建服饰旗舰店", rows(list).get(1).get(0));
        assertTrue(rows(list).get(1).contains("满299使用"));
        list.performItemClick(null, 1, 1);
        assertTrue(DialogUtils.dialog.isShowing());

        // logged in: the coupon of batch 2 is received once; a second tap says so
        loginAs(1);
        screen = open(GetCouponsActivity.class, "storeId", "1");
        ListView list2 = (ListView) screen.findViewById(R.id.lv_getcoupons);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3);
        list2.performItemClick(null, 1, 1);
        // The row text changes only after the receive request returns, so the test waits for it.
        waitFor(() -> rows(list2).get(1).contains("已领取"));
        JsonObject batch = store().byId("couponBatches", 2);
        assertEquals(1, Store.intOf(batch, "received", 0));
        // Exactly one member coupon for member 1 and batch 2 shows that the tap gave one coupon
        // and the batch count rose by one.
        assertEquals(1, store().filter("memberCoupons", c -> Store.same(c.get("mid"), 1) && Store.same(c.get("batchId"), 2)).size());
        list2.performItemClick(null, 1, 1);
        // The second tap is refused, and no request is awaited before the toast is read.
        assertEquals("已经领取", ShadowToast.getTextOfLatestToast());

        // a store without coupons shows the hint
        store().delete("couponBatches", "limitInfo", "3");
        GetCouponsActivity none = open(GetCouponsActivity.class, "storeId", "3");
        waitFor(() -> none.findViewById(R.id.nocouponshint).getVisibility() == View.VISIBLE);
    }
}
