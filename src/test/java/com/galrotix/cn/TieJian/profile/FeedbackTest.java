/*
 * Checks the feedback screen. A submitted text is stored with the title chosen in the spinner and
 * the member's id, and a success closes the screen. Empty or whitespace-only text is refused, and
 * typing past 140 characters is refused with a toast while the text keeps its first 140. The
 * submit button sits at the right of the title bar.
 */
package com.galrotix.cn.TieJian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.FeedBackActivty;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FeedbackTest extends AppTestCase {

    @Test
    public void submitsFeedbackWithItsCategory() {
        loginAs(1);
        FeedBackActivty feedback = Robolectric.buildActivity(FeedBackActivty.class).setup().get();
        ((Spinner) feedback.findViewById(R.id.spinner)).setSelection(2);
        ((EditText) feedback.findViewById(R.id.et_feed_back)).append("付款后页面没有刷新");
        // The counter shows the number of characters typed: the appended text has 9.
        assertEquals("9", ((TextView) feedback.findViewById(R.id.tv_feed_back_number)).getText().toString());
        // 提交 stands at the right of the title bar, clear of 返回
        idleFor(100);
        TextView right = feedback.findViewById(R.id.tv_common_right);
        assertTrue(right.getLeft() > feedback.findViewById(R.id.iv_common_left).getRight());
        // and its red reads on the bar
        assertNotEquals(((ColorDrawable) ((View) right.getParent()).getBackground()).getColor(), right.getCurrentTextColor());
        feedback.findViewById(R.id.tv_common_right).performClick();

        // A successful submit finishes the activity.
        waitFor(feedback::isFinishing);
        assertEquals("提交意见成功~", ShadowToast.getTextOfLatestToast());
        List<JsonObject> rows = store().table("feedbacks");
        assertEquals(1, rows.size());
        // Spinner position 2 is sent as the title 支付相关.
        assertEquals("支付相关", rows.get(0).get("title").getAsString());
        assertEquals("付款后页面没有刷新", rows.get(0).get("contents").getAsString());
        // mid is the logged-in member, 1.
        assertEquals(1, rows.get(0).get("mid").getAsInt());
    }

    @Test
    public void refusesEmptyTextAndCapsTheLength() {
        loginAs(1);
        FeedBackActivty feedback = Robolectric.buildActivity(FeedBackActivty.class).setup().get();
        EditText text = feedback.findViewById(R.id.et_feed_back);
        // Text made only of spaces counts as empty.
        text.setText("   ");
        feedback.findViewById(R.id.tv_common_right).performClick();
        assertEquals("请填写您宝贵的建议哦~", ShadowToast.getTextOfLatestToast());

        StringBuilder longText = new StringBuilder();
        // 140 characters fill the limit exactly; the cursor is put at the end so the extra
        // character is appended past it.
        for (int i = 0; i < 140; i++) longText.append('字');
        text.setText(longText);
        text.setSelection(140);
        text.append("多");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        // The extra character is refused and the text keeps its 140 characters.
        assertEquals(140, text.getText().length());
        assertFalse(feedback.isFinishing());
        // A refused submit stores nothing and leaves the screen open.
        assertTrue(store().table("feedbacks").isEmpty());
    }
}
