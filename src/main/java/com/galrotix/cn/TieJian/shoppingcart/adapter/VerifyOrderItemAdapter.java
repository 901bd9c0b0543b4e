/*
 * Binds one ProductInfo per row of an order-confirmation list, showing shop, description, price,
 * SKU properties and count, plus a line total. The total is price times count, formatted to two
 * decimals, with a zero added in front when it is below 1.
 */
package com.galrotix.cn.TieJian.shoppingcart.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;

import java.text.DecimalFormat;

/**
 * 确认订单商品列表适配器
 */

public class VerifyOrderItemAdapter extends AbsBaseAdapter<ProductInfo> {
    private Context context;

    public VerifyOrderItemAdapter(Context context) {
        super(context,R.layout.verify_order_item_adapter);
        this.context=context;
    }


    @Override
    public void bindDatas(ViewHolder viewHolder, ProductInfo data, int position) {
        TextView tv_store=(TextView) viewHolder.getView(R.id.order_store);
        tv_store.setText(data.getShopName());
        TextView tv_goodname=(TextView )viewHolder.getView(R.id.order_goodsname);
        tv_goodname.setText(data.getDesc());

        TextView tv_price=(TextView )viewHolder.getView(R.id.order_price);
        double price = Double.valueOf(data.getPrice());
        tv_price.setText(price+"");

        TextView tv_property=(TextView )viewHolder.getView(R.id.order_skuproperty);
        tv_property.setText(data.getColorAndSize());

        TextView tv_num=(TextView )viewHolder.getView(R.id.order_goodsnum);
        tv_num.setText(data.getCount());

        TextView tv_allnum=(TextView )viewHolder.getView(R.id.order_sumnum);
        double count = Double.valueOf(data.getCount());
        tv_allnum.setText("共计:"+data.getCount()+"商品");

        TextView tv_sumprice=(TextView )viewHolder.getView(R.id.order_sumprice);
        // For example, price 12.5 and count 2 give 25.0, shown as ￥25.00; price 0.25 and count 2
        // give 0.5, which is formatted as .50 and shown as ￥0.50.
        double tp=price*count;
        String format;
        if(1<=tp){
             format = new DecimalFormat("#.00").format(tp);
            tv_sumprice.setText("￥"+format);
        }else{
             // "#.00" drops the leading zero for amounts below 1
             format = new DecimalFormat("#.00").format(tp);
            tv_sumprice.setText("￥0"+format);
        }

    }
}
