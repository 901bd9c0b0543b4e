package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.other.customview.HeadView;
import com.galrotix.cn.TieJian.other.fragment.HeadVpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The ad banner as the part it is (nothing in the app places it): loadDatas with the ad push code. */
public class HeadViewTest extends AppTestCase {

    /** 3 s on, and the page's scroll run to its end (as drawing frames would). */
    private static void advance(ViewPager vp) {
        idleFor(3000);
        for (int i = 0; i < 10; i++) {
            idleFor(100);
            vp.computeScroll();
        }
    }

    @Test
    public void bannerShowsTheAdsAdvancesAndOpensGoods() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HeadView head = new HeadView(host, host.getSupportFragmentManager());
        host.setContentView(head);
        head.loadDatas("http://mall-open.mallhost.example/router/rest/system/getPushContent");
        ViewPager vp = (ViewPager) head.findViewById(R.id.vp_head);
        waitFor(() -> vp.getAdapter() != null);
        assertEquals(3, vp.getAdapter().getCount());

        HeadVpFragment first = null;
        waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeadVpFragment && f.getView() != null && first == null) first = (HeadVpFragment) f;
        }
        first.getView().findViewById(R.id.civ_headvp).performClick();
        Intent intent = nextStarted(host);
        assertEquals(GoodsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("productId"));

        advance(vp);                         // auto-play: the next ad after 3 s, and round again
        assertEquals(1, vp.getCurrentItem());
        advance(vp);
        advance(vp);
        assertEquals(0, vp.getCurrentItem());
    }
}
