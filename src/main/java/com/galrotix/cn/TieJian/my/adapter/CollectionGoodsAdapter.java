/*
 * Shows saved goods in a RecyclerView that always has one footer row after the items; each item
 * row shows a name and a Picasso-loaded thumbnail whose URL is built from the item's time and code
 * fields. Taps on the row, its share icon or its remove icon go through ItemViewHolder to the
 * MyItemClickListener set by the host, together with the adapter position. The host changes the
 * data through getList and shows or hides the footer through showFootView and hideFootView.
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
import com.galrotix.cn.TieJian.classify.entity.GoodsCollection;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品收藏适配器
 */
public class CollectionGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private MyItemClickListener mItemClickListener;
    private static final int TYPE_ITEM = 0;//定义RecyclerView两种item布局
    private static final int TYPE_FOOTER = 1;
    private View footView;//底部布局
    /**
     * Created once in the constructor and handed out by getList; callers that change it have to
     * notify the adapter themselves.
     */
    private List<GoodsCollection> list;

    public List<GoodsCollection> getList() {
        return list;
    }

    public CollectionGoodsAdapter( Context context) {
        this.context = context;
        list = new ArrayList<GoodsCollection>();
    }

    /**
     * One more than the list for the footer, so an empty list still yields 1 row, the footer
     * alone.
     */
    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    //通过判断显示类型，来创建返回不同的View
    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 5 items the count is 6, and position 5 gives
        // 5 + 1 == 6, so TYPE_FOOTER.
        int itemCount = position + 1;
        if (itemCount == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders are skipped, so list.get is only reached for positions below the list
        // size.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tvGoodsName.setText(list.get(position).getName());
            // The image path is built from the product time and product code with a fixed 200x200
            // size suffix.
            String url = "http://mall-img.example/45/pimg/" + list.get(position).getConvertProductTime() + "/" + list.get(position).getFcode() + "/p1_200_200" + ".jpg";
            LogU.d("onBindViewHolder", url);
            Picasso.with(context).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(((ItemViewHolder) holder).ivGoodsIcon);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so the layout params are set by hand to fill the width
            // and wrap the height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goodscollection_lv, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener is copied into the holder when it is created, so setOnItemClickListener
            // has to be called before rows are created to reach them.
            holder = new ItemViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            // Replaced every time a footer holder is created; showFootView and hideFootView act on
            // the latest one.
            footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    //item布局中的内容
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvGoodsName;
        ImageView ivGoodsIcon;
        ImageView ivShare;
        ImageView ivcollection;
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener mListener) {
            super(view);
            tvGoodsName = (TextView) view.findViewById(R.id.tv_goodscollection_name);
            ivGoodsIcon = (ImageView) view.findViewById(R.id.iv_goodscollection_icon);//加载图片
            ivShare = (ImageView) view.findViewById(R.id.iv_goodscollection_share);
            ivcollection = (ImageView) view.findViewById(R.id.iv_goodscollection_collect);
            this.mListener = mListener;
            view.setOnClickListener(this);//整个item的点击
            ivShare.setOnClickListener(this);//分享
            ivcollection.setOnClickListener(this);//取消收藏
        }

        // 重写的点击事件方法
        @Override
        public void onClick(View v) {
            // Chooses by the id of the tapped view; a tap on the row itself has no matching case
            // and goes to the default branch.
            switch (v.getId()) {
                case R.id.iv_goodscollection_share:
                    if (mListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a
                        // change is waiting for layout, and that value is passed on as is.
                        mListener.onShareClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.iv_goodscollection_collect:
                    if (mListener != null) mListener.onDeleteCollection(v, getAdapterPosition());
                    break;
                default:
                    if (mListener != null) {
                        mListener.onItemClick(v, getAdapterPosition());
                    }
                    break;
            }
        }
    }

    //底部布局内容
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    // 自定义接口实现按钮点击功能
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);

        void onShareClick(View view, int postion);//分享点击监听

        void onDeleteCollection(View view, int postion);//取消收藏监听
    }

    //隐藏FootView
    public void hideFootView() {
        // Before any footer has been created the field is null and the call does nothing.
        if (footView != null)
            footView.setVisibility(View.GONE);
    }

    //显示FootView
    public void showFootView() {
        if (footView != null)
            footView.setVisibility(View.VISIBLE);
    }
}
