/*
 * Checks the fund screens. The log screen loads the fund totals, a progress value and two log
 * rows. Its link opens the value-history screen, built from the started intent, which shows the
 * fund total, the same progress value and one history row with its order code and gain.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.FundLogActivity;
import com.galrotix.cn.TieJian.my.activity.LookFundProActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class FundTest extends AppTestCase {

    /**
     * Returns the text of the TextView with this id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fundLogAndTotalsThenTheFundsValueHistory() {
        loginAs(1);
        final FundLogActivity fund = Robolectric.buildActivity(FundLogActivity.class).setup().get();
        final PullToRefreshListView log = (PullToRefreshListView) fund.findViewById(R.id.lv_fund);
        final ProgressBar progress = (ProgressBar) fund.findViewById(R.id.progressbar_fund);
        // The progress value and the 2-row log come from requests after setup, so the test waits
        // for both.
        waitFor(() -> progress.getProgress() == 25 && Lists.count(log) == 2);
        assertEquals("￥300.00", text(fund, R.id.tv_present_fund));
        assertEquals("￥120.50", text(fund, R.id.tv_usable_fund));
        List<String> newest = Lists.row(log, 0);
        // The newest row comes first and shows its gain with a plus sign.
        assertTrue(newest.toString(), newest.contains("基金增值") && newest.contains("+8.5"));

        fund.findViewById(R.id.tv_look_pro).performClick();
        Intent toValues = nextStarted(fund);
        assertEquals(LookFundProActivity.class.getName(), toValues.getComponent().getClassName());
        final LookFundProActivity values = Robolectric.buildActivity(LookFundProActivity.class, toValues).setup().get();
        assertEquals("250.0", text(values, R.id.tv_account_total_intrgral));
        // The progress value is already set right after setup, unlike the history list, which is
        // awaited.
        assertEquals(25, ((ProgressBar) values.findViewById(R.id.progressbar_fund)).getProgress());
        final PullToRefreshListView valueLog = (PullToRefreshListView) values.findViewById(R.id.lv_consume_b);
        waitFor(() -> Lists.count(valueLog) == 1);
        List<String> row = Lists.row(valueLog, 0);
        assertTrue(row.toString(), row.contains("订单号：TJ202402200001") && row.contains("+12.5"));
    }
}
