/*
 * Builds the right-hand category list: each row is a second-level category title above a
 * non-scrolling grid of its third-level categories. mSecondDatas and mThirdDatas are parallel, so
 * entry i of the third-level list belongs to second-level entry i. Tapping a grid cell opens
 * GoodsListActivity with the tapped Clsfy under the extra "clsfyThird".
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsListActivity;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;
import com.galrotix.cn.TieJian.other.customview.MyNoScrollGridView;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

public class ClsfyRightLvAdapter extends BaseAdapter {

    private List<Clsfy> mSecondDatas = new ArrayList<>();
    /**
     * Needs at least as many entries as mSecondDatas, because getView reads the same position from
     * both lists.
     */
    private List<List<Clsfy>> mThirdDatas = new ArrayList<>();
    private Context mContext;



    public ClsfyRightLvAdapter(Context context,List<Clsfy> seconddatas,List<List<Clsfy>> thirddatas){
        mContext = context;
        mSecondDatas = seconddatas;
        mThirdDatas = thirddatas;


    }

    @Override
    public int getCount() {
        return mSecondDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mSecondDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classifyright_lv,parent,false);
            holder = new ViewHolder();
            holder.classify_right_title = (TextView) convertView.findViewById(R.id.classify_right_titleTv);
            holder.gridView = (MyNoScrollGridView) convertView.findViewById(R.id.classify_right_Gv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Clsfy dataBean = mSecondDatas.get(position);
        final List<Clsfy> thirdDatas = mThirdDatas.get(position);
        // A new grid adapter is made on every bind, so a recycled row always shows the children of
        // its current position.
        ClsfyThirdGvAdapter adapter = new ClsfyThirdGvAdapter(mContext,thirdDatas);
        holder.gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The listener is replaced on each bind and captures this row's thirdDatas; its position
        // argument is the grid cell, not the list row.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Clsfy clsfyThird;
                clsfyThird = new Clsfy();
                clsfyThird = thirdDatas.get(position);
                Intent intent = new Intent(mContext, GoodsListActivity.class);
                // Passing a Clsfy through putExtra means it must be Serializable or Parcelable.
                intent.putExtra("clsfyThird",clsfyThird);
                LogU.d("clsfyThird",clsfyThird.getId()+"");
                mContext.startActivity(intent);
            }
        });
        holder.classify_right_title.setText(dataBean.getName());
        return convertView;
    }

    class ViewHolder{
        TextView classify_right_title;
        MyNoScrollGridView gridView;
    }

}
