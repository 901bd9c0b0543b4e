package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.activity.RecommedListActivity;
import com.galrotix.cn.TieJian.homepage.entity.Recommend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecommendListTest extends AppTestCase {

    @Test
    public void recommendationListShowsGoodsThatOpen() {
        Recommend.DataBean.MobilePushLineInfosBean item = new Recommend.DataBean.MobilePushLineInfosBean();
        item.setContent("{\"advName\":\"数码专场\",\"url\":\"http://img.shop.example/ad/banner2.jpg\","
                + "\"est\":\"[{\\\"id\\\":\\\"5\\\",\\\"name\\\":\\\"铁建X1智能手机\\\",\\\"postTime\\\":\\\"20240301\\\"},"
                + "{\\\"id\\\":\\\"7\\\",\\\"name\\\":\\\"青轴机械键盘\\\",\\\"postTime\\\":\\\"20240301\\\"}]\"}");
        Intent intent = new Intent().putExtra("RecommedListItem", item);
        RecommedListActivity a = Robolectric.buildActivity(RecommedListActivity.class, intent).setup().get();
        assertEquals("推荐商品列表", ((TextView) a.findViewById(R.id.tv_common_centre)).getText().toString());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcy_recommend_item);
        assertEquals(3, rv.getAdapter().getItemCount());   // the header and two goods

        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        android.view.View cell = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("青轴机械键盘", ((TextView) cell.findViewById(R.id.tv_item_good_name)).getText().toString());
        cell.performClick();
        Intent next = nextStarted(a);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("productId"));
    }
}
