/*
 * Adapts a list of pushed product entries to a RecyclerView, appending one footer row after the
 * last entry. Callers fill the list returned by getList() and notify the adapter; each item row
 * parses its entry's JSON content for price, name and image path, while the footer's view is kept
 * so showFootView and hideFootView can toggle it. The click listener is captured when a row holder
 * is created, so setOnItemClickListener must be called before rows are built for them to report
 * clicks.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.HotSelll;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */

public class ConsultItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;
    /**
     * Returned as-is by getList(), so edits made through it change what the adapter shows once it
     * is notified.
     */
    private List<HotSelll.DataBean.MobilePushLineInfosBean> list;

    private View footView;

    /**
     * Scratch fields overwritten on every bind; they hold only the values of the most recently
     * bound row.
     */
    private String productPrice;
    private String productName;
    private String productTime;
    private String productId;
    private String ivUri;
    private MyItemClickListener mItemClickListener;

    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    public List<HotSelll.DataBean.MobilePushLineInfosBean> getList() {
        return list;
    }


    public ConsultItemAdapter(Context context) {
        this.context = context;
        list = new ArrayList<HotSelll.DataBean.MobilePushLineInfosBean>();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields one row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only the last position is the footer: with three entries the count is 4 and position 3
        // gets TYPE_FOOTER.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            HotSelll.DataBean.MobilePushLineInfosBean dataBean = list.get(position);

            String content = dataBean.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                productPrice = jsonObject.getString("price");
                productName = jsonObject.getString("productName");
                productTime = jsonObject.getString("productTime");
                productId = jsonObject.getString("productId");
                // The image path joins productTime and productId as folders; for time T and id P
                // it ends in /T/P/p1_200_200.jpg.
                ivUri = "http://img.store.example/45/pimg/" + productTime + "/" + productId + "/p1_200_200.jpg";
                LogU.d("ConsultItemAdapter", ivUri);
                ((ItemViewHolder) holder).tvPrice.setText("￥" + productPrice);
                ((ItemViewHolder) holder).tvName.setText(productName);
                Picasso.with(context)
                        .load(ivUri)
                        .placeholder(R.drawable.default_show_image)
                        .error(R.drawable.default_show_image)
                        .into(((ItemViewHolder) holder).ivBg);
            } catch (JSONException e) {
                // On a JSON error nothing in the holder is updated, so a recycled row keeps what
                // it last showed.
                e.printStackTrace();
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_hot_sell, parent, false);
            // Replaces the params from the layout root so each row fills the width and wraps its
            // height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            // Only the most recently created footer view is kept for showFootView and
            // hideFootView.
            footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footView);
        }
        // Null is returned for any view type other than the two constants.
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName;
        TextView tvPrice;
        ImageView ivBg;

        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_hot_sell_name);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            ivBg = (ImageView) view.findViewById(R.id.iv_hot_sell_bg);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the holder's current adapter position, which matches the entry index in
                // list.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public void hideFootView() {
        // Does nothing until the footer row has been created.
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
    }

    public void showFootView() {
        if (footView != null) {
            footView.setVisibility(View.VISIBLE);
        }

    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
