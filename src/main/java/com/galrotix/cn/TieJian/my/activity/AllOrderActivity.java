/*
 * Shows the user's orders as six tabbed pages that stay in sync with a ViewPager. onCreate runs
 * initView (view lookup), then initEvent (tab titles and listeners), then initDatas (the fragments
 * and the adapter), and then opens the page whose position is passed in the launching intent under
 * "index", which defaults to 0. The back area finishes the activity, and the right icon opens the
 * popup menu inherited from BaseActivity.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.adapter.FragmentViewPagerAdapter;
import com.galrotix.cn.TieJian.my.fragment.AllOrderFragment;
import com.galrotix.cn.TieJian.my.fragment.CompleteFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToDeliverGoodsFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToPayFragment;
import com.galrotix.cn.TieJian.my.fragment.ReadyToTakeGoodsFragment;
import com.galrotix.cn.TieJian.my.fragment.ReturnOrChangeGoodsFragment;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class AllOrderActivity extends BaseActivity implements View.OnClickListener {

    private List<Fragment> mTabFragment;


    private ViewPager mViewPager;
    private FragmentViewPagerAdapter adapter;
    private String[] mTitles;
    private TabLayout mTagLayout;
    private TextView tvTitle;
    private RelativeLayout ivLeft;
    private ImageView ivRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_order);
        initView();
        initEvent();
        initDatas();
        // This must run after initDatas, because the pager has no pages until the adapter is set.
        // For example, an index of 3 opens ReadyToTakeGoodsFragment.
        int index = getIntent().getIntExtra("index", 0);
        LogU.d("AllOrderActivity", index+"");
        mViewPager.setCurrentItem(index);
    }

    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        // The number of tabs comes from the length of the resource array, but the number of
        // fragments is fixed at six. The two must agree so that tab i and page i refer to the same
        // list.
        mTitles = getResources().getStringArray(R.array.news_tags_order);
        for (int i = 0; i < mTitles.length; i++) {
            mTagLayout.addTab(mTagLayout.newTab().setText(mTitles[i]));
        }
        // Swiping moves the tab selection. The listener below does the reverse, so together they
        // keep tab and page selection in step both ways.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTagLayout));
        mTagLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initDatas() {
        // The order of these adds fixes the page positions 0 to 5. The tab titles and the "index"
        // extra both rely on these positions.
        mTabFragment = new ArrayList<>();
        mTabFragment.add(AllOrderFragment.newInstance());
        mTabFragment.add(ReadyToPayFragment.newInstance());
        mTabFragment.add(ReadyToDeliverGoodsFragment.newInstance());
        mTabFragment.add(ReadyToTakeGoodsFragment.newInstance());
        mTabFragment.add(CompleteFragment.newInstance());
        mTabFragment.add(ReturnOrChangeGoodsFragment.newInstance());
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),mViewPager, mTabFragment);
        mViewPager.setAdapter(adapter);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mTagLayout = (TabLayout) findViewById(R.id.tabLayout);
        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        ivLeft = (RelativeLayout) findViewById(R.id.rl_common_left);
        ivRight = (ImageView) findViewById(R.id.iv_common_right);
        // The icon is made visible so that the popup menu handled in onClick can be reached.
        ivRight.setVisibility(View.VISIBLE);
        tvTitle.setText("订单");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.rl_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                showPopMenu(this,R.id.iv_common_right);
                break;
        }
    }
}
