/*
 * Exercises the message screens: NewsActivity's summary of the newest message of each kind, and
 * CommentActivity's paged list, whose kind is chosen by the "flag" extra ("sys" or "logistics").
 * Messages come from the store, which a test seeds or clears before the activity is built. Each
 * follow-on activity is built from the intent the previous screen started, so its extras are the
 * app's own. Paging is driven by calling the pull-to-refresh listener directly rather than by
 * gestures.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.activity.CommentActivity;
import com.galrotix.cn.TieJian.homepage.activity.NewsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import mall.Store;

public class MessagesTest extends HomeTestCase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(ListView lv) {
        // Counts data rows only, leaving out header and footer views; it reports 0 while the
        // adapter is still unset, so the polling conditions below can run before loading ends.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** What a pull on the list calls (the listener CommentActivity set). */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView ptr, boolean up) throws Exception {
        // The listener lives in a private field of PullToRefreshBase; reading it and calling it
        // runs the activity's own load without faking a drag gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
        // Pull-up asks for the next page and pull-down reloads from the first page; the paging
        // test relies on both.
        if (up) l.onPullUpToRefresh(ptr); else l.onPullDownToRefresh(ptr);
    }

    @Test
    public void newsShowsNewestOfEachKindAndOpensLogistics() {
        loginAs(1);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // The texts fill in after an asynchronous load, so the test waits for the first one before
        // reading both.
        waitFor(() -> text(news, R.id.tv_sys_first_info).length() > 0);
        assertEquals("您的账户获得新人积分800分。", text(news, R.id.tv_sys_first_info));
        assertEquals("您购买的纯棉圆领T恤已发货，顺丰快递 SF1234567890。", text(news, R.id.tv_logistics_first_info));
        assertEquals(View.GONE, news.findViewById(R.id.rl_no_msg).getVisibility());

        news.findViewById(R.id.rl_logistics).performClick();
        Intent intent = nextStarted(news);
        // The logistics row hands CommentActivity the "logistics" flag, the same switch the sys
        // tests set by hand.
        assertEquals("logistics", intent.getStringExtra("flag"));
        CommentActivity logistics = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("物流助手", text(logistics, R.id.tv_common_centre));
        ListView lv = ((PullToRefreshListView) logistics.findViewById(R.id.lvComment)).getRefreshableView();
        waitFor(() -> rows(lv) == 1);
        assertTrue(texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("物流通知"));
    }

    @Test
    public void newsWithoutMessagesShowsEmptyView() {
        loginAs(1);
        // Emptying the table before the activity is built means its first load finds nothing,
        // which must hide ll_has_msg and show rl_no_msg.
        store().table("messages").clear();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitFor(() -> news.findViewById(R.id.rl_no_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, news.findViewById(R.id.ll_has_msg).getVisibility());
    }

    @Test
    public void systemMessagesPageAndRefresh() throws Exception {
        loginAs(1);
        // Twelve type-2 rows whose post_time grows with i, so 活动11 is the newest and heads the
        // first page.
        for (int i = 0; i < 12; i++) {
            store().insert("messages", Store.obj("mid", 1, "type", 2, "title", "活动" + i,
                    "content", "第" + i + "期活动", "post_time", String.format("2024-04-%02d 10:00:00", i + 1)));
        }
        Intent intent = new Intent().putExtra("flag", "sys");
        CommentActivity sys = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("系统消息", text(sys, R.id.tv_common_centre));
        PullToRefreshListView ptr = (PullToRefreshListView) sys.findViewById(R.id.lvComment);
        ListView lv = ptr.getRefreshableView();
        waitFor(() -> rows(lv) == 10);                       // page 0: the ten newest, all system
        assertTrue(texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("活动11"));

        pull(ptr, true);                                     // page 1: 2 more + the seeded 2 and 3 (not the logistics one)
        waitFor(() -> rows(lv) == 14);

        // Deleting the newest row and pulling down must replace the rows rather than append to
        // them: the count falls back to 10 and 活动10 now heads the list.
        store().delete("messages", "title", "活动11");
        pull(ptr, false);
        waitFor(() -> rows(lv) == 10);
        assertTrue(texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)).contains("活动10"));
    }

    /** Logged out, the list sends to LoginActivity, which comes back here afterwards. */
    @Test
    public void commentWhileLoggedOutGoesToLogin() {
        // There is no loginAs here, so the activity starts logged out and immediately starts
        // LoginActivity with the jump value "other", unlike the "msg" sent from the home entry.
        CommentActivity sys = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("flag", "sys")).setup().get();
        Intent login = nextStarted(sys);
        assertEquals(com.galrotix.cn.TieJian.my.activity.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("other", login.getStringExtra("jump"));
    }

    @Test
    public void loggedOutMessagesGoThroughLogin() {
        openHome();
        // From the home tab's entry the jump value is "msg", which LoginActivity uses after a
        // successful login to start NewsActivity, as checked at the end.
        main.findViewById(R.id.ll_go_comment).performClick();
        Intent intent = nextStarted(main);
        assertEquals(com.galrotix.cn.TieJian.my.activity.LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("msg", intent.getStringExtra("jump"));

        com.galrotix.cn.TieJian.my.activity.LoginActivity login =
                Robolectric.buildActivity(com.galrotix.cn.TieJian.my.activity.LoginActivity.class, intent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_username_login)).setText("13800138000");
        ((android.widget.EditText) login.findViewById(R.id.et_password_login)).setText("abc12345");
        login.findViewById(R.id.login_btn).performClick();
        // Login completes asynchronously; waiting for the screen to finish ensures the
        // NewsActivity start has been recorded before it is read.
        waitFor(login::isFinishing);
        assertEquals(NewsActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
