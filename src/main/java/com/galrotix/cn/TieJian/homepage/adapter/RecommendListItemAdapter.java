/*
 * Lists RecommmendListItem entries in a RecyclerView, with at most one caller-supplied header and
 * one footer. The item count adds headViewSize and footViewSize, each 0 or 1, to the data size.
 * getItemViewType places the header at 0 and the footer last. onCreateViewHolder reuses the
 * supplied header and footer views, inflates recommend_list_item for data rows, and wraps every
 * view in ItemViewHolder, so all rows report clicks to the listener. setChangeGridLayoutManager
 * hands the current count and the flags to a callback once. Add the header and footer before
 * calling it.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.RecommmendListItem;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

public class RecommendListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * 添加了头部的数目
	 */
	private int headViewSize = 0;
	/**
	 * 添加了脚部的数目
	 */
	private int footViewSize = 0;

	/**
	 * Header, data row and footer types.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOT = 2;

	/**
	 * 是否有脚部，默认是没有的
	 */
	private boolean isAddFoot = false;
	/**
	 * 是否有头部，默认是没有的
	 */
	private boolean isAddHead = false;
	
	
	private Context context;
	/**
	 * Public and mutable; callers may change it directly or through getList.
	 */
	public List<RecommmendListItem> mDatas;

	private MyItemClickListener mItemClickListener;
	/**
	 * Told the row layout once, when set.
	 */
	private ChangeGridLayoutManagerSpance changeGridLayoutManager;
	private View headView;
	private View footView;
	private String url;
	private String id;

	/**
	 * 目前得到的数据集
	 * @return
	 */
	public List<RecommmendListItem> getList() {
		return mDatas;
	}

	public RecommendListItemAdapter(Context context) {
		this.context = context;
		mDatas  = new ArrayList<RecommmendListItem>();
	}

	public void setChangeGridLayoutManager(
			ChangeGridLayoutManagerSpance changeGridLayoutManager) {
		this.changeGridLayoutManager = changeGridLayoutManager;
		// Runs immediately with the count minus one. For 10 items plus a header and footer, the
		// count is 12 and 11 is passed. Later changes to the data or to the header and footer are
		// not reported.
		changeGridLayoutManager.change(getItemCount() - 1, isAddHead, isAddFoot);
	}

	/**
	 * 增加头部
	 * @param view
	 */
	public void addHeadView(View view) {
		// A second call replaces the view, but the size stays 1. Nothing here notifies the
		// RecyclerView.
		headView = view;
		headViewSize = 1;
		isAddHead = true;
	}

	/**
	 * 增加脚部的View
	 * @param view
	 */
	public void addFootView(View view) {
		// Same as addHeadView: it replaces the footer view, keeps the size at 1 and sends no
		// notification.
		footView = view;
		footViewSize = 1;
		isAddFoot = true;
	}

	/**
	 * 总共的数目有整合的和头部和脚部的数目
	 */
	@Override
	public int getItemCount() {
		// For example, 5 items with a header and footer give 7.
		return mDatas.size() + headViewSize + footViewSize;
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 items, a header and a footer, position 0 is the header, 6 is the footer and 1 to
		// 5 are data rows. Without a header, position 0 is a data row.
		if (headViewSize == 1 && position == 0) {
			return TYPE_HEADER;
		} else if (footViewSize == 1 && position == getItemCount() - 1) {
			return TYPE_FOOT;
		}
		return TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = null;
		// The header and footer cases hand back the single View objects given to addHeadView and
		// addFootView, not new inflations.
		switch (viewType) {
		case TYPE_HEADER:
			view = headView;
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		case TYPE_ITEM:
			// Inflated with no parent, so the params are set explicitly below.
			view = LayoutInflater.from(
							parent.getContext())
							.inflate(R.layout.recommend_list_item, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		case TYPE_FOOT:
			view = footView;
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			break;

		// Left null for unknown types; only the three types above are produced.
		default:
			break;
		}
		// Every type is wrapped in ItemViewHolder, so clicks on the header and footer also reach
		// the listener with their positions.
		return new ItemViewHolder(view, mItemClickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemViewHolder) {
			// The check keeps mDatas.get in range; positions at or past the data size are not
			// logged.
			if (position < mDatas.size()) {
				LogU.d("RecycleViewGridAdapter", "position:" + position);
				LogU.d("RecycleViewGridAdapter", "data:" + mDatas.get(position).getName());
			}
		}
	}

	/**
	 * Caches the row's name, price, image and container views and forwards row clicks.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder
					implements View.OnClickListener {
		TextView tvName;
		TextView tvPrice;
		ImageView ivItemBg;
		LinearLayout llItem;
		private MyItemClickListener mListener;

		public ItemViewHolder(View view, MyItemClickListener listener) {
			super(view);
			this.tvName = (TextView) view.findViewById(R.id.tv_item_good_name);
			this.tvPrice = (TextView) view.findViewById(R.id.tv_item_good_price);
			this.ivItemBg = (ImageView) view.findViewById(R.id.iv_item);
			this.llItem = (LinearLayout) view.findViewById(R.id.ll_item_first);
			this.mListener = listener;
			// Clicks are taken on the whole row view.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				// The position counts the header, so with a header a data item's list index is the
				// reported position minus one.
				mListener.onItemClick(v, getPosition());
			}
		}
	}

	public void setOnItemClickListener(MyItemClickListener listener) {
		this.mItemClickListener = listener;
	}

	/**
	 * Callback receiving the clicked row view and its adapter position.
	 */
	public static interface MyItemClickListener {
		public void onItemClick(View view, int postion);
	}
	
	/**
	 * 改变spanCount 和 spanSize
	 */
	public interface ChangeGridLayoutManagerSpance {
		/**
		 * 改变spanSize的地方
		 * @param rows 行数
		 * @param isAddHead 是否有头部
		 * @param isAddFoot 是否有脚部
		 */
		void change(int rows, boolean isAddHead, boolean isAddFoot);

	}
}
