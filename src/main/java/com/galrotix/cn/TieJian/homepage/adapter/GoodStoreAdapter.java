/*
 * Adapts pushed shop entries to a RecyclerView with one trailing footer row: callers fill the list
 * from getList() and notify, item rows show a collect count plus a shop name and logo parsed from
 * each entry's JSON content, and the stored footer view can be hidden or shown. The row click
 * listener is captured when a holder is built, so it has to be set before rows are created.
 * fullPath is only stored and returned through its getter and setter.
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
import com.galrotix.cn.TieJian.homepage.entity.HotStore;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private Context context;

    private List<HotStore.DataBean.MobilePushLineInfosBean> list;

    private View footView;

    /**
     * Scratch fields rewritten on each bind; afterwards they hold the last bound row's values.
     */
    private String shopName;
    private String shopId;
    private String collectCount;
    private String ivUri;
    private MyItemClickListener mItemClickListener;
    private String fullPath;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;

    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    public List<HotStore.DataBean.MobilePushLineInfosBean> getList() {
        return list;
    }


    public GoodStoreAdapter(Context context) {
        this.context = context;
        list = new ArrayList<HotStore.DataBean.MobilePushLineInfosBean>();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer; an empty list gives a count of 1.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // With five shops the count is 6, so positions 0 to 4 are items and 5 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            HotStore.DataBean.MobilePushLineInfosBean dataBean = list.get(position);
            // The collect count comes straight from the bean and is set before parsing, so it
            // shows even if the JSON content is malformed.
            collectCount = list.get(position).getCollectCount();
            ((ItemViewHolder) holder).tvNumber.setText(collectCount);
            String content = dataBean.getContent();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // shopId must be present; a missing key throws before the name and logo are set.
                shopId = jsonObject.getString("shopId");
                LogU.d("HotStoreAdapter", shopId);
                shopName = jsonObject.getString("shopName");
                ((ItemViewHolder) holder).tvTitle.setText(shopName);
                // The logo path is built from shopId alone; for shop S it ends in
                // /shop/S/logo.jpg.
                ivUri = "http://so.store.example/up/mlogo/" + "/shop/" + shopId + "/logo.jpg";
                Picasso.with(context)
                        .load(ivUri)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loaderror)
                        .into(((ItemViewHolder) holder).ivItemBg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated with no parent, the root's layout params are lost, hence the explicit
            // width-filling params set next.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_good_store_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            // Each footer created replaces footView, so the show and hide calls act on the newest
            // one.
            footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvTitle;
        TextView tvNumber;
        ImageView ivItemBg;

        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_good_store_title);
            tvNumber = (TextView) view.findViewById(R.id.tv_good_store_num);
            ivItemBg = (ImageView) view.findViewById(R.id.iv_good_store_item_bg);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the clicked row view and its current adapter position to the listener
                // given at creation.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Does nothing until a footer row has been created.
     */
    public void hideFootView() {
        if (footView != null) {
            footView.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as hideFootView().
     */
    public void showFootView() {
        if (footView != null) {
            footView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
