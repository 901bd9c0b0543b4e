/*
 * Binds a user's saved shops into a RecyclerView list that always ends with one footer row used as
 * a pull-up loading indicator. Each shop row shows its name and a logo fetched by Picasso. Taps on
 * the row, its share icon or its collect icon go to one MyItemClickListener. Callers fill the list
 * returned by getList and toggle the footer with showFootView and hideFootView.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.StoreCollection;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺的收藏适配器(带上拉加载)
 */
public class CollectionStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing data. It is created empty here and filled by callers through getList, so the adapter
     * has no add or replace method of its own.
     */
    private List<StoreCollection> list;
    /**
     * Keeps the footer view most recently inflated by onCreateViewHolder. It stays null until
     * RecyclerView first asks for the footer row.
     */
    private View footView;//加载的视图
    private static final int TYPE_ITEM = 0;//内容
    private static final int TYPE_FOOTER = 1;//加载视图

    /**
     * Returns the live internal list, not a copy. Callers change it in place and must then notify
     * the adapter so the rows and the footer position match it.
     */
    public List<StoreCollection> getList() {
        return list;
    }

    public CollectionStoreAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. Three shops give a count of 4, and an empty list still
        // gives 1, so the footer alone is shown.
        return list.size() + 1;
    }

    /**
     * Only the last position is the footer. With three shops, positions 0 to 2 are TYPE_ITEM and
     * position 3 is TYPE_FOOTER, so list.get(position) is never reached for the footer.
     */
    @Override
    public int getItemViewType(int position) {
        //返回值和后面onCreateViewHolder保持一致
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so the footer binds nothing and keeps whatever visibility
        // showFootView or hideFootView last gave it.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tvStoreName.setText(list.get(position).getShopName());
            // The logo address is built only from the shop's fcode, so two shops with the same
            // fcode show the same image.
            String picUrl = "http://logos.example/up/mlogo//shop/"+list.get(position).getFcode()+"/logo.jpg";
            LogU.d("onBindViewHolder", picUrl);
            // Picasso shows the loading drawable while fetching and the error drawable if the
            // download fails. It loads into the recycled ImageView, which replaces the earlier
            // row's request.
            Picasso.with(context).load(picUrl).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(((ItemViewHolder) holder).ivStoreIcon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the root's layout parameters, so the next line
            // sets full width and wrapped height explicitly.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goodscollection_lv, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener is read when the holder is created. Holders made before
            // setOnItemClickListener is called keep a null listener and ignore taps.
            holder = new ItemViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            // Each new footer replaces footView, so the show and hide calls act only on the latest
            // footer view.
            footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footView);
        }
        return holder;

    }

    /**
     * 内容区域
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MyItemClickListener mListener;
        TextView tvStoreName;
        ImageView ivStoreIcon;
        ImageView ivShare, ivcollection;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvStoreName = (TextView) view.findViewById(R.id.tv_goodscollection_name);
            ivStoreIcon = (ImageView) view.findViewById(R.id.iv_goodscollection_icon);
            ivShare = (ImageView) view.findViewById(R.id.iv_goodscollection_share);
            ivcollection = (ImageView) view.findViewById(R.id.iv_goodscollection_collect);
            mListener = listener;
            view.setOnClickListener(this);
            ivShare.setOnClickListener(this);
            ivcollection.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The share icon and the collect icon have their
            // own callbacks, and any other id, which here is the row itself, counts as an item
            // click.
            switch (v.getId()) {
                case R.id.iv_goodscollection_share:
                    if (mListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout
                        // is changing, so receivers should check the position before indexing the
                        // list.
                        mListener.onShareClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.iv_goodscollection_collect:
                    if (mListener != null) {
                        mListener.onDeleteCollection(v, getAdapterPosition());
                    }
                    break;
                default:
                    if (mListener != null) {
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                    break;
            }

        }

    }

    /**
     * 上拉加载中设计
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 隐藏加载的页面
     */
    public void hideFootView() {
        // Does nothing before the footer exists. A footer created later starts in its layout's
        // default visibility.
        if (footView != null)
            footView.setVisibility(View.GONE);
    }

    public void showFootView() {
        if (footView != null)
            footView.setVisibility(View.VISIBLE);
    }

    // 声明自定义的接口
    public interface MyItemClickListener {
        void onItemClick(View v, int position);

        void onShareClick(View v, int position);

        void onDeleteCollection(View v, int position);
    }

    private MyItemClickListener mItemClickListener;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
