/*
 * Drives an expandable order-confirmation list in which each group is one shop's products: the
 * group row shows the shop name, and each group gets one extra child after its products that holds
 * an order footer. Binding that footer fills in item count and subtotal, then sends two
 * asynchronous POSTs, one for the member's coupons and one for freight, whose callbacks write into
 * that same footer view. Per-group subtotal, buyer message, freight and coupon discount are kept
 * in the static groupInfos map keyed by group position; the constructor replaces this map and
 * getGroupView fills it. Callers receive a coupon-row tap and a finished freight update through
 * two listener interfaces.
 */
package com.galrotix.cn.TieJian.shoppingcart.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.ShippingInfo;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.shoppingcart.entity.GroupInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 订单确定适配器
 */
public class ConfirmOrderELVAdapter extends BaseExpandableListAdapter {
    /**
     * Outer list is one entry per group; every inner list is expected to be non-empty, since
     * several methods read element 0 for shop name and shop id.
     */
    private List<List<ProductInfo>> groups;
    private Context context;
    /**
     * Delivery address whose id is sent with the freight request; when it is null, freight is
     * never requested.
     */
    private VipAddressMsg vipAddressMsg;

    public ConfirmOrderELVAdapter(List<List<ProductInfo>> groups, Context context, VipAddressMsg vipAddressMsg) {
        LogU.d("ConfirmOrderELVAdapter");
        this.groups = groups;
        this.context = context;
        this.vipAddressMsg = vipAddressMsg;
        // Replaces the static map, so any per-group state from an earlier adapter instance is
        // dropped when a new one is built.
        groupInfos = new HashMap<>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One extra child beyond the products is the order footer; for example, a group with 2
        // products reports 3 children, at positions 0 and 1 for products and 2 for the footer.
        return groups.get(groupPosition).size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LogU.d("getGroupView");


        // Creates the group's GroupInfo on first display; the footer helpers call
        // groupInfos.get(groupPosition) without a null check, so this must run for a group before
        // its footer child is bound.
        if (groupInfos.get(groupPosition) == null) {
            groupInfo = new GroupInfo();
            groupInfos.put(groupPosition, groupInfo);
        }
        View view = View.inflate(context, R.layout.item_confirmorder_group, null);

        TextView textView = (TextView) view.findViewById(R.id.order_shopname);
        // The shop name comes from the first product, so all products in a group are treated as
        // belonging to one shop.
        ProductInfo productInfo = groups.get(groupPosition).get(0);

        textView.setText(productInfo.getShopName());
        return view;
    }


