/*
 * Checks the cart tab end to end against the store. Lines are grouped under shop header rows and
 * selected by shop or all at once, and the totals and pay count are checked. Quantities are
 * changed in edit mode and a line is deleted through a confirm dialog. Paying passes the selected
 * ProductInfo list to ConfirmOrderActivity. The second test shows that reopening the tab after an
 * order drops the old selection.
 */
package com.galrotix.cn.TieJian.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.shoppingcart.activity.ConfirmOrderActivity;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart tab: lines by shop, selection and totals, quantity within stock, delete, pay. */
public class CartTest extends CartScreenTestCase {

    @Test
    public void cartByShopSelectionQuantityDeleteAndPay() {
        loginAs(1);
        inCart(1, 11, 2);  // 铁建服饰旗舰店 59.00
        inCart(1, 21, 1);  // 铁建服饰旗舰店 129.00
        inCart(1, 51, 1);  // 数码优选店 1299.00
        MainActivity main = openCart(3);
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.exListView);
        // Shop header rows are the ones holding determine_chekbox, while line rows hold check_box,
        // so rows() separates the two kinds in the same list.
        List<View> shops = rows(list, R.id.determine_chekbox);
        assertEquals("铁建服饰旗舰店", text(shops.get(0), R.id.tv_source_name));
        assertEquals("数码优选店", text(shops.get(1), R.id.tv_source_name));

        // nothing selected: paying is refused
        main.findViewById(R.id.tv_go_to_pay).performClick();
        assertEquals("请选择要支付的商品", ShadowToast.getTextOfLatestToast());

        // a shop selects its lines, 全选 all lines
        shops.get(0).findViewById(R.id.determine_chekbox).performClick();
        // Selecting the first shop selects its two lines: 2 × 59.00 + 129.00 = 247.00, and the pay
        // button counts 2 lines.
        assertEquals("￥247.00", text(main.getWindow().getDecorView(), R.id.tv_total_price));
        assertEquals("去支付(2)", text(main.getWindow().getDecorView(), R.id.tv_go_to_pay));
        main.findViewById(R.id.all_chekbox).performClick();
        // Select-all adds the other shop's 1299.00: 247.00 + 1299.00 = 1546.00.
        assertEquals("￥1546.00", text(main.getWindow().getDecorView(), R.id.tv_total_price));

        // edit: +1 on the first line, within stock
        main.findViewById(R.id.tv_edit).performClick();
        waitFor(() -> rows(list, R.id.check_box).get(0).findViewById(R.id.ll_change_num).getVisibility() == View.VISIBLE);
        rows(list, R.id.check_box).get(0).findViewById(R.id.tv_add).performClick();
        // One more of sku 11 adds 59.00: 1546.00 + 59.00 = 1605.00, and the store's amount becomes
        // 3.
        waitFor(() -> cartAmount(1, 11) == 3 && "￥1605.00".equals(text(main.getWindow().getDecorView(), R.id.tv_total_price)));

        // delete the selected second line after confirming
        main.findViewById(R.id.all_chekbox).performClick();
        waitFor(() -> !((android.widget.CheckBox) rows(list, R.id.check_box).get(1).findViewById(R.id.check_box)).isChecked());
        rows(list, R.id.check_box).get(1).findViewById(R.id.check_box).performClick();
        main.findViewById(R.id.tv_delete).performClick();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion removes the line from the store and from the list, leaving the two lines of sku
        // 11 and sku 51.
        waitFor(() -> cartAmount(1, 21) == 0 && rows(list, R.id.check_box).size() == 2);

        // pay the selected lines: the confirm screen gets them
        main.findViewById(R.id.all_chekbox).performClick();
        main.findViewById(R.id.tv_go_to_pay).performClick();
        Intent next = nextStarted(main);
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ProductInfo> check = (List<ProductInfo>) next.getSerializableExtra("check");
        assertEquals(2, check.size());
        // The first line is sku 11, still at the quantity 3 set in edit mode.
        assertEquals("3", check.get(0).getCount());
    }

    @Test
    public void reopeningTheCartAfterAnOrderClearsTheLastSelection() {
        loginAs(1);
        inCart(1, 11, 1);  // 纯棉圆领T恤 59.00
        MainActivity main = openCart(1);
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.all_chekbox).performClick();
        main.findViewById(R.id.tv_go_to_pay).performClick();
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, nextStarted(main)).setup().get();
        // The confirm screen adds the shop's 10.00 freight, since 59.00 is under the free-shipping
        // amount: 59.00 + 10.00 = 69.00.
        waitFor(() -> "¥69.00".equals(text(confirm.getWindow().getDecorView(), R.id.tv_total_price)));
        confirm.findViewById(R.id.tv_go_to_pay).performClick();
        // Submitting removes the ordered line from the cart, which the wait checks along with the
        // start of the payment screen.
        waitFor(() -> nextStarted(confirm) != null && cartAmount(1, 11) == 0);

        // a shirt is added, and the cart tab is opened again
        inCart(1, 21, 1);  // 商务长袖衬衫 129.00
        // Switching to another tab and back to the cart makes the cart reload, which is when the
        // old selection must be gone.
        main.rgHome.getChildAt(0).performClick();
        main.rgHome.getChildAt(2).performClick();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.exListView);
        waitFor(() -> rows(list, R.id.check_box).size() == 1 && "商务长袖衬衫".equals(text(rows(list, R.id.check_box).get(0), R.id.tv_intro)));
        // Nothing is selected after the reload: the count is 0, the total is 0.00 and select-all
        // is off.
        assertEquals("去支付(0)", text(screen, R.id.tv_go_to_pay));
        assertEquals("￥0.00", text(screen, R.id.tv_total_price));
        assertFalse(((CheckBox) main.findViewById(R.id.all_chekbox)).isChecked());

        rows(list, R.id.check_box).get(0).findViewById(R.id.check_box).performClick();
        main.findViewById(R.id.tv_go_to_pay).performClick();
        @SuppressWarnings("unchecked")
        List<ProductInfo> check = (List<ProductInfo>) nextStarted(main).getSerializableExtra("check");
        assertEquals(1, check.size());
        assertEquals("商务长袖衬衫", check.get(0).getDesc());
    }
}
