/*
 * Tests the points wallet and both exchanges into coins. Points are exchanged at a ratio and
 * behind a switch, both read from the store's config. Balance is exchanged one to one against the
 * capital the app keeps. Each exchange passes a local limit check, a confirm dialog and the
 * server. The tests check the toast, the screen started next, and the member's gold, capital and
 * coins in the store.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.ExchangeConsumeB1Activity;
import com.galrotix.cn.TieJian.my.activity.ExchangeConsumeBActivity;
import com.galrotix.cn.TieJian.my.activity.IntegralActivity;
import com.galrotix.cn.TieJian.my.activity.MyWalletActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

public class PointsTest extends AppTestCase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Works like CoinsTest's confirm, but also returns the dialog for further checks.
     */
    private static AlertDialog confirm(String message) {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return alert;
    }

    @Test
    public void pointsLogAndExchangeForCoinsAtTheConfiguredRatio() {
        loginAs(1);
        final IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        final PullToRefreshListView log = (PullToRefreshListView) points.findViewById(R.id.lv_consume_b);
        // The test waits until points show as 800 and the log holds 3 rows.
        waitFor(() -> "800".equals(text(points, R.id.tv_account_total_intrgral)) && Lists.count(log) == 3);

        points.findViewById(R.id.btn_common_exchange).performClick();
        Intent toExchange = nextStarted(points);
        assertEquals(ExchangeConsumeBActivity.class.getName(), toExchange.getComponent().getClassName());
        final ExchangeConsumeBActivity exchange = Robolectric.buildActivity(ExchangeConsumeBActivity.class, toExchange).setup().get();
        assertEquals("800", text(exchange, R.id.tv_total_exchange_integral));
        // The total is read at once, but the usable figure (800.0 for 800 points) arrives with a
        // request, so it is awaited.
        waitFor(() -> "800.0".equals(text(exchange, R.id.tv_use_exchange_integral)));
        ((EditText) exchange.findViewById(R.id.et_exchange_integral)).setText("100");
        exchange.findViewById(R.id.btn_exchanger_integral).performClick();
        // With the default config, 100 points give 100.0 coins.
        confirm("确定使用100积分兑换100.0消费币吗？");
        waitFor(() -> "兑换成功，获得100消费币".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = nextStarted(exchange);
        assertEquals(IntegralActivity.class.getName(), back.getComponent().getClassName());
        // Points go from 800 to 700, and coins from 120 to 220.
        assertEquals(700.0, Store.numOf(store().member(1), "gold", -1), 0.001);
        assertEquals(220.0, Store.numOf(store().member(1), "coins", -1), 0.001);

        final IntegralActivity after = Robolectric.buildActivity(IntegralActivity.class, back).setup().get();
        final PullToRefreshListView newLog = (PullToRefreshListView) after.findViewById(R.id.lv_consume_b);
        // The reopened screen shows 700 and one more row; the exchange comes first, with -100.
        waitFor(() -> "700".equals(text(after, R.id.tv_account_total_intrgral)) && Lists.count(newLog) == 4);
        assertTrue(Lists.row(newLog, 0).contains("-100"));
    }

    @Test
    public void balanceExchangeForCoinsOneToOne() {
        loginAs(1);
        // The screen reads its balance from this value, so it is set before the activity is built.
        MyApplication.capital = "500.00"; // as the wallet keeps it from member/getMemberGCInfo
        ExchangeConsumeB1Activity exchange = Robolectric.buildActivity(ExchangeConsumeB1Activity.class).setup().get();
        assertEquals("500.00", text(exchange, R.id.tv_total_exchange_integral));
        EditText amount = (EditText) exchange.findViewById(R.id.et_exchange_integral);
        amount.setText("600");
        exchange.findViewById(R.id.btn_exchange_next).performClick();
        // 600 is over the 500.00 held, so it is refused before any dialog.
        assertEquals("兑换的余额数量数量超出最大额度", ShadowToast.getTextOfLatestToast());

        amount.setText("50");
        exchange.findViewById(R.id.btn_exchange_next).performClick();
        confirm("确定使用50余额兑换50消费币吗？");
        waitFor(() -> "兑换消费币成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyWalletActivity.class.getName(), nextStarted(exchange).getComponent().getClassName());
        // The balance goes from 500 to 450, and coins from 120 to 170.
        assertEquals(450.0, Store.numOf(store().member(1), "capital", -1), 0.001);
        assertEquals(170.0, Store.numOf(store().member(1), "coins", -1), 0.001);
    }

    @Test
    public void exchangeFollowsTheRatioAndSwitchAndStaysWithinThePoints() {
        loginAs(1);
        // The points the app keeps are set to 800, so the screen's limit matches the stored
        // points.
        MyApplication.integral = "800";
        // With the ratio set to "50", 800 points show as 1600.0 coins, and 200 points give 400
        // coins below.
        store().config().addProperty("points_coins_exchange_ratio", "50");
        final ExchangeConsumeBActivity exchange = Robolectric.buildActivity(ExchangeConsumeBActivity.class).setup().get();
        waitFor(() -> "1600.0".equals(text(exchange, R.id.tv_use_exchange_integral)));
        EditText input = (EditText) exchange.findViewById(R.id.et_exchange_integral);
        input.setText("900");
        exchange.findViewById(R.id.btn_exchanger_integral).performClick();
        // 900 is over the 800 points, so only a toast shows and no confirm dialog opens.
        assertEquals("兑换的积分数量数量超出最大额度", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        input.setText("200");
        exchange.findViewById(R.id.btn_exchanger_integral).performClick();
        confirm("确定使用200积分兑换400.0消费币吗？");
        waitFor(() -> "兑换成功，获得400消费币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(600.0, Store.numOf(store().member(1), "gold", -1), 0.001);
        // Points go from 800 to 600, and coins from 120 to 520.
        assertEquals(520.0, Store.numOf(store().member(1), "coins", -1), 0.001);

        // With the switch set to "0", the next screen refuses every exchange.
        store().config().addProperty("points_coins_exchange_switch", "0");
        final ExchangeConsumeBActivity closed = Robolectric.buildActivity(ExchangeConsumeBActivity.class).setup().get();
        // The click waits until the screen's load has filled in the usable figure.
        waitFor(() -> text(closed, R.id.tv_use_exchange_integral).length() > 0);
        ((EditText) closed.findViewById(R.id.et_exchange_integral)).setText("10");
        closed.findViewById(R.id.btn_exchanger_integral).performClick();
        assertEquals("积分兑换消费比暂时关闭，请稍后再试~", ShadowToast.getTextOfLatestToast());
        // Points stay at 600, so nothing was exchanged while the switch was off.
        assertEquals(600.0, Store.numOf(store().member(1), "gold", -1), 0.001);
    }
}
