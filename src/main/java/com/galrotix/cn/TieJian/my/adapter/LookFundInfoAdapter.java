/*
 * Shows fund records as list rows built from the fund_item layout. bindDatas writes the order
 * code, creation time and description of one LookFundInfo.DataBean into their text views. It then
 * shows the amount held in getMemberId with a sign and colour chosen by its numeric value.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.LookFundInfo;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class LookFundInfoAdapter extends AbsBaseAdapter<LookFundInfo.DataBean> {
    private Context context;

    public LookFundInfoAdapter(Context context) {
        super(context, R.layout.fund_item);
        this.context = context;
    }

    @Override
    public void bindDatas(ViewHolder viewHolder, LookFundInfo.DataBean dataBean, int position) {
        //写入订单号
        TextView tvCounsumInfo = (TextView) viewHolder.getView(R.id.tv_account_consume_b_info);
        tvCounsumInfo.setText("订单号：" + dataBean.getOrderCode());
        //写入直接到账时间
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_account_consume_b_time);
        tvTime.setText(dataBean.getCreateTime());

        //写入款项项目
        TextView tvDesc = (TextView) viewHolder.getView(R.id.tv_account_consume_b_desc);
        tvDesc.setText(dataBean.getDescription());

        //写入款项金额
        TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_account_consume_b_money);
        // The value must parse as a double: "12.5" shows as "+12.5" in home_title_bar colour,
        // while "-3" or "0" show unchanged in grid_text_color.
        String gold = dataBean.getMemberId();
        // An empty value skips the amount view entirely, so its text and colour are not set for
        // this row.
        if (!"".equals(gold)) {
            if (Double.parseDouble(gold) > 0) {
                tvMoney.setTextColor(context.getResources().getColor(R.color.home_title_bar));
                tvMoney.setText("+" + gold);
            } else if (Double.parseDouble(gold) <= 0) {
                tvMoney.setTextColor(context.getResources().getColor(R.color.grid_text_color));
                tvMoney.setText("" + gold);
            }
        }
    }
}
