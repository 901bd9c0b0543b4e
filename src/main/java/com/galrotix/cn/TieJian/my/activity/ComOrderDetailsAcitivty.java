/*
 * Shows one order line's details, taken from a serialized bean passed in the intent under
 * "dataBean": receiver, product, amounts, fees and a product thumbnail. It then sets the state of
 * the two action buttons from that bean, and each button forwards the same bean to the evaluation
 * or the return/exchange screen. After filling the views, init posts a coupon lookup using the
 * line's id. The asynchronous response is parsed by jsonByData, which only ever writes the
 * discount text. Every view field is bound by xUtils injection, so init has to run after
 * ViewUtils.inject.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.my.entity.YhById;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

/**
 * 订单详情界面
 */
@ContentView(R.layout.activity_com_order_details_acitivty)
public class ComOrderDetailsAcitivty extends BaseActivity {


    //标题
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;


    //更多btn
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;


    //收货人信息
    @ViewInject(R.id.order_receiptname)
    private TextView tvTakeGoodsName;

    @ViewInject(R.id.order_phonenumber)
    private TextView tvPhone;

    @ViewInject(R.id.order_receiptaddress)
    private TextView tvAddress;

    @ViewInject(R.id.tv_shopName)
    private TextView tvShopName;

    @ViewInject(R.id.tv_total_price)
    private TextView tvtotalPrice;

    //商品信息
    //头像
    @ViewInject(R.id.iv_adapter_list_pic)
    private ImageView ivHead;

    @ViewInject(R.id.tv_ready_to_pay_name)
    private TextView tvPcName;

    @ViewInject(R.id.ready_to_pay_price)
    private TextView tvPcPrice;

    @ViewInject(R.id.tv_ready_to_pay_number)
    private TextView tvPcNumber;

    @ViewInject(R.id.tv_ready_to_pay_property)
    private TextView tvProperty;

    //Total number
    @ViewInject(R.id.ready_to_pay_item_total_number)
    private TextView tvNumber;

    //实付款
    @ViewInject(R.id.tv_practical_pay)
    private TextView tvPracticalPay;

    //订单编号
    @ViewInject(R.id.tv_order_code)
    private TextView tvOrderCode;

    //创建时间
    @ViewInject(R.id.tv_order_create_time)
    private TextView tvOrderCreateTime;

    //运费
    @ViewInject(R.id.tv_freight)
    private TextView tvFreight;


    //基金费
    @ViewInject(R.id.tv_fund_fee)
    private TextView tvFundFee;

    //消费笔
    @ViewInject(R.id.tv_coins_fee)
    private TextView tvCoinsFee;
    //积分
    @ViewInject(R.id.tv_point_fee)
    private TextView tvPointFee;
    //优惠券抵扣
    @ViewInject(R.id.tv_discount_fee)
    private TextView tvDiscountFee;


    //按钮
    @ViewInject(R.id.btn_cancel_order_left)
    private Button btnLeft;//左

    @ViewInject(R.id.btn_go_to_pay_right)
    private Button btnRight;//右


    /**
     * The order line received from the intent; it is the only data source for the views and is
     * handed on unchanged to the follow-up screens.
     */
    private ReadyToPayItem.DataBean.OrderLineInfoListBean orderLineInfoListBean;//小订单的单个javabean

