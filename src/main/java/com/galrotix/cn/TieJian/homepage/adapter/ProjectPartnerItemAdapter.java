/*
 * Shows group-buy items from TuanGou.DataBean in a RecyclerView, with one footer row always last.
 * The constructor starts with an empty list and there is no setter, so callers fill the list
 * returned by getList. onCreateViewHolder builds an item holder or a footer holder by view type.
 * onBindViewHolder fills only item holders, with price, struck-through market price, name and an
 * image. Item clicks go from each holder to the listener given to setOnItemClickListener.
 * hideFootView and showFootView toggle the footer once it has been created.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.TuanGou;
import com.galrotix.cn.TieJian.other.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ProjectPartnerItemAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View types: 0 for data rows and 1 for the single trailing footer.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	private Context context;
	private List<TuanGou.DataBean> list;

	/**
	 * The listener is read only when item holders are created. Set it before the list first lays
	 * out, or earlier holders keep the old value, possibly null.
	 */
	private MyItemClickListener mItemClickListener;

	/**
	 * Null until the RecyclerView first creates a footer holder. After that it points at the most
	 * recently inflated footer.
	 */
	private View footView;
	private String fullPath;

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	/**
	 * Returns the live list. Items added to it appear only after the caller notifies the adapter.
	 */
	public List<TuanGou.DataBean> getList() {
		return list;
	}

	public ProjectPartnerItemAdapter(Context context) {
		this.context = context;
		list = new ArrayList<TuanGou.DataBean>();
	}

	@Override
	public int getItemCount() {
		// One extra slot for the footer. An empty list gives a count of 1, the footer alone.
		return list.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 items the count is 4, so position 3 gives 3 + 1 == 4 and becomes the footer.
		// Positions 0 to 2 are items and equal list indexes, since there is no header.
		return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders need no binding and are skipped.
		if (holder instanceof ItemViewHolder) {
			((ItemViewHolder) holder).tvPrice.setText("￥" + list.get(position).getPrice());
			((ItemViewHolder) holder).tvOldPrice.setText("￥" + list.get(position).getMarketPrice());
			((ItemViewHolder) holder).tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			((ItemViewHolder) holder).tvName.setText(list.get(position).getName());
			// The image path joins a fixed host prefix with the item's image post time and id.
			String ivUri = "http://img.store.example/45/pimg/"
					+ list.get(position).getImagePostTime()
					+ "/" + list.get(position).getId() + "/p1_200_200.jpg";
			
			// Loading is handed to the shared bitmapUtils held on MyApplication.
			MyApplication.bitmapUtils.display(((ItemViewHolder) holder).ivBg, ivUri);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Any view type other than these two returns null. getItemViewType only ever produces 0 or
		// 1.
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater
					.from(parent.getContext())
					.inflate(
							R.layout.adapter_item_tuan_gou,
							parent, false);
			// Replaces the inflated params so each row spans the full width and wraps its height.
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ItemViewHolder(view, mItemClickListener);
		} else if (viewType == TYPE_FOOTER) {
			// Each new footer holder overwrites footView, so hide and show affect only the latest
			// footer view.
			footView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_foot, parent, false);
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
		// Calls made before a footer exists do nothing. The requested visibility is not remembered
		// for a footer created later.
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
	 * Caches one item row's child views and forwards clicks on the whole row.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder
					implements View.OnClickListener {
		TextView tvPrice;
		TextView tvOldPrice;
		TextView tvName;
		ImageView ivBg;

		private MyItemClickListener mListener;

		public ItemViewHolder(View view, MyItemClickListener listener) {
			super(view);
			tvPrice = (TextView) view.findViewById(R.id.tv_price);
			tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);
			tvName = (TextView) view.findViewById(R.id.tv_hot_sell_name);
			ivBg = (ImageView) view.findViewById(R.id.iv_hot_sell_bg);
			this.mListener = listener;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// With no listener set, clicks are ignored.
			if (mListener != null) {
				// The holder's position equals the list index, because no header precedes the
				// items.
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
