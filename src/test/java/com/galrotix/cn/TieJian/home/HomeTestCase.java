/*
 * Base class for home-tab tests. openHome builds MainActivity and fills the shared fields main and
 * pager, which page, list and tapRow all read, so it must run before them. A test reaches a pager
 * page's RecyclerView through list. It then forces a layout with row so that row holders exist,
 * taps one with tapRow to capture the intent started from main, and checks that intent with
 * assertOpens.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home tab, with helpers for its pager pages. */
public abstract class HomeTestCase extends AppTestCase {
    protected MainActivity main;
    protected ViewPager pager;

    /** The home tab, as MainActivity opens it at start. */
    protected void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pager is looked up only once it exists, and its adapter is awaited next, because
        // page() reads the adapter's list and would fail on a null adapter.
        waitFor(() -> main.findViewById(R.id.viewpager) != null);
        pager = (ViewPager) main.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
    }

    /** The pager's page i (the adapter's own list). */
    protected Fragment page(int i) {
        // Reads the adapter's private fragments list by reflection; an index past its end throws
        // IndexOutOfBoundsException.
        return ReflectionHelpers.<List<Fragment>>getField(pager.getAdapter(), "fragments").get(i);
    }

    /** The page's list, once it holds at least this many rows (the footer row not counted). */
    protected RecyclerView list(int page, int listId, int rows) {
        waitFor(() -> page(page).getView() != null);
        RecyclerView rv = (RecyclerView) page(page).getView().findViewById(listId);
        // The last adapter item is the footer, hence the minus one: asking for 3 rows passes once
        // the adapter reports 4 items.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() - 1 >= rows);
        return rv;
    }

    /** Taps row i of the list: the activity it starts. */
    protected Intent tapRow(RecyclerView rv, int i) {
        row(rv, i).performClick();
        return nextStarted(main);
    }

    /** Row i of the list, laid out tall enough to hold every row. */
    protected static View row(RecyclerView rv, int i) {
        // A RecyclerView that was never measured and laid out has no bound holders, so the lookup
        // below would yield null; a 480 by 6000 pixel box leaves room for every row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 6000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static void assertOpens(Intent intent, Class<?> screen, String key, String value) {
        // The target is compared by class name and the extra by equals, so a null value passes
        // only when the extra is absent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }
}
