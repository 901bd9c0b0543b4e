/*
 * BaseAdapter that shows a caller-owned list of shop entries in the hot-sell row layout, using its
 * name text and image for the shop name and logo and hiding its price text. Views are cached in a
 * tag on first inflation, and each getView parses the entry's JSON content for shopId and
 * shopName.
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
import com.galrotix.cn.TieJian.homepage.entity.HotStore;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotStoreAdapter extends BaseAdapter {

    private Context context;
    private List<HotStore.DataBean.MobilePushLineInfosBean> data;

    public HotStoreAdapter(Context context, List<HotStore.DataBean.MobilePushLineInfosBean> data) {
        this.context = context;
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
        // Positions double as ids, so they shift when the list changes.
        return position;
    }

    /**
     * Rewritten on every getView call; they keep only the last row's values.
     */
    private String shopName;
    private String shopId;
    private String ivUri;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_hot_sell, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_hot_sell_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_hot_sell_bg);
            convertView.setTag(holder);
        }else {
            holder =  (ViewHolder) convertView.getTag();
        }

        HotStore.DataBean.MobilePushLineInfosBean dataBean = data.get(position);

        String content = dataBean.getContent();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // shopId is read first; if it is missing, nothing in the row is updated and a recycled
            // row is returned unchanged.
            shopId = jsonObject.getString("shopId");
            LogU.d("HotStoreAdapter", shopId);
            shopName = jsonObject.getString("shopName");
            // The logo path depends only on shopId: shop S gives a path ending in
            // /shop/S/logo.jpg.
            ivUri = "http://so.store.example/up/mlogo/" + "/shop/" + shopId + "/logo.jpg";
            holder.tvName.setText(shopName);
            // INVISIBLE hides the unused price text but keeps its space in the layout.
            holder.tvPrice.setVisibility(View.INVISIBLE);
            Picasso.with(context)
                    .load(ivUri)
                    .placeholder(R.drawable.default_show_image)
                    .error(R.drawable.default_show_image)
                    .into(holder.ivBg);

        } catch (JSONException e) {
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
