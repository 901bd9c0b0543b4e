/*
 * Checks the order confirmation built from the cart. The screen loads the default address, freight
 * per shop and offered points, and a chosen address and coupon come back as activity results. The
 * points and coins switches lower the total, and submitting splits the order by shop. Each step
 * waits for the async screen text before asserting and then checks the store for stock, cart,
 * coupon, points and coins. The second test shows points left over after the first shop are
 * carried to the next order.
 */
package com.galrotix.cn.TieJian.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.AddressSelectActivity;
import com.galrotix.cn.TieJian.classify.activity.UseCouponsActivity;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.shoppingcart.activity.ConfirmOrderActivity;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import mall.Store;

/** Confirm order from the cart: address, freight per shop, coupons, points, coins, submit. */
public class ConfirmOrderTest extends CartScreenTestCase {

    @Test
    public void confirmFromCartWithAddressCouponPointsCoinsAndSubmit() {
        loginAs(1);
        inCart(1, 11, 1);  // 铁建服饰旗舰店 59.00, freight 10 (free from 99)
        inCart(1, 61, 1);  // 数码优选店 19.90, freight 12 (free from 199)
        JsonObject other = store().insert("addresses", Store.obj("mid", 1, "name", "李四", "mobile", "13900000000",
                "province", "310000", "city", "310100", "county", "310101", "province_text", "上海市",
                "city_text", "上海市", "county_text", "黄浦区", "street_text", "", "address", "南京东路9号", "isdefault", 0));
        Intent intent = checkoutAll(2);
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        final View root = confirm.getWindow().getDecorView();
        // default address, freight of both shops, points offered (800 points, at most 10% of the amount)
        waitFor(() -> "张小铁".equals(text(root, R.id.order_receiptname)) && "¥22.00".equals(text(root, R.id.freightamount))
                && "可用积分10".equals(text(root, R.id.tv_credit)));
        assertEquals("¥100.90", text(root, R.id.tv_total_price));

        // change the address
        confirm.findViewById(R.id.order_receiptaddress).performClick();
        Intent toSelect = nextStarted(confirm);
        assertEquals(AddressSelectActivity.class.getName(), toSelect.getComponent().getClassName());
        shadowOf(confirm).receiveResult(toSelect, Activity.RESULT_OK,
                new Intent().putExtra("vipAddressMsg", new Gson().fromJson(other, VipAddressMsg.class)));
        final ExpandableListView goods = (ExpandableListView) confirm.findViewById(R.id.lv_order_verify);
        // After the address changes, both shop groups show coupon rows, and the first shop has one
        // usable coupon; freight is still 22.00.
        waitFor(() -> "李四".equals(text(root, R.id.order_receiptname)) && rows(goods, R.id.coupon_availableNum).size() == 2
                && "1张可用".equals(text(rows(goods, R.id.coupon_availableNum).get(0), R.id.coupon_availableNum))
                && "¥22.00".equals(text(root, R.id.freightamount)));

        // the shop's free-shipping coupon (UseCouponsActivity)
        rows(goods, R.id.coupon_availableNum).get(0).findViewById(R.id.rl_orderesure_usecoupon).performClick();
        Intent toCoupons = nextStarted(confirm);
        assertEquals("1", toCoupons.getStringExtra("storeId"));
        // The coupon screen gets the shop's goods amount, 59.00, as "conditionDown", without the
        // freight.
        assertEquals(59.0, toCoupons.getDoubleExtra("conditionDown", 0), 0.001);
        final UseCouponsActivity use = Robolectric.buildActivity(UseCouponsActivity.class, toCoupons).setup().get();
        final ListView coupons = (ListView) use.findViewById(R.id.lv_usecoupons);
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        coupons.performItemClick(null, 0, 0);
        use.findViewById(R.id.tv_common_right).performClick();
        // The coupon screen's result intent is handed back to confirm as if the coupon screen had
        // finished.
        shadowOf(confirm).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(use).getResultIntent());
        // The first shop's free-shipping coupon removes its 10.00 freight, leaving only the second
        // shop's 12.00.
        waitFor(() -> "¥12.00".equals(text(root, R.id.freightamount)));

