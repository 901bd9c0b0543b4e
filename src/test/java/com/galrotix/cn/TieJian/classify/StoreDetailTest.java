/*
 * Tests the store detail activity. One test covers the store's data, its four goods tabs inside
 * storedetail_fragmnt, and the paging of the all tab. The other covers collecting. The store is
 * opened by "mid" 2001 or by "storeId" 1, and both reach the same store and favourites. Collecting
 * while logged out opens the login screen. After loginAs, a collect raises the popularity and adds
 * a favourites row with the store id as fcode, and a second tap removes both.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.StoreDetailActivity;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A store: its data and popularity, its four goods tabs with paging, collect and uncollect. */
public class StoreDetailTest extends CatalogTestCase {

    /**
     * Looks the grid up again on every call because tab switches replace the views. It returns
     * null until that tab's grid exists.
     */
    private static GridView grid(StoreDetailActivity store, int id) {
        return (GridView) store.findViewById(id);
    }

    @Test
    public void storeDataTabsPagingAndOpen() {
        for (int i = 0; i < 8; i++) {  // the store gets 12 goods: a page of 10, then 2
            JsonObject copy = store().byId("goods", 1).deepCopy();
            copy.remove("id");
            copy.addProperty("name", "T恤" + i);
            copy.addProperty("topRecommended", 0);
            store().insert("goods", copy);
        }
        // Opened here by "mid"; the second test opens the same store by "storeId".
        StoreDetailActivity store = open(StoreDetailActivity.class, "mid", "2001");
        // Popularity 0 because no favourites exist yet.
        waitFor(() -> "铁建服饰旗舰店".equals(text(store, R.id.storedetail_storename)) && "0".equals(text(store, R.id.storedetail_popularity)));
        assertEquals("个人店铺", text(store, R.id.storedetail_storetype));
        assertEquals("SP0001", text(store, R.id.storedetail_storecode));

        // This grid reference is kept across the tab switches and then read again after the paging
        // pulls.
        GridView all = grid(store, R.id.gv_storedetail_all);
        waitFor(() -> firstTexts(all).size() == 10);
        assertEquals(Arrays.asList("纯棉圆领T恤", "¥59.00", "356人已付款"), rows(all).get(0));
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) store.findViewById(R.id.storedetail_scrollview);

        // the tabs: new goods, best sellers, clearance
        store.findViewById(R.id.rb_store_news).performClick();
        waitFor(() -> grid(store, R.id.gv_storedetail_goods) != null
                && firstTexts(grid(store, R.id.gv_storedetail_goods)).equals(Arrays.asList("商务长袖衬衫", "碎花雪纺连衣裙")));
        store.findViewById(R.id.rb_store_activity).performClick();
        // The clearance tab shows exactly one cell: its three texts make up the whole list.
        waitFor(() -> texts(store.findViewById(R.id.storedetail_fragmnt)).equals(Arrays.asList("加绒连帽卫衣", "¥99.00", "512人已付款")));
        store.findViewById(R.id.rb_store_hotsell).performClick();
        // Six texts mean two best-seller cells of three texts each.
        waitFor(() -> firstTexts(grid(store, R.id.gv_storedetail_goods)).size() > 0
                && texts(store.findViewById(R.id.storedetail_fragmnt)).containsAll(Arrays.asList("纯棉圆领T恤", "商务长袖衬衫"))
                && texts(store.findViewById(R.id.storedetail_fragmnt)).size() == 6);

        // back on "all": pulling up loads its next page, pulling down reloads the first
        store.findViewById(R.id.rb_store_all).performClick();
        // Pull up loads page two of the all tab (10 + 2 = 12). Pull down then reloads page one,
        // back to 10.
        pull(scroll, false);
        waitFor(() -> firstTexts(all).size() == 12);
        pull(scroll, true);
        waitFor(() -> firstTexts(all).size() == 10);

        // a cell opens the goods
        all.performItemClick(null, 1, 1);
        Intent next = nextStarted(store);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The cell at position 1 holds the goods with id 2.
        assertEquals("2", next.getStringExtra("productId"));
    }

    @Test
    public void collectAndUncollect() {
        // Logged out, the collect button leads to login instead of collecting.
        StoreDetailActivity out = open(StoreDetailActivity.class, "storeId", "1");
        waitFor(() -> "铁建服饰旗舰店".equals(text(out, R.id.storedetail_storename)) && "0".equals(text(out, R.id.storedetail_popularity)));
        out.findViewById(R.id.storedetail_collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(out).getComponent().getClassName());

        loginAs(1);
        StoreDetailActivity store = open(StoreDetailActivity.class, "storeId", "1");
        waitFor(() -> "铁建服饰旗舰店".equals(text(store, R.id.storedetail_storename)) && "0".equals(text(store, R.id.storedetail_popularity)));
        store.findViewById(R.id.storedetail_collect).performClick();
        waitFor(() -> "1".equals(text(store, R.id.storedetail_popularity)));
        assertEquals("已收藏", text(store, R.id.storedetail_collect));
        assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
        // The favourites row records the store id "1" as its fcode.
        assertEquals(1, store().where("favorites", "fcode", "1").size());

        // reopened: it shows as collected; a tap removes it
        StoreDetailActivity again = open(StoreDetailActivity.class, "mid", "2001");
        waitFor(() -> "已收藏".equals(text(again, R.id.storedetail_collect)) && "1".equals(text(again, R.id.storedetail_popularity)));
        again.findViewById(R.id.storedetail_collect).performClick();
        waitFor(() -> "0".equals(text(again, R.id.storedetail_popularity)));
        assertEquals("收藏", text(again, R.id.storedetail_collect));
        assertEquals("删除收藏成功！", ShadowToast.getTextOfLatestToast());
        // Uncollecting deletes the row, emptying the favourites table.
        assertEquals(0, store().table("favorites").size());
    }
}
