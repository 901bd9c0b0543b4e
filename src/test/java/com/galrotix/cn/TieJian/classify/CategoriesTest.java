/*
 * Walks the main screen's category tab. The left list holds the first level, and each row of the
 * right list is a second-level category with a grid of third-level cells. The test switches the
 * first level and opens goods lists from both a cell and a whole row. Every goods list receives
 * the chosen category under the "clsfyThird" extra.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsListActivity;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;
import com.galrotix.cn.TieJian.other.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The category tab: the first level, then its second and third levels; a cell opens its goods list. */
public class CategoriesTest extends CatalogTestCase {

    /** The grid of third-level cells of a second-level row. */
    private static GridView cells(ListView right, int row) {
        // The row is rendered on its own by the right list's adapter. Its grid is read from that
        // copy, which gets its own adapter and click handling.
        View view = right.getAdapter().getView(row, null, new FrameLayout(right.getContext()));
        return (GridView) view.findViewById(R.id.classify_right_Gv);
    }

    @Test
    public void levelsAndOpenGoodsOfACategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_classify).performClick();
        // The category lists only exist once the tab's content is attached, so the test waits
        // before looking them up.
        waitFor(() -> main.findViewById(R.id.lv_clsfyleft) != null);
        ListView left = (ListView) main.findViewById(R.id.lv_clsfyleft);
        ListView right = (ListView) main.findViewById(R.id.lv_clsfyright);
        // Both lists fill from separate loads, and the test needs three first-level rows and two
        // second-level rows before reading them.
        waitFor(() -> firstTexts(left).size() == 3 && firstTexts(right).size() == 2);
        assertEquals(Arrays.asList("服装", "数码", "食品"), firstTexts(left));
        assertEquals(Arrays.asList("T恤", "衬衫"), firstTexts(cells(right, 0)));
        assertEquals(Arrays.asList("连衣裙", "卫衣"), firstTexts(cells(right, 1)));

        // another first level
        left.performItemClick(null, 1, 1);
        // Selecting the second first level reloads the right list with its own second-level rows.
        waitFor(() -> firstTexts(right).equals(Arrays.asList("手机", "电脑配件")));
        assertEquals(Arrays.asList("智能手机", "手机壳"), firstTexts(cells(right, 0)));

        // a third-level cell opens the goods list of that category
        cells(right, 1).performItemClick(null, 1, 1);
        Intent next = nextStarted(main);
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        // Cell 1 of the second row (卫衣) is category 222.
        assertEquals(222, ((Clsfy) next.getSerializableExtra("clsfyThird")).getId());

        // a second-level row opens the goods list of the whole sub-category
        right.performItemClick(null, 0, 0);
        // A second-level row is passed under the same "clsfyThird" key, here category 21.
        assertEquals(21, ((Clsfy) nextStarted(main).getSerializableExtra("clsfyThird")).getId());
    }
}
