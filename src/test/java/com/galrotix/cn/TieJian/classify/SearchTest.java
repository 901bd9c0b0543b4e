/*
 * Takes the search activity through four openings that share the saved search history. The first,
 * with no history, finds the hot-word row, and a typed search starts the goods list and finishes
 * the activity. The second shows that search in the history, and a hot word starts its own search.
 * The last openings send an empty search and clear the history, and the clearing still holds after
 * a reopen.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsListActivity;
import com.galrotix.cn.TieJian.classify.activity.SearchActivity;

import org.junit.Test;

/** Search: hot words, a typed search kept in the history, an empty search for all goods. */
public class SearchTest extends CatalogTestCase {

    @Test
    public void hotWordsTypedSearchHistoryAndEmptySearch() {
        SearchActivity search = open(SearchActivity.class, null, null);
        LinearLayout hot = (LinearLayout) search.findViewById(R.id.ll_hotsearch);
        // Child 0 of the hot row is the 热搜 label, so seven children mean six hot words.
        waitFor(() -> hot.getChildCount() == 7);
        assertEquals("热搜", texts(hot).get(0));
        assertEquals("手机", texts(hot).get(2));
        // With nothing searched yet, the history list is GONE.
        assertEquals(View.GONE, search.findViewById(R.id.lv_historysearch).getVisibility());

        // a typed search goes to the goods list and is kept
        ((EditText) search.findViewById(R.id.search_et)).setText("衬衫");
        search.findViewById(R.id.iv_goodslist_searchicon).performClick();
        Intent next = nextStarted(search);
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("衬衫", next.getStringExtra("searchwords"));
        // Starting the goods list also finishes the search screen.
        assertTrue(search.isFinishing());

        // a hot word searches it; the history lists the earlier search, once
        search = open(SearchActivity.class, null, null);
        LinearLayout hot2 = (LinearLayout) search.findViewById(R.id.ll_hotsearch);
        waitFor(() -> hot2.getChildCount() == 7);
        ListView history = (ListView) search.findViewById(R.id.lv_historysearch);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("衬衫", rows(history).get(0).get(0));
        // Child 1 is the first hot word, because child 0 is the label.
        hot2.getChildAt(1).performClick();
        assertEquals("T恤", nextStarted(search).getStringExtra("searchwords"));

        // an empty search: all goods; the footer clears the history
        search = open(SearchActivity.class, null, null);
        ListView history2 = (ListView) search.findViewById(R.id.lv_historysearch);
        // The adapter counts two rows that are not entries. Count minus 2 gives the entries: 衬衫
        // and T恤, each kept once.
        assertEquals(2, history2.getAdapter().getCount() - 2);
        search.findViewById(R.id.iv_goodslist_searchicon).performClick();
        // An empty box searches for 全部商品.
        assertEquals("全部商品", nextStarted(search).getStringExtra("searchwords"));
        search = open(SearchActivity.class, null, null);
        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.lv_historysearch).getVisibility());
        // A fresh opening still shows no history, so clearing is saved and not only hidden.
        assertEquals(View.GONE, open(SearchActivity.class, null, null).findViewById(R.id.lv_historysearch).getVisibility());
    }
}
