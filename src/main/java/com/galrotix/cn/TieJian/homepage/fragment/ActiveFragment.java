/*
 * Supplies a fragment that only inflates the fragment_active layout; its view, event and data
 * hooks are empty, and newInstance builds it with no arguments.
 */
package com.galrotix.cn.TieJian.homepage.fragment;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;

public class ActiveFragment extends BaseFragment{

    public static ActiveFragment newInstance(){
        ActiveFragment fg = new ActiveFragment();
        return fg;
    }
    @Override
    protected int getLayout() {
        return R.layout.fragment_active;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initDatas() {

    }
}
