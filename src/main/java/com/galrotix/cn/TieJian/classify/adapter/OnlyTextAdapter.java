/*
 * Shows each string item in the single TextView with id tv of the item_onlytext layout. It relies
 * on AbsBaseAdapter's shared view holder for inflation and view lookup.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class OnlyTextAdapter extends AbsBaseAdapter<String> {
    public OnlyTextAdapter(Context context) {
        super(context, R.layout.item_onlytext);
    }

    @Override
    public void bindDatas(ViewHolder viewHolder, String string, int position) {
        TextView tvHotSearch = (TextView) viewHolder.getView(R.id.tv);
        tvHotSearch.setText(string);
    }
}
