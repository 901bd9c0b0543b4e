/*
 * Hosts the home screen: a title bar with scan, message and search buttons, a tab strip kept in
 * step with a ViewPager of four child fragments, and an advert carousel added into a frame.
 * findViews fills the view fields that initEvents and initDatas then use, so it has to run before
 * them. Clicks lead to the scanner, to NewsActivity or LoginActivity depending on the login flag,
 * or to search. A scan result comes back through onActivityResult, where a decoded link is shown
 * in a warning dialog before the browser is allowed to open it.
 */
package com.galrotix.cn.TieJian.homepage.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.SearchActivity;
import com.galrotix.cn.TieJian.homepage.activity.NewsActivity;
import com.galrotix.cn.TieJian.homepage.adapter.FragmentViewPagerAdapter;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.HeadView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.Canstants;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import java.util.ArrayList;
import java.util.List;

import peng.library.zxing.android.CaptureActivity;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout title;
    private RelativeLayout llGoComment, llScan, rlSearch;
    private FragmentViewPagerAdapter adapter;
    private TabLayout mTagLayout;
    private ViewPager mViewPager;
    /**
     * Tab captions from the news_tags array; tab i selects page i of mTabFragment, so the two
     * orders must match.
     */
    private String[] mTitles;
    private List<Fragment> mTabFragment;

    @Override
    protected int getLayout() {
        return R.layout.homefragment;
    }

    @Override
    protected void initViews() {
        findViews();
    }

    private void findViews() {
        title = (RelativeLayout) root.findViewById(R.id.homepage_title);
        llGoComment = (RelativeLayout) root.findViewById(R.id.ll_go_comment);
        llScan = (RelativeLayout) root.findViewById(R.id.ll_scan);
        rlSearch = (RelativeLayout) root.findViewById(R.id.ll_search);
        mTagLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) root.findViewById(R.id.viewpager);
        // On KitKat and later the title is padded at the top by the status bar height, which
        // pushes its content down below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            title.setPadding(0, ImmersedStatusbarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    protected void initEvents() {
        llGoComment.setOnClickListener(this);
        llScan.setOnClickListener(this);
        rlSearch.setOnClickListener(this);
    }


    @Override
    protected void initDatas() {

        mTitles = getResources().getStringArray(R.array.news_tags);
        for (int i = 0; i < mTitles.length; i++) {
            mTagLayout.addTab(mTagLayout.newTab().setText(mTitles[i]));
        }
        // Swiping the pager moves the tab indicator, and the tab listener below does the reverse,
        // so either control drives the other.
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

        // The pages are built after the tabs exist, and page positions map to tab positions by
        // index.
        initFragment();

        //顶部轮播广告
        HeadView headView = new HeadView(getActivity(), getChildFragmentManager());
        ((FrameLayout) root.findViewById(R.id.fl_head)).addView(headView);
        // HeadView gets the child fragment manager and fetches its items from the home advert URL
        // constant.
        headView.loadDatas(Canstants.URL.homeAd);
    }

    private void initFragment() {
                // The order of these adds decides which page each tab opens: tab 0 shows
                // ConsultFragment and tab 3 shows GoodShopFragment.
                mTabFragment = new ArrayList<>();
        mTabFragment.add(ConsultFragment.newInstance());
        mTabFragment.add(RecommendFragment.newInstance());
        mTabFragment.add(ProjectPartnerFragment.newInstance());
        mTabFragment.add(GoodShopFragment.newInstance());

        // Using the child fragment manager ties the pages' lifetimes to this fragment rather than
        // to the hosting activity.
        adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), mViewPager, mTabFragment);
        mViewPager.setAdapter(adapter);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scan:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Calling the fragment's own startActivityForResult sends the scanner's reply back
                // to this fragment's onActivityResult, under REQUEST_CODE_SCAN.
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.ll_go_comment:
                // A flagLogin of 1 opens NewsActivity directly, and 0 goes to LoginActivity with
                // jump=msg; any other value does nothing.
                if (1 == MyApplication.flagLogin) {
                    startActivity(new Intent(getActivity(), NewsActivity.class));

                } else if (MyApplication.flagLogin == 0) {
                    Intent intent1 = new Intent();

                    intent1.putExtra("jump", "msg");
                    intent1.setClass(getActivity(), LoginActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    startActivity(intent1);
                }
                break;

            case R.id.ll_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra key under which the scanner returns the decoded text.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final String content;
        // Only a successful result for this fragment's scan request is handled; a cancelled scan
        // or another request code is ignored.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                content = data.getStringExtra(DECODED_CONTENT_KEY);
                LogU.d("HomeFragment", "扫码结果" + content);
                LogU.d("HomeFragment", "扫码小写结果" + (content != null ? content.toLowerCase() : null));
                LogU.d("HomeFragment", "扫码结果" + RegularUtils.checkURl(content));
                // The dialog appears only when the text passes the URL check and is non-null;
                // anything else, such as a scanned plain word, shows the invalid-address toast.
                if (RegularUtils.checkURl(content)&&content!=null) {
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("安全提示");
                    alert.setMessage("可能存在风险，确定打开此链接？" + content);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "在浏览器中打开", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(content).normalizeScheme();
                            LogU.d("HomeFragment", "扫描uri：" + uri);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
                    // Cancel has an empty listener, so the dialog just closes.
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alert.show();
                } else {

                    ToUtil.showToast(getActivity(), "网址不合法");
                }
            }
        }

    }
}
