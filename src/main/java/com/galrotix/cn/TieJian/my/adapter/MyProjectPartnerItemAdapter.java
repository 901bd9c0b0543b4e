/*
 * Feeds a RecyclerView with project rows followed by a single footer row. The item count is the
 * list size plus one, and only the last position is typed as the footer, so every item position
 * indexes straight into the list. Each project row shows a name, an enrolment percentage and
 * progress bar from APPLY_PERSON_NUM over QTY, the applicant count, the days value and an image
 * loaded from fullPath plus SCENE1. The footer view is kept when created so it can be shown or
 * hidden later. Clicks go to the listener that was set when each row holder was built.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.MyProject;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyProjectPartnerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyProject.DataBean> list;
    // 底部Item
    private static final int TYPE_FOOTER = 1;
    // 其他Item
    private static final int TYPE_ITEM = 0;
    private Context context;
    private View footView;
    private MyItemClickListener mItemClickListener;
    /**
     * Prefix joined to each row's SCENE1 to form the image URL, so set it before rows are bound.
     */
    private String fullPath;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers fill or clear rows through it.
     */
    public List<MyProject.DataBean> getList() {
        return list;
    }

    public MyProjectPartnerItemAdapter(Context context) {
        this.context = context;
        list = new ArrayList<MyProject.DataBean>();
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 projects the count is 4, so position 3 is the footer and positions 0 to 2 are
        // items.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tvTitle.setText(list.get(position).getNAME());
            long QTY = list.get(position).getQTY();
            double sumAmout = list.get(position).getAPPLY_PERSON_NUM();
            // A zero or negative QTY or applicant count shows 0% and an empty bar, and keeps the
            // division below from running with a zero divisor.
            if (0 >= QTY || 0.0 >= sumAmout) {
                ((ItemViewHolder) holder).tvPercent.setText("0%");
                ((ItemViewHolder) holder).progressBar.setProgress(0);
            } else {
                // Example: QTY 40 with 10 applicants gives 100 * 10 / 40 = 25.0. The cast for the
                // bar truncates, so 25.9 would set 25.
                double percent = (100 * sumAmout) / QTY;
                //设置进度
                ((ItemViewHolder) holder).progressBar.setProgress((int) percent);
                // "#.00" keeps two decimals but drops a leading integer zero, so 0.5 formats as
                // ".50". The else branch prepends "0" to show "0.50%", while 25.0 shows as
                // "25.00%".
                DecimalFormat df = new DecimalFormat("#.00");
                String percentStr = df.format(percent);
                if (1 <= percent) {
                    //取精度为2位（小数点后）
                    ((ItemViewHolder) holder).tvPercent.setText(percentStr + "%");
                } else {
                    ((ItemViewHolder) holder).tvPercent.setText("0" + percentStr + "%");
                }
            }
            //已经报名人数
            ((ItemViewHolder) holder).tvApplyNum.setText("" + list.get(position).getAPPLY_PERSON_NUM());
            ((ItemViewHolder) holder).tvRemainDay.setText("" + list.get(position).getDAYS());

            //使用Picasso加载图片
            Picasso.with(context)
                    .load(getFullPath() + list.get(position).getSCENE1())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loaderror)
                    .into(((ItemViewHolder) holder).ivItemBg);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the layout's root params, so full width and
            // wrap-content height are set here explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_project_partner_item, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            // Each footer creation replaces footView, so the show and hide methods act on the most
            // recently created footer.
            footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    /**
     * 隐藏底部
     */
    public void hideFootView() {
        if (footView != null)//列表还未布局时没有底部
            footView.setVisibility(View.GONE);
    }

    /**
     * 显示底部
     */
    public void showFootView() {
        if (footView != null)
            footView.setVisibility(View.VISIBLE);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvTitle;
        TextView tvPercent;
        TextView tvApplyNum;
        TextView tvRemainDay;
        TextView tvProjectDesc;
        ImageView ivItemBg;
        ProgressBar progressBar;
        /**
         * Copied from the adapter field when the holder is built, so a listener set afterwards
         * only reaches holders created later.
         */
        private MyItemClickListener mListener;

        public ItemViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_project_partner_title);
            tvPercent = (TextView) view.findViewById(R.id.tv_percent);
            tvApplyNum = (TextView) view.findViewById(R.id.tv_project_partner_apply_num);
            tvRemainDay = (TextView) view.findViewById(R.id.tv_project_partner_remain_day);
            ivItemBg = (ImageView) view.findViewById(R.id.iv_project_partner_item_bg);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar_project_partner);
            tvProjectDesc = (TextView) view.findViewById(R.id.tv_project_desc);
            mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Because the footer is last, the position of a project row equals its index in
                // the list.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * 点击监听
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Call this before the list first lays out; existing row holders keep the listener they were
     * built with.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }
}
