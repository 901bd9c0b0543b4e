/*
 * Checks paging on two list screens. Rows are inserted into the store before each screen opens,
 * and the first page of 10 loads by itself. Lists.pullUp then asks for the next page, as a release
 * at the list's end would. On the coupon screen, the pager's other two pages are checked for
 * expired and used coupons.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.DiscountCouponActivity;
import com.galrotix.cn.TieJian.my.activity.IncomeInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import mall.Store;

public class IncomeAndCouponsTest extends AppTestCase {

    @Test
    public void incomeDetailsAreListedPageByPage() {
        loginAs(1);
        // Twelve spends of 1.0 each, one per day. Log i has 501 − i as its balance before the
        // spend, so the newest, log 12, goes from 489 to 488.
        for (int i = 1; i <= 12; i++) {
            store().insert("tradeLogs", Store.obj("mid", 1, "typeText", "消费", "gcDesc", "订单" + i,
                    "updatetime", String.format("2024-03-%02d 10:00:00", i), "capital", -1.0, "preCapital", 501.0 - i));
        }
        IncomeInfoActivity screen = Robolectric.buildActivity(IncomeInfoActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.lv_income_info);
        // A page holds 10 rows, newest first.
        waitFor(() -> Lists.count(list) == 10);
        assertTrue(Lists.row(list, 0).contains("订单12"));
        TextView balance = (TextView) screen.findViewById(R.id.tv_all_money);
        // This matches the newest log's balance after its spend: 489 − 1.
        assertEquals("488.0", balance.getText().toString());

        Lists.pullUp(list);
        // The 12 inserted logs plus 2 already in the store make 14 rows after the second page.
        waitFor(() -> Lists.count(list) == 14);
        List<String> last = Lists.row(list, 13);
        assertTrue(last.toString(), last.contains("账户充值") && last.contains("+600.0"));
        // Loading another page leaves the balance as the first page set it.
        assertEquals("488.0", balance.getText().toString());
    }

    @Test
    public void couponsAreShownByStateWithPaging() {
        loginAs(1);
        // Eleven active coupons for member 1, all from one batch and one shop.
        for (int i = 0; i < 11; i++) {
            store().insert("memberCoupons", Store.obj("batchId", 1, "mid", 1, "limitInfo", "1", "shopName", "铁建服饰旗舰店",
                    "awardsType", 1, "favour", "5", "conditionDown", "50", "endTime", "2030-12-31 23:59:59", "isActivate", "1"));
        }
        DiscountCouponActivity screen = Robolectric.buildActivity(DiscountCouponActivity.class).setup().get();
        final PullToRefreshListView unused = (PullToRefreshListView) screen.findViewById(R.id.lv_no_user_pull);
        waitFor(() -> Lists.count(unused) == 10);
        Lists.pullUp(unused);
        // The 11 inserted coupons plus 2 already stored unused ones give 13 rows after the second
        // page, and row 11 is a stored free-shipping card.
        waitFor(() -> Lists.count(unused) == 13);
        List<String> freeShipping = Lists.row(unused, 11);
        assertTrue(freeShipping.toString(), freeShipping.contains("免运卡") && freeShipping.contains("可使用"));

        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_vp);
        pager.setCurrentItem(1);
        final PullToRefreshListView expired = (PullToRefreshListView) screen.findViewById(R.id.lv_over_due_pull);
        waitFor(() -> Lists.count(expired) == 1);
        List<String> row = Lists.row(expired, 0);
        assertTrue(row.toString(), row.contains("好味食品店") && row.contains("已过期") && row.contains("满99使用"));

        pager.setCurrentItem(2);
        // The used page's list is looked up inside the wait, because the pager may not have built
        // that page's view yet when it is switched to.
        waitFor(() -> screen.findViewById(R.id.lv_has_use_pull) != null
                && Lists.count((PullToRefreshListView) screen.findViewById(R.id.lv_has_use_pull)) == 1);
        row = Lists.row((PullToRefreshListView) screen.findViewById(R.id.lv_has_use_pull), 0);
        assertTrue(row.toString(), row.contains("数码优选店") && row.contains("已使用"));
        // The pager holds exactly three pages: unused, expired and used.
        assertEquals(3, pager.getAdapter().getCount());
    }
}
