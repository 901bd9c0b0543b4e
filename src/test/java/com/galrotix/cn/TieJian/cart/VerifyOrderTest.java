/*
 * Starts VerifyOrderActivity directly with the intent checkoutAll builds from the member's cart,
 * because no screen in the app starts it. The test checks the address, the total, the line count
 * and the shop's coupon popup. It then submits and checks that an order exists, the cart line is
 * gone and the stock has dropped.
 */
package com.galrotix.cn.TieJian.cart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.shoppingcart.activity.VerifyOrderActivity;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


/** VerifyOrderActivity (nothing starts it): started with the cart's "check" lines. */
public class VerifyOrderTest extends CartScreenTestCase {

    @Test
    public void verifyShowsAddressAndCouponsAndSubmits() {
        loginAs(1);
        inCart(1, 11, 2);
        // The component is set by package name and class name, so the intent keeps the extras
        // checkoutAll put in.
        Intent intent = checkoutAll(1).setClassName("com.galrotix.cn.TieJian", VerifyOrderActivity.class.getName());
        final VerifyOrderActivity verify = Robolectric.buildActivity(VerifyOrderActivity.class, intent).setup().get();
        final View root = verify.getWindow().getDecorView();
        // Two units at 59.00 make ￥118.00. This screen uses the full-width yuan sign.
        waitFor(() -> "张小铁".equals(text(root, R.id.order_receiptname)) && "￥118.00".equals(text(root, R.id.tv_total_price)));
        assertEquals("共计:2商品", text(((ListView) verify.findViewById(R.id.lv_order_verify)).getChildAt(0), R.id.order_sumnum));

        // the shop's coupons under their conditions: the 10 off over 99 and the free shipping
        waitFor(() -> {
            verify.findViewById(R.id.llyt_discount_coupon).performClick();
            return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(2, ((ListView) popup.getContentView().findViewById(R.id.pop_lv_coupon)).getAdapter().getCount());
        popup.dismiss();

        verify.findViewById(R.id.tv_go_to_pay).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(verify)) != null);
        assertEquals(OrderPaymentActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, store().table("orders").size());
        assertEquals(0, cartAmount(1, 11));
        // SKU 11 starts with 30 in stock, and ordering two leaves 28.
        assertEquals(28, stock(11));
    }
}
