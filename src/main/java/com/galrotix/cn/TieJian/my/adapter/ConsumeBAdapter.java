/*
 * Binds consumption log rows: a description, a creation time and a signed amount. Positive amounts
 * get a leading "+" and the highlight color. Zero and negative amounts are grey and shown as they
 * are, so 12.5 shows "+12.5" and -3.0 shows "-3.0".
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.ConsumeB;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class ConsumeBAdapter extends AbsBaseAdapter<ConsumeB.DataBean> {
    private Context context;

    public ConsumeBAdapter(Context context) {
        super(context, R.layout.consume_b_item);
        this.context = context;

    }

    @Override
    public void bindDatas(ViewHolder viewHolder, ConsumeB.DataBean dataBean, int position) {
        TextView tvCounsumInfo = (TextView) viewHolder.getView(R.id.tv_account_consume_b_info);
        tvCounsumInfo.setText(dataBean.getDescription());
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_account_consume_b_time);
        tvTime.setText(dataBean.getCreateTime());
        TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_account_consume_b_money);

        double gold = dataBean.getGold();
        // The second test is the complement of the first for ordinary numbers. A NaN amount passes
        // neither, so the text and color stay as the recycled view had them.
        if (gold > 0) {
            tvMoney.setTextColor(context.getResources().getColor(R.color.home_title_bar));
            tvMoney.setText("+" + gold);

        } else if (gold <= 0) {
            tvMoney.setTextColor(context.getResources().getColor(R.color.grid_text_color));
            tvMoney.setText(gold + "");
        }
    }
}
