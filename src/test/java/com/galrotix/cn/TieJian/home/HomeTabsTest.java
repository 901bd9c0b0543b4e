/*
 * Tests the four home pages, 资讯, 推荐, 项目合伙 and 优品店铺, selected through the tab layout. Each test
 * shapes the shared store, opens home, and reads a page's RecyclerView. A row tap must open the
 * goods or the shop. The test then changes the store and calls refresh, expecting the counts to
 * follow. Each list's item count includes one footer row. The last test points the server property
 * away from the mall server so that the first load fails, then restores it and taps retry.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.StoreDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import mall.Store;

public class HomeTabsTest extends HomeTestCase {

    /**
     * Calls the page fragment's refresh listener directly instead of performing a swipe, then
     * idles 1 s for the reload.
     */
    private void refresh(int page) {
        ((SwipeRefreshLayout.OnRefreshListener) page(page)).onRefresh();
        idleFor(1000);
    }

    /** A finger pushing the list up and letting go. */
    private static void dragUp(RecyclerView rv) {
        // The finger goes down at y = 300, moves up 40 px every 100 ms to y = 100, and lifts at t
        // + 600.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 5; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, 300 - i * 40, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private void selectTab(int i) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        tabs.getTabAt(i).select();
        // Selecting a tab must also move the pager to the same index.
        assertEquals(i, pager.getCurrentItem());
    }

    private String text(RecyclerView rv, int row, int id) {
        return ((TextView) row(rv, row).findViewById(id)).getText().toString();
    }

    /** 资讯: the pushed products, 20 a page; scrolling to the end loads the next page; refresh reloads. */
    @Test
    public void consultPageLoadsPagesRefreshesAndOpensGoods() {
        for (int i = 0; i < 15; i++) {   // 10 seeded + 15 = 25 pushed products: two pages
            JsonObject c = Store.obj("price", "1.00", "productName", "加推商品" + i, "productTime", "20240301", "productId", "12");
            store().insert("pushLines", Store.obj("code", "mobile_index_rm", "sort", 100 + i, "content", c));
        }
        openHome();
        RecyclerView rv = list(0, R.id.rcy_consult, 20);
        // 20 rows from page one plus the footer.
        assertEquals(21, rv.getAdapter().getItemCount());

        // Scrolling to the footer at position 20 and dragging up loads page two: 25 rows + footer
        // = 26.
        rv.scrollToPosition(20);                       // to the footer, and a last push up: the next page follows
        idleFor(100);
        dragUp(rv);
        idleFor(3000);
        waitFor(() -> rv.getAdapter().getItemCount() == 26);
        assertOpens(tapRow(rv, 0), GoodsDetailActivity.class, "productId", "1");
        assertEquals("￥59.00", text(rv, 0, R.id.tv_price));
        assertEquals("纯棉圆领T恤", text(rv, 0, R.id.tv_hot_sell_name));

        store().delete("pushLines", "id", 4);          // the first product leaves the push
        refresh(0);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        assertOpens(tapRow(rv, 0), GoodsDetailActivity.class, "productId", "2");
    }

    /** 推荐: the recommended goods (sortType 7), refresh, a row opens the goods. */
    @Test
    public void recommendPageLoadsRefreshesAndOpensGoods() {
        openHome();
        selectTab(1);
        RecyclerView rv = list(1, R.id.rcy_recommend, 6);
        assertEquals(7, rv.getAdapter().getItemCount());   // 6 recommended goods + footer
        assertOpens(tapRow(rv, 2), GoodsDetailActivity.class, "productId", "5");
        assertEquals("￥1299.00", text(rv, 2, R.id.tv_price));

        // Marking goods 12 as recommended adds a seventh row: 7 + footer = 8.
        store().byId("goods", 12).addProperty("topRecommended", 1);
        refresh(1);
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
    }

    /** 项目合伙: the group-buy goods with both prices; a row opens the goods. */
    @Test
    public void projectPartnerPageListsGroupBuyGoods() {
        openHome();
        selectTab(2);
        RecyclerView rv = list(2, R.id.rcy_project_partner, 3);
        // Three group-buy goods plus the footer.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("加绒连帽卫衣", text(rv, 0, R.id.tv_hot_sell_name));
        assertEquals("￥169.00", text(rv, 0, R.id.tv_old_price));
        assertOpens(tapRow(rv, 0), GoodsDetailActivity.class, "productId", "4");

        // Setting activeType 2 on goods 1 adds it to the group-buy list: 4 + footer = 5.
        store().byId("goods", 1).addProperty("activeType", 2);
        refresh(2);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
    }

    /** 优品店铺: the pushed shops with their collect counts; a row opens the shop. */
    @Test
    public void goodShopPageListsShopsAndOpensShop() {
        // A type "2" favourite with fcode "2" gives shop 2 a collect count of 1. The second insert
        // raises it to 2.
        store().insert("favorites", Store.obj("mid", 1, "type", "2", "fcode", "2", "postTime", Store.now()));
        openHome();
        selectTab(3);
        RecyclerView rv = list(3, R.id.rcy_recommend, 3);
        assertEquals("数码优选店", text(rv, 1, R.id.tv_good_store_title));
        assertEquals("1", text(rv, 1, R.id.tv_good_store_num));
        assertOpens(tapRow(rv, 1), StoreDetailActivity.class, "storeId", "2");

        store().insert("favorites", Store.obj("mid", 2, "type", "2", "fcode", "2", "postTime", Store.now()));
        refresh(3);
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && "2".equals(text(rv, 1, R.id.tv_good_store_num)));
        // swiping the pager back selects the first tab
        pager.setCurrentItem(0);
        assertTrue(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).isSelected());
    }

    /** A failed first load shows the retry text; a tap loads page 0 once (no doubled rows). */
    @Test
    public void recommendRetryAfterFailure() {
        // The server property is pointed away from the mall server so that the first load of the
        // recommend page fails.
        System.setProperty("mall.server", "http://127.0.0.1:1");
        openHome();
        selectTab(1);
        waitFor(() -> page(1).getView() != null);
        View retry = page(1).getView().findViewById(R.id.tv_no_data_click);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // While the retry text shows, the swipe list is GONE.
        assertEquals(View.GONE, page(1).getView().findViewById(R.id.swipe_recommend_fg).getVisibility());

        // The property is restored to the mall server's port before retrying.
        System.setProperty("mall.server", "http://127.0.0.1:" + mall.port());
        retry.performClick();
        RecyclerView rv = list(1, R.id.rcy_recommend, 6);
        // After an extra idle the count is still 7, which shows the retry loaded page 0 only once.
        idleFor(500);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
