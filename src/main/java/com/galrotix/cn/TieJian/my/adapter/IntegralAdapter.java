/*
 * Binds points log rows into the same row layout as ConsumeBAdapter: description, update time and
 * a points amount that arrives as text. Unlike FundAdapter, the original text is shown rather than
 * the parsed number, so "5" displays as "+5" and "-3" displays as "-3".
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.Integral;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class IntegralAdapter extends AbsBaseAdapter<Integral.DataBean.DataBean1> {
    private Context context;

    public IntegralAdapter(Context context) {
        super(context, R.layout.consume_b_item);
        this.context = context;

    }

    @Override
    public void bindDatas(ViewHolder viewHolder, Integral.DataBean.DataBean1 dataBean1, int position) {
        TextView tvCounsumInfo = (TextView) viewHolder.getView(R.id.tv_account_consume_b_info);
        tvCounsumInfo.setText(dataBean1.getGcDesc());
        
        TextView tvTime = (TextView) viewHolder.getView(R.id.tv_account_consume_b_time);
        tvTime.setText(dataBean1.getUpdatetime());
        
        TextView tvMoney = (TextView) viewHolder.getView(R.id.tv_account_consume_b_money);

        // An empty string skips the whole block and leaves the money view's text and color
        // untouched. A null value is not equal to "", so it reaches Double.parseDouble, which
        // throws for null as it does for non-numeric text.
        String gold = dataBean1.getGold();

        if(!"".equals(gold)){
            // The text is parsed once per test. A second parse only happens when the first result
            // is not positive.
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
