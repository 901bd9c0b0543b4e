/*
 * Shows top-level category names in the left list and highlights one selected row. setSelectedItem
 * clears the flag of the previously selected position and sets the new one, remembering it in old.
 * getView reads the flag to choose red text on the normal background, or grey-black text on white.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;

import java.util.ArrayList;
import java.util.List;

public class ClassifyLeftLvAdapter extends BaseAdapter {
    private List<Clsfy> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Keyed by row position; a position never put reads as false, so it draws as unselected.
     */
    private SparseBooleanArray selected;
    public ClassifyLeftLvAdapter(Context context,List<Clsfy> datas){
        mContext = context;
        mDatas = datas;
        selected = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classifyleft_lv,parent,false);
            holder = new ViewHolder();
            holder.classifyFirst = (TextView) convertView.findViewById(R.id.classifyFirstTv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set text color and background, because a recycled row still carries the
        // look of the row it showed before.
        if(selected.get(position)){//已经选过了
            holder.classifyFirst.setTextColor(mContext.getResources().getColor(R.color.color_txt_red));
            convertView.setBackgroundResource(R.color.clsfyleft_lv_normal);
        }else{//未被选中
            holder.classifyFirst.setTextColor(mContext.getResources().getColor(R.color.color_txt_black_gry));
            convertView.setBackgroundResource(R.color.white);
        }
        Clsfy dataBean = mDatas.get(position);
        holder.classifyFirst.setText(dataBean.getName());
        return convertView;
    }

    class ViewHolder{
        TextView classifyFirst;
    }
    /**
     * -1 means no row has been selected yet, so there is nothing to clear.
     */
    int old = -1;
    /**
     * For example, setSelectedItem(2) and then setSelectedItem(5) leave position 2 false, position
     * 5 true and old at 5; the caller must still call notifyDataSetChanged to redraw.
     */
    public void setSelectedItem(int item) {
        if(old != -1){
            selected.put(old,false);
        }
        selected.put(item,true);
        old = item;
    }
}
