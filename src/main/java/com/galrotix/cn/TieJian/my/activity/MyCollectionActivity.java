/*
 * Shows the user's collections in two tabs, goods and stores, each backed by a fragment inside a
 * ViewPager. initViews adds the tab labels and builds the fragment list and pager adapter.
 * setListeners then links the two widgets both ways: swiping pages updates the selected tab
 * through TabLayoutOnPageChangeListener, and selecting a tab moves the pager. Tab positions map
 * one-to-one onto fragment indices, so the tab order and the fragment order must stay the same.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.fragment.CollectionGoodsFragment;
import com.galrotix.cn.TieJian.my.fragment.CollectionStoreFragment;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity {


    @ViewInject(R.id.tl_collection_tab)
    private TabLayout tlTab;
    @ViewInject(R.id.vp_collection_content)
    private ViewPager vpContent;

    private List<Fragment> fragmentList;
    private FragmentPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before initViews, which uses the injected tlTab and vpContent.
        ViewUtils.inject(this);

        //初始化
        initViews();
        initDatas();
        setListeners();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // The tab added first is position 0 and the one added second is position 1, matching the
        // goods and store fragments at list indices 0 and 1.
        tlTab.addTab(tlTab.newTab().setText("商品"));
        tlTab.addTab(tlTab.newTab().setText("店铺"));
        initFragments();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {

    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        vpContent.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));
        // Selecting a tab sends its position straight to the pager, so tab 1 shows
        // fragmentList.get(1), the store fragment.
        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vpContent.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        fragmentList = new ArrayList<Fragment>();
        //添加fragment集合
        fragmentList.add(new CollectionGoodsFragment());
        fragmentList.add(new CollectionStoreFragment());

        // The adapter hands out the fragment instances built above; getCount is the list size, 2,
        // so the pager holds exactly two pages.
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

        };
        vpContent.setAdapter(adapter);
    }


    /**
     * The left header icon closes the activity.
     */
    @OnClick(R.id.iv_common_left)
    private void doBack(View v){
        finish();
    }
}
