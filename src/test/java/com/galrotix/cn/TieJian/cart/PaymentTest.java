/*
 * Tests the payment screen on an order that was first submitted straight to the mall's
 * "order/addOrder" endpoint. toPay posts that order and wraps the returned ids, codes and total in
 * a SucceedOrder extra, the same way the confirmation screens hand it on. The balance path goes
 * through BalancePayActivity, where payWithCode asks for an SMS code, reads the code the store
 * kept and pays with it. Results are checked in the store: the member's capital, the order's
 * payStatus and the billings table. The recharge case starts the same screen with only an amount.
 */
package com.galrotix.cn.TieJian.cart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.BalancePayActivity;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mall.CartOrderApi;
import mall.Store;

/** The payment screen: the order and its amount, balance payment with the SMS code, other ways, recharge. */
public class PaymentTest extends CartTestCase {

    /** An order of the member for the sku (as ConfirmOrderActivity submits it), as the payment screen gets it. */
    private Intent toPay(int mid, int skuId, int qty) throws Exception {
        // Quantities and ids go into the order as strings.
        JsonObject line = Store.obj("skuId", String.valueOf(skuId), "skuQty", String.valueOf(qty));
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        lines.add(line);
        JsonObject order = Store.obj("mid", String.valueOf(mid), "orderLineInfo", lines, "receiveName", "张小铁",
                "receiveMobile", "13800138000", "receiveAddress", "东长安街1号");
        // The response's "data" object gives the oids, oCodes and totalAmount that the payment
        // screen shows and pays.
        JsonObject data = post("order/addOrder", "data", order.toString()).getAsJsonObject("data");
        SucceedOrder succeed = new SucceedOrder();
        succeed.setOids(Store.str(data, "oids"));
        succeed.setOCodes(Store.str(data, "oCodes"));
        succeed.setTotalAmount(Store.str(data, "totalAmount"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("succeedOrder", succeed);
        return new Intent().putExtras(bundle);
    }

    private JsonObject order() {
        // Each test submits exactly one order, so the first row of "orders" is the one being paid.
        return store().table("orders").get(0);
    }

    /** BalancePayActivity: asks the SMS code, types it and pays; returns the screen. */
    private BalancePayActivity payWithCode(Intent toBalance) {
        final BalancePayActivity pay = Robolectric.buildActivity(BalancePayActivity.class, toBalance).setup().get();
        pay.findViewById(R.id.tv_getverifycode).performClick();
        // The code is written to "smsCodes" only after the request finishes, so the test waits for
        // it before looking it up by mobile.
        waitForKeptCode(pay);
        List<JsonObject> codes = store().where("smsCodes", "mobile", "13800138000");
        ((EditText) pay.findViewById(R.id.et_verifycode)).setText(Store.str(codes.get(0), "code"));
        pay.findViewById(R.id.tv_payment).performClick();
        return pay;
    }

    @Test
    public void balancePaymentTakesTheAmountAndMarksTheOrderPaid() throws Exception {
        loginAs(1);
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, toPay(1, 11, 2)).setup().get();
        View root = payment.getWindow().getDecorView();
        // Two units of SKU 11 at 59.00 each make 118.00.
        assertEquals("¥118.00", text(root, R.id.tv_payment_amount));
        assertEquals("订单编号：" + Store.str(order(), "orderCode"), text(root, R.id.tv_payment_ordercode));

        payment.findViewById(R.id.rl_pay_balance).performClick();
        Intent toBalance = nextStarted(payment);
        assertEquals(BalancePayActivity.class.getName(), toBalance.getComponent().getClassName());
        final BalancePayActivity pay = payWithCode(toBalance);
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // 500.00 − 118.00 = 382.00 is left in capital.
        assertEquals(382.0, Store.numOf(store().member(1), "capital", 0), 0.001);
        assertEquals("2", Store.str(order(), "payStatus"));
        Intent next = nextStarted(pay);
        assertEquals(AllOrderActivity.class.getName(), next.getComponent().getClassName());
        // After paying, the order list opens on tab index 2.
        assertEquals(2, next.getIntExtra("index", 0));
    }

    @Test
    public void tooLittleBalanceLeavesTheOrderUnpaid() throws Exception {
        loginAs(1);
        // 1299.00 is more than the 500.00 in capital, so the balance payment is refused.
        Intent intent = toPay(1, 51, 1); // 1299.00
        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, intent).setup().get();
        payment.findViewById(R.id.rl_pay_balance).performClick();
        payWithCode(nextStarted(payment));
        waitFor(() -> "未知错误，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed payment leaves the capital at 500.00 and payStatus at "0".
        assertEquals(500.0, Store.numOf(store().member(1), "capital", 0), 0.001);
        assertEquals("0", Store.str(order(), "payStatus"));
    }

    @Test
    public void otherWaysStayUnpaidUntilTheBillerSaysPaidAndRechargeComesHereToo() throws Exception {
        loginAs(1);
        final OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, toPay(1, 11, 1)).setup().get();
        payment.findViewById(R.id.rl_pay_alipay).performClick();
        // The first Alipay attempt creates a billing that has not been paid yet.
        waitFor(() -> "未支付：第三方支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Store.str(order(), "payStatus"));
        // Marking the first billing as paid on the store side is what makes the next attempt
        // succeed.
        CartOrderApi.markBillingPaid(store(), Store.intOf(store().table("billings").get(0), "id", 0));
        payment.findViewById(R.id.rl_pay_alipay).performClick();
        waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", Store.str(order(), "payStatus"));
        // Paying by a third party does not touch the balance.
        assertEquals(500.0, Store.numOf(store().member(1), "capital", 0), 0.001);

        // RecharBalancegeActivity hands over the amount only: no balance payment, the biller answers unpaid
        OrderPaymentActivity recharge = Robolectric.buildActivity(OrderPaymentActivity.class,
                new Intent().putExtra("recharge", "50.0")).setup().get();
        assertEquals("¥50.0", text(recharge.getWindow().getDecorView(), R.id.tv_payment_amount));
        // The balance row is hidden because the recharge extra carries no order to pay.
        assertEquals(View.GONE, recharge.findViewById(R.id.rl_pay_balance).getVisibility());
        recharge.findViewById(R.id.rl_pay_weixin).performClick();
        // The count reaches 2 because the earlier Alipay billing stays in the table and the WeChat
        // attempt adds a new one.
        waitFor(() -> "未支付：第三方支付未完成".equals(ShadowToast.getTextOfLatestToast())
                && store().table("billings").size() == 2);
        assertEquals(500.0, Store.numOf(store().member(1), "capital", 0), 0.001);
    }
}
