/*
 * Checks the rules checkout rests on. The cart clamps a quantity to stock on the next add. With no
 * address, the confirm screen sends the member to add one, and closes if none is added. An order
 * is refused when stock has run out between cart and submit. Stock and addresses are changed
 * directly in the store, and the screens' reactions are read from toasts, DialogUtils.dialog and
 * the started intents.
 */
package com.galrotix.cn.TieJian.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.activity.AddAddressActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.shoppingcart.activity.ConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

/** The rules the cart and checkout rest on: stock limits, no address, goods sold out meanwhile. */
public class CheckoutRulesTest extends CartScreenTestCase {

    @Test
    public void cartQuantityIsClampedToStock() {
        loginAs(1);
        inCart(1, 13, 3);
        // Stock is cut to 2 after the cart line was stored at 3, so the cart holds more than can
        // be sold.
        store().byId("skus", 13).addProperty("stock", 2); // stock fell below the cart's quantity
        MainActivity main = openCart(1);
        final ExpandableListView list = (ExpandableListView) main.findViewById(R.id.exListView);
        main.findViewById(R.id.tv_edit).performClick();
        waitFor(() -> rows(list, R.id.check_box).get(0).findViewById(R.id.ll_change_num).getVisibility() == View.VISIBLE);
        rows(list, R.id.check_box).get(0).findViewById(R.id.tv_add).performClick();
        // Pressing + with 3 in the cart and 2 in stock shows the stock toast and sets both the
        // store and the row to 2.
        waitFor(() -> "抱歉！不能超过商品库存！".equals(ShadowToast.getTextOfLatestToast()) && cartAmount(1, 13) == 2
                && "2".equals(text(rows(list, R.id.check_box).get(0), R.id.tv_count)));
    }

    @Test
    public void noAddressAddOneOrLeaveAndSoldOutMeanwhile() {
        loginAs(1);
        inCart(1, 11, 1);
        store().delete("addresses", "mid", 1);
        Intent intent = checkoutAll(1);

        // no address: add one, and the order goes on
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // DialogUtils.dialog is a static field, so the test waits for it to be showing rather than
        // holding a reference.
        waitFor(() -> DialogUtils.dialog != null && DialogUtils.dialog.isShowing());
        DialogUtils.dialog.findViewById(R.id.tv_ok).performClick();
        Intent toAdd = nextStarted(confirm);
        assertEquals(AddAddressActivity.class.getName(), toAdd.getComponent().getClassName());
        store().insert("addresses", Store.obj("mid", 1, "name", "王五", "mobile", "13700000000", "province", "110000",
                "city", "110100", "county", "110101", "province_text", "北京市", "city_text", "北京市", "county_text", "东城区",
                "street_text", "", "address", "新街1号", "isdefault", 1));
        // The address is inserted before the OK result, so the confirm screen finds it when it
        // reloads.
        shadowOf(confirm).receiveResult(toAdd, Activity.RESULT_OK, new Intent());
        final View root = confirm.getWindow().getDecorView();
        // The shop's 10.00 freight applies because 59.00 is under its free-shipping amount.
        waitFor(() -> "王五".equals(text(root, R.id.order_receiptname)) && "¥10.00".equals(text(root, R.id.freightamount)));

        // the goods sold out meanwhile: the order is refused, nothing changes
        store().byId("skus", 11).addProperty("stock", 0);
        confirm.findViewById(R.id.tv_go_to_pay).performClick();
        waitFor(() -> "提交失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order leaves no order row and keeps the cart line at 1.
        assertTrue(store().table("orders").isEmpty());
        assertEquals(1, cartAmount(1, 11));

        // no address and none added: the screen closes
        store().delete("addresses", "mid", 1);
        final ConfirmOrderActivity other = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        // The static dialog may still be the first screen's, so the wait also needs an owner other
        // than confirm.
        waitFor(() -> DialogUtils.dialog != null && DialogUtils.dialog.isShowing() && DialogUtils.dialog.getOwnerActivity() != confirm);
        DialogUtils.dialog.findViewById(R.id.tv_ok).performClick();
        // A cancelled add-address result with no address left makes the screen show its toast and
        // finish.
        shadowOf(other).receiveResult(nextStarted(other), Activity.RESULT_CANCELED, null);
        assertEquals("抱歉，无收货地址不能下单！", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
