/*
 * Gives cart tests a MainActivity already showing the cart tab with a known number of lines.
 * checkoutAll builds on openCart: it selects every line and presses pay, returning the intent the
 * cart started. Tests then build ConfirmOrderActivity from that intent.
 */
package com.galrotix.cn.TieJian.cart;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.MainActivity;

import org.robolectric.Robolectric;

/** Tests that start from the cart tab of MainActivity. */
public abstract class CartScreenTestCase extends CartTestCase {

    /** MainActivity with the cart tab (rgHome child 2) shown, once the cart's lines are listed. */
    protected MainActivity openCart(final int lines) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.rgHome.getChildAt(2).performClick();
        // The cart list loads asynchronously, so the wait needs both the list view to exist and
        // its child rows, those holding check_box, to reach the expected count.
        waitFor(() -> main.findViewById(R.id.exListView) != null
                && rows((ExpandableListView) main.findViewById(R.id.exListView), R.id.check_box).size() == lines);
        return main;
    }

    /** The cart's "go to pay" intent with every line selected (ShoppingCartFragment → ConfirmOrderActivity). */
    protected Intent checkoutAll(int lines) {
        // The line count must match the cart's contents, or openCart waits until waitFor gives up.
        MainActivity main = openCart(lines);
        main.findViewById(R.id.all_chekbox).performClick();
        main.findViewById(R.id.tv_go_to_pay).performClick();
        return nextStarted(main);
    }
}