    /**
     * 商品项之后追加一项订单汇总（金额、优惠券、留言、运费）
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LogU.d("getChildView");

        // A fresh view is inflated on every call instead of reusing convertView, so each bind of
        // the footer also sends new coupon and freight requests.
        View view = View.inflate(context, R.layout.item_confirmorder_child, null);
        ImageView iconView = (ImageView) view.findViewById(R.id.order_icon);
        TextView goodsName = (TextView) view.findViewById(R.id.order_goodsname);

        TextView textViewProperty = (TextView) view.findViewById(R.id.order_skuproperty);
        TextView skuPrice = (TextView) view.findViewById(R.id.order_skuprice);
        TextView goodsNum = (TextView) view.findViewById(R.id.order_goodsnum);
        // Only product rows stay disabled; the footer branch below swaps in a newly inflated view,
        // which is not disabled.
        view.setEnabled(false);
        // Positions below size are product rows and position size is the footer, so these two
        // branches cover every child index.
        if(childPosition < getChildrenCount(groupPosition)-1){
            ProductInfo productInfo = groups.get(groupPosition).get(childPosition);
            goodsName.setText(productInfo.getDesc());
            skuPrice.setText(productInfo.getPrice());
            goodsNum.setText(productInfo.getCount());
            textViewProperty.setText(StringTool.getPropertyString(productInfo.getColorAndSize()));
            // The image address is built by joining a host prefix, the product's relative image
            // path and a fixed thumbnail suffix.
            String url = "https://img.shop.example" + productInfo.getImageUrl() + "s1_200_200.jpg";
            Picasso.with(context).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(iconView);
        }else if(childPosition == groups.get(groupPosition).size()){
            LogU.d("getChildView",childPosition +"");
            view = View.inflate(context, R.layout.layout_footer_order, null);
            setorderGoodsAmount(view,groupPosition);
            setCoupon(view,groupPosition);
            setBuyerMsg(view,groupPosition);
            setFreight(view, groupPosition);
        }
        return view;
    }

    /**
     * 给买家留言设置监听事件
     */
    private void setBuyerMsg(View convertView, final int groupPosition) {
        // Restores the message saved earlier for this group, so re-inflated footers show what the
        // buyer already typed.
        EditText etBuyerMsg = (EditText) convertView.findViewById(R.id.buyersmsg);
        etBuyerMsg.setText(groupInfos.get(groupPosition).getBuyerMsg());
        etBuyerMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit is written straight into the group's GroupInfo, which keeps the
                // message after the footer view is replaced.
                groupInfos.get(groupPosition).setBuyerMsg(s.toString());
            }
        });
    }

    /**
     * 设置优惠券额的显示
     *
     * @param convertView
     * @param groupPosition
     */
    private void setCoupon(View convertView, int groupPosition) {
        requestAvailableCoupon(convertView, groupPosition);

    }

    /**
     * 请求可用优惠券
     * @param convertView
     * @param groupPosition
     */
    private void requestAvailableCoupon(final View convertView, final int groupPosition) {
        final Boolean have = false;
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        params.addBodyParameter("isActivate", "1");
        // Coupons are asked for per shop, using the shop id of the group's first product together
        // with the member id.
        params.addBodyParameter("shopId", groups.get(groupPosition).get(0).getShopId() + "");
        params.addBodyParameter("mid", MyApplication.mMid);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/router/rest/coupons/getCouponsByMid", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("requestAvailableCoupon", "可用优惠券请求成功：" + responseInfo.result.toString());
                String resultMsg = responseInfo.result.toString();
                // The response is handled on the callback against the footer view captured at
                // request time; on failure the coupon row keeps no click listener and only a log
                // line is written.
                jsonByDiscountCoupon(resultMsg, convertView, groupPosition);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("requestAvailableCoupon", "可用优惠券请求失败：" + msg);
            }
        });
    }

    /**
     * 添加监听事件
     * @param convertView
     * @param groupPosition
     */
    private void setCouponListener(View convertView, final int groupPosition, final Boolean have) {
        // When called from jsonByDiscountCoupon the view passed in is already this layout;
        // findViewById on a view also matches the view itself, so the lookup still finds it.
        RelativeLayout rlUseCoupon = (RelativeLayout) convertView.findViewById(R.id.rl_orderesure_usecoupon);
        rlUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without usable coupons a tap only shows a toast; with coupons it forwards the
                // group position, so setOnClickUseCouponLisner must have been called before such a
                // tap.
                if (!have) {
                    Toast.makeText(context, "此订单条件下无可用优惠券！",Toast.LENGTH_SHORT).show();
                    return;
                } else onClickUseCouponLisner.useCoupon(groupPosition);
            }
        });
    }

    /**
     * 解析获取到的优惠券信息
     * @param resultMsg
     * @param convertView
     * @param groupPosition
     */
    private void jsonByDiscountCoupon(String resultMsg, View convertView, int groupPosition) {
        LogU.d("jsonByDiscountCoupon1");
        RelativeLayout rlUseCoupon = (RelativeLayout) convertView.findViewById(R.id.rl_orderesure_usecoupon);
        if (resultMsg != null) {
            DiscountCoupon discountCoupon = new Gson().fromJson(resultMsg, DiscountCoupon.class);
            // State "0" with a non-empty data list is the only case that goes on to filtering;
            // state "0" with no data and any other state both install the no-coupon listener.
            if ("0".equals(discountCoupon.getState())) {
                if (discountCoupon.getData() == null || discountCoupon.getData().size() == 0) {
                    setCouponListener(rlUseCoupon, groupPosition, false);
                    return;
                }
            }
            else {
                setCouponListener(rlUseCoupon, groupPosition, false);
                return;
            } //设置无可用优惠券的监听事件

            //有可用优惠券
            List<DiscountCoupon.DataBean> coupons = discountCoupon.getData();
            LogU.d("jsonByDiscountCoupon2");
            // Gson parsing runs without a try, so malformed JSON in the response is not caught
            // here.
            filterbyConditionDown(rlUseCoupon, groupPosition, coupons);
        }
    }

    /**
     * 获取可用优惠卷数目
     * @param rlUseCoupon
     * @param groupPosition
     * @param coupons
     */
    private void filterbyConditionDown(RelativeLayout rlUseCoupon, int groupPosition, List<DiscountCoupon.DataBean> coupons) {
        LogU.d("filterbyShopId", groupPosition + ":");
        ArrayList<DiscountCoupon.DataBean> filtedCoupons = new ArrayList<DiscountCoupon.DataBean>();
        // Subtotal is the sum of each product's total string, excluding freight.
        double totalAmount = 0.0d;//总价
        for (ProductInfo productInfo : groups.get(groupPosition)) {
            totalAmount += Double.parseDouble(productInfo.getTotal());//不含运费
        }
        for (DiscountCoupon.DataBean data : coupons) { //遍历
            // Thresholds are parsed as integers and compared with the double subtotal; for
            // example, totals "30.5" and "20" give 50.5, so a coupon with conditionDown "50" is
            // kept and one with "60" is dropped.
            if (Integer.parseInt(data.getConditionDown()) <= totalAmount) {//满足使用门槛
            filtedCoupons.add(data);
            }
        }

        if (filtedCoupons == null || filtedCoupons.size() == 0) {
            //此订单条件下无可用优惠券！
            setCouponListener(rlUseCoupon, groupPosition, false);
            LogU.d("filtedCoupons == null");
            return;
        }
        TextView availableNum = (TextView) rlUseCoupon.findViewById(R.id.coupon_availableNum);
        // Shows the count of coupons whose threshold is met, followed by a fixed Chinese suffix.
        availableNum.setText(filtedCoupons.size() + "张可用");
        setCouponListener(rlUseCoupon, groupPosition, true);
        LogU.d("filterbyShopId", groupPosition + ":" + filtedCoupons.size());

    }

    /**
     * 更新优惠券和运费
     * @param convertView
     * @param groupPosition
     */
    private void updateCouponDerate(View convertView, int groupPosition) {
        //优惠券和运费活动
        LogU.d("updateCouponDerate:","groupPosition" + groupPosition);
        // Reads coupons stored in GroupInfo elsewhere; this method is only reached from the
        // freight callback, after the shared shipping field has been set.
        List<DiscountCoupon.DataBean> selectedCoupons = groupInfos.get(groupPosition).getSelectedCoupons();
        TextView tvShipingnum = (TextView) convertView.findViewById(R.id.shipingnum);
        TextView tvCouponDerateNum = (TextView) convertView.findViewById(R.id.couponDerateNum);

        double couponDerateNum = 0.0d;
        double shippingDerateSumNum = 0.0d;
        double shippingAmount = 0.0d;
        if (selectedCoupons != null && selectedCoupons.size() != 0) { //有优惠券
            LogU.d("updateCouponDerate:", "selectedCoupons.size" + selectedCoupons.size());

            // With two coupons, awardsType 2 waives freight and awardsType 1 supplies a money
            // discount; for example, a type 2 coupon plus a type 1 coupon with favour "5" and
            // freight 8 gives a discount of 5 and freight 0.
            if (selectedCoupons.size() == 2) {
                for (DiscountCoupon.DataBean data : selectedCoupons) {
                    if (data.getAwardsType() == 2) {
                        //包邮 awardsType 1 金额 2 运费
                        tvShipingnum.setText("免运");
                        // The shipping field holds the most recently parsed freight response for
                        // any group, not necessarily this one.
                        shippingDerateSumNum = shipping.getShipping();
                    } else if (data.getAwardsType() == 1) {
                        couponDerateNum = Double.parseDouble(data.getFavour());
                    }
                }
            } else {
                // With one coupon, type 1 gives a discount and leaves full freight, so favour "10"
                // with freight 8 gives discount 10 and freight 8.
                if (selectedCoupons.get(0).getAwardsType() == 1) {
                    couponDerateNum = Double.parseDouble(selectedCoupons.get(0).getFavour());
                    shippingAmount = shipping.getShipping();
                    tvShipingnum.setText("¥" + StringTool.convert(shippingAmount));
                } else  {
                    tvShipingnum.setText("免运");
                    shippingDerateSumNum = shipping.getShipping();
                }
            }
        }//有优惠券

        // Freight is recomputed from the shared shipping field minus whatever was waived,
        // overriding the value assigned in the single-coupon branch.
        shippingAmount = shipping.getShipping() - shippingDerateSumNum;
        tvCouponDerateNum.setText(String.valueOf(couponDerateNum));
        LogU.d("updateCouponDerate:", "shippingAmount:" + shippingAmount);
        LogU.d("updateCouponDerate", "couponDerateNum" + couponDerateNum);
        // Overwrites the freight that requestShipping stored just before this call with the amount
        // left after coupons.
        groupInfos.get(groupPosition).setFreight(shippingAmount);
        groupInfos.get(groupPosition).setCouponDerateNum(couponDerateNum);
    }

    private void setFreight(View convertView, int groupPosition) {
        requestShipping(convertView, groupPosition);
    }

    /**
     * 请求运费模板
     * @param convertView
     * @param groupPosition
     */
    private void requestShipping(final View convertView, final int groupPosition) {
        LogU.d("requestShipping");

        JSONArray arrayShippingParam = null;
        // Freight is requested only when a delivery address exists and the group has products;
        // otherwise the footer keeps its layout defaults.
        if (vipAddressMsg == null || groups.get(groupPosition) == null || groups.get(groupPosition).size() == 0) {
            return;
        }

        // This repeats the guard above, so the payload array is always built once the early return
        // is passed.
        if ((groups.get(groupPosition) != null) && (vipAddressMsg != null) && (groups.get(groupPosition).size() != 0)) {
            arrayShippingParam = newShippingJsonArray(groupPosition);
            LogU.d("arrayShipping", arrayShippingParam.toString());
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        params.addBodyParameter("data", arrayShippingParam.toString());
        LogU.d("requestShipping", "data:" + arrayShippingParam.toString());
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/router/rest/order/getCompanyComputeLogis", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("requestShipping", "请求数据成功" + responseInfo.result.toString());
                String strResult = responseInfo.result.toString();
                // Stored in a field shared by all groups, so when several groups' requests finish,
                // it holds whichever response arrived last.
                shipping = parseShippingInfo(strResult);
                if (shipping != null) {
                    showShippingInfo(shipping, convertView);
                    groupInfos.get(groupPosition).setFreight(shipping.getShipping());  //更新运费
                    updateCouponDerate(convertView,groupPosition);
                    // Called after GroupInfo is updated, so the listener sees this group's final
                    // freight and discount; setOnFreightRequestedListner must have been called
                    // before any request succeeds.
                    onFreightRequestedListner.update();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showShippingInfo(ShippingInfo shipping, View convertView) {
        TextView tvShipping = (TextView) convertView.findViewById(R.id.shipingnum);
        tvShipping.setText("¥" + StringTool.convert(shipping.getShipping()));
    }

    /**
     * Returns null for an empty body, a state other than "0", or JSON that fails to parse; the
     * caller then leaves the footer unchanged.
     */
    private ShippingInfo parseShippingInfo(String strResult) {
        ShippingInfo data = null;
        if (strResult == null || strResult.equals("")) {
            return null;
        }
        try {
            JSONObject objResult = new JSONObject(strResult);
            if (objResult != null && objResult.has("state") && objResult.getString("state").equals("0")) {
                String strShipping = objResult.getString("data");
                // The "data" field is read as a string and parsed again by Gson into ShippingInfo.
                data = new Gson().fromJson(strShipping, ShippingInfo.class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Builds a one-element array of the form [{"data":[{productId: count, ...}], "ca_id":
     * addressId}] for the freight request.
     */
    private JSONArray newShippingJsonArray(int groupPosition) {
        JSONArray shipingJsonArray = new JSONArray();
        JSONObject shippingJsonObj = new JSONObject();
        JSONArray goodsInfoJsonArray = new JSONArray();
        JSONObject goodsJsonObj = new JSONObject();

        try {
            for (ProductInfo productInfo : groups.get(groupPosition)) {
                // JSONObject.put replaces an existing key, so if two products share an id only the
                // later count is sent.
                goodsJsonObj.put(String.valueOf(productInfo.getProductId()), productInfo.getCount());
            }
            goodsInfoJsonArray.put(goodsJsonObj);
            shippingJsonObj.put("data", goodsInfoJsonArray);
            // If a put throws, the exception is only printed and the partly filled array is still
            // returned.
            shippingJsonObj.put("ca_id", vipAddressMsg.getId());
            LogU.d("提交订单请求：收货id：", vipAddressMsg.getId() + "");
            shipingJsonArray.put(shippingJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shipingJsonArray;
    }

    /**
     * Counts are parsed as integers and totals as doubles; for example, counts "2" and "1" give
     * the text 共3件商品, and the summed total is shown without rounding.
     */
    private void setorderGoodsAmount(View v, int groupPosition) {
        TextView tv_n = (TextView) v.findViewById(R.id.order_sumnum);
        TextView tv_prices = (TextView) v.findViewById(R.id.order_sumprice);
        int goodsNum = 0;
        double amount = 0.0d;
        for (ProductInfo productInfo : groups.get(groupPosition)) {
            goodsNum += Integer.parseInt(productInfo.getCount());
            amount += Double.parseDouble(productInfo.getTotal());
        }
        tv_n.setText("共" + goodsNum + "件商品");
        tv_prices.setText("¥" + amount);
        // Saves the subtotal into GroupInfo, which depends on getGroupView having created the
        // entry.
        groupInfos.get(groupPosition).setTotalAmount(amount);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Set only when getGroupView creates a new GroupInfo; other methods read from groupInfos
     * instead.
     */
    private GroupInfo groupInfo;
    private ShippingInfo shipping;
    /**
     * Static and keyed by group position, so it is shared by every instance and readable from
     * outside the adapter.
     */
    public static HashMap<Integer, GroupInfo> groupInfos;

    public void setOnClickUseCouponLisner(OnClickUseCouponListner onClickUseCouponLisner) {
        this.onClickUseCouponLisner = onClickUseCouponLisner;
    }

    public void setOnFreightRequestedListner(OnFreightRequestedListner onFreightRequestedListner) {
        this.onFreightRequestedListner = onFreightRequestedListner;
    }

    /**
     * Implemented by the host to open coupon selection for the given group; called only when that
     * group has coupons whose threshold is met.
     */
    public interface OnClickUseCouponListner {
        void useCoupon(int groupPosition);
    }
    private OnClickUseCouponListner onClickUseCouponLisner;

    /**
     * Implemented by the host to refresh totals after a group's freight and coupon discount have
     * been written into GroupInfo.
     */
    public interface OnFreightRequestedListner {
        void update();
    }
    private OnFreightRequestedListner onFreightRequestedListner;

}
