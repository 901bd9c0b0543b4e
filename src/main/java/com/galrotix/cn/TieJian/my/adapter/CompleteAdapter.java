/*
 * Binds each finished order as a row with a shop title and a non-scrolling grid of its line items.
 * That grid uses its own CompleteItemItemAdapter, created anew on every bind. Before filling the
 * grid, copyData stamps order-level data such as receiver, address, shop and order id onto every
 * line item. This lets each line, and the screens it opens, work from the line bean alone. Tapping
 * the row opens the order detail screen with the whole order bean.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.OrderDetailsAcitivty;
import com.galrotix.cn.TieJian.my.customview.MyNoScrollGridView;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

/**
 * 已完成订单的Adapter
 */

public class CompleteAdapter extends AbsBaseAdapter<ReadyToPayItem.DataBean> {

    private Context context;
    private List<ReadyToPayItem.DataBean.OrderLineInfoListBean> orderLineInfoList;
    /**
     * These fields and orderLineInfoList are scratch values for copyData. Each bind overwrites
     * them, so after binding they only hold the last order bound.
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

    public CompleteAdapter(Context context) {
        super(context, R.layout.fragment_complete_item);
        this.context = context;
    }


    @Override
    public void bindDatas(ViewHolder viewHolder, final ReadyToPayItem.DataBean data, int position) {


        TextView tvShopName = (TextView) viewHolder.getView(R.id.tv_shopName);
        // proType 1 and 2 each get their own order-kind suffix after the shop name. Any other
        // value, including 0, gets the third suffix.
        if (data.getProType() == 1) {
            tvShopName.setText(data.getShopName() + "(项目订单)");
        } else if (data.getProType() == 2) {
            tvShopName.setText(data.getShopName() + "(活动订单)");
        } else {
            tvShopName.setText(data.getShopName() + "(商城订单)");
        }


        MyNoScrollGridView myGridView = (MyNoScrollGridView) viewHolder.getView(R.id.ready_to_pay_item_scrollview);

        // A fresh inner adapter is built for every bind, so a recycled row never shows line items
        // left from the order it held before.
        CompleteItemItemAdapter completeItemItemAdapter = new CompleteItemItemAdapter(context);
        myGridView.setAdapter(completeItemItemAdapter);
        // copyData also hands the filled line list to the inner adapter through setDatas. It must
        // run after setAdapter has attached that adapter so the grid shows the lines.
        copyData(data, completeItemItemAdapter);

        // Switches off the grid's own clickable, pressed and enabled states. Order-level taps are
        // handled by the LinearLayout below, and each line's own buttons are wired in
        // CompleteItemItemAdapter.
        myGridView.setClickable(false);
        myGridView.setPressed(false);
        myGridView.setEnabled(false);


        LinearLayout llALlItem = (LinearLayout) viewHolder.getView(R.id.LL_all_order_item);

        llALlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogU.d("嘿嘿嘿", "卧槽");
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailsAcitivty.class);
                Bundle bundle = new Bundle();
                // The whole order travels under the key "dataBean" through putSerializable, so
                // DataBean and everything it holds must be Serializable.
                bundle.putSerializable("dataBean", data);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    private void copyData(ReadyToPayItem.DataBean data, CompleteItemItemAdapter completeItemItemAdapter) {
        // Appending "" turns each value into a String. A getter that returns null becomes the
        // literal text "null".
        companyId = data.getCompanyId() + "";
        mid = data.getMid() + "";
        provinceId = data.getProvinceId() + "";
        cityId = data.getCityId() + "";
        areaId = data.getAreaId() + "";
        // The receiver address is the province text, city text and street address joined with "/",
        // for example a/b/c.
        address = data.getRecvProvinceText()+"/"+data.getRecvCityText()+"/"+ data.getReceiveAddress();
        LogU.d("copyData", address);
        mobile = data.getReceiveMobile() + "";
        reciveName = data.getReceiveName() + "";
        shopName = data.getShopName();
        id = data.getId();
        proType = data.getProType();

        // This is the order bean's own list, so the setters below change the order's line beans in
        // place. A null list fails at size().
        orderLineInfoList = data.getOrderLineInfoList();

        int size = orderLineInfoList.size();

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
            // The order id goes into a separate id1 field, so each line keeps its own id.
            orderLineInfoList.get(i).setId1(id+"");
            orderLineInfoList.get(i).setProType(proType);
        }

        completeItemItemAdapter.setDatas(orderLineInfoList);
    }

}
