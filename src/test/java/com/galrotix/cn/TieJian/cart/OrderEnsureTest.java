/*
 * Drives the order confirmation screen the way the buy-now button starts it, then checks the
 * totals it shows as the user works the controls. The buyNow helper turns store fixture rows for a
 * goods, one of its SKUs and its shop into the same intent extras. Each test builds that intent,
 * starts OrderEnsureActivity and waits for its data to load. It then clicks quantity, points,
 * coins or coupon controls and compares the total, the freight and the store's stock and member
 * balances afterwards. The tests rely on the login from loginAs, which must come before the screen
 * is built.
 */
package com.galrotix.cn.TieJian.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.OrderEnsureActivity;
import com.galrotix.cn.TieJian.classify.activity.UseCouponsActivity;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.Sku;
import com.galrotix.cn.TieJian.classify.entity.StoreInfo;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

/** Buy now: OrderEnsureActivity with the extras GoodsDetailGoodsFragment hands it. */
public class OrderEnsureTest extends CartTestCase {

    /** The intent of GoodsDetailGoodsFragment.gotoOrderEnsureActivity for one sku of a goods. */
    protected Intent buyNow(int goodsId, int skuId, int num) {
        // The goods row is deep-copied so that removing "images" only changes the copy and leaves
        // the store's own record intact for later lookups.
        Gson gson = new Gson();
        JsonObject g = store().byId("goods", goodsId).deepCopy();
        g.remove("images");
        JsonObject s = store().byId("skus", skuId);
        // The Sku is rebuilt by hand from chosen SKU fields, and the SKU's "stock" goes in under
        // the key "skuqty". Any stock change made in the store before this call is therefore what
        // the screen sees as the limit.
        JsonObject sku = Store.obj("id", Store.str(s, "id"), "productId", Store.str(s, "productId"),
                "costPrice", Store.str(s, "costPrice"), "property", Store.str(s, "property"), "skuqty", Store.str(s, "stock"));
        // The shop is the row of "shops" whose mid equals the goods' memberId, with 0 when the
        // goods has none.
        JsonObject shop = store().find("shops", "mid", Store.intOf(g, "memberId", 0));
        return new Intent().putExtra("goods", gson.fromJson(g, Goods.class)).putExtra("sku", gson.fromJson(sku, Sku.class))
                .putExtra("skuPrice", Store.numOf(s, "skuPrice", 0)).putExtra("ordernum", num)
                .putExtra("store", gson.fromJson(shop, StoreInfo.class));
    }

