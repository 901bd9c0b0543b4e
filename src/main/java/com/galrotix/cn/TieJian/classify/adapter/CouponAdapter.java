/*
 * Renders discount coupons in two modes chosen by flag: 1 for the coupon list and 2 for the
 * use-coupon screen. Three maps keyed by row position hold the row state: map marks claimed rows,
 * while freightselectedMap and normalselectedMap hold selection for free-shipping (type 2) and
 * ordinary (type 1) coupons. getView fills the common fields, then applies the claimed look if the
 * row is claimed; otherwise, in flag 2, it applies the selection look. Callers set flags through
 * the setters and then call notifyDataSetChanged.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.HashMap;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private List<DiscountCoupon.DataBean> datas;
    private Context context;
    /**
     * Integer position keys map to Boolean values in all three maps; a missing key means the row
     * was never touched.
     */
    private HashMap map;
    private HashMap freightselectedMap;
    private HashMap normalselectedMap;
    private int flag;//flag=1 代表couponActivity  flag=2代表 UseCoupon界面

    public CouponAdapter(Context context, int flag) {
        this.context = context;
        this.flag = flag;
        map = new HashMap<>();
        freightselectedMap = new HashMap<>();
        normalselectedMap = new HashMap<>();
    }

    public void setDatas(List<DiscountCoupon.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list given to setDatas, so setDatas must have been called first.
     */
    public void addDatas(List<DiscountCoupon.DataBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is ignored, so each row starts
        // from the layout defaults and no earlier state needs resetting.
        View view = LayoutInflater.from(context).inflate(R.layout.item_lv_coupon, null);
        TextView shopName = (TextView) view.findViewById(R.id.tv_shop_name);
        RelativeLayout rlbg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        LinearLayout llCouponbg = (LinearLayout) view.findViewById(R.id.ll_couponbg);
        TextView tvGetCoupon = (TextView) view.findViewById(R.id.tv_getcoupon);
        TextView rmb = (TextView) view.findViewById(R.id.rmb);
        TextView money = (TextView) view.findViewById(R.id.tv_money);
        TextView tvDur = (TextView) view.findViewById(R.id.tv_time_dur);
        TextView tvMan = (TextView) view.findViewById(R.id.tv_man_800_use);
        ImageView ivSelected = (ImageView) view.findViewById(R.id.iv_selected);
        DiscountCoupon.DataBean coupon = datas.get(position);

        shopName.setText("" + coupon.getShopName());
        // Type 1 shows the favour amount with the currency label visible; type 2 shows "免运卡" at a
        // smaller size; any other type keeps the layout's default text.
        if (coupon.getAwardsType() == 1) {
            rmb.setVisibility(View.VISIBLE);//元是有
            money.setTextSize(40);
            money.setText("" + coupon.getFavour());//设置钱 最大的一个特例
        } else if (coupon.getAwardsType() == 2) {
            money.setTextSize(30);
            money.setText("免运卡");
        }
        tvDur.setText("有效期至" + coupon.getEndTime());
        // A threshold of "100" produces "满100使用".
        tvMan.setText("满" + coupon.getConditionDown() + "使用");

        // The claimed check comes first, so a claimed row never shows selection state, even in
        // flag 2.
        if (map != null && map.get(position) != null && (boolean) map.get(position)) {//第一步,先看map
            tvGetCoupon.setText("已领取");
            if (coupon.getAwardsType() == 2) {
            }
            money.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
            tvMan.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
            rmb.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
            tvGetCoupon.setBackgroundResource(R.drawable.darkgray_btn);
        } else if (flag == 2) {//优惠卷界面
            tvGetCoupon.setText("使用");
            if (coupon.getAwardsType() == 1) {//普通优惠卷
                money.setTextSize(40);
                // Each row has three states: no entry keeps the plain "使用" look, true shows the
                // check icon with empty button text, and false greys the texts and darkens the
                // button. When UseCouponsActivity taps row 1 of three, row 1 becomes true and rows
                // 0 and 2 become false, so those two grey out.
                if (normalselectedMap == null || normalselectedMap.get(position) != null) {
                    if (normalselectedMap != null && (boolean) normalselectedMap.get(position)) {//选中状态
                        LogU.d("onItemClick", "normalselectedMap" + normalselectedMap.get(position));
                        tvGetCoupon.setText("");
                        ivSelected.setVisibility(View.VISIBLE);

                    } else if (normalselectedMap != null && !(boolean) normalselectedMap.get(position)) {//点击后未选中状态
                        tvGetCoupon.setText("使用");
                        ivSelected.setVisibility(View.GONE);
                        money.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
                        tvMan.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
                        rmb.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
                        tvGetCoupon.setBackgroundResource(R.drawable.darkgray_btn);
                        LogU.d("onItemClick", "normalselectedMap" + normalselectedMap.get(position));

                    }
                }
            } else if (coupon.getAwardsType() == 2) {//免运卡

                money.setTextSize(30);
                money.setText("免运卡");
                if (freightselectedMap == null || freightselectedMap.get(position)!= null) {
                    if (freightselectedMap != null && (boolean) freightselectedMap.get(position)) {//选中状态
                        tvGetCoupon.setText("");
                        ivSelected.setVisibility(View.VISIBLE);
                    } else if (freightselectedMap != null && !(boolean) freightselectedMap.get(position)) {//点击后未选中状态
                        tvGetCoupon.setText("使用");
                        ivSelected.setVisibility(View.GONE);
                        money.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
                        tvMan.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
                        rmb.setTextColor(context.getResources().getColor(R.color.coupon_geted_color));//灰色
                        tvGetCoupon.setBackgroundResource(R.drawable.darkgray_btn);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Only sets a flag; nothing in this class clears it, so a claimed row stays claimed.
     */
    public void setGetedFlag(int item) {
        map.put(item, true);
    }

    public void setfreightselectedFlag(int item, Boolean selectedFlag) {
        freightselectedMap.put(item, selectedFlag);
    }

    public void setnormalselectedFlag(int item, Boolean selectedFlag) {
        normalselectedMap.put(item, selectedFlag);
    }

    /**
     * Sets every position false rather than removing it, so after a redraw every row shows the
     * greyed unselected look instead of the untouched one; datas must already be set.
     */
    public void clearSelectedFlag() {
        for (int i = 0; i < datas.size(); i++) {
            normalselectedMap.put(i, false);
            freightselectedMap.put(i, false);
        }
    }
}
