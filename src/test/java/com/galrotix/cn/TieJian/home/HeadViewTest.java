/*
 * Tests the home tab's ad banner. banner() opens home and waits until the pager's adapter holds
 * three ads. advance moves the clock past the 3 s auto-play delay and then steps the pager's
 * scroll until it settles. One test taps the first ad's image and expects the goods detail for
 * product 5. The other checks that the banner advances and wraps around.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.fragment.HomeFragment;

import org.junit.Test;

/** The home tab's ad banner: an ad opens its goods; the banner plays and loops. */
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
        // 3000 ms lets the timer fire. The ten 100 ms steps, each followed by computeScroll, run
        // the page change to its end so that getCurrentItem is settled.
        idleFor(3000);
        for (int i = 0; i < 10; i++) {
            idleFor(100);
            vp.computeScroll();
        }
    }

    @Test
    public void adOpensItsGoods() {
        banner();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the fragment of the first ad.
        View ad = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_head + ":0").getView();
        ad.findViewById(R.id.civ_headvp).performClick();
        assertOpens(nextStarted(main), GoodsDetailActivity.class, "productId", "5");
    }

    @Test
    public void bannerAdvancesEvery3sAndLoops() {
        ViewPager vp = banner();
        advance(vp);
        assertEquals(1, vp.getCurrentItem());
        advance(vp);
        advance(vp);
        // With three pages, one advance gives 1, two more give 2 and then 0, which shows the
        // banner wraps around.
        assertEquals(0, vp.getCurrentItem());
    }
}
