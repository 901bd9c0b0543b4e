/*
 * Supplies the fragment_find layout to BaseFragment; its view, event and data setup hooks do
 * nothing.
 */
package com.galrotix.cn.TieJian.find.fragment;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;

public class FindFragment extends BaseFragment {
    @Override
    protected int getLayout() {
        return R.layout.fragment_find;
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
