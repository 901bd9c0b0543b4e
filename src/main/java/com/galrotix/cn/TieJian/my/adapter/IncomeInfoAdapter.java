/*
 * Binds income detail rows: type text, description, update time and a capital amount. A positive
 * capital is prefixed with "+" and uses the highlight color. Zero or negative capital is grey, so
 * 100 shows "+100.0" and -20 shows "-20.0".
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.IncomeInfo;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class IncomeInfoAdapter extends AbsBaseAdapter<IncomeInfo.DataBean> {
    private Context context;

    public IncomeInfoAdapter(Context context) {
        super(context, R.layout.income_info_item);
        this.context = context;

    }



    @Override
    public void bindDatas(ViewHolder viewHolder, IncomeInfo.DataBean dataBean, int position) {
        TextView textType = (TextView) viewHolder.getView(R.id.tv_income_info_typeText);
        textType.setText(dataBean.getTypeText());

        TextView gcDesc = (TextView) viewHolder.getView(R.id.tv_income_info_gcDesc);
        gcDesc.setText(dataBean.getGcDesc());

        TextView updatetime = (TextView) viewHolder.getView(R.id.tv_income_info_time);
        updatetime.setText(dataBean.getUpdatetime());

        TextView capital = (TextView) viewHolder.getView(R.id.tv_income_info_capital);
        double capital1 = dataBean.getCapital();
        if (capital1 > 0) {
            capital.setTextColor(context.getResources().getColor(R.color.home_title_bar));
            capital.setText("+" + capital1);

        } else if (capital1 <= 0) {
            capital.setTextColor(context.getResources().getColor(R.color.grid_text_color));
            capital.setText(capital1 + "");
        }
        
    }
}
