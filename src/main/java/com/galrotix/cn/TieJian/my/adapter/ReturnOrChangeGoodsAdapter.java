/*
 * Fills one row of a return-or-exchange list from a ReturnOrChangeGoods.DataBean. Name, price,
 * property, returned quantity and shop name go straight into TextViews. A status label is chosen
 * from the bean's returnStatus, status and invoiceType. A thumbnail is loaded with Picasso from a
 * path built from the product time, product id and sku id. The constructor hands the row layout id
 * to AbsBaseAdapter, and bindDatas reads each view from the holder that the parent passes in.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.ReturnOrChangeGoods;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

public class ReturnOrChangeGoodsAdapter extends AbsBaseAdapter<ReturnOrChangeGoods.DataBean> {

    /**
     * Used only by Picasso.with in bindDatas; the parent constructor also receives it.
     */
    private Context context;

    /**
     * These hold values for the bind in progress only: each bindDatas call overwrites status,
     * returnStatus and invoiceType from the bean before reading them.
     */
    private int status;
    private int returnStatus;
    /**
     * This is set only when a branch of the status chain matches. Otherwise it keeps the text from
     * the previous bind, or null before any match, and the row shows that text.
     */
    private String returnStatusName;
    private String invoiceType;

    public ReturnOrChangeGoodsAdapter(Context context) {
        super(context, R.layout.return_change_goods_item);
        this.context = context;

    }

    @Override
    public void bindDatas(AbsBaseAdapter<ReturnOrChangeGoods.DataBean>.ViewHolder holder, ReturnOrChangeGoods.DataBean databean,final int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_ready_to_pay_name);
        // Concatenating with "" means a null name appears as the literal text "null".
        tvName.setText(""+databean.getPname());
        TextView tvPrice = (TextView) holder.getView(R.id.ready_to_pay_price);
        // The price gets a full-width ￥ prefix, so a price of 12.5 shows as ￥12.5.
        tvPrice.setText("￥"+databean.getPPrice());
        TextView tvProperty = (TextView) holder.getView(R.id.tv_ready_to_pay_property);
        tvProperty.setText(""+databean.getProperty());
        TextView tvNumber = (TextView) holder.getView(R.id.tv_ready_to_pay_number);
        // The quantity gets an x prefix, so 2 shows as x2.
        tvNumber.setText("x"+databean.getRefuseNumber());
        TextView tvShopName = (TextView) holder.getView(R.id.tv_shopName);
        // The shop name is passed without concatenation, so a null value is not turned into the
        // text "null".
        tvShopName.setText(databean.getShopName());
        TextView tvState = (TextView) holder.getView(R.id.tv_order_state);

        status = databean.getStatus();
        returnStatus = databean.getReturnStatus();
        invoiceType = databean.getInvoiceType();

        // With returnStatus 0 the label comes from status alone: 0 is pending review, 1 approved,
        // 2 cancelled and 3 rejected. Any other status keeps the previous label.
        if(0==returnStatus){
            if(0==status){
                returnStatusName ="待审核";
            }else if(1 == status){
                returnStatusName ="审核已通过";
            }else if(2 == status){
                returnStatusName ="已取消";
            }else if(3 == status){
                returnStatusName ="审核未通过";
            }
        }else if(1 == returnStatus){
            // With returnStatus 1, an invoiceType of exactly "1" gives exchange in progress. Any
            // other text, including null, gives refund in progress.
            if("1".equals(invoiceType)){
                returnStatusName ="换货中";
            }else {
                returnStatusName ="退款中";
            }
        }else if(2 == returnStatus && 3 != status){
            returnStatusName ="已完成";
        }else if(3 == status){
            returnStatusName = "审核未通过";
        }
        LogU.d("ReturnOrChangeGoodsAdapter","returnStatusName:"+returnStatusName);
        tvState.setText(returnStatusName);
        ImageView ivBg = (ImageView) holder.getView(R.id.iv_adapter_list_pic);
        // Picture path: product date (yyyyMMdd) / product id / sku id
        String productTime = databean.getProductTime().substring(0,10).replace("-","");
        String productId = databean.getPid();
        // Concatenation turns skuId into text whatever its type, and a null skuId becomes "null"
        // in the path.
        String skuId = ""+ databean.getSkuId();
        // The file name s1_200_200.jpg is the same for every row; only the three folder segments
        // vary.
        final String picUrl = "http://images.store.example/45/pimg/" + productTime+"/"+productId+"/"+skuId+"/"+"s1_200_200.jpg";
        // Picasso shows the loading drawable while fetching and loaderror if the request fails.
        // Targeting the recycled ImageView replaces any earlier request for it, so a reused row
        // does not receive the previous item's picture.
        Picasso.with(context)
                .load(picUrl)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loaderror)
                .into(ivBg);
    }
}
