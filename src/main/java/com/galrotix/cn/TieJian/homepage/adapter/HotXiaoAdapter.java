/*
 * Fills hot-sell rows from already parsed ProductInfo beans through the AbsBaseAdapter base class;
 * unlike the other hot-sell adapters, no JSON parsing is done here.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.ProductInfo;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.squareup.picasso.Picasso;

/**
 * @包名 com.galrotix.cn.TieJian.homepage.adapter
 */

public class HotXiaoAdapter extends AbsBaseAdapter<ProductInfo.DataBean> {
    private Context context;


    public HotXiaoAdapter(Context context) {
        super(context, R.layout.adapter_item_hot_sell);
        this.context = context;
    }
    private String id;

    @Override
    public void bindDatas(ViewHolder viewHolder, ProductInfo.DataBean data, int position) {

        TextView tvName = (TextView) viewHolder.getView(R.id.tv_hot_sell_name);
        // Concatenating with an empty string turns the value into text, so a null name shows as
        // "null".
        tvName.setText(""+data.getName());
        TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_price);
        tvPrice.setText(""+data.getPrice());
        // Holds the id of the last bound row only.
        id = data.getId();
        ImageView ivBg = (ImageView) viewHolder.getView(R.id.iv_hot_sell_bg);
        // For image time T and id P the path ends in /T/P/p1.jpg.
        String ivUri = "http://oimg.store.example/45/pimg/" + data.getImagePostTime() + "/" + data.getId() + "/p1.jpg";
        Picasso.with(context)
                .load(ivUri)
                .placeholder(R.drawable.default_show_image)
                .error(R.drawable.default_show_image)
                .into(ivBg);
    }
}