        // points deduction with its switch
        confirm.findViewById(R.id.switch_credit).performClick();
        // The points switch takes off 9.00: 59.00 + 19.90 + 12.00 = 90.90, and 90.90 − 9.00 =
        // 81.90; the member's points later drop from 800 to 791 by the same 9.
        assertEquals("¥81.90", text(root, R.id.tv_total_price));
        // coins (消费币): at most 20% of what is left, 1 coin = ¥1
        confirm.findViewById(R.id.switch_spendingmoney).performClick();
        // Coins are capped at 20% of what is left, so 81.90 × 0.2 = 16.38 allows 16, and 81.90 −
        // 16 = 65.90.
        assertEquals("可用消费币16", text(root, R.id.tv_spendingmoney));
        assertEquals("¥65.90", text(root, R.id.tv_total_price));

        // submit: one order per shop, stock, cart, coupon and points change; the payment screen opens
        confirm.findViewById(R.id.tv_go_to_pay).performClick();
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled for, so it is not read twice.
        waitFor(() -> (next[0] = nextStarted(confirm)) != null);
        assertEquals(OrderPaymentActivity.class.getName(), next[0].getComponent().getClassName());
        SucceedOrder order = (SucceedOrder) next[0].getSerializableExtra("succeedOrder");
        assertEquals("65.90", order.getTotalAmount());
        List<JsonObject> orders = store().table("orders");
        assertEquals(2, orders.size());
        assertEquals("李四", Store.str(orders.get(0), "receiveName"));
        // The first order is shop 1: 59.00 with free freight, less 9.00 points and 16.00 coins,
        // gives 34.00; shop 2's 19.90 + 12.00 = 31.90 makes up the 65.90 total.
        assertEquals("34.00", Store.str(orders.get(0), "sumAmout"));
        assertEquals(29, stock(11));
        assertEquals(0, cartAmount(1, 11) + cartAmount(1, 61));
        // The used coupon's row changes its "isActivate" to "3" when the order is submitted.
        assertEquals("3", Store.str(store().byId("memberCoupons", 2), "isActivate"));
        assertEquals(791, Store.intOf(store().member(1), "gold", 0));
        assertEquals(104, Store.intOf(store().member(1), "coins", 0));
    }

    @Test
    public void pointsTheCheaperFirstShopCannotTakeCarryToTheNextOrder() {
        loginAs(1);
        inCart(1, 101, 1); // 好味食品店 25.00 + freight 8, first: less than the points' 133.00
        inCart(1, 51, 1);  // 数码优选店 1299.00, free shipping
        final ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, checkoutAll(2)).setup().get();
        final View root = confirm.getWindow().getDecorView();
        // The goods come to 25.00 + 8.00 freight + 1299.00 = 1332.00, and the offered points are
        // 10% of that, rounded down: 133.
        waitFor(() -> "张小铁".equals(text(root, R.id.order_receiptname)) && "可用积分133".equals(text(root, R.id.tv_credit)));
        confirm.findViewById(R.id.switch_credit).performClick();
        // The first shop's order is only 33.00, under the 133.00 of points, yet the whole 133.00
        // comes off: 1332.00 − 133.00 = 1199.00.
        assertEquals("¥1199.00", text(root, R.id.tv_total_price));
        confirm.findViewById(R.id.tv_go_to_pay).performClick();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(confirm)) != null);
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, next[0]).setup().get();
        // The payment screen shows the same 1199.00, so the part the first shop could not take was
        // applied to the second order.
        assertEquals("¥1199.00", text(payment.getWindow().getDecorView(), R.id.tv_payment_amount));
    }
}
