/*
 * Shows a fixed list of Fragments as ViewPager pages by adding each one, without a container, to
 * the given FragmentManager and moving its root view in and out of the pager. The page object is
 * the fragment's view itself, which isViewFromObject matches by identity. Fragments stay added
 * once shown, so their state survives paging, and the list must not change size without
 * notifyDataSetChanged.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器：每页一个 Fragment，由本适配器自己 add 到传入的 FragmentManager，
 * 再把 Fragment 的根视图放进 ViewPager。页面移出时只移除视图，Fragment 保留（状态不丢）。
 */
public class FragmentViewPagerAdapter extends PagerAdapter {
    private List<Fragment> fragments; // 每个页面对应的Fragment
    private FragmentManager fragmentManager;
    private ViewPager viewPager;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the very view it adds.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只移除视图，Fragment 仍留在 FragmentManager 中
        View view = fragments.get(position).getView();
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The tag joins class name, pager id and position, so one fragment class can fill
            // several positions or pagers without clashing tags.
            ft.add(fragment, fragment.getClass().getSimpleName() + "_" + viewPager.getId() + "_" + position);
            // Allowing state loss keeps the add from throwing after the host has saved its state,
            // though such an add is not restored later.
            ft.commitAllowingStateLoss();
            // 立即执行，保证 onCreateView 已调用、getView() 不为空
            fragmentManager.executePendingTransactions();
        }
        View view = fragment.getView();
        // A view that still has a parent is left in place, so a page shown again is not added
        // twice.
        if (view != null && view.getParent() == null) {
            container.addView(view);
        }
        // Returns null when the fragment has no view, and the pager then keeps null as the page
        // object.
        return view;
    }
}
