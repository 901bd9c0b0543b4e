/*
 * Adds red M to the cart from the goods detail, first while logged out and then while logged in.
 * Logged out, confirming the spec popup starts the login screen with "jump" set to "other" and
 * writes no cart line. After login the test reopens the detail, sets the quantity to 2 and checks
 * the member's cart row.
 */
package com.galrotix.cn.TieJian.classify;

import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.pick;
import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.openGoods;
import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.specs;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

/** Add to cart from the goods detail: logged out to the login first; logged in the cart holds the line. */
public class DetailToCartTest extends CatalogTestCase {

    @Test
    public void addToCartLoggedOutThenIn() {
        GoodsDetailActivity detail = openGoods("1");
        // With no spec chosen yet, this opens the spec popup, and confirming it goes straight on
        // to add to the cart.
        detail.findViewById(R.id.bt_addShoppingCart).performClick();  // no spec yet: the popup opens
        View popup = specs(detail);
        pick(detail, popup, "红色", "M");
        popup.findViewById(R.id.makeSure).performClick();
        Intent login = nextStarted(detail);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("other", login.getStringExtra("jump"));
        assertEquals(0, store().table("carts").size());

        loginAs(1);
        // The detail is opened again after login so that the new screen reads the logged-in state.
        GoodsDetailActivity again = openGoods("1");
        View popup2 = specs(again);
        pick(again, popup2, "红色", "M");
        ((EditText) popup2.findViewById(R.id.item_buy_count_tv)).setText("2");
        popup2.findViewById(R.id.makeSure).performClick();
        // This time confirming the popup only records the spec, and the add-to-cart button makes
        // the request.
        again.findViewById(R.id.bt_addShoppingCart).performClick();
        waitFor(() -> ShadowToast.showedToast("加入成功，商品在购物车等亲哦！"));
        JsonObject line = store().find("carts", "mid", 1);
        // Red M is SKU 11, and the quantity typed in becomes the cart line's amount.
        assertEquals(11, Store.intOf(line, "skuId", 0));
        assertEquals(2, Store.intOf(line, "amount", 0));
    }
}
