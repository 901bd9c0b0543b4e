/*
 * Reads and drives PullToRefreshListView lists for the wallet tests. adapter unwraps the adapter
 * that the inner ListView holds, and count and row read the data rows through it. pullUp and
 * pullDown call the screen's own refresh listener directly, taken from the library's private
 * field, so a test loads pages without touch events.
 */
package com.galrotix.cn.TieJian.wallet;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

/** Reading the rows of a pull-to-refresh list and pulling it as a finger would (test helper). */
final class Lists {

    private Lists() {
    }

    /** The list's own adapter (without the pull header/footer). */
    static ListAdapter adapter(PullToRefreshListView view) {
        ListAdapter a = view.getRefreshableView().getAdapter();
        // A ListView wraps its adapter in HeaderViewListAdapter once header or footer views are
        // added. Unwrapping leaves only data rows, so position 0 is the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(PullToRefreshListView view) {
        ListAdapter a = adapter(view);
        // No adapter yet counts as 0 rows.
        return a == null ? 0 : a.getCount();
    }

    /** The texts the row at this position shows. */
    static List<String> row(PullToRefreshListView view, int position) {
        ListView list = view.getRefreshableView();
        // Binds a fresh view with no convertView and gathers its texts through AppTestCase.texts.
        return AppTestCase.texts(adapter(view).getView(position, null, list));
    }

    /** A pull from the end (load more), as PullToRefreshBase reports it on release. */
    static void pullUp(PullToRefreshListView view) {
        listener(view).onPullUpToRefresh(view);
    }

    /** A pull from the start (refresh). */
    static void pullDown(PullToRefreshListView view) {
        listener(view).onPullDownToRefresh(view);
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> listener(PullToRefreshListView view) {
        try {
            // The listener is read from PullToRefreshBase's private field mOnRefreshListener2. If
            // a screen set none, the field is null, and the pull then throws NullPointerException.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test with an AssertionError.
            throw new AssertionError(e);
        }
    }
}
