/*
 * Checks the recharge screen for member 1. Empty, "0" and "." are each refused with their own
 * toast, and none of them starts an activity. "50" starts OrderPaymentActivity carrying the
 * amount, and that intent builds the payment screen. Choosing Alipay there must end with a toast
 * starting "未支付", the screen still open and capital still 500.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.RecharBalancegeActivity;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

public class RechargeTest extends AppTestCase {

    @Test
    public void rechargeRefusesZeroOrEmptyAndReachesThePaymentScreenWhichStaysUnpaid() {
        loginAs(1);
        RecharBalancegeActivity screen = Robolectric.buildActivity(RecharBalancegeActivity.class).setup().get();
        EditText amount = (EditText) screen.findViewById(R.id.et_collectAccount);

        screen.findViewById(R.id.btn_recharge_next).performClick();
        assertEquals("输入的充值金额为空", ShadowToast.getTextOfLatestToast());
        // "0" is a valid number, yet it is refused, so the check does not let zero through.
        amount.setText("0");
        screen.findViewById(R.id.btn_recharge_next).performClick();
        assertEquals("输入的充值金额小于0", ShadowToast.getTextOfLatestToast());
        // A lone "." is not a number, so it reaches the format check rather than the empty or size
        // checks.
        amount.setText(".");
        screen.findViewById(R.id.btn_recharge_next).performClick();
        assertEquals("输入的充值金额格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));

        amount.setText("50");
        screen.findViewById(R.id.btn_recharge_next).performClick();
        Intent pay = nextStarted(screen);
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The typed "50" arrives as "50.0", the form a double takes as text.
        assertEquals("50.0", pay.getStringExtra("recharge"));

        OrderPaymentActivity payment = Robolectric.buildActivity(OrderPaymentActivity.class, pay).setup().get();
        payment.findViewById(R.id.rl_pay_alipay).performClick();
        // String.valueOf turns a missing toast into "null", so polling before any toast does not
        // throw.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("未支付"));
        assertTrue(!payment.isFinishing());
        // -1 is the fallback for an absent capital, so a missing field fails rather than passing.
        assertEquals(500.0, Store.numOf(store().member(1), "capital", -1), 0.001);
    }
}
