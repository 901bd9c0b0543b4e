/*
 * Shared by the catalogue screen tests: opens activities with a single extra and reads a list's
 * contents as text by having its adapter render each row into a throwaway parent. It also fires
 * the pull-to-refresh callbacks directly and taps the row holding a given item. rows and
 * firstTexts only see what the adapter can render at call time, so callers wait for the adapter to
 * be set and filled before reading.
 */
package com.galrotix.cn.TieJian.classify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the catalogue tests: start screens with their callers' extras, read list rows, pull. */
public abstract class CatalogTestCase extends AppTestCase {

    /**
     * A null key starts the screen with no extra, and setup() has it fully resumed before it is
     * returned.
     */
    protected static <T extends Activity> T open(Class<T> screen, String key, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The texts of each row the adapter view shows (rows made by its adapter), header/footer rows left out. */
    protected static List<List<String>> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        List<List<String>> out = new ArrayList<>();
        if (adapter == null) {
            return out;
        }
        // Rows are rendered fresh, with no recycled view, into a detached parent. The result does
        // not depend on which rows the list has laid out on screen.
        FrameLayout parent = new FrameLayout(list.getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are null are skipped.
            if (adapter.getItem(i) == null) {
                continue;
            }
            View row = adapter.getView(i, null, parent);
            out.add(texts(row));
        }
        return out;
    }

    /** The first text of each row. */
    protected static List<String> firstTexts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            // A row with no text counts as the empty string, so the list stays the same length as
            // rows.
            out.add(row.isEmpty() ? "" : row.get(0));
        }
        return out;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Does what the pull-to-refresh view does when the user pulls down (true) or up (false). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pull(PullToRefreshBase view, boolean down) {
        try {
            // The listener is read by reflection from PullToRefreshBase's private field, and a
            // missing field or failed access becomes a test failure.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
            if (down) {
                l.onPullDownToRefresh(view);
            } else {
                l.onPullUpToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the row of the adapter view holding this item (as a tap on it). */
    protected static void clickItem(AdapterView<?> list, Object item) {
        // getItemAtPosition counts header rows too, so the index found is a list position that
        // performItemClick accepts as it stands.
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // An item not found in any row fails the test instead of silently clicking nothing.
        throw new AssertionError("no row " + item);
    }
}
