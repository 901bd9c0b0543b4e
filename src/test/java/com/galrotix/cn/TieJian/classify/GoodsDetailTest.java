/*
 * Robolectric tests of the goods detail screen. openGoods starts the activity for a product id and
 * waits until the name, store name and image dots have been filled in, since these arrive
 * asynchronously. The first test opens the spec popup with specs, selects SKUs through pick (which
 * calls choose for each chip and then waits on the "颜色：X  尺码：Y" line), and steps the quantity. It
 * then pages to the description and to the review tabs. The second test opens a group-buy product
 * and watches its countdown tick.
 */
package com.galrotix.cn.TieJian.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;

/** The goods detail: data, group buy, choosing specs and quantity, the description, reviews. */
public class GoodsDetailTest extends CatalogTestCase {

    /**
     * Returns only once all four conditions hold. The view-null check comes first, so the casts
     * that follow cannot fail on a view that has not been inflated yet.
     */
    static GoodsDetailActivity openGoods(String id) {
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, "productId", id);
        waitFor(() -> detail.findViewById(R.id.goodsdetail_name) != null
                && ((TextView) detail.findViewById(R.id.goodsdetail_name)).length() > 0
                && ((TextView) detail.findViewById(R.id.goodsdetail_storename)).length() > 0
                && ((ViewGroup) detail.findViewById(R.id.dotcontainer)).getChildCount() > 0);
        return detail;
    }

    /** The spec popup, opened from the "规格" row. */
    static View specs(GoodsDetailActivity detail) {
        // Robolectric's application shadow records the most recent PopupWindow, so the popup
        // opened by this click is read from there rather than from the activity. The chips fill in
        // after the popup shows, so the method waits until the size group has at least one chip.
        detail.findViewById(R.id.goodsdetail_rl_propertyselect).performClick();
        PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        waitFor(() -> ((ViewGroup) content.findViewById(R.id.detail_attr1)).getChildCount() > 0);
        return content;
    }

    /**
     * Clicks the first chip in the group whose text equals value exactly. It throws AssertionError
     * at once when no chip matches, so a wrong value fails immediately instead of timing out in a
     * later waitFor.
     */
    static void choose(View popup, int group, String value) {
        ViewGroup chips = (ViewGroup) popup.findViewById(group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView chip = (TextView) chips.getChildAt(i);
            if (chip.getText().toString().equals(value)) {
                chip.performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + value);
    }

    /** Chooses a colour and a size and waits for that SKU's data (shown as "颜色：X  尺码：Y"). */
    static void pick(GoodsDetailActivity detail, View popup, String color, String size) {
        // one chip at a time, each waiting for its SKU's answer (answers may come in any order)
        String shown = text(detail, R.id.goodsdetail_property);
        // The label "尺码：" is three characters long, so at + 3 is where the size starts; for
        // example, "颜色：红色  尺码：L" gives oldSize "L". When no size has been shown yet, oldSize is
        // null.
        int at = shown.indexOf("尺码：");
        String oldSize = at < 0 ? null : shown.substring(at + 3);
        // When oldSize is null, the compared string contains "null" and does not match, so the
        // colour is clicked. When a size is already shown, the code waits for the line to show the
        // new colour with the old size before clicking a size, so the colour's answer cannot land
        // after the size's answer and overwrite it.
        if (!("颜色：" + color + "  尺码：" + oldSize).equals(shown)) {
            choose(popup, R.id.detail_attr0, color);
            if (oldSize != null) {
                waitFor(() -> ("颜色：" + color + "  尺码：" + oldSize).equals(text(detail, R.id.goodsdetail_property)));
            }
        }
        // The size chip is clicked only when it differs from the size already shown; the wait
        // below still confirms the final pair either way.
        if (!size.equals(oldSize)) {
            choose(popup, R.id.detail_attr1, size);
        }
        waitFor(() -> ("颜色：" + color + "  尺码：" + size).equals(text(detail, R.id.goodsdetail_property)));
    }

    /**
     * Throws NullPointerException when the id is absent under root, and ClassCastException when
     * the view is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsSpecsQuantityDescriptionAndReviews() {
        GoodsDetailActivity detail = openGoods("1");
        assertEquals("纯棉圆领T恤", text(detail, R.id.goodsdetail_name));
        assertEquals("¥59.00", text(detail, R.id.goodsDetail_price));
        assertEquals("¥89.00", text(detail, R.id.goodsDetail_pricebefore));
        assertEquals("销量356", text(detail, R.id.goodsDetail_sales));
        // Product "1" is not a group-buy item, so its group-buy block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.goodsdetail_ll_grouppurches).getVisibility());
        assertEquals("铁建服饰旗舰店", text(detail, R.id.goodsdetail_storename));
        // The store's goods count, the coupon row and the description score load separately from
        // the name, so they get their own wait.
        waitFor(() -> "4".equals(text(detail, R.id.goodsdetail_store_goodsnum))
                && detail.findViewById(R.id.goodsdetail_rl_getcoupon).getVisibility() == View.VISIBLE
                && "5.0".equals(text(detail, R.id.goodsdetail_evaluate_describe)));

        // the two specs: black/L is out of stock, red/L and red/M can be had
        View popup = specs(detail);
        assertEquals(Arrays.asList("红色", "黑色"), texts(popup.findViewById(R.id.detail_attr0)));
        assertEquals(Arrays.asList("M", "L"), texts(popup.findViewById(R.id.detail_attr1)));
        pick(detail, popup, "黑色", "L");
        Button sure = (Button) popup.findViewById(R.id.makeSure);
        // For an out-of-stock SKU, the confirm button reads "库存不足", is disabled, and the stock
        // line shows 0.
        assertEquals("库存不足", sure.getText().toString());
        assertFalse(sure.isEnabled());
        assertEquals("库存：0", text(popup, R.id.popwindow_Stock));
        pick(detail, popup, "红色", "L");
        assertEquals("库存：25", text(popup, R.id.popwindow_Stock));
        assertTrue(sure.isEnabled());
        pick(detail, popup, "红色", "M");
        assertEquals("库存：30", text(popup, R.id.popwindow_Stock));
        // The popup shows its price with one decimal ("¥59.0"), while the header shows two
        // ("¥59.00").
        assertEquals("¥59.0", text(popup, R.id.popwindow_price));

        // quantity: never below 1, never above the stock
        EditText num = (EditText) popup.findViewById(R.id.item_buy_count_tv);
        // Pressing minus at 1 leaves the count at 1.
        popup.findViewById(R.id.sub_order_bt).performClick();
        assertEquals("1", num.getText().toString());
        popup.findViewById(R.id.dish_add_order_btn).performClick();
        assertEquals("2", num.getText().toString());
        num.setText(""); // a cleared field counts as 1
        popup.findViewById(R.id.dish_add_order_btn).performClick();
        // The cleared field counts as 1, so plus gives 1 + 1 = 2.
        assertEquals("2", num.getText().toString());
        num.setText("30");
        popup.findViewById(R.id.dish_add_order_btn).performClick();
        // 30 is the whole stock of red/M (库存：30), so plus leaves the count at 30.
        assertEquals("30", num.getText().toString());
        sure.performClick();
        // Confirming with an in-stock SKU closes the popup.
        assertFalse(shadowOf(detail.getApplication()).getLatestPopupWindow().isShowing());

        // the description page shows the goods' html
        ViewPager pager = (ViewPager) detail.findViewById(R.id.goodsdetail_viewpager);
        // Page 1 is the description. Its view appears only after the page is created, hence the
        // wait.
        pager.setCurrentItem(1);
        waitFor(() -> detail.findViewById(R.id.web_goodsdetail) != null);
        WebView web = (WebView) detail.findViewById(R.id.web_goodsdetail);
        // The WebView shadow keeps the arguments of the last loadDataWithBaseURL call; the test
        // checks the html passed to it.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("100%新疆长绒棉，透气舒适"));

        // the reviews: counts, then all / good / medium / bad lists
        pager.setCurrentItem(2);
        waitFor(() -> detail.findViewById(R.id.evaluate_all_num) != null && "2".equals(text(detail, R.id.evaluate_all_num)));
        // The counts are read in the order all, good, medium, bad: 2 reviews in total, one good
        // and one medium.
        assertEquals(Arrays.asList("2", "1", "1", "0"), Arrays.asList(text(detail, R.id.evaluate_all_num),
                text(detail, R.id.evaluate_nice_num), text(detail, R.id.evaluate_medium_num), text(detail, R.id.evaluate_bad_num)));
        // The pull-to-refresh wrapper holds the real ListView, which getRefreshableView returns.
        ListView all = ((PullToRefreshListView) detail.findViewById(R.id.evaluate_all)).getRefreshableView();
        waitFor(() -> firstTexts(all).size() == 2);
        assertEquals("演**户", rows(all).get(0).get(0)); // anonymous: the name masked
        assertTrue(rows(all).get(1).contains("小铁"));
        assertTrue(rows(all).get(1).contains("颜色:红色;尺码:M"));
        assertTrue(rows(all).get(1).toString().contains("追加：洗了几次也不变形。"));
        // a score shows as that many whole stars, also in a row recycled from a higher score
        View review = all.getAdapter().getView(2, null, all); // position 0 is the pull header
        RatingBar stars = (RatingBar) review.findViewById(R.id.disscore_evaluate);
        assertEquals(5f, stars.getRating(), 0f);
        // Passing review as the convert view rebinds the same row, so the same RatingBar object
        // now has to show 3 stars instead of the 5 it held.
        all.getAdapter().getView(1, review, all);
        assertEquals(3f, stars.getRating(), 0f);
        ((RadioButton) detail.findViewById(R.id.evaluate_nice_rb)).performClick();
        waitFor(() -> detail.findViewById(R.id.evaluate_nice) != null
                && firstTexts(((PullToRefreshListView) detail.findViewById(R.id.evaluate_nice)).getRefreshableView()).size() == 1);
        // The medium list is opened by clicking its count text, while the good and bad lists are
        // opened through their radio buttons.
        detail.findViewById(R.id.evaluate_medium_num).performClick();
        waitFor(() -> detail.findViewById(R.id.evaluate_medium) != null
                && rows(((PullToRefreshListView) detail.findViewById(R.id.evaluate_medium)).getRefreshableView()).size() == 1);
        ((RadioButton) detail.findViewById(R.id.evaluate_bad_rb)).performClick();
        waitFor(() -> detail.findViewById(R.id.evaluate_bad) != null
                && detail.findViewById(R.id.evaluate_bad).getRootView() != null);
        // Searching from the bad list's parent limits the lookup to that page's no_hint view. With
        // no bad reviews, that hint must become visible.
        View badHint = ((View) detail.findViewById(R.id.evaluate_bad).getParent()).findViewById(R.id.no_hint);
        waitFor(() -> badHint.getVisibility() == View.VISIBLE);
    }

    @Test
    public void groupBuyCountsDown() {
        // Product "4" is a group-buy item, so the group-buy block with its own price is shown.
        GoodsDetailActivity detail = openGoods("4");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.goodsdetail_ll_grouppurches).getVisibility());
        assertEquals("99.00", text(detail, R.id.group_price));
        waitFor(() -> text(detail, R.id.countdown_day).endsWith("天"));
        String before = text(detail, R.id.countdown_s);
        // The seconds field changing from the value first read shows that the countdown is
        // running.
        waitFor(() -> !before.equals(text(detail, R.id.countdown_s)));
    }
}
