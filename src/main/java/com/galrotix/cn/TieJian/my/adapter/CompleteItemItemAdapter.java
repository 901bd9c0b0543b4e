/*
 * Binds each line item of a completed order: property, quantity, price, name and a product image
 * whose address is derived from the product time and ids. It then sets two buttons, evaluate on
 * the left and return-or-exchange on the right. Their state comes from the line's evaluation flag,
 * its returned quantity and the whole days since its update time. Past 7 days returns expire, and
 * past 15 days evaluation also expires. Each button opens its activity with the line bean.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.my.activity.ReadyToEvaluateActivity;
import com.galrotix.cn.TieJian.my.activity.ReturnOrChangeActivity;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

public class CompleteItemItemAdapter extends AbsBaseAdapter<ReadyToPayItem.DataBean.OrderLineInfoListBean> {

    private Context context;
    /**
     * Both buttons are fields reassigned on every bind. setDateOut and setEvaluateDateOut act on
     * them, so they must only be called after the buttons are fetched for the current row.
     */
    private Button btnLeft;
    private Button btnRight;
    private int flag = 0;
    /**
     * time, countDownTime and day are per-bind scratch values and are overwritten for each row.
     */
    private long day;
    private String time;
    private long countDownTime;

    public CompleteItemItemAdapter(Context context) {
        super(context, R.layout.complete_item_item);
        this.context = context;
    }

    public CompleteItemItemAdapter(Context context, int flag) {
        super(context, R.layout.complete_item_item);
        this.context = context;
        this.flag = flag;
    }

    @Override
    public void bindDatas(AbsBaseAdapter.ViewHolder viewHolder, final ReadyToPayItem.DataBean.OrderLineInfoListBean data, int position) {

        TextView tvProperty = (TextView) viewHolder.getView(R.id.tv_ready_to_pay_property);
        tvProperty.setText(data.getProperty() + "");

        TextView tvNumber = (TextView) viewHolder.getView(R.id.tv_ready_to_pay_number);
        tvNumber.setText("x" + data.getSkuQty());

        TextView tvPrice = (TextView) viewHolder.getView(R.id.ready_to_pay_price);
        tvPrice.setText("￥" + data.getSkuPrice());

        TextView tvName = (TextView) viewHolder.getView(R.id.tv_ready_to_pay_name);
        tvName.setText(data.getProductName() + "");


        ImageView ivPic = (ImageView) viewHolder.getView(R.id.iv_adapter_list_pic);
        // Keeps the first ten characters of the product time and removes its dashes to form a path
        // segment. The product time must be at least ten characters long, or substring throws.
        String productTime = data.getProductTime().substring(0, 10).replace("-", "");
        String productId = data.getProductId();
        String skuId = data.getSkuId();

        String picUrl = "http://images.example/45/pimg/" + productTime + "/" + productId + "/" + skuId + "/s1_200_200.jpg";
        LogU.d("ReadyToPayItemAdapter", "picUrl:" + picUrl);
        Picasso.with(context).load(picUrl).placeholder(R.drawable.default_show_image).error(R.drawable.default_show_image).into(ivPic);

        btnLeft = (Button) viewHolder.getView(R.id.btn_cancel_order);
        btnRight = (Button) viewHolder.getView(R.id.btn_go_to_pay);
        RelativeLayout view = (RelativeLayout) viewHolder.getView(R.id.rl_bottom_button);


        // The value from StringTool.getTime must parse as a long. It is then subtracted from
        // System.currentTimeMillis, so it is used as epoch milliseconds.
        time = StringTool.getTime(data.getUpdateTime());
        countDownTime = System.currentTimeMillis() - Long.parseLong(time);
        // The first three divisions are integer ones and only the last is in float. For example,
        // 734,400,000 ms becomes 30,600,000, then 510,000, then 8,500, then 8.5, and floor gives
        // day 8. That day blocks returns but still allows evaluation. A future update time gives a
        // negative day.
        day = (long) Math.floor(countDownTime / 24 / 60 / 60 / 1000.0f);


        // A lineDisState of 0 means the line can still be evaluated. Any other value shows the
        // already-evaluated state.
        if (data.getLineDisState() == 0) {
            // 能够评价
            btnLeft.setEnabled(true);
            btnLeft.setText("去评价");
            btnLeft.setBackgroundResource(R.drawable.shape_common_code);
            btnLeft.setTextColor(context.getResources().getColor(R.color.common_red_price));
            setEvaluateDateOut(day);
        } else {
            // 不能评价
            btnLeft.setEnabled(false);
            btnLeft.setText("已评价");
            btnLeft.setBackgroundResource(R.drawable.shape_common_code1);
            btnLeft.setTextColor(context.getResources().getColor(R.color.grid_text_color));
        }

        // When the quantity already under return or exchange reaches the bought quantity, no more
        // can be returned. Otherwise the button stays active, subject to the 7-day limit.
        if (data.getSkuQty() <= data.getResultRejectRowCount()) {
            //没有了退换货数量
            btnRight.setEnabled(false);
            btnRight.setText("退换货中");
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(context.getResources().getColor(R.color.grid_text_color));
        } else if (data.getSkuQty() > data.getResultRejectRowCount()) {
            //可以退换货
            btnRight.setEnabled(true);
            btnRight.setText("申请退换货");
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(context.getResources().getColor(R.color.uneditable_text_color));
            setDateOut(day);
        }

        LogU.d("CompleteAdapter", "updatetime" + data.getUpdateTime());

        LogU.d("CompleteAdapter", "time" + time);
        LogU.d("CompleteAdapter", "current" + System.currentTimeMillis());
        LogU.d("CompleteAdapter", "day：" + day);

        // This runs after both branches and overrides them. Past 7 days the right button always
        // shows returns as expired, even during an ongoing return. Past 15 days the left button
        // shows evaluation as expired, even if the line was already evaluated.
        if (7 < day) {

            btnRight.setEnabled(false);
            btnRight.setText("退换货过期");
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(context.getResources().getColor(R.color.grid_text_color));

            if (15 < day) {
                btnLeft.setEnabled(false);
                btnLeft.setText("评价过期");
                btnLeft.setBackgroundResource(R.drawable.shape_common_code1);
                btnLeft.setTextColor(context.getResources().getColor(R.color.grid_text_color));
            }
        }

        // The listeners are set on every bind, whatever the state. A disabled button gets no
        // clicks, so only enabled states open the activities, each given the line bean under
        // "dataBean".
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReadyToEvaluateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReturnOrChangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });


    }

    //设置退换货时间
    private void setDateOut(long day) {
        // Only disables and relabels. Days 7 and under leave the right button as the caller set
        // it.
        if (7 < day) {

            btnRight.setEnabled(false);
            btnRight.setText("退换货过期");
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(context.getResources().getColor(R.color.grid_text_color));
        }
    }

    //判断评价时间
    private void setEvaluateDateOut(long day) {

        // Uses the same rule with a 15-day limit for the evaluate button. Day 15 itself is still
        // allowed.
        if (15 < day) {
            btnLeft.setEnabled(false);
            btnLeft.setText("评价过期");
            btnLeft.setBackgroundResource(R.drawable.shape_common_code1);
            btnLeft.setTextColor(context.getResources().getColor(R.color.grid_text_color));
        }

    }

}
