/*
 * Fills one list row per product review with the reviewer's name and avatar, creation time, SKU
 * property, review text, update time, a star rating and an optional follow-up. Rows match two
 * lists by index: the follow-up for review i sits at index i of the second list, and a null entry
 * there means there is none. Each recycled row keeps its looked-up child views in a ViewHolder
 * stored as the view's tag. Every field is set again on each bind, so nothing carries over from
 * the row's earlier use.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.GoodsEvaluate;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EvaluateLvAdapter extends BaseAdapter {
    private Context context;
    /**
     * datas sets the row count. disAppendlist is read at the same position, so it must have at
     * least as many entries as datas or getView throws.
     */
    private List<GoodsEvaluate> datas, disAppendlist;
    private List<String> mIconUrls;

    public EvaluateLvAdapter(Context context, List<GoodsEvaluate> datas,
                             List<GoodsEvaluate> disAppendlist) {
        this.datas = datas;
        this.disAppendlist = disAppendlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever the list contents change.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Child views are looked up only when a row is inflated. A recycled view reuses the holder
        // from its tag, which assumes the view was inflated by this adapter.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_evaluate_lv, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = (ImageView) view
                    .findViewById(R.id.customericon_evaluate);
            viewHolder.mName = (TextView) view
                    .findViewById(R.id.customername_evaluate);
            viewHolder.evaluatebody = (TextView) view
                    .findViewById(R.id.evaluatebody_evaluate);
            viewHolder.evaluateTime = (TextView) view
                    .findViewById(R.id.evacreattime_evaluate);
            viewHolder.skuProperty = (TextView) view
                    .findViewById(R.id.skuproperty_evaluate);
            viewHolder.skuBuyTime = (TextView) view
                    .findViewById(R.id.goodsbuytime_evaluate);
            viewHolder.disAppend = (TextView) view
                    .findViewById(R.id.disappend_evaluate);
            viewHolder.disScore = (RatingBar) view
                    .findViewById(R.id.disscore_evaluate);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GoodsEvaluate goodsEvaluate = datas.get(position);
        String iconUrl = goodsEvaluate.getImageUrl();
        GoodsEvaluate goodsEvaluateAppend = disAppendlist.get(position);
        viewHolder.evaluateTime.setText(goodsEvaluate.getCreateTime());
        // The star count equals the score, so a score of 4 shows exactly 4 filled stars and no
        // empty ones. The count is set first, as the rating is measured against it.
        viewHolder.disScore.setNumStars(goodsEvaluate.getDisScore());
        viewHolder.disScore.setRating(1.0f * goodsEvaluate.getDisScore());
        viewHolder.skuProperty.setText(goodsEvaluate.getSkuProperty());
        viewHolder.evaluatebody.setText(goodsEvaluate.getDisContent());
        viewHolder.skuBuyTime.setText(goodsEvaluate.getUpdateTime());
        // 1 代表匿名评价
        if (goodsEvaluate.getDisAnon() == 1) {
            if (goodsEvaluate.getMname() == null
                    || goodsEvaluate.getMname().equals("null")
                    || goodsEvaluate.getMname().equals("")) {
                viewHolder.mName.setText(StringTool
                        .midMosaicString(goodsEvaluate.getAccount()));
            } else {
                String strMName = goodsEvaluate.getMname();
                // Names of one or two characters are replaced by a fixed mask rather than passed
                // to midMosaicString. A three-character name goes through midMosaicString.
                if (strMName.length() > 2) {
                    viewHolder.mName.setText(StringTool
                            .midMosaicString(goodsEvaluate.getMname()));
                } else {
                    viewHolder.mName.setText("****");
                }
            }
            // 匿名直接显示默认图片
            Picasso.with(context).load("DisAnon")
                    .placeholder(R.drawable.mine_profile_btn)
                    .error(R.drawable.mine_profile_btn).into(viewHolder.mIcon);
        } else {
            if (goodsEvaluate.getMname() == null
                    || goodsEvaluate.getMname().equals("null")
                    || goodsEvaluate.getMname().equals("")) {
                // Non-anonymous rows show the name unmasked, falling back to the account. They
                // load the review's image URL and fall back to the default drawable while loading
                // and on failure.
                viewHolder.mName.setText(goodsEvaluate.getAccount());
                Picasso.with(context).load(iconUrl)
                        .placeholder(R.drawable.mine_profile_btn)
                        .error(R.drawable.mine_profile_btn)
                        .into(viewHolder.mIcon);
            } else {
                viewHolder.mName.setText(goodsEvaluate.getMname());
                Picasso.with(context).load(iconUrl)
                        .placeholder(R.drawable.mine_profile_btn)
                        .error(R.drawable.mine_profile_btn)
                        .into(viewHolder.mIcon);
            }
        }
        // Both branches set visibility because a recycled row may still show a follow-up from the
        // review it displayed before.
        if (goodsEvaluateAppend != null) {
            viewHolder.disAppend.setVisibility(View.VISIBLE);
            // Days are cast to int before the check. 0 selects the same-day prefix, while 3 gives
            // "3天后追加：" followed by the follow-up text.
            int days = (int) goodsEvaluateAppend.getDays();
            if (days == 0) {
                viewHolder.disAppend.setText("当天追加：" + goodsEvaluateAppend.getDisContent());
            } else {
                viewHolder.disAppend.setText(days + "天后追加：" + goodsEvaluateAppend.getDisContent());
            }
        } else {
            viewHolder.disAppend.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView mName;
        ImageView mIcon;
        TextView evaluateTime;
        TextView skuProperty;
        RatingBar disScore;
        TextView evaluatebody;
        TextView skuBuyTime;
        TextView disAppend;
    }
}
