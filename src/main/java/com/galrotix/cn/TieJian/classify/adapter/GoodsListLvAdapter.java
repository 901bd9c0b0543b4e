/*
 * Binds a caller-owned list of Goods to ListView rows, one row per item, showing name, price,
 * sales count, company and a thumbnail. The adapter holds the caller's list itself, not a copy, so
 * the caller changes that list and then calls notifyDataSetChanged. getView reuses recycled rows
 * through a ViewHolder kept in each row's tag, so the findViewById lookups run only when a row is
 * first inflated.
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
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品列表（列表形式）的 adapter；读调用方的 list（调用方增删后 notifyDataSetChanged）。
 */
public class GoodsListLvAdapter extends BaseAdapter {

    private List<Goods> mDatas;
    private Context mContext;

    public GoodsListLvAdapter(List<Goods> datas, Context context) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never asks getView for one.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Goods getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the layout's LayoutParams but leaves
            // attaching the row to the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goodslist_lv, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_goodslist_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_goodslist_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_goodslist_price);
            holder.buys = (TextView) convertView.findViewById(R.id.tv_goodslist_buys);
            holder.company = (TextView) convertView.findViewById(R.id.tv_goodslist_company);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the inflate branch; the cast relies
            // on every row coming from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }
        Goods goods = mDatas.get(position);
        holder.name.setText(goods.getName());
        holder.price.setText("¥" + goods.getPrice());
        holder.buys.setText(goods.getBuys() + "人已付款");
        holder.company.setText(goods.getCompanyName());
        // The thumbnail address is built from imagePostTime followed by id; a null imagePostTime
        // becomes the literal text "null" in the path.
        String url = "http://images.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId() + "/p1_200_200.jpg";
        // Picasso cancels any earlier request bound to this ImageView, so a recycled row does not
        // end up with the previous item's image; loading shows until the image arrives, loaderror
        // on failure.
        Picasso.with(mContext).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(holder.icon);
        return convertView;
    }

    /**
     * Caches the five child views of one inflated row.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView price;
        TextView buys;
        TextView company;
    }
}
