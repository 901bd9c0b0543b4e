/*
 * Binds each Goods item to a grid cell that shows its name, its price after a yuan sign, its buyer
 * count and a product image loaded by Picasso.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

public class StoreDetailGoodsGvAdapter extends AbsBaseAdapter<Goods> {

    /**
     * Kept so Picasso.with has a Context to load images with.
     */
    private Context mContext;

    public StoreDetailGoodsGvAdapter(Context context) {
        super(context, R.layout.item_storedetail_all_gv);
        this.mContext = context;
    }

    @Override
    public void bindDatas(ViewHolder viewHolder, Goods goods, int position) {
        TextView tvName = (TextView) viewHolder.getView(R.id.tv_storedetail_all_name);
        TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_storedetail_all_price);
        TextView tvBuys = (TextView) viewHolder.getView(R.id.tv_storedetail_all_buys);
        ImageView ivIcon = (ImageView) viewHolder.getView(R.id.iv_storedetail_all_icon);
        tvName.setText(goods.getName());
        tvPrice.setText("¥" + goods.getPrice());
        tvBuys.setText(goods.getBuys() + "人已付款");
        // The image path is the post time, then the goods id, then the fixed file name
        // p1_200_200.jpg. Post time T and id 12 end in /T/12/p1_200_200.jpg.
        String imageUrl = "http://images.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId() + "/p1_200_200.jpg";
        LogU.d("GoodsGvAdapter", imageUrl);
        // The loading drawable shows until the image arrives, and loaderror replaces it if the
        // request fails.
        Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(ivIcon);
    }

}
