/*
 * Binds a single order line inside an order row's grid: property, quantity, unit price, product
 * name and a product image loaded by Picasso. The image URL is built from the product time,
 * product id and sku id. When the adapter is built with type 1, tapping the goods info area
 * reports the product id to a listener registered from outside.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

/**
 * 待付款的小商品适配器
 *
 */
public class ReadyToPayItemAdapter extends AbsBaseAdapter<ReadyToPayItem.DataBean.OrderLineInfoListBean> {
    private Context context;

    public ReadyToPayItemAdapter(Context context) {
        super(context, R.layout.ready_to_pay_item_item);
        this.context = context;
    }

    /**
     * Stores type in flag; only 1 enables the goods-info click, and the one-argument constructor
     * leaves flag at 0.
     */
    public ReadyToPayItemAdapter(Context context, int type) {
        super(context, R.layout.ready_to_pay_item_item);
        this.context = context;
        this.flag = type;
    }

    @Override
    public void bindDatas(final ViewHolder holder,
                          final ReadyToPayItem.DataBean.OrderLineInfoListBean infoListBean, int position) {
        TextView property = (TextView) holder.getView(R.id.tv_ready_to_pay_property);
        // Concatenating with "" shows a null property as the text "null" instead of throwing.
        property.setText(infoListBean.getProperty() + "");
        TextView number = (TextView) holder.getView(R.id.tv_ready_to_pay_number);
        number.setText("x" + infoListBean.getSkuQty());
        TextView price = (TextView) holder.getView(R.id.ready_to_pay_price);
        price.setText("￥" + infoListBean.getSkuPrice());
        TextView tvName = (TextView) holder.getView(R.id.tv_ready_to_pay_name);
        tvName.setText(infoListBean.getProductName() + "");
        ImageView imageView = (ImageView) holder.getView(R.id.iv_adapter_list_pic);
        LinearLayout  ll_goodsinfo = (LinearLayout)holder.getView(R.id.ll_goodsinfo);
        // productTime must have at least 10 characters or substring throws. Its first 10
        // characters, with hyphens removed, form a folder segment, so "1234-56-78 ..." gives
        // "12345678".
        String time = infoListBean.getProductTime().substring(0, 10).replace("-", "");

        // Kept in a field, but the click handler reads the product id from the bean itself.
        productId = infoListBean.getProductId();
        String skuId = infoListBean.getSkuId();
        // The path is the folder segment, then the product id, the sku id and a fixed file name.
        String url = "http://mall-img.shopdemo.example/" + "45" + "/pimg/" + time + "/" + productId + "/" + skuId + "/s1_200_200.jpg";
        LogU.d("ReadyToPayItemAdapter", "picUrl:" + url);
        // Loads asynchronously, showing the loading drawable meanwhile and the error drawable if
        // the load fails.
        Picasso.with(context).load(url)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loaderror)
                .into(imageView);
        // With flag 1 a listener is attached; the registered callback is checked at click time, so
        // it may be set after binding.
        if (flag==1){
            ll_goodsinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGoodsInfoClickListener!=null){
                        onGoodsInfoClickListener.onGoodsInfoClick(infoListBean.getProductId());
                    }
                }
            });
        }

    }

    /**
     * Optional receiver for goods-info taps; it stays null unless set, and taps are then ignored.
     */
    private OnGoodsInfoClickListener onGoodsInfoClickListener;

    public void setonGoodsInfoClickListener(OnGoodsInfoClickListener listener){
        this.onGoodsInfoClickListener=listener;
    }

    /**
     * Callback given the product id of the tapped line.
     */
    public interface OnGoodsInfoClickListener{
        void onGoodsInfoClick(String product_id);
    }
    private String productId;
    /**
     * Taken from the two-argument constructor.
     */
    private int flag; // 为1时商品信息可点击
}
