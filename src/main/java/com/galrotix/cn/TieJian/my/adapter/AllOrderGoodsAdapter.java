/*
 * Binds each order record to a list row: it reads the order's handle status and pay status
 * strings, picks the matching state label and bottom buttons, and fills the embedded goods grid
 * with a per-line adapter. Button taps either open another screen (payment or order details, with
 * the data passed as a Serializable bundle extra) or post a form through the shared xUtils
 * HttpUtils, showing or closing the shared progress dialog and calling sendBroad on success. The
 * orderLineInfoList field is shared by bindDatas and the grid-filling helpers, so each helper
 * works on the list most recently stored for the row being bound.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.activity.OrderDetailsAcitivty;
import com.galrotix.cn.TieJian.my.customview.MyNoScrollGridView;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部订单适配器
 */
public class AllOrderGoodsAdapter extends AbsBaseAdapter<ReadyToPayItem.DataBean> {
    /**
     * Kept for resources, dialogs, toasts and starting activities from button and row taps.
     */
    private Context context;

    /**
     * The row layout id is handed to the base adapter, and the same context is also kept here.
     */
    public AllOrderGoodsAdapter(Context context) {
        super(context, R.layout.all_order_goos_item);
        this.context = context;
    }

    /**
     * The status pair chooses the row's state: (0,0) pending payment, (100,0) cancelled, (1,2)
     * awaiting shipment, (2,2) awaiting receipt, (3,2) completed, and any other pair falls to a
     * placeholder state. Row views are reused, so each branch sets the visibility and text of the
     * buttons it relies on instead of trusting what a previous order left.
     */
    @Override
    public void bindDatas(ViewHolder viewHolder, final ReadyToPayItem.DataBean data, final int position) {
        TextView tvNumber = (TextView) viewHolder.getView(R.id.ready_to_pay_item_total_number);//商品的件数
        TextView tvPracticalMoney = (TextView) viewHolder.getView(R.id.tv_total_money_reality);//实付金额
        MyNoScrollGridView gridView = (MyNoScrollGridView) viewHolder.getView(R.id.ready_to_pay_item_scrollview);//商品信息
        TextView tvOrderState = (TextView) viewHolder.getView(R.id.tv_order_state);
        Button btnLeft = (Button) viewHolder.getView(R.id.btn_cancel_order);
        Button btnRight = (Button) viewHolder.getView(R.id.btn_go_to_pay);
        LinearLayout llAllItem = (LinearLayout) viewHolder.getView(R.id.LL_all_order_item);
        TextView tvFreight = (TextView) viewHolder.getView(R.id.tv_freight);
        TextView tvShopName = (TextView) viewHolder.getView(R.id.tv_shopName);
        final RelativeLayout rlBottomButton = (RelativeLayout) viewHolder.getView(R.id.rl_bottom_button);
        // Shown first because the completed branch hides this container, and a reused row that
        // last showed a completed order would otherwise keep it hidden.
        rlBottomButton.setVisibility(View.VISIBLE);

        // Stored in the field before any branch runs, because setAdapterData reads the field
        // rather than taking a list; an order with 3 lines shows "共3件商品".
        orderLineInfoList = data.getOrderLineInfoList();
        tvNumber.setText("共" + orderLineInfoList.size() + "件商品");
        tvFreight.setText("(含运费：￥" + data.getShipping() + ")");
        tvShopName.setText(data.getShopName());

        // Concatenating with an empty string turns whatever the getter returns into text for the
        // request body; the finals are captured by the click listeners below.
        final String companyId = "" + data.getCompanyId();//获取companyId
        final String id = "" + data.getId();//获取orderId
        final String accountId = "" + data.getAccountId();//获取account用于取消订单
        final String orderCode = data.getOrderCode();//获取OrderCode用于提醒发货

        // Both statuses are compared with "x".equals(value), so a null status does not throw and
        // ends in the final else branch.
        final String handleStatus = data.getHandleStatus();//状态值1/2
        final String payStatus = data.getPayStatus();
        LogU.d("AllOrderGoodsAdapter", "两个状态值：" + "handleStatus:" + handleStatus + "payStatus:" + payStatus);
        // Pending payment: the left button asks for confirmation before cancelling, the right one
        // opens the payment screen for this order.
        if ("0".equals(handleStatus) && "0".equals(payStatus)) {//待付款状态
            setAdapterData(gridView);
            btnLeft.setVisibility(View.VISIBLE);//左边按钮显示
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(context.getResources().getColor(R.color.grid_text_color));

            btnLeft.setText("取消订单");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(R.drawable.shape_common_code);
            btnRight.setTextColor(context.getResources().getColor(R.color.common_red_price));
            btnRight.setText("去结算");

            tvOrderState.setText("待付款");

            // The listener captures this row's id, accountId and position, so each row cancels its
            // own order even after views are reused.
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDailog(id, accountId, position);
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPayOrder(data);
                }
            });

        } else if ("100".equals(handleStatus) && "0".equals(payStatus)) {//已取消状态
            // Cancelled: the right button becomes a label, and its listener is cleared so a
            // handler left from a previous order in this reused view cannot fire.
            setAdapterData(gridView);
            tvOrderState.setText("已取消");
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(R.drawable.shape_common_code1);
            btnRight.setTextColor(context.getResources().getColor(R.color.grid_text_color));
            btnRight.setText("已取消");
            btnRight.setOnClickListener(null);

        } else if ("1".equals(handleStatus) && "2".equals(payStatus)) {//待发货状态
            // Awaiting shipment: the right button sends a shipping reminder keyed by the order
            // code and company id.
            setAdapterData(gridView);
            tvOrderState.setText("待发货");
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("提醒发货");

            btnRight.setBackgroundResource(R.drawable.shape_common_code);
            btnRight.setTextColor(context.getResources().getColor(R.color.common_red_price));
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToRemainDeliveGoods(orderCode, companyId);
                }
            });

        } else if ("2".equals(handleStatus) && "2".equals(payStatus)) {//待收货状态
            // Awaiting receipt: the right button posts a receipt confirmation for this order id.
            setAdapterData(gridView);
            tvOrderState.setText("待收货");
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(R.drawable.shape_common_code);
            btnRight.setTextColor(context.getResources().getColor(R.color.common_red_price));
            btnRight.setText("确认收货");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyTakeGoods(id);
                }
            });
        } else if ("3".equals(handleStatus) && "2".equals(payStatus)) {//已完成状态
            // Completed: no buttons, and the grid uses CompleteItemItemAdapter with lines that
            // copyData fills with the order's company and delivery details.
            tvOrderState.setText("已完成");
            rlBottomButton.setVisibility(View.GONE);
            setAdapterDataComplete(gridView, data);
        } else {
            // Unknown status pair: both buttons show "其他" and are made non-clickable.
            setAdapterData(gridView);
            tvOrderState.setText("其他");
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText("其他");
            btnLeft.setClickable(false);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("其他");
            btnRight.setClickable(false);
        }
        // Counted again straight from the getter; it gives the same number as the text set before
        // the branches.
        tvNumber.setText("共" + data.getOrderLineInfoList().size() + "件商品");
        // The amount string is shown as received with a ￥ prefix, so "128.50" becomes "￥128.50".
        tvPracticalMoney.setText("￥" + data.getSumAmout());
        // Tapping the whole row opens the details screen with the full order stored under the key
        // "dataBean".
        llAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogU.d("嘿嘿嘿", "卧槽");
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailsAcitivty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //在ListView中gridview不能响应事件，所以加上这三条
        gridView.setClickable(false);//传递给其父级对象
        gridView.setPressed(false);//点击时，不会有反应
        gridView.setEnabled(false);
    }//bindDatas方法结束

    /**
     * Wraps this single order's id, code and sum amount in a SucceedOrder, passed to the payment
     * screen under the key "succeedOrder".
     */
    private void goToPayOrder(ReadyToPayItem.DataBean data) {
        String id = data.getId();
        String orderCode = data.getOrderCode();
        String productAmout = data.getSumAmout();
        SucceedOrder succeedOrder = new SucceedOrder();
        succeedOrder.setOids(id);
        succeedOrder.setOCodes(orderCode);
        succeedOrder.setTotalAmount(productAmout);
        Intent intent = new Intent();
        intent.setClass(context, OrderPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("succeedOrder", succeedOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The progress dialog is shown before the request and closed on the accepted, rejected,
     * parse-error and network-failure paths of the callback.
     */
    private void verifyTakeGoods(String orderId) {
        DialogUtils.showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("orderId", orderId);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.example/router/rest/order/updateOrderForm", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = responseInfo.result.toString();
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The state is turned into text before comparing, so a number 0 and a
                        // string "0" in the JSON are both taken as success.
                        if ("0".equals("" + object.get("state"))) {
                            LogU.d("OrderDetailsAcitivty", "确认收货成功：" + result);
                            ToUtil.showToast(context, "确认收货成功！");
                            // On success the adapter's own rows are not changed here; sendBroad is
                            // the only follow-up.
                            sendBroad();
                            DialogUtils.closeProgressDialog();
                        } else {
                            ToUtil.showToast(context, "确认收货失败，请重试！");
                            DialogUtils.closeProgressDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.closeProgressDialog();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("OrderDetailsAcitivty", "确认收货失败：" + msg);
                DialogUtils.closeProgressDialog();
            }
        });
    }

    /**
     * Only the positive button leads to cancelOrder; the negative button has an empty handler, so
     * tapping it just closes the dialog.
     */
    private void popDailog(final String id, final String accountId, final int position) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setMessage("确定取消此订单吗？");
        //对话框左边的按钮及其监听
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        //对话框右边的按钮及其监听
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOrder(id, accountId, position);
            }
        });
        alert.show();
    }

    /**
     * 取消订单
     *
     * @param id//订单的id
     * @param name//accountId
     */
    private void cancelOrder(String id, String name, final int position) {
        // Posts the order id and the accountId (sent as "name"); when the reply's state is "0" it
        // shows a toast, calls sendBroad and notifyDataSetChanged so visible rows are bound again
        // from the adapter's current data. Any other state gives no message.
        LogU.d("OrderDetailsAcitivty", "哈哈哈哈哈");
        DialogUtils.closeProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("id", id);
        params.addBodyParameter("name", name);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.example/router/rest/order/orderCancel", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = responseInfo.result.toString();
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Same text comparison as in verifyTakeGoods: only a state of "0" counts
                        // as success.
                        if ("0".equals("" + object.get("state"))) {
                            LogU.d("OrderDetailsAcitivty", "取消订单成功：" + result);
                            Toast.makeText(context, "取消订单成功！", Toast.LENGTH_SHORT).show();
                            sendBroad();
                            notifyDataSetChanged();
                            DialogUtils.closeProgressDialog();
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

    //提醒发货
    private void goToRemainDeliveGoods(String orderCode, String companyId) {
        // The sender and account come from MyApplication's static fields, so the reminder is tied
        // to whoever is logged in when the button is tapped.
        LogU.d("OrderDetailsAcitivty", "进来提醒发货");
        DialogUtils.showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("sender", MyApplication.mMid);
        params.addBodyParameter("account", MyApplication.mAccount);
        params.addBodyParameter("orderCode", orderCode);
        params.addBodyParameter("companyId", companyId);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.example/router/rest/member/addremain", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Closed before the reply is parsed, so the dialog goes away whether the state is
                // "0", another value, or the JSON fails to parse.
                DialogUtils.closeProgressDialog();
                String result = responseInfo.result.toString();
                LogU.d("AllOrderGoodsAdapter", "提醒发货成功：" + result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0".equals("" + object.get("state"))) {
                            LogU.d("OrderDetailsAcitivty", "提醒发货成功：" + result);
                            ToUtil.showToast(context, "提醒发货成功！");
                        } else {
                            ToUtil.showToast(context, "提醒发货失败！，请重试");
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
     * Written by bindDatas and copyData and read by setAdapterData, so it only holds the lines of
     * the row being bound at that moment.
     */
    private List<ReadyToPayItem.DataBean.OrderLineInfoListBean> orderLineInfoList;

    //为gridView赋值
    private void setAdapterData(MyNoScrollGridView gridView) {
        // A new adapter is created on each bind, so a reused row never keeps the goods lines of
        // its previous order.
        ReadyToPayItemAdapter adapter = new ReadyToPayItemAdapter(context);
        gridView.setAdapter(adapter);
        adapter.setDatas(orderLineInfoList);
    }

    /**
     * These fields only carry the current completed order's values while copyData copies them onto
     * its lines.
     */
    private String companyId;
    private String mid;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String address;
    private String mobile;
    private String reciveName;
    private String shopName;
    private String id;
    private int proType;

    /**
     * Used only for completed orders; the grid is set before copyData fills and hands over the
     * enriched lines.
     */
    private void setAdapterDataComplete(MyNoScrollGridView gridView, ReadyToPayItem.DataBean data) {
        CompleteItemItemAdapter adapter = new CompleteItemItemAdapter(context);
        gridView.setAdapter(adapter);
        copyData(data, adapter);
    }

    /**
     * 把订单的公司、收货信息复制到每个商品行，再交给adapter
     */
    private void copyData(ReadyToPayItem.DataBean data, CompleteItemItemAdapter adapter) {
        companyId = "" + data.getCompanyId();//获取companyId
        mid = "" + data.getMid();//用于获取商品信息的mid
        provinceId = "" + data.getProvinceId();
        cityId = "" + data.getCityId();
        areaId = "" + data.getAreaId();
        // Joins province text, city text and street address with slashes, for example "广东", "深圳"
        // and "某路1号" give "广东/深圳/某路1号".
        address = data.getRecvProvinceText() + "/" + data.getRecvCityText() + "/" + data.getReceiveAddress();
        mobile = "" + data.getReceiveMobile();
        reciveName = "" + data.getReceiveName();
        shopName = data.getShopName();
        id = data.getId();
        proType = data.getProType();
        orderLineInfoList = data.getOrderLineInfoList();
        // An empty line list skips the loop and hands the adapter an empty list.
        int size = orderLineInfoList.size();
        // Every line gets the same order-level values, so each grid cell can act on the order
        // without access to the parent DataBean.
        for (int i = 0; i < size; i++) {
            orderLineInfoList.get(i).setmCompanyId(companyId);
            orderLineInfoList.get(i).setMid(mid);
            orderLineInfoList.get(i).setProvince(provinceId);
            orderLineInfoList.get(i).setCity(cityId);
            orderLineInfoList.get(i).setDistrice(areaId);
            orderLineInfoList.get(i).setAddress(address);
            orderLineInfoList.get(i).setMobile(mobile);
            orderLineInfoList.get(i).setReciveName(reciveName);
            orderLineInfoList.get(i).setShopName(shopName);
            orderLineInfoList.get(i).setId1("" + id);
            orderLineInfoList.get(i).setProType(proType);
        }
        adapter.setDatas(orderLineInfoList);
    }
}
