/*
 * Fills a list of hot-selling products, one row per ProductInfo.DataBean in the list given to the
 * constructor. getView reuses a recycled row when one is passed in and reads its cached holder
 * from the view tag, so findViewById runs only for new rows. It then writes the name and price and
 * starts a Picasso image load into the row. The adapter keeps the list reference it was given, so
 * getCount follows later changes to that list.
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
import com.galrotix.cn.TieJian.homepage.entity.ProductInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 热销单品的适配器，用到VIEWHOLDER提升性能。
 */
public class HotXiaoAdapter1 extends BaseAdapter {
    private Context context;
    private List<ProductInfo.DataBean> data;

    public HotXiaoAdapter1(Context context,
                    List<ProductInfo.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * A null list passed to the constructor throws here on first use.
     */
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * Ids are row positions, not product ids.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle. The layout is inflated against
        // parent for its layout params, with attachToRoot false so the list attaches the row
        // itself.
        if (convertView == null){
            // 加载布局文件
            convertView = LayoutInflater.from(context).inflate(
                            R.layout.adapter_item_hot_sell, parent, false);
            holder = new ViewHolder();
            
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_hot_sell_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_hot_sell_bg);
            
            // The tag is what lets the else branch recover the holder. Recycled rows come back
            // from this method, so their tag holds a ViewHolder.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) (convertView.getTag());
        }
        
        // 为各个控件赋值
        ProductInfo.DataBean hotSellItem = data.get(position);
        holder.tvName.setText(hotSellItem.getName());
        holder.tvPrice.setText(hotSellItem.getPrice());
        
        // 商品图片
        String ivUri = "http://oimg.store.example/45/pimg/"
						+ hotSellItem.getImagePostTime()
						+ "/" + hotSellItem.getId() + "/p1.jpg";
		// The image path joins a fixed host prefix with the item's image post time and id. The
		// same drawable shows while loading and on error. Loading into the recycled ImageView
		// replaces the image requested for the row's earlier item.
		Picasso.with(context).load(ivUri)
						.placeholder(R.drawable.default_show_image)
						.error(R.drawable.default_show_image)
						.into(holder.ivBg);
        return convertView;
    }

    /**
     * Caches the three child views of one row so rebinding skips lookups.
     */
    class ViewHolder{
        // 商品名称
        TextView tvName;
        // 商品价格
        TextView tvPrice;
        // 商品图片
        ImageView ivBg;
    }
}
