/*
 * Binds one unpaid order per row with two actions and a row tap that opens order details. The
 * cancel button first shows a confirmation dialog, and only its positive button posts the cancel
 * request. When the response has state 0, the row is removed by its bound position. The pay button
 * builds a SucceedOrder from the bean and opens the payment screen. Every click handler reads the
 * row's own captured bean or position, not the shared fields.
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

public class ReadyToPayAdapter extends AbsBaseAdapter<ReadyToPayItem.DataBean> {
    private   Context context;
    /**
     * Together with accountId, set during each bind, so after a pass these hold the last-bound
     * row's values; the handlers below use dataBean instead.
     */
    private String id;
    private   int proType;
    private List<ReadyToPayItem.DataBean.OrderLineInfoListBean> orderLineInfoList;
    private String accountId;

    public ReadyToPayAdapter(Context context) {
        super(context, R.layout.ready_to_pay_item);
        this.context = context;
    }

    @Override
    public void bindDatas(final ViewHolder holder,final ReadyToPayItem.DataBean dataBean,final int position ) {
        TextView totalNunber = (TextView) holder.getView(R.id.ready_to_pay_item_total_number);
        TextView totalMoney = (TextView) holder.getView(R.id.tv_total_money_reality);
        MyNoScrollGridView goodsList = (MyNoScrollGridView) holder.getView(R.id.ready_to_pay_item_scrollview);
        LinearLayout LLAllOrder = (LinearLayout)holder.getView(R.id.LL_all_order_item);
        Button btnLeft = (Button) holder.getView(R.id.btn_cancel_order);
        Button btnRight = (Button) holder.getView(R.id.btn_go_to_pay);
        TextView freight = (TextView) holder.getView(R.id.tv_freight);
        TextView shopName = (TextView) holder.getView(R.id.tv_shopName);
        totalNunber.setText("共"+dataBean.getOrderLineInfoList().size()+"件商品");
        // The total prints as "￥ " followed by the sum amount string, with a space that the other
        // order adapters leave out.
        totalMoney.setText("￥ "+dataBean.getSumAmout());
        freight.setText("(含运费：￥"+dataBean.getShipping()+")");
        shopName.setText(dataBean.getShopName());
          id = dataBean.getId()+"";
          accountId = dataBean.getAccountId()+"";
        orderLineInfoList = dataBean.getOrderLineInfoList();
        ReadyToPayItemAdapter adapter = new ReadyToPayItemAdapter(context);
        goodsList.setAdapter(adapter);
        adapter.setDatas(orderLineInfoList);
        goodsList.setClickable(false);
        goodsList.setPressed(false);
        goodsList.setEnabled(false);
        // Cancelling goes through a confirmation dialog first, passing the id, account id and list
        // position captured when this row was bound.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDailog(dataBean.getId()+"",dataBean.getAccountId()+"",position);
            }



        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row's own bean, so payment always targets the order shown in this
                // row.
                goToPayOrder(dataBean);
            }
        });
        LLAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, OrderDetailsAcitivty.class);
                Bundle bundle =new Bundle();
                bundle.putSerializable("dataBean",dataBean);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Builds a payment request for one order: oids gets the order id, OCodes the order code and
     * totalAmount the sum amount, all taken from the bean unchanged. It is then sent under the key
     * "succeedOrder" as a serializable extra.
     */
    private void goToPayOrder(ReadyToPayItem.DataBean dataBean) {
        String oids = dataBean.getId();
        String OCodes = dataBean.getOrderCode();
        String totalAmount = dataBean.getSumAmout();
        SucceedOrder succeedOrder = new SucceedOrder();
        succeedOrder.setOids(oids);
        succeedOrder.setOCodes(OCodes);
        succeedOrder.setTotalAmount(totalAmount);
        LogU.d("goToPayOrder", succeedOrder.toString());
        Intent intent = new Intent();
        intent.setClass(context, OrderPaymentActivity.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("succeedOrder",succeedOrder);
        intent.putExtras(bundle);

        context.startActivity(intent);

    }

    /**
     * Shows a plain confirm dialog. The negative button has an empty handler and relies on
     * AlertDialog's automatic dismissal, so it only closes the dialog.
     */
    private void popDailog(final String id, final String accountId, final int position) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setMessage("确定取消此订单吗？");
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Only the positive button reaches the network.
        alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                cancelOrder(id,accountId,position);

            }
        });
        alert.show();

    }
    /**
     * Posts the cancel request: the order id goes as "id" and the account id as "name". The
     * position is kept for removing the row once the server agrees.
     */
    private void cancelOrder(String id, String accountId, final int position) {
        DialogUtils.showProgressDialog(context);

        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("id", id);
        params.addBodyParameter("name", accountId);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shopdemo.example/router/rest/order/orderCancel", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                // Unlike the remind flow, the progress dialog is closed inside each branch below
                // rather than up front.
                String path = objectResponseInfo.result.toString();
                if (null != path) {
                    try {
                        JSONObject jsonObject = new JSONObject(path);
                        String code = "" + jsonObject.get("state");
                        // State is compared as text, so numeric 0 and "0" both count as success.
                        if ("0".equals(code)) {
                            LogU.d("OrderDetailsAcitivty","取消订单成功："+path);
                            ToUtil.showToast(context, "取消订单成功！");
                            // The row is handed by index to the base class's removeDatas; no
                            // explicit notifyDataSetChanged follows here.
                            removeDatas(position);
                            DialogUtils.closeProgressDialog();

                        }else {
                            DialogUtils.closeProgressDialog();
                            // A non-zero state shows a failure toast, while a JSON error below
                            // only closes the dialog.
                            Toast.makeText(context, "取消订单失败!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DialogUtils.closeProgressDialog();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is logged and the dialog closed, with no toast.
                LogU.d("OrderDetailsAcitivty", "取消订单失败"+s);
                DialogUtils.closeProgressDialog();
            }
        });
    }
}
