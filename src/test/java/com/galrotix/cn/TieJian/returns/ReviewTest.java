/*
 * Reviews one received line from start to finish. The done tab's button opens the review screen,
 * and the chosen tags, star ratings and text are submitted. The stored evaluation and shop rating
 * are then checked field by field. Finally the refreshed tab shows the line as reviewed, with its
 * button disabled. openReview clicks the first line's button of an order row and builds the screen
 * from the started intent.
 */
package com.galrotix.cn.TieJian.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.ReadyToEvaluateActivity;
import com.galrotix.cn.TieJian.my.fragment.CompleteFragment;
import com.galrotix.cn.TieJian.other.customview.TagListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mall.Store;

public class ReviewTest extends ReturnsTestCase {

    /** The done tab's "去评价" of the order's first line: the review screen it starts, loaded. */
    private ReadyToEvaluateActivity openReview(ListView list, int orderRow) {
        Button evaluate = (Button) inGrid(row(list, orderRow), R.id.ready_to_pay_item_scrollview, 0, R.id.btn_cancel_order);
        assertEquals("去评价", evaluate.getText().toString());
        assertTrue(evaluate.isEnabled());
        evaluate.performClick();
        // The list's context is the orders activity, so this cast reaches the activity whose
        // started intents are queued.
        Intent intent = next((android.app.Activity) list.getContext());
        assertEquals(ReadyToEvaluateActivity.class.getName(), intent.getComponent().getClassName());
        ReadyToEvaluateActivity review = Robolectric.buildActivity(ReadyToEvaluateActivity.class, intent).setup().get();
        TagListView tags = (TagListView) review.findViewById(R.id.tagview);
        // The screen counts as loaded once its tag list holds 4 tags.
        waitFor(() -> tags.getChildCount() == 4);
        return review;
    }

    @Test
    public void reviewReceivedLine() throws Exception {
        loginAs(1);
        // An order for one unit of sku 12, received 2 days back.
        JsonObject order = receivedOrder(1, 2, 1, 12);
        AllOrderActivity orders = ordersTab(4);
        ListView list = tabList(orders, CompleteFragment.class);
        waitFor(() -> rows(list) > 0);
        ReadyToEvaluateActivity review = openReview(list, 0);

        View shop = review.findViewById(R.id.ll_shop_evaluate);
        // The shop section is visible because this order's shop has no rating yet.
        waitFor(() -> shop.getVisibility() == View.VISIBLE);
        TagListView tags = (TagListView) review.findViewById(R.id.tagview);
        assertEquals("物流快", ((android.widget.TextView) tags.getChildAt(1)).getText().toString());
        // The tags clicked at child positions 1 and 2 are stored in disItem as "2,3".
        tags.getChildAt(1).performClick();
        tags.getChildAt(2).performClick();
        ((ViewGroup) review.findViewById(R.id.ratingbar_grade)).getChildAt(3).performClick();     // 4 stars
        ((ViewGroup) review.findViewById(R.id.ratingbar_describe)).getChildAt(4).performClick();  // 5
        ((ViewGroup) review.findViewById(R.id.ratingbar_speed)).getChildAt(2).performClick();     // 3
        ((ViewGroup) review.findViewById(R.id.ratingbar_attitude)).getChildAt(3).performClick();  // 4
        ((EditText) review.findViewById(R.id.et_evaluate_msg)).setText("做工不错，物流也快");
        // The star rows were clicked at children 3, 4, 2 and 3, giving grade 4, describe 5, speed
        // 3 and attitude 4. Grade is stored as disScore, and the other three are stored as
        // indexStr "10-5,11-3,12-4", each written as an index and its stars.
        review.findViewById(R.id.btn_submit_evaluate).performClick();
        waitFor(review::isFinishing);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());

        List<JsonObject> mine = store().where("evaluations", "disOrderid", Store.str(order, "id"));
        assertEquals(1, mine.size());
        JsonObject e = mine.get(0);
        assertEquals("做工不错，物流也快", Store.str(e, "disContent"));
        assertEquals(4, Store.intOf(e, "disScore", 0));
        assertEquals("2,3", Store.str(e, "disItem"));
        // Product 1 and sku 12 tie the review to the reviewed line, and shop 1 below is the shop
        // that was rated.
        assertTrue(Store.same(e.get("disProductid"), 1) && Store.same(e.get("skuId"), 12));
        JsonObject rating = store().where("shopDiscuss", "disOrderid", Store.str(order, "id")).get(0);
        assertEquals("10-5,11-3,12-4", Store.str(rating, "indexStr"));
        assertTrue(Store.same(rating.get("disShopid"), 1));

        // the done tab (refreshed by the broadcast) shows the line reviewed
        idleFor(2500);
        waitFor(() -> rows(list) > 0
                && "已评价".equals(((Button) inGrid(row(list, 0), R.id.ready_to_pay_item_scrollview, 0, R.id.btn_cancel_order)).getText().toString()));
        // A reviewed line keeps its button, but the button is disabled, so the line cannot be
        // reviewed again from the tab.
        assertFalse(inGrid(row(list, 0), R.id.ready_to_pay_item_scrollview, 0, R.id.btn_cancel_order).isEnabled());
    }
}
