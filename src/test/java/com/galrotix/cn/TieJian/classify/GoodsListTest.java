/*
 * Exercises the goods list activity in three modes: a category given as a Clsfy under
 * "clsfyThird", typed words under "searchwords", and the all-goods search "全部商品". The test reads
 * rows and first texts through the inherited helpers. It also changes the shared store between
 * openings, and verifies the intents started by tapping a grid cell or a list row.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.GoodsListActivity;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

/** The goods list: by category or words, the sorts, refresh and paging, list or grid, a row opens the goods. */
public class GoodsListTest extends CatalogTestCase {

    @Test
    public void byCategoryOrWordsSortsPagingGridAndOpen() {
        // a category (from the category tab): its goods and those of its sub-categories
        Clsfy men = new Clsfy();
        men.setId(11);
        men.setName("男装");
        GoodsListActivity byClass = open(GoodsListActivity.class, "clsfyThird", men);
        ListView lv = ((PullToRefreshListView) byClass.findViewById(R.id.goodslist_lv)).getRefreshableView();
        waitFor(() -> firstTexts(lv).size() == 2);
        assertEquals(Arrays.asList("纯棉圆领T恤", "商务长袖衬衫"), firstTexts(lv));
        // A row's texts in order: name, price, sales line, store.
        assertEquals(Arrays.asList("纯棉圆领T恤", "¥59.00", "356人已付款", "铁建服饰旗舰店"), rows(lv).get(0));

        // words: the box shows them; sales, new, price up then down
        GoodsListActivity list = open(GoodsListActivity.class, "searchwords", "茶");
        ListView lv2 = ((PullToRefreshListView) list.findViewById(R.id.goodslist_lv)).getRefreshableView();
        assertEquals("茶", text(list, R.id.tv_goodslist_search));
        // The default order is used as the baseline for the sort buttons that follow.
        waitFor(() -> firstTexts(lv2).equals(Arrays.asList("明前龙井绿茶", "正山小种红茶")));
        // The sales and new sorts both put 正山小种红茶 first, and the all sort restores the default
        // order.
        list.findViewById(R.id.goodslist_rank_buys).performClick();
        waitFor(() -> firstTexts(lv2).equals(Arrays.asList("正山小种红茶", "明前龙井绿茶")));
        list.findViewById(R.id.goodslist_rank_news).performClick();
        waitFor(() -> firstTexts(lv2).equals(Arrays.asList("正山小种红茶", "明前龙井绿茶")));
        list.findViewById(R.id.goodslist_rank_all).performClick();
        waitFor(() -> firstTexts(lv2).equals(Arrays.asList("明前龙井绿茶", "正山小种红茶")));
        list.findViewById(R.id.goodslist_rank_price).performClick();
        waitFor(() -> firstTexts(lv2).equals(Arrays.asList("正山小种红茶", "明前龙井绿茶")));
        // A second tap on the price sort flips its direction, so the same button produces both
        // opposite orders.
        list.findViewById(R.id.goodslist_rank_price).performClick();
        waitFor(() -> firstTexts(lv2).equals(Arrays.asList("明前龙井绿茶", "正山小种红茶")));

        // all goods (an empty search), 20 a page: pulling up appends the next page, pulling down reloads
        for (int i = 0; i < 10; i++) {
            // Ten renamed copies of goods 12 without their id bring the all-goods search to 22
            // results. Pages of 20 split that into 20, then 2.
            JsonObject copy = store().byId("goods", 12).deepCopy();
            copy.remove("id");
            copy.addProperty("name", "红茶" + i);
            store().insert("goods", copy);
        }
        GoodsListActivity all = open(GoodsListActivity.class, "searchwords", "全部商品");
        PullToRefreshListView ptr = (PullToRefreshListView) all.findViewById(R.id.goodslist_lv);
        waitFor(() -> ptr.getRefreshableView().getAdapter() != null && firstTexts(ptr.getRefreshableView()).size() == 20);
        // false pulls up and appends page two (20 + 2 = 22). true pulls down and reloads only page
        // one, back to 20.
        pull(ptr, false);
        waitFor(() -> firstTexts(ptr.getRefreshableView()).size() == 22);
        pull(ptr, true);
        waitFor(() -> firstTexts(ptr.getRefreshableView()).size() == 20);

        // the grid shows the same goods; a cell opens the goods
        all.findViewById(R.id.goodslist_swift_listortype).performClick();
        GridView gv = ((PullToRefreshGridView) all.findViewById(R.id.goodslist_gv)).getRefreshableView();
        assertEquals(View.VISIBLE, all.findViewById(R.id.goodslist_gv).getVisibility());
        assertEquals(20, firstTexts(gv).size());
        gv.performItemClick(null, 3, 3);
        Intent next = nextStarted(all);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The productId extra is the string form of the id of the goods at the clicked position.
        assertEquals("" + ((Goods) gv.getItemAtPosition(3)).getId(), next.getStringExtra("productId"));

        // a row of the list opens its goods
        all.findViewById(R.id.goodslist_swift_listortype).performClick();
        Goods second = (Goods) ptr.getRefreshableView().getItemAtPosition(2);
        clickItem(ptr.getRefreshableView(), second);
        assertEquals("" + second.getId(), nextStarted(all).getStringExtra("productId"));
    }
}