    @Test
    public void buyNowWithAddressQuantityFreightPointsCoinsAndSubmit() {
        loginAs(1);
        Intent intent = buyNow(1, 11, 1).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                OrderEnsureActivity.class);
        // setup() runs the full create/start/resume cycle, so the screen's address, freight,
        // coupon and points requests are already under way when the waits begin.
        final OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class, intent).setup().get();
        final View root = ensure.getWindow().getDecorView();
        // All four labels must be filled before any click, because each is loaded separately and a
        // click made earlier would be counted against partial data.
        waitFor(() -> "张小铁".equals(text(root, R.id.order_receiptname)) && "¥10.00".equals(text(root, R.id.shipingnum))
                && "1张可用".equals(text(root, R.id.coupon_availableNum)) && "可用积分6".equals(text(root, R.id.tv_credit)));
        // One unit at ¥59.00 plus ¥10.00 freight gives ¥69.00.
        assertEquals("¥69.00", text(root, R.id.order_sumensureprice));

        // quantity within stock; at 118.00 the shop ships free
        ensure.findViewById(R.id.inc_amout_increase_new).performClick();
        // The freight is recomputed after the quantity change, so the test waits for it instead of
        // reading it at once.
        waitFor(() -> "¥0.00".equals(text(root, R.id.shipingnum)));
        assertEquals("2", text(root, R.id.order_goodsnum_et));
        // 2 × 59.00 = 118.00, and no freight is added.
        assertEquals("¥118.00", text(root, R.id.order_sumensureprice));

        // points
        ensure.findViewById(R.id.switch_credit).performClick();
        // Points take ¥11.00 off the total: 118.00 − 11.00 = 107.00.
        assertEquals("¥107.00", text(root, R.id.order_sumensureprice));
        // coins (消费币): at most 20% of what is left
        ensure.findViewById(R.id.switch_spendingmoney).performClick();
        // 20% of 107.00 is 21.40, and the screen offers 21 coins.
        assertEquals("可用消费币21", text(root, R.id.tv_spendingmoney));
        // 107.00 − 21.00 = 86.00.
        assertEquals("¥86.00", text(root, R.id.order_sumensureprice));

        ensure.findViewById(R.id.order_btn).performClick();
        final Intent[] next = new Intent[1];
        // The next activity is started only after the submit response comes back, so the lambda
        // keeps polling and stores the first non-null intent in the one-element array.
        waitFor(() -> (next[0] = nextStarted(ensure)) != null);
        assertEquals(OrderPaymentActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("86.00", ((SucceedOrder) next[0].getSerializableExtra("succeedOrder")).getTotalAmount());
        // SKU 11 is the red M with 30 in stock, so submitting two units leaves 28.
        assertEquals(28, stock(11));
        assertEquals(789, Store.intOf(store().member(1), "gold", 0));
        assertEquals(99, Store.intOf(store().member(1), "coins", 0));
    }

    /**
     * Sets the shop type to 3 on the deserialized StoreInfo and checks that the coins switch
     * refuses it both now and on a later recount.
     */
    @Test
    public void coinsSwitchTurnsOffForAShopWithoutCoins() {
        loginAs(1);
        Intent intent = buyNow(1, 11, 1).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                OrderEnsureActivity.class);
        StoreInfo shop = (StoreInfo) intent.getSerializableExtra("store");
        shop.setShopTyper(3);
        // The changed shop is put back into the intent, so the intent carries it whether or not
        // getSerializableExtra returned a copy.
        intent.putExtra("store", shop);
        final OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class, intent).setup().get();
        final View root = ensure.getWindow().getDecorView();
        waitFor(() -> "¥10.00".equals(text(root, R.id.shipingnum)) && "可用积分6".equals(text(root, R.id.tv_credit)));

        ensure.findViewById(R.id.switch_spendingmoney).performClick();
        assertEquals("抱歉！该店商品不支持消费币使用！", ShadowToast.getTextOfLatestToast());
        assertFalse(((CompoundButton) ensure.findViewById(R.id.switch_spendingmoney)).isChecked());
        // a later recount takes no coins either
        ensure.findViewById(R.id.inc_amout_increase_new).performClick();
        waitFor(() -> "¥0.00".equals(text(root, R.id.shipingnum)));
        // With the coins switch off, the two-unit total stays the full 118.00 after the recount.
        assertEquals("¥118.00", text(root, R.id.order_sumensureprice));
    }

    @Test
    public void couponIsDroppedWhenTheQuantityFallsBelowItsThreshold() {
        loginAs(1);
        Intent intent = buyNow(1, 11, 2).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                OrderEnsureActivity.class);
        final OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class, intent).setup().get();
        final View root = ensure.getWindow().getDecorView();
        // It starts at two units (118.00, free freight), so two coupons are available.
        waitFor(() -> "¥0.00".equals(text(root, R.id.shipingnum)) && "2张可用".equals(text(root, R.id.coupon_availableNum)));

        // the ¥10 coupon for orders from ¥99
        ensure.findViewById(R.id.rl_orderesure_usecoupon).performClick();
        Intent toCoupons = nextStarted(ensure);
        final UseCouponsActivity use = Robolectric.buildActivity(UseCouponsActivity.class, toCoupons).setup().get();
        final ListView coupons = (ListView) use.findViewById(R.id.lv_usecoupons);
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2);
        // The two rows may come back in either order, so the index is that of the row whose
        // awardsType is not 1.
        int tenOff = ((DiscountCoupon.DataBean) coupons.getAdapter().getItem(0)).getAwardsType() == 1 ? 0 : 1;
        coupons.performItemClick(null, tenOff, tenOff);
        use.findViewById(R.id.tv_common_right).performClick();
        // Robolectric does not pass a result between activities built separately, so the coupon
        // screen's result intent is handed back to the order screen by hand.
        shadowOf(ensure).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(use).getResultIntent());
        // 118.00 − 10.00 coupon = 108.00.
        assertEquals("¥108.00", text(root, R.id.order_sumensureprice));

        // one shirt (¥59.00) no longer reaches ¥99: the coupon goes, the freight comes back
        ensure.findViewById(R.id.inc_amout_decrease_new).performClick();
        waitFor(() -> "¥10.00".equals(text(root, R.id.shipingnum)));
        // 59.00 + 10.00 freight = 69.00, so no coupon remains applied.
        assertEquals("¥69.00", text(root, R.id.order_sumensureprice));
    }

    @Test
    public void quantityStopsAtStock() {
        loginAs(1);
        // Stock is set to 1 in the store before buyNow reads it, which makes 1 the highest
        // quantity the screen allows.
        store().byId("skus", 13).addProperty("stock", 1);
        Intent intent = buyNow(1, 13, 1).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                OrderEnsureActivity.class);
        final OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class, intent).setup().get();
        ensure.findViewById(R.id.inc_amout_increase_new).performClick();
        assertEquals("抱歉，订购数量不能超过库存！", ShadowToast.getTextOfLatestToast());
        // The quantity field still shows 1 after the refused increase.
        assertEquals("1", text(ensure.getWindow().getDecorView(), R.id.order_goodsnum_et));
    }
}
