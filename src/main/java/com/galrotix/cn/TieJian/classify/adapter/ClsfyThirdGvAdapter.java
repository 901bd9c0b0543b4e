/*
 * Shows third-level categories in a grid, each cell holding the category name and an image that
 * Picasso loads from a URL built from the category id.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 分类中的右侧gv的adapter
 */
public class ClsfyThirdGvAdapter extends BaseAdapter {

    private List<Clsfy> mDatas = new ArrayList<>();
    private Context mContext;

    public ClsfyThirdGvAdapter(Context context, List<Clsfy> datas) {
        mContext = context;
        mDatas = datas;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_clsfythird_gv, parent, false);
            holder = new ViewHolder();
            holder.clsfyThirdname = (TextView) convertView.findViewById(R.id.clsfythirdnameTv);
            holder.clsfyThirdIcon = (ImageView) convertView.findViewById(R.id.classifyiconIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Clsfy dataBean = mDatas.get(position);
        holder.clsfyThirdname.setText(dataBean.getName());
       // The category id forms one path segment between a fixed prefix and a fixed file name, so
       // id 37 puts "37" in that segment.
       String url = "http://mall-img.shop.example/45/cimg/" + dataBean.getId() + "/c1_200_200.jpg";

        // The loading drawable shows while the image loads and the error drawable shows if the
        // load fails; Picasso replaces any pending load on the same ImageView, so a recycled cell
        // does not end up showing a stale image.
        Picasso.with(mContext).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(holder.clsfyThirdIcon);

        return convertView;
    }

    class ViewHolder {
        TextView clsfyThirdname;
        ImageView clsfyThirdIcon;
    }


}
