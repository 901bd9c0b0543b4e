/*
 * Hosts three coupon tabs (unused, expired, used) in a ViewPager linked to a ViewPagerIndicator.
 * Each position in the title list mDatas must match the fragment at the same position in
 * mTabContents. The caller picks the starting tab through the "index" intent extra.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.customview.ViewPagerIndicator;
import com.galrotix.cn.TieJian.my.fragment.HasUsedDiscountFragment;
import com.galrotix.cn.TieJian.my.fragment.NoUsedDiscountFragment;
import com.galrotix.cn.TieJian.my.fragment.OverDueDiscountFragment;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 优惠券
 */
public class DiscountCouponActivity extends BaseActivity implements View.OnClickListener {
    private ViewPagerIndicator mIndicator;

    private ViewPager mViewPager;

    private FragmentPagerAdapter mAdapter;

    private List<Fragment> mTabContents = new ArrayList<Fragment>();

    //标题
    private TextView tvTitle;

    //左侧返回

    private RelativeLayout ivLeft;


    //右侧更多图标
    private ImageView ivRight;



    /**
     * Tab titles at positions 0, 1 and 2 must stay in the same order as the fragments added in
     * initDatas.
     */
    private List<String> mDatas = Arrays.asList("未使用", "已过期", "已使用");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupon);
        initView();

        // initDatas creates mAdapter, so it must run before setAdapter; otherwise the pager would
        // receive null.
        initEvent();
        initDatas();
        mIndicator.setTabItemTitles(mDatas);
        mViewPager.setAdapter(mAdapter);

//接收上个界面的选中索引
        int index = getIntent().getIntExtra("index", 0);
        LogU.d("AllOrderActivity", "" + index);
        // Links the indicator to the pager and opens on the requested tab, which defaults to 0,
        // the unused tab.
        mIndicator.setViewPager(mViewPager, index);


    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);

        //title
        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        //back
        ivLeft = (RelativeLayout) findViewById(R.id.rl_common_left);


        //right
        ivRight = ((ImageView) findViewById(R.id.iv_common_right));
        ivRight.setVisibility(View.VISIBLE);

        tvTitle.setText("优惠券");

    }

    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);

    }


    private void initDatas() {
        NoUsedDiscountFragment noUsedDiscountFragment = new NoUsedDiscountFragment();
        mTabContents.add(noUsedDiscountFragment);
        OverDueDiscountFragment overDueDiscountFragment = new OverDueDiscountFragment();
        mTabContents.add(overDueDiscountFragment);
        HasUsedDiscountFragment hasUsedDiscountFragment = new HasUsedDiscountFragment();
        mTabContents.add(hasUsedDiscountFragment);
        // The adapter serves the fragments built above instead of creating new ones, and its count
        // follows the list size.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }


        };
    }

    /**
     * One listener handles both header controls, telling them apart by view id: the back area
     * finishes the screen and the right icon opens the inherited menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.rl_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                showPopMenu(this,R.id.iv_common_right);
                break;
        }
    }

}
