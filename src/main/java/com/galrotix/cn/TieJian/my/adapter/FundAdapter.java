/*
 * Binds fund log rows: fund name, creation time, description and an amount. The amount arrives as
 * text, is parsed to a Double and is shown signed and colored, with the highlight color for gains
 * and grey otherwise.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.FundLog;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class FundAdapter extends AbsBaseAdapter<FundLog.DataBean> {

    private Context context;

    public FundAdapter(Context context) {
        super(context, R.layout.fund_item);
        this.context = context;

    }

    @Override
    public void bindDatas(ViewHolder viewHolder, FundLog.DataBean dataBean, int position) {


        TextView tvCounsumInfo = (TextView) viewHolder.getView(R.id.tv_account_consume_b_info);
        // Appending "" shows a null name or time as the text "null" instead of passing null to
        // setText.
        tvCounsumInfo.setText(dataBean.getFundName() + "");

        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_account_consume_b_time);
        tvTime.setText(dataBean.getCreateTime() + "");

        TextView tvDesc = (TextView) viewHolder.getView(R.id.tv_account_consume_b_desc);
        tvDesc.setText(dataBean.getDescription() );

        TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_account_consume_b_money);

        String gold = dataBean.getGold();

        // A null amount or the exact text "0" is shown grey without parsing, while "0.0" still
        // parses and is shown grey. Any other non-numeric text makes Double.valueOf throw.
        if (gold!=null&&!"0".equals(gold)){
            Double aDouble = Double.valueOf(gold);
            if (aDouble > 0) {
                tvMoney.setTextColor(context.getResources().getColor(R.color.home_title_bar));
                // The parsed Double is what is shown, not the original text. So "5" displays as
                // "+5.0", and "-2.50" displays as "-2.5".
                tvMoney.setText("+" + aDouble);

            } else if (aDouble <= 0) {
                tvMoney.setTextColor(context.getResources().getColor(R.color.grid_text_color));
                tvMoney.setText("" + aDouble);
            }
        } else {
            tvMoney.setTextColor(context.getResources().getColor(R.color.grid_text_color));
            tvMoney.setText(gold == null ? "" : gold);
        }

    }
}
