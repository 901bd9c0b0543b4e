/*
 * Shows ProductInfo.DataBean products in a RecyclerView, with one footer row always after them.
 * The list starts empty and callers fill it through getList. onCreateViewHolder picks an item or
 * footer holder by view type. onBindViewHolder fills item rows with name, price and a Picasso
 * image. Item clicks reach the listener given to setOnItemClickListener. hideFootView and
 * showFootView change the footer's visibility once it has been created.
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
import com.galrotix.cn.TieJian.homepage.entity.ProductInfo;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Data rows are type 0 and the trailing footer is type 1.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	private Context context;
	private List<ProductInfo.DataBean> list;

	private MyItemClickListener mItemClickListener;

	/**
	 * Null until the first footer holder is created, then the latest footer view.
	 */
	private View footView;

	public List<ProductInfo.DataBean> getList() {
		return list;
	}

	/**
	 * Starts with an empty list; the count is then 1, the footer alone.
	 */
	public RecommendItemAdapter(Context context) {
		this.context = context;
		list = new ArrayList<ProductInfo.DataBean>();
	}

	@Override
	public int getItemCount() {
		// Adds one for the footer. For 4 products the count is 5.
		return list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer. For 4 products, position 4 gives 4 + 1 == 5, the
		// footer; positions 0 to 3 index the list directly.
		return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders are skipped, since only item holders carry the views being filled.
		if (holder instanceof ItemViewHolder) {
			
			ProductInfo.DataBean hotSellItem = list.get(position);
			((ItemViewHolder) holder).tvName.setText(hotSellItem.getName());
			((ItemViewHolder) holder).tvPrice.setText("￥" + hotSellItem.getPrice());
			
			// The image path joins a fixed host prefix with the item's image post time and id. It
			// is logged before loading.
			String ivUri = "http://img.store.example/45/pimg/"
					+ hotSellItem.getImagePostTime()
					+ "/" + hotSellItem.getId() + "/p1_200_200.jpg";
			LogU.d("onBindViewHolder", ivUri);
			
			// Uses the same drawable as placeholder and on error. A new load into a recycled
			// ImageView replaces the pending one for its earlier item.
			Picasso.with(context).load(ivUri)
						.placeholder(R.drawable.default_show_image)
						.error(R.drawable.default_show_image)
						.into(((ItemViewHolder) holder).ivBg);
			
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Unknown view types leave holder null. getItemViewType yields only these two.
		if (viewType == TYPE_ITEM) {
			// Inflated with no parent, so the layout root's own params are dropped. The call below
			// supplies full width and wrapped height instead.
			View view = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.adapter_item_hot_sell,
							null);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ItemViewHolder(view, mItemClickListener);
		} else if (viewType == TYPE_FOOTER) {
			// Each footer holder created overwrites footView.
			footView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_foot, null);
			footView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new FooterViewHolder(footView);
		}
		return holder;
	}

	/**
	 * 隐藏的时候
	 */
	public void hideFootView() {
		// Before a footer exists this does nothing, and the request is not kept for later.
		if (footView != null) {
			footView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示的时候
	 */
	public void showFootView() {
		if (footView != null) {
			footView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches one product row's views and reports clicks on the whole row.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder
					implements View.OnClickListener {
		TextView tvPrice;
		TextView tvName;
		
		ImageView ivBg;

		private MyItemClickListener mListener;

		public ItemViewHolder(View view, MyItemClickListener listener) {
			super(view);
			tvName = (TextView) view.findViewById(R.id.tv_hot_sell_name);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			ivBg = (ImageView) view.findViewById(R.id.iv_hot_sell_bg);
			
			this.mListener = listener;
			// The whole row, not a child view, receives the click.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Without a listener the click is dropped. The position reported equals the list
			// index.
			if (mListener != null) {
				mListener.onItemClick(v, getPosition());
			}
		}
	}

	/**
	 * 加脚标的View
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		public FooterViewHolder(View view) {
			super(view);
		}
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	/**
	 * Callback receiving the clicked row view and its position.
	 */
	public static interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}
}
