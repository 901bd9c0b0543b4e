/*
 * Binds one order awaiting receipt per row: store name, line count, total, shipping when the
 * layout has that view, and a nested grid of line items. The button posts a receipt confirmation
 * for the row's order id. When the response has state 0, the row is removed by position and the
 * list refreshed. Tapping the row opens order details with the bean as a serializable extra.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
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
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.activity.OrderDetailsAcitivty;
import com.galrotix.cn.TieJian.my.customview.MyNoScrollGridView;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待收货页面
 *
 */
public class ReadyToTakeGoodsAdapter extends AbsBaseAdapter
        <ReadyToPayItem.DataBean> {
    private Context context;
    /**
     * Overwritten on every bind; the confirm button reads the id from the row's own bean.
     */
    private String id;
    private List<ReadyToPayItem.DataBean.OrderLineInfoListBean> orderLineInfoList;

    public ReadyToTakeGoodsAdapter(Context context) {
        super(context, R.layout.ready_to_take_goods_item);
        this.context = context;
    }

    @Override
    public void bindDatas(final ViewHolder holder,
                          final ReadyToPayItem.DataBean dataBean,
                          final int position) {
        TextView totalNunber = (TextView) holder.getView(R.id.ready_to_pay_item_total_number);
        TextView totalMoney = (TextView) holder.getView(R.id.tv_total_money_reality);
        MyNoScrollGridView goodsList = (MyNoScrollGridView) holder.getView(R.id.ready_to_pay_item_scrollview);
        LinearLayout LLAllOrder = (LinearLayout)holder.getView(R.id.LL_all_order_item);
        Button btnRight = (Button) holder.getView(R.id.btn_go_to_remind);
        TextView freight = (TextView) holder.getView(R.id.tv_freight);
        TextView shopName = (TextView) holder.getView(R.id.tv_shopName);
         id = dataBean.getId()+"";
        totalNunber.setText("共"+dataBean.getOrderLineInfoList().size()+"件商品");
        totalMoney.setText("￥"+dataBean.getSumAmout());
        // The freight text is filled only when the layout supplies that view, so a layout without
        // it binds without failing.
        if (freight!=null){
        freight.setText("(含运费：￥"+dataBean.getShipping()+")");}
        shopName.setText(dataBean.getShopName());

        orderLineInfoList = dataBean.getOrderLineInfoList();
        // Each bind creates a fresh nested adapter holding only this order's lines.
        ReadyToPayItemAdapter adapter = new ReadyToPayItemAdapter(context);
        goodsList.setAdapter(adapter);
        adapter.setDatas(orderLineInfoList);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order id and the list position captured at bind time.
                verifyTakeGoods(dataBean.getId()+"",position);
            }
        });
        goodsList.setClickable(false);
        goodsList.setPressed(false);
        goodsList.setEnabled(false);
        LLAllOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogU.d("嘿嘿嘿","卧槽");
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
     * Posts the receipt confirmation with the member id from MyApplication and the order id as
     * "orderId". A progress dialog stays up until one of the branches below closes it.
     */
    private void verifyTakeGoods(String id,final int position) {
        DialogUtils.showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey","12345");
        params.addBodyParameter("channelId","45");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("orderId",id);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shopdemo.example/router/rest/order/updateOrderForm", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                String path = objectResponseInfo.result.toString();
                LogU.d("OrderDetailsAcitivty","确认收货成功："+path);
                if (null != path) {
                    try {
                        JSONObject jsonObject = new JSONObject(path);
                        String code = "" + jsonObject.get("state");
                        // State is compared as text, so numeric 0 and "0" both count as success.
                        if ("0".equals(code)) {
                            Toast.makeText(context, "确认收货成功！", Toast.LENGTH_SHORT).show();
                            // The row is removed by its bound index, the dialog closed, and then
                            // notifyDataSetChanged is called explicitly so the list redraws.
                            removeDatas(position);
                            DialogUtils.closeProgressDialog();
                            notifyDataSetChanged();

                        } else {
                            // A non-zero state shows a retry toast, while a JSON error below only
                            // closes the dialog and prints the trace.
                            DialogUtils.closeProgressDialog();
                            Toast.makeText(context, "确认收货失败，请重试！", Toast.LENGTH_SHORT).show();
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
                LogU.d("OrderDetailsAcitivty","确认收货失败："+s);
                DialogUtils.closeProgressDialog();
            }
        });
    }

}
