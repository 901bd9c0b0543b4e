/*
 * Plain BaseAdapter over a caller-owned list of hot-selling product entries, using the view-holder
 * pattern: getView inflates the hot-sell row once, caches its views in a tag, then on each call
 * parses the entry's JSON content and fills price, name and image.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.HotSelll;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotSellAdapter1 extends BaseAdapter {

    private Context context;
    private List<HotSelll.DataBean.MobilePushLineInfosBean> data;

    public HotSellAdapter1(Context context, List<HotSelll.DataBean.MobilePushLineInfosBean> data) {
        this.context = context;
        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged().
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    /**
     * Scratch fields rewritten by every getView call, holding only the last row's values.
     */
    private String productPrice;
    private String productName;
    private String productTime;
    private String productId;
    private String ivUri;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null){
            // First use of a row: inflate, look up the three views once and store them as the tag
            // for later reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_hot_sell, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_hot_sell_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_hot_sell_bg);
            convertView.setTag(holder);
        }else {
            // A recycled row reuses the cached holder and skips the view lookups.
            holder =  (ViewHolder) convertView.getTag();
        }

        HotSelll.DataBean.MobilePushLineInfosBean dataBean = data.get(position);

        String content = dataBean.getContent();
        try {
            JSONObject jsonObject = new JSONObject(content);

            productPrice = jsonObject.getString("price");
            productName = jsonObject.getString("productName");
            productTime = jsonObject.getString("productTime");
            productId = jsonObject.getString("productId");
            // For time T and id P the image path ends in /T/P/p1.jpg.
            ivUri = "http://oimg.store.example/45/pimg/" + productTime + "/" + productId + "/p1.jpg";
            LogU.d("HotSellAdapter1",ivUri);

            holder.tvPrice.setText(productPrice);
            holder.tvName.setText(productName);

            Picasso.with(context)
                    .load(ivUri)
                    .placeholder(R.drawable.default_show_image)
                    .error(R.drawable.default_show_image)
                    .into(holder.ivBg);

        } catch (JSONException e) {
            // On a parse error the row is returned with whatever it showed before.
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder{
        TextView tvName;
        TextView tvPrice;
        ImageView ivBg;
    }
}
