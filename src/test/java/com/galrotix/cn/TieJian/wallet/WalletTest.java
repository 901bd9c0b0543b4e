/*
 * Opens the wallet as member 1 with MyApplication.vipBalance preset and waits until the balance
 * reads "¥500.00". It then checks the coins, integral and capital strings left on MyApplication.
 * Next it taps seven entries in turn; each must start the screen at the same index of two parallel
 * arrays.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.ConsumeBActivity;
import com.galrotix.cn.TieJian.my.activity.DiscountCouponActivity;
import com.galrotix.cn.TieJian.my.activity.FundLogActivity;
import com.galrotix.cn.TieJian.my.activity.IncomeInfoActivity;
import com.galrotix.cn.TieJian.my.activity.IntegralActivity;
import com.galrotix.cn.TieJian.my.activity.MyWalletActivity;
import com.galrotix.cn.TieJian.my.activity.RecharBalancegeActivity;
import com.galrotix.cn.TieJian.my.activity.WithdrawActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsBalanceCoinsAndPointsAndItsEntriesOpenTheirScreens() {
        loginAs(1);
        MyApplication.vipBalance = "500.0"; // MyFragment keeps the balance of member/getMemberInfo here
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        final TextView balance = (TextView) wallet.findViewById(R.id.tv_my_balance);
        // The preset "500.0" is shown as "¥500.00", with the sign added and two decimals.
        waitFor(() -> "¥500.00".equals(balance.getText().toString()));
        // These are checked only after the balance shows, so they must be filled by the same load.
        assertEquals("120", MyApplication.coins);
        assertEquals("800", MyApplication.integral);
        assertEquals("500.00", MyApplication.capital);

        // entries[i] must open screens[i]. Add a new entry at the same index in both arrays: if
        // screens is shorter, the loop throws ArrayIndexOutOfBoundsException.
        int[] entries = {R.id.ll_income_info, R.id.ll_consume_b, R.id.ll_discount_coupon, R.id.ll_fund,
                R.id.ll_integral, R.id.tv_input_money, R.id.tv_embody};
        Class<?>[] screens = {IncomeInfoActivity.class, ConsumeBActivity.class, DiscountCouponActivity.class,
                FundLogActivity.class, IntegralActivity.class, RecharBalancegeActivity.class, WithdrawActivity.class};
        for (int i = 0; i < entries.length; i++) {
            View entry = wallet.findViewById(entries[i]);
            entry.performClick();
            // The intent is read right after each click, so each assertion sees what that click
            // started.
            Intent next = nextStarted(wallet);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
