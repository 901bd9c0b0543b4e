/*
 * Binds pushed hot-selling product entries into rows of the hot-sell layout through the
 * AbsBaseAdapter base class, which receives the layout id; bindDatas parses each entry's JSON
 * content for price, name, time and id and fills the row's views.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.HotSelll;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热卖
 */

public class HotSellAdapter extends AbsBaseAdapter<HotSelll.DataBean.MobilePushLineInfosBean> {

    private Context context;

    //热卖商品
    private String productPrice;
    /**
     * Overwritten on every bind, so they keep only the last row's values.
     */
    private String productName;
    private String productTime;
    private String productId;
    private String ivUri;


    public HotSellAdapter(Context context) {
        super(context, R.layout.adapter_item_hot_sell);
        this.context = context;
    }

    @Override
    public void bindDatas(ViewHolder viewHolder, HotSelll.DataBean.MobilePushLineInfosBean data, int position) {
        String content = data.getContent();
        try {
            JSONObject jsonObject = new JSONObject(content);
            productPrice = jsonObject.getString("price");
            productName = jsonObject.getString("productName");
            productTime = jsonObject.getString("productTime");
            productId = jsonObject.getString("productId");
            // The image path uses productTime and productId as folders: time T and id P give a
            // path ending in /T/P/p1.jpg.
            ivUri = "http://oimg.store.example/45/pimg/" + productTime + "/" + productId + "/p1.jpg";
            LogU.d("Tab1ListFragment", "进来解析数据为：" + productName);
            LogU.d("Tab1ListFragment", "进来解析图片地址为：" + ivUri);
            TextView tvPrice = viewHolder.getView(R.id.tv_price);
            // The price is shown as received, with no currency sign added.
            tvPrice.setText(productPrice);
            TextView tvName = viewHolder.getView(R.id.tv_hot_sell_name);
            tvName.setText(productName);
            ImageView ivBg = viewHolder.getView(R.id.iv_hot_sell_bg);
            Picasso.with(context)
                    .load(ivUri)
                    .placeholder(R.drawable.default_show_image)
                    .error(R.drawable.default_show_image)
                    .into(ivBg);
        } catch (JSONException e) {
            // A missing key stops binding midway, leaving the row's later views unset.
            e.printStackTrace();
        }
    }
}
