/*
 * Renders discount coupons as rows of the no_user_discount_item1 layout. bindDatas fills the shop
 * name, the amount or free-delivery label, the expiry date and the minimum spend. It then styles
 * the row by the flag given at construction: 1 uses red highlights, 4 marks the coupon expired and
 * 3 marks it used, both in grey. Any other flag value leaves the layout's default styling.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class NoUsedDiscountAdapter extends AbsBaseAdapter<DiscountCoupon.DataBean> {
    private Context context;
    /**
     * Fixed per adapter, so every row in one list shares the same coupon state styling.
     */
    private int flag;

    public NoUsedDiscountAdapter(Context context, int flag) {
        super(context, R.layout.no_user_discount_item1);
        this.context = context;
        this.flag = flag;
    }

    @Override
    public void bindDatas(final ViewHolder viewHolder, DiscountCoupon.DataBean dataBean, final int position) {
        //1.显示店铺名称
        final TextView tvShopName = (TextView) viewHolder.getView(R.id.tv_shop_name);
        tvShopName.setText("" + dataBean.getShopName());

        //显示免多少钱
        TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_money);
        //2.显示价格
        if (!"".equals(dataBean.getFavour())) {
            // A favour of "0" shows the free-delivery card label instead of a price, while "20"
            // would show "¥20". An empty favour leaves the amount view untouched.
            if ("0".equals(dataBean.getFavour())) {
                tvMoney.setText("免运卡");
            } else {
                tvMoney.setText("¥" + dataBean.getFavour());
            }
        }

        //3.有效期至：
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time_dur);
        tvTime.setText("有效期至" + dataBean.getEndTime());

        //4.满xxx元使用
        TextView tvMan = (TextView) viewHolder.getView(R.id.tv_man_800_use);
        // With a ConditionDown of 800 the label reads 满800使用, a minimum spend of 800.
        tvMan.setText("满" + dataBean.getConditionDown() + "使用");

        /*********************标题与状态设置 start************************/
        RelativeLayout reBg = (RelativeLayout) viewHolder.getView(R.id.rl_bg);
        //状态描述
        TextView ivState = (TextView) viewHolder.getView(R.id.tv_getcoupon);
        //设置背景
        if (1 == flag) {
            // Only the state badge background changes here; its text stays whatever the layout
            // supplies.
            reBg.setBackgroundResource(R.drawable.white_btn);
            ivState.setBackgroundResource(R.drawable.red_btn);
            //设置时间字体颜色
            tvTime.setTextColor(context.getResources().getColor(R.color.coupon_time_color));
            tvMan.setTextColor(context.getResources().getColor(R.color.colorPrimaryred));
            tvMoney.setTextColor(context.getResources().getColor(R.color.colorPrimaryred));
        } else if (4 == flag) {
            reBg.setBackgroundResource(R.drawable.white_btn);
            ivState.setText("已过期");
            ivState.setBackgroundResource(R.drawable.darkgray_btn);
            //设置时间字体颜色
            tvTime.setTextColor(context.getResources().getColor(R.color.comment_title));
            tvMan.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
            tvMoney.setTextColor(context.getResources().getColor(R.color.comment_title));
        } else if (3 == flag) {
            reBg.setBackgroundResource(R.drawable.white_btn);
            ivState.setText("已使用");
            ivState.setBackgroundResource(R.drawable.darkgray_btn);
            //设置时间字体颜色
            tvTime.setTextColor(context.getResources().getColor(R.color.comment_title));
            tvMan.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
            tvMoney.setTextColor(context.getResources().getColor(R.color.comment_title));
        }
        /*********************标题与状态设置 end************************/
    }
}
