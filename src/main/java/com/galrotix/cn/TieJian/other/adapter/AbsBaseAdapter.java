/*
 * Adapts a list of items to a ListView: a subclass passes a row layout id and implements
 * bindDatas. getView inflates that layout only when it gets no recycled row, keeps a ViewHolder in
 * the row's tag, and hands the holder, the item and its position to bindDatas. Each list method
 * changes the one backing list and then calls notifyDataSetChanged so the ListView redraws.
 * ViewHolder remembers each child it has looked up, so a row searches for a given id only once.
 */
package com.galrotix.cn.TieJian.other.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 BaseAdapter：子类只给出条目布局和 bindDatas。
 * setDatas keeps the caller's list itself (callers add to it and call notifyDataSetChanged).
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private int layoutResId;
    /**
     * Starts as an empty list, so getCount and the list methods work before setDatas is ever
     * called.
     */
    private List<T> datas = new ArrayList<>();

    public AbsBaseAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * 设置数据源（保留引用）
     */
    public void setDatas(List<T> datas) {
        // Null becomes a new empty list, so the other methods never see a null list.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            // Adds to whichever list is held, which after setDatas is the caller's own list, so
            // the caller sees these items as well.
            this.datas.addAll(datas);
        }
        // The refresh runs even when nothing was added.
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearDatas() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除一条数据并刷新
     */
    public void removeDatas(int position) {
        // A position out of range is ignored instead of throwing, and the refresh still runs.
        if (position >= 0 && position < datas.size()) {
            datas.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 发送订单更新广播（与 BaseFragment.sendBroad 相同）
     */
    protected void sendBroad() {
        Intent intent = new Intent();
        intent.putExtra("update", "update");
        // Receivers match on this action string and the "update" extra, so both must stay the same
        // as in the other place that sends this broadcast.
        intent.setAction("com.android.broadcast.RECEIVER_ACTION");
        context.sendBroadcast(intent);
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike removeDatas there is no range check here, so an invalid position throws.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row's layout params come from the
            // parent while leaving the adding to the ListView.
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row brings back its holder, and the child views that holder has already
            // cached.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindDatas(viewHolder, getItem(position), position);
        return convertView;
    }

    /**
     * 绑定数据
     */
    public abstract void bindDatas(ViewHolder holder, T data, int position);

    public class ViewHolder {
        private View itemView;
        /**
         * Keyed by view id and filled lazily by getView(int).
         */
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // An id with no matching child stores null, so it is searched again on the next
                // call; the cast is unchecked, so asking for the wrong view type fails with
                // ClassCastException at the caller.
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
