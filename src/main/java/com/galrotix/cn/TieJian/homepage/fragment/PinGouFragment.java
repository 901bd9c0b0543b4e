/*
 * Shows the fragment_pin_gou layout and sets up no views, listeners or data, because all three
 * init hooks are empty.
 */
package com.galrotix.cn.TieJian.homepage.fragment;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;

public class PinGouFragment extends BaseFragment {

    /**
     * Factory with no arguments bundle; no state is passed in.
     */
    public static PinGouFragment newInstance() {

        PinGouFragment pinGouFragment = new PinGouFragment();
        return pinGouFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_pin_gou;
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
