/*
 * Shows the details of one order handed in through the launching Intent as a serialized
 * ReadyToPayItem.DataBean. It fills the header, address, price and deduction views, then uses the
 * handleStatus and payStatus pair to pick the order state text, the bottom buttons and which
 * goods-list adapter the grid gets. The buttons post form requests through MyApplication.httpUtils
 * to cancel an order, remind the seller to ship, or confirm receipt. A successful cancel or
 * confirm sends the ACTION broadcast and closes the page. After the page is built, a request by
 * order id fills the coupon and free-shipping discount views. A receiver registered in initData
 * and unregistered in onDestroy closes this page whenever an "update" broadcast on ACTION arrives,
 * including the one this page sends itself.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.adapter.CompleteItemItemAdapter;
import com.galrotix.cn.TieJian.my.adapter.ReadyToPayItemAdapter;
import com.galrotix.cn.TieJian.my.customview.MyNoScrollGridView;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.my.entity.YhById;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_order_details_acitivty)
public class OrderDetailsAcitivty extends BaseActivity implements ReadyToPayItemAdapter.OnGoodsInfoClickListener{

    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_order_code)
    private TextView tvOrderCode;//订单编码
    @ViewInject(R.id.tv_order_create_time)
    private TextView tvOrderCreateTime;//订单时间
    @ViewInject(R.id.order_receiptname)
    private TextView tvTakeGoodsName;//收货人
    @ViewInject(R.id.order_phonenumber)
    private TextView tvPhone;//收货人电话
    @ViewInject(R.id.order_receiptaddress)
    private TextView tvAddress;//收货地址
    @ViewInject(R.id.ready_to_pay_item_total_number)
    private TextView tvNumber;//共N件商品
    @ViewInject(R.id.tv_total_price)
    private TextView tvtotalPrice;//合计

    /**
     * One grid serves every state. initData gives it either the unfinished-order adapter or the
     * completed-order adapter, and no adapter at all when the status pair matches no branch.
     */
    @ViewInject(R.id.ready_to_pay_item_scrollview_order_details)
    private MyNoScrollGridView gridView;
    @ViewInject(R.id.tv_shopName)
    private TextView tvShopName;//店铺名称
    @ViewInject(R.id.tv_freight)
    private TextView tvFreight;//运费
    @ViewInject(R.id.tv_practical_pay)
    private TextView tvPracticalPay;//实付款
    /**
     * Written only by jsonByData, for coupon entries of type 1.
     */
    @ViewInject(R.id.tv_discount_fee)
    private TextView tvDiscountFee;//优惠券
    /**
     * Written only by jsonByData, for coupon entries of type 2.
     */
    @ViewInject(R.id.tv_mian_yun_fee)
    private TextView tvMianYunFee;//优惠券免运费
    @ViewInject(R.id.tv_fund_fee)
    private TextView tvFundFee;//基金
    @ViewInject(R.id.tv_coins_fee)
    private TextView tvCoinsFee;//消费笔
    @ViewInject(R.id.tv_point_fee)
    private TextView tvPointFee;//积分

    @ViewInject(R.id.tv_order_details_state)
    private TextView tvOrderState;//订单状态

    /**
     * Hidden only for completed orders; in every other state its buttons are configured one by
     * one.
     */
    @ViewInject(R.id.rl_bottom_button)
    private RelativeLayout rlBottom;//底部状态的布局

    @ViewInject(R.id.btn_cancel_order_left)
    private Button btnLeft;//左边按钮
    @ViewInject(R.id.btn_go_to_pay_right)
    private Button btnRight;//右边按钮
    /**
     * Starts in whatever state the layout gives it; showDiKou makes it visible and nothing here
     * hides it again.
     */
    @ViewInject(R.id.ll_di_kou)
    private LinearLayout llShowDiKou;

    /**
     * Read from the "dataBean" extra in initData. goToPayOrder later reads its sum amount, and
     * copyData reads it for completed orders.
     */
    private ReadyToPayItem.DataBean dataBean;
    /**
     * Used by both adapters; for completed orders copyData reassigns it and stamps order-level
     * values onto every line.
     */
    private List<ReadyToPayItem.DataBean.OrderLineInfoListBean> orderLineInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);//注入代码到XUtiles框架

        // Must run after injection, because initData writes straight into the injected views.
        initData();
    }

    @OnClick({R.id.iv_common_right})
    private void showPopMenu(View view){
        // Hands off to the inherited showPopMenu(Context, int) overload, passing the id of the
        // icon that was clicked.
        showPopMenu(OrderDetailsAcitivty.this,R.id.iv_common_right);
    }
    @OnClick({R.id.tv_dikou_show})
    private void showDiKou(View view){
        llShowDiKou.setVisibility(View.VISIBLE);

    }

    /**
     * These fields are written only by copyData, which copies them onto every order line for the
     * completed-order adapter.
     */
    private  String companyId;
    private  String mid;
    private  String provinceId;
    private  String cityId;
    private  String areaId;
    private  String address;
    private  String mobile;
    private  String reciveName;
    private  String shopName;
    /**
     * Distinct from the local id in initData and from the method parameters named id; only
     * copyData assigns it.
     */
    private  String id;
    private int proType;

    /**
     * 接收到订单更新广播后关闭页面
     * */
    public static final String ACTION = "com.android.broadcast.RECEIVER_ACTION";
    /**
     * Reacts only when the "update" extra equals "update" and ignores other intents on ACTION.
     * Because sendBroad uses the same action and extra, this page's own success broadcast also
     * closes it.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String update = intent.getStringExtra("update");
            if ("update".equals(update)) {
                LogU.d("update", "收到退换货广播");
                finish();
            }
        }
    };

    /**
     * Registers the receiver before reading the Intent. The caller must supply the "dataBean"
     * extra, because getOrderLineInfoList is called on it without a check.
     */
    private void  initData(){

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Paired with unregisterReceiver in onDestroy; the two must stay balanced, because Android
        // throws IllegalArgumentException when a receiver that was never registered is
        // unregistered.
        registerReceiver(myReceiver, filter);
        tvTitle.setText("订单详情");
        ivRight.setVisibility(View.VISIBLE);
        Intent intent = getIntent();

        dataBean = (ReadyToPayItem.DataBean) intent.getSerializableExtra("dataBean");
        orderLineInfoList = dataBean.getOrderLineInfoList();
        LogU.d("OrderDetailsAcitivty","dataBean:"+dataBean.toString());
        String orderCode = dataBean.getOrderCode();
        tvOrderCode.setText("订单编号：" + orderCode);

        tvOrderCreateTime.setText("创建时间：" + dataBean.getCreateTime());

        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to the view.
        tvTakeGoodsName.setText( dataBean.getReceiveName()+"");

        tvPhone.setText(dataBean.getReceiveMobile()+"");
        LogU.d("OrderDetailsAcitivty","地址1："+dataBean.getRecvProvinceText());
        LogU.d("OrderDetailsAcitivty","地址2："+dataBean.getRecvCityText());
        LogU.d("OrderDetailsAcitivty","地址3："+dataBean.getRecvAreaText());
        // Joins province, city, area and street with no separator, unlike the slash-joined address
        // that copyData builds.
        tvAddress.setText(dataBean.getRecvProvinceText()+dataBean.getRecvCityText()+dataBean.getRecvAreaText()+dataBean.getReceiveAddress());;

        // Counts order lines, not the total quantity of goods.
        tvNumber.setText("共"+dataBean.getOrderLineInfoList().size()+"件商品");


        String totalPrice = dataBean.getProductAmout();
        tvtotalPrice.setText("合计:￥ " + totalPrice);

        tvShopName.setText(dataBean.getShopName());
        // Built by string concatenation, so this local is never null; a null id becomes the text
        // "null".
        String id = ""+dataBean.getId();
        // Declared final so the anonymous click listeners below can capture it; id and orderCode
        // are captured the same way as effectively final locals.
        final String accountId = ""+dataBean.getAccountId();
        final String companyId = ""+dataBean.getCompanyId();
        String shipping = dataBean.getShipping();
        tvFreight.setText(shipping);

        tvPracticalPay.setText("￥ "+dataBean.getSumAmout());//实付款

        LogU.d("OrderDetailsAcitivty","基金"+dataBean.getUseFundFee());
        String useFundFee = dataBean.getUseFundFee();
        // A null fee shows as "￥ 0". The coins and points fees below follow the same rule.
        if(useFundFee==null){
            tvFundFee.setText("￥ 0" );
        }else{
            tvFundFee.setText("￥ "+ useFundFee);
        }

        LogU.d("OrderDetailsAcitivty","消费笔"+dataBean.getUseCoinsFee());
        String useCoinsFee = dataBean.getUseCoinsFee();
        if(useCoinsFee==null){
            tvCoinsFee.setText("￥ 0" );
        }else{
            tvCoinsFee.setText("￥ " + useCoinsFee);
        }

        LogU.d("OrderDetailsAcitivty","积分"+dataBean.getUsePointsFee());
        String usePoStringsFee = dataBean.getUsePointsFee();
        if(usePoStringsFee==null){
            tvPointFee.setText("￥ 0" );
        }else{
            tvPointFee.setText("￥ "+ usePoStringsFee);
        }

        //0待付款 1已付款待发
        String handleStatus = dataBean.getHandleStatus();
        /*
        * "0"   已下单待付款
        * "1"   已付款待发货
        * "100" 已取消
        * */
        String payStatus = dataBean.getPayStatus();
        /*
        * "2"  已付款
        *
        * */
        int proType = dataBean.getProType();
        // Five status pairs are handled: 0/0 awaiting payment, 100/0 cancelled, 1/2 awaiting
        // shipment, 2/2 awaiting receipt and 3/2 completed. Any other pair leaves the state text
        // and buttons as the layout defines them, and the grid gets no adapter.
        LogU.d("OrderDetailsAcitivty","两个状态值："+handleStatus+":"+payStatus);

        if("0".equals(handleStatus)&&"0".equals(payStatus)){//待付款0/0

            setAdapterData();

            // Only orders whose proType is neither 1 nor 2 get the cancel button; both kinds still
            // get the settle button.
            if(1!=proType&&2!=proType){
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText("取消订单");
                btnLeft.setBackgroundResource(R.drawable.shape_common_code1);
                btnLeft.setTextColor(getResources().getColor(R.color.grid_text_color));
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("去结算");

            }else{//proType为1或2时不能取消订单
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("去结算");
            }

            tvOrderState.setText("待付款");
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogU.d("OrderDetailsAcitivty","进来了");
                    // The accountId is what cancelOrder later sends as the "name" parameter.
                    popDailog(id,accountId);
                }
            });

            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sum amount is read from dataBean when the button is clicked, not when
                    // the page is built.
                    goToPayOrder(id,orderCode, dataBean.getSumAmout());
                }
            });


        }else if("100".equals(handleStatus)&&"0".equals(payStatus)){//已取消100/0

            // For a cancelled order, the right button is restyled gray and gets no listener, so it
            // only serves as a label.
            setAdapterData();
            tvOrderState.setText("已取消");
            btnLeft.setVisibility(View.GONE);
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(getResources().getColor(R.color.grid_text_color));
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("已取消");

        }else if("1".equals(handleStatus)&&"2".equals(payStatus)){//待发货1/2

            setAdapterData();
            tvOrderState.setText("待发货");
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            // The text and listener below are still set when the button is hidden, so they have
            // effect only for other proType values.
            if(1==proType||2==proType){//proType为1或2时不显示提醒发货
                btnRight.setVisibility(View.GONE);
            }
            btnRight.setText("提醒发货");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the final local companyId captured from the bean, not the field that
                    // copyData fills.
                    goToRemainDeliveGoods(orderCode,companyId);
                }
            });


        }else if("2".equals(handleStatus)&&"2".equals(payStatus)){//待收货2/2

            setAdapterData();
            tvOrderState.setText("待收货");
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("确认收货");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the local order id, which verifyTakeGoods sends as "orderId".
                    verifyTakeGoods(id);

                }
            });


        }else if("3".equals(handleStatus)&&"2".equals(payStatus)){//完成状态3/2 3就是 已完成

            tvOrderState.setText("已完成");
            // Completed orders have no actions, so the whole bottom bar is hidden and the grid
            // gets the completed-order adapter.
            rlBottom.setVisibility(View.GONE);
            setAdapterDataComplete();

        }
        if(id!=null) {

            // Always runs, because the local id cannot be null; the coupon response arrives later
            // and overwrites the discount views.
            requestYhqById(id);

        }

    }

    /**
     * 点击取消按钮，弹窗确认
     * */
    private void popDailog(final  String id, final String accountId){
        // The negative button's listener is empty, so it only dismisses the dialog. Only the
        // positive button starts the server-side cancel.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setMessage("确定取消此订单吗？");

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        cancelOrder(id, accountId);

                    }
                });

        alert.show();
    }


    /**
     * 点击返回按钮
     * */
    @OnClick({R.id.iv_back})
    private void goBack(View view) {
        finish();
    }


    /**
     * 点击取消，请求服务端取消订单
     * 取消订单
     */
    private void cancelOrder(String id,String name) {
        LogU.d("OrderDetailsAcitivty","哈哈哈哈哈");
        DialogUtils.showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("id", id);
        params.addBodyParameter("name", name);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.mall.example/router/rest/order/orderCancel",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        if (resultMsg != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultMsg);
                                // Concatenating with "" makes a numeric 0 and a string "0" both
                                // match. A missing "state" key makes get throw JSONException,
                                // which the catch block below handles.
                                if ("0".equals("" + jsonObject.get("state"))) {
                                    LogU.d("OrderDetailsAcitivty", "取消订单成功：" + resultMsg);
                                    Toast.makeText(OrderDetailsAcitivty.this, "取消订单成功！", Toast.LENGTH_SHORT).show();
                                    // Broadcasts before finishing so other pages listening on
                                    // ACTION can refresh; this page's own receiver also receives
                                    // the broadcast.
                                    sendBroad();
                                    DialogUtils.closeProgressDialog();
                                    finish();
                                } else {
                                    DialogUtils.closeProgressDialog();
                                    ToUtil.showToast(OrderDetailsAcitivty.this, "取消订单失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogUtils.closeProgressDialog();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("OrderDetailsAcitivty", "取消订单失败" + msg);
                        DialogUtils.closeProgressDialog();
                    }
                });
    }

    /**
     * 点击去结算按钮，跳转到支付订单页面
     */

    private void goToPayOrder(String id,String orderCode,String totalPrice) {


        // Wraps this single order's id, code and sum amount as a SucceedOrder, which the payment
        // page reads from the "succeedOrder" extra.
        SucceedOrder data = new SucceedOrder();

        data.setOids(id);
        data.setOCodes(orderCode);
        data.setTotalAmount(totalPrice);

        Intent intent = new Intent();
        intent.setClass(OrderDetailsAcitivty.this, OrderPaymentActivity.class);
        Bundle bl = new Bundle();
        bl.putSerializable("succeedOrder",data);
        intent.putExtras(bl);
        startActivity(intent);
        // The page closes after starting payment, so pressing back from the payment page does not
        // return here.
        finish();
    }

    /**
     * 点击提醒发货，请求服务端
     * 提醒发货
     */
    private void goToRemainDeliveGoods(String orderCode,String companyId) {

        LogU.d("OrderDetailsAcitivty","进来提醒发货");
        DialogUtils.showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        //sender=&account=&orderCode=&companyId=
        params.addBodyParameter("sender", MyApplication.mMid);
        params.addBodyParameter("account", MyApplication.mAccount);
        params.addBodyParameter("orderCode", orderCode);
        params.addBodyParameter("companyId", companyId);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.mall.example/router/rest/member/addremain",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // Closes the progress dialog on any successful HTTP response, before
                        // parsing. A state other than "0" gives no message and the page stays
                        // open.
                        DialogUtils.closeProgressDialog();
                        String resultMsg = responseInfo.result.toString();

                        LogU.d("OrderDetailsAcitivty", "提醒发货成功：" + resultMsg);
                        if (resultMsg != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultMsg);
                                if ("0".equals("" + jsonObject.get("state"))) {
                                    LogU.d("OrderDetailsAcitivty", "提醒发货成功：" + resultMsg);
                                    ToUtil.showToast(OrderDetailsAcitivty.this, "提醒发货成功！");
                                    DialogUtils.closeProgressDialog();
                                    // Closes the page without broadcasting, unlike cancel and
                                    // confirm receipt.
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("OrderDetailsAcitivty", "提醒发货失败：" + msg);
                        DialogUtils.closeProgressDialog();
                    }
                });
    }

    /**
     * 点击确认收货，请求服务端
     * 确认收货
     */
    private void verifyTakeGoods(String orderId) {
        // Sends the member id from MyApplication along with the order id. On state "0" it shows a
        // toast, broadcasts and closes the page; any other state or a transport failure is only
        // logged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("orderId", orderId);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.mall.example/router/rest/order/updateOrderForm",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        if (resultMsg != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(resultMsg);
                                if ("0".equals("" + jsonObject.get("state"))) {
                                    LogU.d("OrderDetailsAcitivty", "确认收货成功：" + resultMsg);
                                    Toast.makeText(OrderDetailsAcitivty.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
                                    sendBroad();
                                    DialogUtils.closeProgressDialog();
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("OrderDetailsAcitivty", "确认收货失败：" + msg);
                    }
                });

    }

    /**
     * 根据订单id，查询优惠券信息
     */

    private void requestYhqById(String id) {
        LogU.d("requestReadyToPay优惠券", "订单id：" + id);

        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("id", id);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.mall.example/router/rest/coupons/getOrderSalesList",
                params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The raw response text goes to jsonByData, which only fills the discount
                        // views.
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("requestReadyToPay优惠券", resultMsg);

                        jsonByData(resultMsg);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("requestReadyToPay优惠券", msg);
                    }
                });

    }


    private  void jsonByData(String resultMsg){
        if (resultMsg != null) {

            // Gson maps the response onto YhById. A null bean, a state other than "0", or null
            // data leaves both discount views untouched.
            YhById bean = new Gson().fromJson(resultMsg, YhById.class);
            if (bean != null) {

                if ("0".equals(bean.getState())) {
                    if (bean.getData() != null) {
                        LogU.d("requestReadyToPay优惠券", "data");
                        if(bean.getData().size()!=0) {
                            //优惠券类型1：优惠券优惠  2：免运费
                            for (int i = 0; i < bean.getData().size(); i++) {

                                // Type 1 fills the coupon view and type 2 fills the free-shipping
                                // view; other types are ignored. A later entry of the same type
                                // overwrites an earlier one, so entries of type 1 worth 5 and then
                                // 3 show "￥ 3". A type missing from a non-empty list leaves its
                                // view unchanged.
                                if (1 == bean.getData().get(i).getYhjawardstype()) {

                                    tvDiscountFee.setText("￥ "+bean.getData().get(i).getYhjfavour());
                                } else if (2 == bean.getData().get(i).getYhjawardstype()) {
                                    tvMianYunFee.setText("￥ "+bean.getData().get(i).getYhjfavour());
                                }

                            }
                        }else{
                            // Only an empty list sets both views to zero explicitly.
                            tvDiscountFee.setText("￥ 0");
                            tvMianYunFee.setText("￥ 0");
                        }


                    }

                }

            }

        }
    }

    /**
     * 发广播 通知更新订单状态
     * */
    private void sendBroad(){
        Intent intent = new Intent();
        //设置参数
        intent.putExtra("update","update");
        // This literal must stay equal to ACTION, or myReceiver and any other listener on that
        // action will not see the broadcast.
        intent.setAction("com.android.broadcast.RECEIVER_ACTION");
        sendBroadcast(intent);

    }

    /**
     * 未完成的订单，显示商品列表
     * */
    private void setAdapterData(){
        // The goods click listener is attached here, so only unfinished orders route row clicks to
        // onGoodsInfoClick. The adapter is placed on the grid before its data is set.
        ReadyToPayItemAdapter adapter1 = new ReadyToPayItemAdapter(OrderDetailsAcitivty.this,1);
        adapter1.setonGoodsInfoClickListener(this);
        gridView.setAdapter(adapter1);
        adapter1.setDatas(orderLineInfoList);
    }

    /**
     * 已完成的订单，使用已完成订单的列表适配器
     * */

    private void setAdapterDataComplete(){

        // This adapter gets no goods click listener; copyData supplies its data.
        CompleteItemItemAdapter completeItemItemAdapter = new CompleteItemItemAdapter(OrderDetailsAcitivty.this);
        gridView.setAdapter(completeItemItemAdapter);
        copyData(dataBean,completeItemItemAdapter);

    }


    /**
     * Fills the order-level fields from the bean, then writes company, member, region ids,
     * address, phone, receiver, shop, order id and proType onto every order line. This gives each
     * row of the completed-order adapter the whole order context.
     */
    private void copyData(ReadyToPayItem.DataBean bean,CompleteItemItemAdapter completeItemItemAdapter){

        companyId = ""+bean.getCompanyId();
        mid = ""+bean.getMid();
        provinceId = ""+bean.getProvinceId();
        cityId = ""+bean.getCityId();
        areaId = ""+bean.getAreaId();
        // Joins with slashes and leaves out the area text; for example, province A, city B and
        // street C give "A/B/C".
        address = bean.getRecvProvinceText()+"/"+bean.getRecvCityText()+"/"+bean.getReceiveAddress();
        mobile = ""+bean.getReceiveMobile();
        reciveName = ""+bean.getReceiveName();
        shopName = bean.getShopName();
        id = bean.getId();
        proType = bean.getProType();

        orderLineInfoList  = bean.getOrderLineInfoList();
        // The size is read once before the loop. An empty list skips the loop, and the adapter
        // receives an empty list.
        final int size = orderLineInfoList.size();
                for(int i=0;i<size;i++){
                    orderLineInfoList.get(i).setmCompanyId(companyId);//companyId
                    orderLineInfoList.get(i).setMid(mid);
                    orderLineInfoList.get(i).setProvince(provinceId);
                    orderLineInfoList.get(i).setCity(cityId);
                    orderLineInfoList.get(i).setDistrice(areaId);
                    orderLineInfoList.get(i).setAddress(address);
                    orderLineInfoList.get(i).setMobile(mobile);
                    orderLineInfoList.get(i).setReciveName(reciveName);
                    orderLineInfoList.get(i).setShopName(shopName);
                    // Concatenation stores a null id as the text "null".
                    orderLineInfoList.get(i).setId1(""+id);
                    orderLineInfoList.get(i).setProType(proType);

                }

        completeItemItemAdapter.setDatas(orderLineInfoList);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initData once the activity is destroyed.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onGoodsInfoClick(String productId) {
        Intent intent = new Intent(OrderDetailsAcitivty.this, GoodsDetailActivity.class);
        intent.putExtra("productId", productId);
        startActivity(intent);
    }

}
