/*
 * Checks the review screen's text rules and that a shop is rated once per order. A two-line
 * received order is reviewed line by line from the done tab. The first review must pass the
 * empty-text check and the 140-character limit before anything is stored. After the tab refreshes,
 * the second line's screen shows no shop rating but still stores a shop rating record with its
 * review.
 */
package com.galrotix.cn.TieJian.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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

import mall.Store;

public class ReviewRulesTest extends ReturnsTestCase {

    /**
     * Unlike ReviewTest's helper, this one clicks the button of any line in the first order row.
     * The screen counts as loaded once its tag list holds 4 tags.
     */
    private ReadyToEvaluateActivity openReview(AllOrderActivity orders, ListView list, int line) {
        Button evaluate = (Button) inGrid(row(list, 0), R.id.ready_to_pay_item_scrollview, line, R.id.btn_cancel_order);
        evaluate.performClick();
        Intent intent = next(orders);
        ReadyToEvaluateActivity review = Robolectric.buildActivity(ReadyToEvaluateActivity.class, intent).setup().get();
        TagListView tags = (TagListView) review.findViewById(R.id.tagview);
        waitFor(() -> tags.getChildCount() == 4);
        return review;
    }

    @Test
    public void textRulesAndShopRatedOnce() throws Exception {
        loginAs(1);
        // Skus 11 and 13, one of each, received 3 days back.
        JsonObject order = receivedOrder(1, 3, 1, 11, 13);
        String oid = Store.str(order, "id");
        AllOrderActivity orders = ordersTab(4);
        ListView list = tabList(orders, CompleteFragment.class);
        waitFor(() -> rows(list) == 1);

        ReadyToEvaluateActivity first = openReview(orders, list, 0);
        EditText text = (EditText) first.findViewById(R.id.et_evaluate_msg);
        first.findViewById(R.id.btn_submit_evaluate).performClick();
        // Submitting with nothing typed only raises a toast.
        assertEquals("您还没有填评价信息哦~", ShadowToast.getTextOfLatestToast());
        StringBuilder long140 = new StringBuilder();
        for (int i = 0; i < 140; i++) long140.append('好');
        text.setText(long140);
        text.setSelection(140);
        // Typing one character past 140 raises the limit toast and cuts the text back, so the
        // length stays 140. Neither refusal stores anything.
        text.getText().insert(140, "!");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(140, text.getText().length());
        assertTrue(store().where("evaluations", "disOrderid", oid).isEmpty());
        text.setText("第一件很好");
        first.findViewById(R.id.btn_submit_evaluate).performClick();
        waitFor(first::isFinishing);

        // the order's shop is rated: the second line's screen hides the shop rating, and sends the review and its default rating
        idleFor(2500);
        // The first line's button shows the reviewed text, and the order is still the tab's one
        // row.
        waitFor(() -> rows(list) == 1 && "已评价".equals(((Button) inGrid(row(list, 0), R.id.ready_to_pay_item_scrollview, 0, R.id.btn_cancel_order)).getText().toString()));
        ReadyToEvaluateActivity second = openReview(orders, list, 1);
        View shop = second.findViewById(R.id.ll_shop_evaluate);
        waitFor(() -> shop.getVisibility() == View.INVISIBLE);
        ((EditText) second.findViewById(R.id.et_evaluate_msg)).setText("第二件也不错");
        second.findViewById(R.id.btn_submit_evaluate).performClick();
        waitFor(second::isFinishing);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());
        // One evaluation and one shopDiscuss record per line gives 2 of each for this order.
        assertEquals(2, store().where("evaluations", "disOrderid", oid).size());
        assertEquals(2, store().where("shopDiscuss", "disOrderid", oid).size());
    }
}
