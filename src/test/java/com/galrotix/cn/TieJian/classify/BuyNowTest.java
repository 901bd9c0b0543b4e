/*
 * Checks what the goods detail's buy-now button hands to OrderEnsureActivity, and that it refuses
 * to go on when it should. It uses GoodsDetailTest's helpers to open a goods, show the spec popup
 * and pick the attributes. chosen also asserts the stock line the popup shows for the chosen
 * combination. Refusals are checked by their toasts, by no activity being started and by the carts
 * table staying empty.
 */
package com.galrotix.cn.TieJian.classify;

import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.choose;
import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.pick;
import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.openGoods;
import static com.galrotix.cn.TieJian.classify.GoodsDetailTest.specs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.OrderEnsureActivity;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.Sku;
import com.galrotix.cn.TieJian.classify.entity.StoreInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Buy now hands the goods, SKU, price, quantity and store to the order screen; a missing SKU, out of stock and off sale are refused. */
public class BuyNowTest extends CatalogTestCase {

    private View chosen(GoodsDetailActivity detail, String color, String size, String stock) {
        // With no spec chosen yet, pressing buy now opens the spec popup instead of the order
        // screen.
        detail.findViewById(R.id.bt_buynow).performClick();  // no spec yet: the popup opens
        View popup = specs(detail);
        pick(detail, popup, color, size);
        assertEquals(stock, GoodsDetailTest.text(popup, R.id.popwindow_Stock));
        return popup;
    }

    @Test
    public void buyNowOpensTheOrder() {
        loginAs(1);
        GoodsDetailActivity detail = openGoods("1");
        View popup = chosen(detail, "红色", "L", "库存：25");
        ((EditText) popup.findViewById(R.id.item_buy_count_tv)).setText("3");
        popup.findViewById(R.id.makeSure).performClick();
        Intent order = nextStarted(detail);
        assertEquals(OrderEnsureActivity.class.getName(), order.getComponent().getClassName());
        // Red L is SKU 12, priced at 59.00, and the quantity typed into the popup is carried as
        // "ordernum".
        assertEquals("12", ((Sku) order.getSerializableExtra("sku")).getId());
        assertEquals("颜色:红色;尺码:L", ((Sku) order.getSerializableExtra("sku")).getProperty());
        assertEquals(59.0, order.getDoubleExtra("skuPrice", 0), 0.001);
        assertEquals(1, ((Goods) order.getSerializableExtra("goods")).getId());
        assertEquals(3, order.getIntExtra("ordernum", 0));
        assertEquals("铁建服饰旗舰店", ((StoreInfo) order.getSerializableExtra("store")).getName());
    }

    @Test
    public void noSkuOutOfStockAndOffSaleAreRefused() {
        loginAs(1);
        // 原味 comes in 250g only: 原味/500g has no SKU, and the earlier choice is not kept
        GoodsDetailActivity nuts = openGoods("9");
        View popup = specs(nuts);
        choose(popup, R.id.detail_attr0, "原味");
        choose(popup, R.id.detail_attr1, "250g");
        waitFor(() -> "口味：原味  规格：250g".equals(GoodsDetailTest.text(nuts, R.id.goodsdetail_property)));
        // Picking 500g after 原味 matches no SKU. The toast appears, and the earlier 250g choice is
        // dropped.
        choose(popup, R.id.detail_attr1, "500g");
        assertEquals("对不起，商品库存不足！", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.makeSure).performClick();
        nuts.findViewById(R.id.bt_buynow).performClick();
        // The main looper is drained so that any start the click posted would already show before
        // asserting that nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(nuts));

        GoodsDetailActivity detail = openGoods("1");
        // Black L exists as a SKU but has 0 in stock, and both buttons refuse it.
        chosen(detail, "黑色", "L", "库存：0");
        detail.findViewById(R.id.bt_buynow).performClick();
        waitFor(() -> ShadowToast.showedToast("对不起，商品库存不足！"));
        detail.findViewById(R.id.bt_addShoppingCart).performClick();
        waitFor(() -> ShadowToast.showedToast("对不起，商品库存不足！"));

        // onSale is changed in the store before the detail opens, so the reloaded goods comes back
        // off sale even with a SKU in stock.
        store().byId("goods", 1).addProperty("onSale", 0);
        GoodsDetailActivity off = openGoods("1");
        chosen(off, "红色", "M", "库存：30");
        off.findViewById(R.id.bt_buynow).performClick();
        waitFor(() -> ShadowToast.showedToast("对不起，商品已下架！"));
        off.findViewById(R.id.bt_addShoppingCart).performClick();
        waitFor(() -> ShadowToast.showedToast("对不起，商品已下架！"));
        assertNull(nextStarted(off));
        // None of the refusals wrote a cart line.
        assertEquals(0, store().table("carts").size());
    }
}
