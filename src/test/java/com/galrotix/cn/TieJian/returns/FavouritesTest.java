/*
 * Robolectric tests of the member's favourites screen. Favourites are posted to the
 * member/setFavoryByMid endpoint before the activity is built, and results are checked both on
 * screen and in store(). The item and name helpers read bound RecyclerView rows, and remove taps a
 * row's collect icon and confirms the dialog. The list tests count one extra adapter item after
 * the rows (two goods give 3, one goods gives 2), which the empty-list test calls the footer. Two
 * further tests cover a refresh after the last goods has been removed on the server, and leaving
 * the screen while a reload is pending.
 */
package com.galrotix.cn.TieJian.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.StoreDetailActivity;
import com.galrotix.cn.TieJian.my.activity.MyCollectionActivity;
import com.galrotix.cn.TieJian.my.fragment.CollectionGoodsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

import mall.Store;

public class FavouritesTest extends ReturnsTestCase {

    /**
     * Returns null when the row at that position has not been bound yet, which is why the waits
     * check item(list, 1) != null.
     */
    private static View item(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) item(list, position).findViewById(R.id.tv_goodscollection_name)).getText().toString();
    }

    /** Taps the row's collect icon and confirms the dialog. */
    private static void remove(RecyclerView list, int position) {
        // The dialog's text must contain the removal prompt before OK is tapped, so a tap that
        // opens a different dialog fails here.
        item(list, position).findViewById(R.id.iv_goodscollection_collect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您确定要删除收藏吗？"));
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void goodsAndShopFavourites() throws Exception {
        loginAs(1);
        // Each pair is type and fcode: type "1" adds goods 1 and 9, and type "2" adds shops 2 and
        // 3.
        for (String[] f : new String[][]{{"1", "1"}, {"1", "9"}, {"2", "2"}, {"2", "3"}}) {
            post("member/setFavoryByMid", "mid", "1", "type", f[0], "fcode", f[1]);
        }
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();

        // goods, newest first: open one, share, remove one after confirming
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.rcy_collection_goods);
        // Three adapter items means two goods plus the extra trailing item.
        waitFor(() -> goods.getAdapter().getItemCount() == 3 && item(goods, 1) != null);
        assertEquals("盐焗腰果", name(goods, 0));
        assertEquals("纯棉圆领T恤", name(goods, 1));
        // Newest first means goods 9, posted after goods 1, is at position 0, so opening it passes
        // productId "9".
        item(goods, 0).performClick();
        Intent open = next(screen);
        assertEquals(GoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("9", open.getStringExtra("productId"));
        item(goods, 0).findViewById(R.id.iv_goodscollection_share).performClick();
        remove(goods, 0);
        waitFor(() -> "删除收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Two items left means one goods plus the trailing item. The store check below confirms
        // that the goods favourite left is fcode 1.
        assertEquals(2, goods.getAdapter().getItemCount());
        assertTrue(store().filter("favorites", f -> Store.same(f.get("type"), "1")).stream()
                .allMatch(f -> Store.same(f.get("fcode"), 1)));

        // shops
        ((TabLayout) screen.findViewById(R.id.tl_collection_tab)).getTabAt(1).select();
        RecyclerView shops = (RecyclerView) screen.findViewById(R.id.rcy_collection_store);
        waitFor(() -> shops.getAdapter().getItemCount() == 3 && item(shops, 1) != null);
        assertEquals("好味食品店", name(shops, 0));
        assertEquals("数码优选店", name(shops, 1));
        // Shop 3 was posted last, so it sits at position 0 and shop 2 sits at position 1, which
        // opens with storeId "2".
        item(shops, 1).performClick();
        Intent shop = next(screen);
        assertEquals(StoreDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("storeId"));
        item(shops, 1).findViewById(R.id.iv_goodscollection_share).performClick();
        // Clearing the toast history keeps the earlier goods-removal toast from satisfying the
        // wait below.
        ShadowToast.reset();
        remove(shops, 1);
        waitFor(() -> "删除收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, shops.getAdapter().getItemCount());
        // Of the two shop favourites, one remains in the store.
        assertEquals(1, store().filter("favorites", f -> Store.same(f.get("type"), "2")).size());
    }

    /** Member 1 with one collected goods, on the favourites screen once that goods is listed. */
    private ActivityController<MyCollectionActivity> openWithOneGoods() throws Exception {
        loginAs(1);
        post("member/setFavoryByMid", "mid", "1", "type", "1", "fcode", "1");
        ActivityController<MyCollectionActivity> controller = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        RecyclerView goods = (RecyclerView) controller.get().findViewById(R.id.rcy_collection_goods);
        // Two items means the single goods plus the trailing item.
        waitFor(() -> goods.getAdapter().getItemCount() == 2 && item(goods, 0) != null);
        return controller;
    }

    @Test
    public void aPullAfterTheLastGoodsIsUncollectedEmptiesTheList() throws Exception {
        MyCollectionActivity screen = openWithOneGoods().get();
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.rcy_collection_goods);
        post("member/removeFavory", "mid", "1", "codeType", "1", "fcode", "1"); // un-collected on the goods' page
        ((CollectionGoodsFragment) screen.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Idles two seconds, which the leaving test below treats as the delay before a pulled
        // reload goes out.
        idleFor(2000);
        View hint = screen.findViewById(R.id.tv_nodatahint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        idleFor(100);
        assertEquals(1, goods.getChildCount()); // the footer alone, no row left to tap
    }

    @Test
    public void leavingWhileTheListReloadsNeitherAsksAgainNorCrashes() throws Exception {
        ActivityController<MyCollectionActivity> controller = openWithOneGoods();
        MyCollectionActivity screen = controller.get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_collection_goods);
        CollectionGoodsFragment fragment = (CollectionGoodsFragment) screen.getSupportFragmentManager().getFragments().get(0);

        // a server that takes the reload and keeps its answer back
        ServerSocket server = new ServerSocket(0);
        server.setSoTimeout(10000);
        // The app's requests are pointed at this socket through the mall.server property.
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getLocalPort());
        fragment.onRefresh();
        idleFor(2000);
        // accept returns once the reload has connected. Nothing is ever written back, so the
        // request stays pending and the refresh spinner stays on.
        Socket reload = server.accept();
        assertTrue(swipe.isRefreshing());
        fragment.onRefresh(); // pulled again, then the screen is left within the two seconds
        // The screen is destroyed while the first reload is pending and the second pull is still
        // waiting out its two seconds.
        controller.pause().stop().destroy();
        server.close();
        // Closing both sockets makes the pending request fail with the activity already gone. The
        // test passes only if that failure is handled without a crash and clears the spinner.
        reload.close(); // the reload fails after the screen is gone
        waitFor(() -> !swipe.isRefreshing());
        try (ServerSocket silent = new ServerSocket(0)) { // would take the second pull and never answer
            System.setProperty("mall.server", "http://127.0.0.1:" + silent.getLocalPort());
            idleFor(2000);
            // If the second pull had started a reload, it would have reached this silent server
            // and kept the spinner on; the spinner staying off shows that it did not.
            assertFalse(swipe.isRefreshing());
        }
    }
}
