/*
 * View-based data source for a wheel: an item count and a View for each index or for an empty
 * slot, both able to reuse convertView. It also registers DataSetObservers so that data changes
 * can be announced.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);
    
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
