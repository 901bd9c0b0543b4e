/*
 * Starts the article activity for id 401 and waits for the title, then checks the post time and
 * the HTML loaded into the web view. It then measures and lays out the scroll body by hand so that
 * scrolling has an effect, and checks how the title bar changes with scroll position. Finally it
 * taps share and back.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.activity.ConsultItemInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTestCase {

    @Test
    public void articleShowsInWebViewAndShares() {
        Intent intent = new Intent().putExtra("id", "401");
        // setup() takes the activity through create, start and resume, which starts the article
        // load.
        ConsultItemInfoActivity a = Robolectric.buildActivity(ConsultItemInfoActivity.class, intent).setup().get();
        TextView title = (TextView) a.findViewById(R.id.tv_articletitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("秋冬季节如何科学饮茶", title.getText().toString());
        assertEquals("2024-03-10 08:00:00", ((TextView) a.findViewById(R.id.tv_posttime)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_articlecontent))
                .getLastLoadDataWithBaseURL().data.contains("秋冬季节宜饮红茶"));

        // scrolled down, the title bar turns green and shows the article's name
        View scroll = a.findViewById(R.id.scroll_body);
        // The title container is forced to 3000 px so that the 800 px viewport has room to scroll
        // 200.
        a.findViewById(R.id.rl_container_title).setMinimumHeight(3000);   // a long article
        // The view is measured and laid out at exactly 480 by 800, because the test does not lay
        // out a real window.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        // At y = 200 the bar title shows the article's name on limegreen. Back at 0, the title is
        // empty again.
        scroll.scrollTo(0, 200);
        assertEquals("秋冬季节如何科学饮茶", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(a.getResources().getColor(R.color.limegreen),
                ((ColorDrawable) a.findViewById(R.id.rl_titlebar).getBackground()).getColor());
        scroll.scrollTo(0, 0);
        assertEquals("", ((TextView) a.findViewById(R.id.title)).getText().toString());

        a.findViewById(R.id.iv_share).performClick();   // the share stand-in shows nothing
        // Back finishes the activity.
        a.findViewById(R.id.iv_common_back).performClick();
        assertTrue(a.isFinishing());
    }
}
