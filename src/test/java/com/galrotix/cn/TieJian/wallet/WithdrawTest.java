/*
 * Robolectric tests of withdrawal from the member's balance, which is seeded through the static
 * MyApplication.vipBalance. The first test runs the full flow: amount, SMS code dialog, a double
 * tap on confirm, then the stored withdrawal, the member's reduced capital, and the income
 * screen's new row and total. The second checks that an empty amount, zero, and an amount above
 * the balance each get their own toast, and that none of them records anything.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.IncomeInfoActivity;
import com.galrotix.cn.TieJian.my.activity.WithdrawActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mall.Store;

public class WithdrawTest extends AppTestCase {

    @Test
    public void withdrawIsRecordedAndTheBalanceAndIncomeListFollow() {
        loginAs(1);
        // The screen reads the balance from this static field, not from the store, and shows it as
        // "¥500.00".
        MyApplication.vipBalance = "500.00";
        final WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals("¥500.00", ((TextView) screen.findViewById(R.id.tv_balance)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_collectAccount)).setText("100");
        screen.findViewById(R.id.bt_withdraw).performClick();

        // the phone check: the SMS code goes to the member's mobile, the member types it in
        waitForKeptCode(screen);
        // The code is looked up in the store under the member's mobile number, the number the
        // withdrawal is later recorded with.
        String code = Store.str(store().find("smsCodes", "mobile", "13800138000"), "code");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_confirm_code)).setText(code);
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
        dialog.findViewById(R.id.tv_confirm_ok).performClick(); // tapped twice before the answer comes
        // The screen finishes on success, and the success toast is the last one shown.
        waitFor(screen::isFinishing);
        assertEquals("提交申请成功，稍后客服人员会与您联系，请耐心等待~", ShadowToast.getTextOfLatestToast());

        List<JsonObject> requests = store().where("withdrawals", "mid", 1);
        // Despite the double tap, exactly one withdrawal is recorded; its amount is stored as
        // "100.00".
        assertEquals(1, requests.size());
        assertEquals("100.00", Store.str(requests.get(0), "amount"));
        assertEquals("13800138000", Store.str(requests.get(0), "phone"));
        // Capital drops from 500 to 400. The -1 default makes a missing field fail the assertion.
        assertEquals(400.0, Store.numOf(store().member(1), "capital", -1), 0.001);

        IncomeInfoActivity income = Robolectric.buildActivity(IncomeInfoActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) income.findViewById(R.id.lv_income_info);
        // Once the income list shows three rows, the first is the withdrawal, shown as "-100.0",
        // and the total reads "400.0".
        waitFor(() -> Lists.count(list) == 3);
        List<String> first = Lists.row(list, 0);
        assertTrue(first.toString(), first.contains("提现") && first.contains("-100.0"));
        assertEquals("400.0", ((TextView) income.findViewById(R.id.tv_all_money)).getText().toString());
    }

    @Test
    public void withdrawNeedsAnAmountWithinTheBalance() {
        loginAs(1);
        MyApplication.vipBalance = "500.00";
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        EditText amount = (EditText) screen.findViewById(R.id.et_collectAccount);
        // Each invalid amount (empty, then "0", then 500.01, just over the 500.00 balance) is
        // rejected with its own toast before any request is made.
        screen.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("输入的充值金额为空", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        screen.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("输入的充值金额不能小于0", ShadowToast.getTextOfLatestToast());
        amount.setText("500.01");
        screen.findViewById(R.id.bt_withdraw).performClick();
        assertEquals("您输入的提现金额超过最大提现额度", ShadowToast.getTextOfLatestToast());
        // Rejected amounts leave no withdrawal in the store and the capital at 500.
        assertTrue(store().where("withdrawals", "mid", 1).isEmpty());
        assertEquals(500.0, Store.numOf(store().member(1), "capital", -1), 0.001);
    }
}
