/*
 * Covers the goods list's empty hint and network error toast, and what happens when a coupon batch
 * has none left. The goods list is refreshed by calling the pull listener directly after the store
 * changes. mall.stop() cuts the backend so that the next pull fails.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GetCouponsActivity;
import com.galrotix.cn.TieJian.classify.activity.GoodsListActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

/** Rules the jobs rest on: the "no goods" hint comes and goes, a network failure is told, a coupon runs out. */
public class CatalogRulesTest extends CatalogTestCase {

    @Test
    public void noGoodsHintAndNetworkFailure() {
        // No goods in the fixtures matches the search word, so the first load shows the hint.
        GoodsListActivity list = open(GoodsListActivity.class, "searchwords", "新茶");
        View hint = list.findViewById(R.id.goodslist_nogoodshint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);

        // A copy of goods 11 is added with its id removed and a name that contains the search
        // word, so that one row matches after the refresh.
        JsonObject tea = store().byId("goods", 11).deepCopy();
        tea.remove("id");
        tea.addProperty("name", "新茶上市");
        store().insert("goods", tea);
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.goodslist_lv);
        pull(ptr, true);
        waitFor(() -> firstTexts(ptr.getRefreshableView()).size() == 1);
        assertEquals(View.GONE, hint.getVisibility());

        // Stopping the backend makes the next request fail, and the screen reports it with a
        // toast.
        mall.stop();
        pull(ptr, true);
        waitFor(() -> ShadowToast.showedToast("抱歉！网络异常，请稍后再试！"));
    }

    @Test
    public void aCouponRunsOut() {
        JsonObject batch = store().byId("couponBatches", 5);
        // received equal to total leaves the batch with nothing left to give.
        batch.addProperty("total", 1);
        batch.addProperty("received", 1);
        loginAs(1);
        GetCouponsActivity screen = open(GetCouponsActivity.class, "storeId", "2");
        ListView list = (ListView) screen.findViewById(R.id.lv_getcoupons);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        waitFor(() -> ShadowToast.showedToast("抱歉,优惠券已经领取完"));
        assertEquals(0, store().where("memberCoupons", "batchId", 5).size());
        // The refusal neither gives the member a coupon nor raises the received count.
        assertEquals(1, Store.intOf(store().byId("couponBatches", 5), "received", 0));
    }
}
