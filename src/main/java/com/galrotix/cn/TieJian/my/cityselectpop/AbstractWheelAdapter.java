/*
 * Base for wheel adapters that keeps a lazily created list of data-set observers. A WheelView
 * registers its observer here when the adapter is attached and removes it when the adapter is
 * replaced.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮适配器基类: 管理数据变化的观察者.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    private List<DataSetObserver> datasetObservers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Returns null by default; WheelView then fills the padding rows with a blank View
        // instead.
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}
