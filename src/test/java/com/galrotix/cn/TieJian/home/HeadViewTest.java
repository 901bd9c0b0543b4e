package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.activity.RecommedListActivity;
import com.galrotix.cn.TieJian.homepage.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The home tab's ad banner: an ad opens its recommendation list; the banner plays and loops. */
public class HeadViewTest extends HomeTestCase {

    /** The banner's pager, once the ads have come. */
    private ViewPager banner() {
        openHome();
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_head);
        waitFor(() -> vp.getAdapter() != null);
        assertEquals(3, vp.getAdapter().getCount());
        return vp;
    }

    /** 3 s on, and the page's scroll run to its end (as drawing frames would). */
    private static void advance(ViewPager vp) {
        idleFor(3000);
        for (int i = 0; i < 10; i++) {
            idleFor(100);
            vp.computeScroll();
        }
    }

    @Test
    public void adOpensItsRecommendationListWhoseCellsOpenGoods() {
        banner();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        View ad = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_head + ":0").getView();
        ad.findViewById(R.id.civ_headvp).performClick();
        Intent intent = nextStarted(main);
        assertEquals(RecommedListActivity.class.getName(), intent.getComponent().getClassName());

        RecommedListActivity list = Robolectric.buildActivity(RecommedListActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rcy_recommend_item);
        row(rv, 0);
        assertEquals(Arrays.asList("推荐商品列表", "铁建X1智能手机", "硅胶手机壳", "青轴机械键盘", "无线静音鼠标"),
                texts(list.getWindow().getDecorView()));
        row(rv, 2).performClick();
        assertOpens(nextStarted(list), GoodsDetailActivity.class, "productId", "6");
    }

    @Test
    public void bannerAdvancesEvery3sAndLoops() {
        ViewPager vp = banner();
        advance(vp);
        assertEquals(1, vp.getCurrentItem());
        advance(vp);
        advance(vp);
        assertEquals(0, vp.getCurrentItem());
    }
}