    //显示抵扣
    @ViewInject(R.id.ll_di_kou)
    private LinearLayout llShowDiKou;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick methods; init dereferences those fields right
        // away, so it must come after this call.
        ViewUtils.inject(this);
        init();
    }


    /**
     * Tapping the discount amount reveals the deduction breakdown layout; nothing on this screen
     * hides it again.
     */
    @OnClick(R.id.tv_discount_fee)
    private void showDiKou(View view) {
        llShowDiKou.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.rl_common_left)
    private void goBack(View view) {
        finish();
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        // Delegates to the inherited showPopMenu overload, anchoring the menu on the same
        // right-hand icon.
        showPopMenu(this, R.id.iv_common_right);
    }

    private void init() {

        LogU.d("呵呵呵呵", "卧槽");
        tvTitle.setText("订单详情");
        ivRight.setVisibility(View.VISIBLE);


        //得到订单信息
        orderLineInfoListBean = (ReadyToPayItem.DataBean.OrderLineInfoListBean) getIntent().getSerializableExtra("dataBean");

        // Without the extra, every view keeps its layout default and the coupon request below is
        // skipped too.
        if (orderLineInfoListBean != null) {
            //根据得到的相关数据进行业务逻辑操作

            //收货人信息
            tvTakeGoodsName.setText(orderLineInfoListBean.getReciveName());
            // Receiver name, phone and address come straight from the bean with no formatting.
            tvPhone.setText(orderLineInfoListBean.getMobile());
            tvAddress.setText(orderLineInfoListBean.getAddress());

            //合计
            tvtotalPrice.setText("合计：￥ " + orderLineInfoListBean.getProductAmout());

            //订单编号
            tvOrderCode.setText("订单编号：" + orderLineInfoListBean.getOrderCode());

            //创建时间
            tvOrderCreateTime.setText("创建时间：" + orderLineInfoListBean.getCreateTime());
            tvPcName.setText(orderLineInfoListBean.getProductName());//标题
            tvPcPrice.setText(orderLineInfoListBean.getSkuPrice());//价格
            tvPcNumber.setText("x" + orderLineInfoListBean.getSkuQty());//数量
            tvProperty.setText(orderLineInfoListBean.getProperty());//属性
            // The quantity is concatenated with an empty string because setText with a bare int
            // would be treated as a resource id.
            tvNumber.setText(orderLineInfoListBean.getSkuQty() + "");//TotalNumber
            tvShopName.setText(orderLineInfoListBean.getShopName());


            //运费:

            String shipping = orderLineInfoListBean.getShipping();
            tvFreight.setText(shipping);//运费

            //实付款
            tvPracticalPay.setText("￥ " + orderLineInfoListBean.getSumAmount());


            //基金费
            LogU.d("OrderDetailsAcitivty", "基金" + orderLineInfoListBean.getUseFundFee());
            String useFundFee = orderLineInfoListBean.getUseFundFee();
            // A null fee is shown as "￥ 0"; plain concatenation would otherwise print "￥ null".
            // The coin and point fees below follow the same rule.
            if (useFundFee == null) {
                tvFundFee.setText("￥ 0");
            } else {
                tvFundFee.setText("￥ " + useFundFee);
            }


            //消费笔
            LogU.d("OrderDetailsAcitivty", "消费笔" + orderLineInfoListBean.getUseCoinsFee());

            String useCoinsFee = orderLineInfoListBean.getUseCoinsFee();
            if (useCoinsFee == null) {
                tvCoinsFee.setText("￥ 0");
            } else {
                tvCoinsFee.setText("￥ " + useCoinsFee);
            }

            //积分
            LogU.d("OrderDetailsAcitivty", "积分" + orderLineInfoListBean.getUsePointFee());
            String usePoStringsFee = orderLineInfoListBean.getUsePointFee();

            if (usePoStringsFee == null) {
                tvPointFee.setText("￥ 0");
            } else {
                tvPointFee.setText("￥ " + usePoStringsFee);
            }


            //图片


            //yyyy-MM-dd HH:mm:ss ---》 yyyyMMdd/商品id/skuid
            String productTime = orderLineInfoListBean.getProductTime();

            //取出前十位
            productTime = productTime.substring(0, 10);
            // Converts the creation timestamp into an image folder name, e.g. "2016-05-03
            // 12:00:00" becomes "2016-05-03" after substring, then "20160503". The value needs at
            // least ten characters in that date layout.
            productTime = productTime.replace("-", "");
            String productId = orderLineInfoListBean.getProductId();//productId
            String skuId = orderLineInfoListBean.getSkuId();//skuId
            // The image path is the date folder, then the product id, then the sku id, ending in a
            // fixed 200x200 file name.
            String picUrl = "http://img.shop.example/45/pimg/" + productTime + "/" + productId + "/" + skuId + "/s1_200_200.jpg";

            // Picasso loads in the background, shows the loading drawable meanwhile and swaps in
            // the error drawable if the URL fails.
            Picasso.with(this)
                    .load(picUrl)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loaderror)
                    .into(ivHead);

            //当未评价可以进行评价，未申请退换货，可进行申请退换货
            int lineDisState = orderLineInfoListBean.getLineDisState();
            // A state of 0 means the line is not yet evaluated, so the left button is enabled. Any
            // other value disables it with the grey style.
            if (lineDisState == 0) {

                btnLeft.setEnabled(true);
                btnLeft.setText("去评价");
                btnLeft.setBackgroundResource(R.drawable.shape_common_code);
                btnLeft.setTextColor(getResources().getColor(R.color.white));
            } else {
                btnLeft.setEnabled(false);
                btnLeft.setText("已评价");
                btnLeft.setBackgroundResource(R.drawable.shape_common_code1);
                btnLeft.setTextColor(getResources().getColor(R.color.grid_text_color));
            }
            // Return/exchange is locked once the rejected row count reaches the bought quantity.
            // With quantity 2 and 2 rejected, the button is disabled. With quantity 3 and 1
            // rejected, it stays enabled.
            if (orderLineInfoListBean.getSkuQty() <= orderLineInfoListBean.getResultRejectRowCount()) {

                btnRight.setEnabled(false);
                btnRight.setText("退换货中");
                btnRight.setBackgroundResource(R.drawable.shape_common_code1);
                btnRight.setTextColor(getResources().getColor(R.color.grid_text_color));

            } else {
                btnRight.setEnabled(true);
                btnRight.setText("申请退换货");
                btnRight.setBackgroundResource(R.drawable.shape_common_code);
                btnRight.setTextColor(getResources().getColor(R.color.white));
            }


            btnLeft.setOnClickListener(new View.OnClickListener() {//左
                @Override
                public void onClick(View v) {
                    //传递值
                    Intent intent = new Intent(ComOrderDetailsAcitivty.this, ReadyToEvaluateActivity.class);
                    //传值
                    Bundle bundle = new Bundle();

                    // The receiving screen reads the same "dataBean" key. finish() afterwards
                    // removes this screen, so Back does not return to it.
                    bundle.putSerializable("dataBean", orderLineInfoListBean);


                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                }
            });

            btnRight.setOnClickListener(new View.OnClickListener() {//右
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ComOrderDetailsAcitivty.this, ReturnOrChangeActivity.class);


                    //传值
                    Bundle bundle = new Bundle();
                    // Same hand-off as the left button, but to the return/exchange screen, and
                    // this screen is also finished.
                    bundle.putSerializable("dataBean", orderLineInfoListBean);

                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });

        }

        //请求优惠券

        if (orderLineInfoListBean != null) {
            // The coupon lookup runs only when the line has an id1; otherwise the discount text
            // keeps its layout default.
            String id = orderLineInfoListBean.getId1();
            if (id != null) {
                requestYhqById(id);
            }
        }

    }


    //请求优惠券
    private void requestYhqById(String id) {
        // Form body with the fixed appKey and channelId pairs used by every request here, plus the
        // order line id.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", id);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/coupons/getOrderSalesList", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The response body is turned into a string and passed whole to jsonByData; the
                // callback touches views directly, as in the other screens.
                String resultMsg = responseInfo.result.toString();
                LogU.d("requestReadyToPay", resultMsg);

                jsonByData(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged; the discount text keeps whatever it showed.
                LogU.d("requestReadyToPay", msg);

            }
        });
    }

    /**
     * Only state "0" with non-null data changes the view. An empty list shows "￥ 0". Any other
     * state leaves the discount text untouched.
     */
    private void jsonByData(String resultMsg) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            YhById yhById = gson.fromJson(resultMsg, YhById.class);
            if (yhById != null) {
                String state = yhById.getState();
                if ("0".equals(state)) {
                    if (yhById.getData() != null) {

                        LogU.d("requestReadyToPay优惠券", "data");


                        //解析数据
                        if (yhById.getData().size() != 0) {
                            // Only the first coupon entry is read; further entries in the list are
                            // ignored.
                            String yhjfavour = yhById.getData().get(0).getYhjfavour();
                            if (yhjfavour == null) {
                                tvDiscountFee.setText("￥ 0");
                            } else {
                                tvDiscountFee.setText("￥ " + yhjfavour);
                            }
                        } else {
                            tvDiscountFee.setText("￥ 0");
                        }
                    }


                }
            }


        }
    }
}
