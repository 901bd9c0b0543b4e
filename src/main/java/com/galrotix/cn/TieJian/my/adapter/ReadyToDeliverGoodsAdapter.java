/*
 * Binds one awaiting-shipment order per row: store name, line count, total with shipping, and a
 * nested grid of the order's line items that does not respond to input. Tapping the row opens the
 * order details screen, carrying the whole order bean as a serializable extra. The remind button
 * posts a shipping reminder built from the order code and company id captured at bind time. A
 * progress dialog covers the request, and both callbacks close it. Only a response whose state is
 * 0 produces a toast, and the list itself is never changed.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待发货页面只有一个提醒发货按钮
 *
 */
public class ReadyToDeliverGoodsAdapter extends AbsBaseAdapter
        <ReadyToPayItem.DataBean> {
    /**
     * Used to build the nested adapter, start activities and show dialogs and toasts, both while
     * binding and later inside the request callbacks.
     */
    private Context context;
    /**
     * Overwritten on every bind, so it holds the line items of the row bound most recently; each
     * grid is handed the list directly.
     */
    private List<ReadyToPayItem.DataBean.OrderLineInfoListBean> orderLineInfoList;

    public ReadyToDeliverGoodsAdapter(Context context) {
        super(context, R.layout.ready_to_deliver_goods_item);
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
        // Counts line entries, not summed quantities: an order with one line of quantity 3 shows
        // 1.
        totalNunber.setText("共"+dataBean.getOrderLineInfoList().size()+"件商品");
        totalMoney.setText("￥"+dataBean.getSumAmout());
        freight.setText("(含运费：￥"+dataBean.getShipping()+")");
        shopName.setText(dataBean.getShopName());
        // Copied into finals so the click listener sends this row's values, not whatever a later
        // bind produced; concatenation with "" turns the company id into its string form.
        final String companyId = dataBean.getCompanyId()+"";
        final String orderCode = dataBean.getOrderCode();
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRemainDeliveGoods(orderCode,companyId);
            }
        });

        orderLineInfoList = dataBean.getOrderLineInfoList();
        // A fresh nested adapter is created on every bind, so each recycled row shows only its own
        // order's items.
        ReadyToPayItemAdapter adapter = new ReadyToPayItemAdapter(context);
        goodsList.setAdapter(adapter);
        adapter.setDatas(orderLineInfoList);
        // The grid is made non-clickable and disabled so its items are not interactive; the
        // surrounding row's listener is the way into order details.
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
                // Requires ReadyToPayItem.DataBean to be Serializable; the details screen has to
                // read it back under the key "dataBean".
                bundle.putSerializable("dataBean",dataBean);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }
    /**
     * Posts the reminder using the member id and account held statically on MyApplication, so
     * those must already be set when the button is tapped.
     */
    private void goToRemainDeliveGoods(String orderCode,String companyId) {
        LogU.d("OrderDetailsAcitivty","进来提醒发货");
        DialogUtils.showProgressDialog(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("sender", MyApplication.mMid);
        params.addBodyParameter("account", MyApplication.mAccount);
        params.addBodyParameter("orderCode", orderCode);
        params.addBodyParameter("companyId", companyId);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shopdemo.example/router/rest/member/addremain", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                // Closed before parsing, so the dialog disappears whatever the body contains,
                // including unparsable text.
                DialogUtils.closeProgressDialog();
                String path = objectResponseInfo.result.toString();
                LogU.d("AllOrderGoodsAdapter","提醒发货成功："+path);
                if(null !=path){
                    try {
                        JSONObject jsonObject = new JSONObject(path);
                        // Reading state with get and concatenating means a numeric 0 and a string
                        // "0" both match; a missing state key throws JSONException, which is
                        // caught below with no message to the user.
                        String code = "" + jsonObject.get("state");
                        // Any other state ends here with nothing shown.
                        if("0".equals(code)){
                            LogU.d("OrderDetailsAcitivty","提醒发货成功11："+path);
                            ToUtil.showToast(context,"提醒发货成功！");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure is only logged and the dialog closed; the user sees no
                // toast.
                LogU.d("OrderDetailsAcitivty","提醒发货失败："+s);
                DialogUtils.closeProgressDialog();

            }
        });
    }
}
