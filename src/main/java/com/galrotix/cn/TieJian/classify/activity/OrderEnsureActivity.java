/*
 * Drives a single-product order confirmation screen, from reading the item to handing the created
 * order to payment. It reads the goods, SKU, unit price, quantity and store from the launching
 * Intent, and for a logged-in user it starts asynchronous requests for addresses, funds, coupons
 * and system configuration. The address reply leads to a freight quote, and the configuration
 * reply leads to a lookup of the member's points and coins balances. Each reply, quantity change,
 * switch toggle or returned selection runs one recompute chain over shared fields, in the order
 * fund, coupon, credit, coins, then settlement. Credit must run before coins because the coins cap
 * subtracts the credit in use, and settlement must run last. Submit builds the order JSON from the
 * same fields and opens the payment screen with the server's order.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.galrotix.cn.TieJian.classify.adapter.FundELVAdapter;
import com.galrotix.cn.TieJian.classify.entity.Fund;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.ShippingInfo;
import com.galrotix.cn.TieJian.classify.entity.Sku;
import com.galrotix.cn.TieJian.classify.entity.StoreInfo;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.my.activity.AddAddressActivity;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.CustomFundExpandableListView;
import com.galrotix.cn.TieJian.other.customview.SwitchButton;
import com.galrotix.cn.TieJian.other.entity.SystemConfig;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout comes from this annotation through ViewUtils.inject, which also fills every
 * ViewInject field. The three listener interfaces cover fund child clicks, collapse of the fund
 * group, and the credit and coins switches.
 */
@ContentView(R.layout.activity_order_ensure)
public class OrderEnsureActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.order_store)
    TextView orderStore;
    @ViewInject(R.id.order_goodsname)
    TextView goodsName;
    @ViewInject(R.id.order_skuproperty)
    TextView skuProperty;
    @ViewInject(R.id.order_icon)
    ImageView goodsIcon;
    @ViewInject(R.id.order_pricebefore)
    TextView goodsPriceBefore;
    @ViewInject(R.id.order_price)
    TextView goodsPriceTv;
    @ViewInject(R.id.order_goodsnum)
    TextView goodsNumTv;
    @ViewInject(R.id.order_goodsnum_et)
    TextView goodsNumEt;
    @ViewInject(R.id.order_receiptname)
    TextView receiptName;
    @ViewInject(R.id.order_phonenumber)
    TextView receiptPhonenumber;
    @ViewInject(R.id.order_receiptaddress)
    TextView receiptaddress;
    @ViewInject(R.id.buyersmsg)
    EditText buyersMsg;
    @ViewInject(R.id.order_sumnum)
    TextView sumnumTv;
    @ViewInject(R.id.order_sumprice)
    TextView sumPriceTv;
    @ViewInject(R.id.order_sumensureprice)
    TextView sumEnsurePriceTv;
    @ViewInject(R.id.order_address_rl)
    RelativeLayout receiverAddress;
    @ViewInject(R.id.shipingnum)
    TextView tvShipingnum;
    @ViewInject(R.id.spendingmoneyDerateNum)
    TextView tvCoinsDerateNum;
    @ViewInject(R.id.tv_pointsmaxuseratio)
    TextView tvPointsmaxuseratio;
    @ViewInject(R.id.rl_orderesure_usecoupon)
    RelativeLayout rlUseCoupon;
    @ViewInject(R.id.rl_orderesure_spendingmoney)
    RelativeLayout rlSpendingmoney;
    @ViewInject(R.id.rl_orderesure_credit)
    RelativeLayout rlCredits;
    @ViewInject(R.id.couponDerateNum)
    TextView tvCouponDerateNum;
    @ViewInject(R.id.tv_creditDerateNum)
    TextView tvCreditDerateNum;
    @ViewInject(R.id.favorableamount)
    TextView tvFavorableamount;
    @ViewInject(R.id.invoicetitle)
    TextView tvInvoicetitle;
    @ViewInject(R.id.freightamount)
    TextView tvFreightamount;

    @ViewInject(R.id.coupon_availableNum)
    TextView tvAvailableNum;
    @ViewInject(R.id.tv_spendingmoney)
    TextView tvCoinsCanUse;
    @ViewInject(R.id.iv_common_right)
    ImageView ivMore;
    @ViewInject(R.id.orderesure_root)
    View root;
    @ViewInject(R.id.tv_common_centre)
    TextView title;
    @ViewInject(R.id.deratesumnum)
    TextView deratesumnumTv;
    @ViewInject(R.id.switch_spendingmoney)
    SwitchButton switchCoins;
    @ViewInject(R.id.tv_credit)
    TextView tvCreditCanUse;
    @ViewInject(R.id.switch_credit)
    SwitchButton switchCredit;
    @ViewInject(R.id.freightderate)
    TextView tvFreightDerate;
    /**
     * Lists the member's funds for this product; a choice is written into the adapter's label, and
     * updateFundDerate later parses that label.
     */
    @ViewInject(R.id.elv_fund)
    CustomFundExpandableListView elvFund;

    private Sku sku;
    private Goods goods;
    /**
     * Quantity ordered, taken from the Intent and kept by addNum and subNum between 1 and the SKU
     * stock.
     */
    private int orderNum;
    /**
     * Unit price from the Intent, defaulting to 0 when the extra is absent; every goods total in
     * this class is skuPrice times orderNum.
     */
    private double skuPrice;
    /**
     * Goods total without freight, recomputed whenever the quantity changes.
     */
    private double sumOrderPrice;
    /**
     * Payable total. updateSettlementInfo rebuilds it from goods, freight and all deductions, and
     * it can go negative, in which case submit refuses to send.
     */
    private double sumEnsurePrice;
    private VipAddressMsg vipAddressMsg;
    /**
     * Set to true when the server returns no coupons or none reach their threshold; it is cleared
     * again once coupons pass filterbyConditionDown.
     */
    private boolean noCoupon; // 是否无可用的优惠券
    /**
     * Full coupon list from the server; filterbyConditionDown derives filtedCoupons from it each
     * time the goods total changes.
     */
    private List<DiscountCoupon.DataBean> coupons;
    private List<DiscountCoupon.DataBean> listData;
    private JSONObject dataJsonobj;
    private Fund fund;
    /**
     * Sum of every deduction, rebuilt in updateSettlementInfo from the coupon, coins, credit and
     * fund amounts.
     */
    private double deratesum = 0; // 抵扣总金额
    private double creditDerateSum = 0; // 积分抵扣金额
    private double foundationDreateSum = 0;// 基金抵扣金额
    private double couponDerateSum = 0;// 优惠券抵扣金额
    /**
     * Freight waived by a coupon of awardsType 2; it is either 0 or the whole quoted freight.
     */
    private double shippingDerateSum = 0;
    private StoreInfo store;

    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private List<DiscountCoupon.DataBean> filtedCoupons;
    /**
     * Coupons returned by UseCouponsActivity under request code 3; updateCouponDerate handles one
     * or two entries.
     */
    private List<DiscountCoupon.DataBean> selectedCoupons;
    /**
     * Points to spend, sent as usePoints; updateCreditDerate sets it and it is zeroed whenever the
     * credit switch is off.
     */
    private long maxCredit;
    private List<VipAddressMsg> listAddress;
    private FundELVAdapter fundElVAdapter;
    private String storeId;
    private String storeName;
    private SystemConfig systemConfig;
    private Handler handler;
    private double spendingmoneyDerateSum;
    /**
     * Coins to spend, sent as useCoins; updateCoinsDerate sets it and it is zeroed whenever the
     * coins switch is off.
     */
    private long maxCoins;
    /**
     * Config percentages stored as fractions, for example "30" becomes 0.3; they stay 0 until
     * setDerateRule runs.
     */
    private double coinsMaxUseRatio;
    /**
     * Amount off from a coupon of awardsType 1, parsed from its favour string.
     */
    private double couponDerateNum;
    private double pointsMaxUseRatio;
    private double coinsExchangeRatio;
    private double pointsExchangeRatio;
    /**
     * Balances from the member lookup; goldCoins serves as the points balance in
     * updateCreditDerate.
     */
    private double coins;
    private double goldCoins;
    private ShippingInfo shipping;
    /**
     * Freight as quoted by the server, before any coupon waiver.
     */
    private double shippinFeeNum = 0;
    private int youhuiquanid_yunfei = 0;
    private int youhuiquanid_manjian = 0;
    /**
     * Fund id sent as fundIds; it is 0 when no fund is chosen.
     */
    private int selectFundId = 0;
    /**
     * Freight after the coupon waiver, so it equals shippinFeeNum minus shippingDerateSum once
     * updateCouponDerate has run.
     */
    private double shippingAmount;

    /**
     * Static reference to the most recently created screen, assigned in onCreate.
     */
    public static OrderEnsureActivity instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before iniDatas, which already writes to the injected title and
        // menu views.
        ViewUtils.inject(this);
        instance=this;
        iniDatas();
        // Views and listeners are set up only when an SKU arrived in the Intent; otherwise the
        // screen shows the bare layout.
        if (sku != null) {
            initViews();
            setListeners();
        }
    }

    /**
     * Copies the Intent extras into fields. The store extra is required because its name and id
     * are read directly.
     */
    private void iniDatas() {
        ivMore.setVisibility(View.VISIBLE);
        title.setText("确认订单");
        Intent intent = getIntent();
        goods = (Goods) intent.getSerializableExtra("goods");
        sku = (Sku) intent.getSerializableExtra("sku");
        skuPrice = intent.getDoubleExtra("skuPrice", 0);
        orderNum = intent.getIntExtra("ordernum", 0);
        store = (StoreInfo) intent.getSerializableExtra("store");
        storeName = store.getName();
        storeId = store.getId();
        listAddress = new ArrayList<VipAddressMsg>();
        couponDerateNum = 0;
        // Created on the main thread so that onChildClick can post its label update back to it
        // from a worker thread.
        handler = new Handler();

    }

    private void initViews() {
        // Only a logged-in user (flagLogin equal to 1) gets data loaded; otherwise the login
        // screen opens with jump set to other, and this screen stays unfilled.
        if (MyApplication.flagLogin == 1) {
            initGoodsInfo();
            initReceiverInfo();
            initDerateInfo();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("jump", "other");
            startActivity(intent);
        }
    }

    /**
     * The three requests are independent and their replies can arrive in any order, so each update
     * method checks for the data it needs, such as systemConfig or fund.
     */
    private void initDerateInfo() {
        // 基金
        requestFoundation();
        // 优惠券
        requestCoupon();
        // 系统配置信息
        requestSystemConfig();

    }

    /**
     * 获取基金信息
     */
    private void requestFoundation() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("type", "0");
        params.addBodyParameter("canUse", "0");
        // Funds are queried per product, with the goods id sent as its string form.
        params.addBodyParameter("productClass", goods.getId() + "");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/fund/getFundMemberList", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("requestFoundation", "请求成功：" + responseInfo.result.toString());
                String strResult = responseInfo.result.toString();
                // A null result leaves the fund list without an adapter, so no fund can be chosen.
                fund = parseFundList(strResult);
                showFundELV();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("requestFoundation", "请求失败：" + msg);
            }
        });
    }

    /**
     * Rebuilds the adapter on every call with a one-element list holding the goods total, for
     * example 3 × 20.0 = 60.0. This lets the quantity buttons hand the new total to the adapter.
     */
    private void showFundELV() {
        if (fund != null && fund.getData().size() != 0) {
            List<Double> productList = new ArrayList<Double>();
            productList.add(skuPrice * orderNum);
            fundElVAdapter = new FundELVAdapter(OrderEnsureActivity.this, fund, String.valueOf(goods.getId()), productList);
            elvFund.setAdapter(fundElVAdapter);
            elvFund.setOnChildClickListener(this);
        }
    }

    /**
     * Returns null for an empty response, a state other than "0", data equal to the literal "[]",
     * or malformed JSON. Otherwise the whole response text, not just data, is mapped onto Fund.
     */
    private Fund parseFundList(String strResult) {
        Fund fund = null;
        if (StringTool.isNotEmpty(strResult)) {
            LogU.d("parseFundList1");
            try {
                JSONObject objResult = new JSONObject(strResult);
                if (objResult.has("state") && objResult.getString("state").equals("0")) {
                    LogU.d("parseFundList2");
                    if (!objResult.getString("data").equals("[]")) {
                        LogU.d("parseFundList3");
                        fund = new Gson().fromJson(strResult, Fund.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fund;
    }

    /**
     * 获取系统配置信息
     */
    private void requestSystemConfig() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/system/getSubSysConfigsByCache", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("getSystemConfig", "请求成功：" + responseInfo.result.toString());
                String strResult = responseInfo.result.toString();
                // The points, coins and fund switch logic all depend on this config; if the
                // request fails or parsing yields null, those rows keep their layout defaults and
                // the deductions stay 0.
                systemConfig = parseSystemConfig(strResult);
                if (systemConfig != null) {
                    requestMemberGCInfo();
                    setDerateRule();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("getSystemConfig", "请求失败：" + msg);
            }
        });

    }

    /**
     * 设置抵扣规则
     */
    private void setDerateRule() {
        // 积分抵扣规则
        if (StringTool.isNotEmpty(systemConfig.getPoints_exchange_ratio())) {
            // Each ratio arrives as a percentage string and is stored divided by 100, so "1" gives
            // 0.01. An empty value leaves the field unchanged.
            pointsExchangeRatio = (Double.parseDouble(systemConfig.getPoints_exchange_ratio())
                    / 100);
        }
        if (StringTool.isNotEmpty(systemConfig.getPoints_max_use_ratio())) {
            pointsMaxUseRatio = (Double.parseDouble(systemConfig
                    .getPoints_max_use_ratio()) / 100);
        }

        // 消费币抵扣规则
        if (StringTool.isNotEmpty(systemConfig
                .getMoney_coins_exchange_ratio())) {
            coinsExchangeRatio = (Double.parseDouble(systemConfig
                    .getMoney_coins_exchange_ratio()) / 100);
        }
        if (StringTool.isNotEmpty(systemConfig
                .getMoney_coins_max_use_ratio())) {
            coinsMaxUseRatio = (Double.parseDouble(systemConfig
                    .getMoney_coins_max_use_ratio()) / 100);
        }

    }

    /**
     * 设置基金开关
     */
    private void setSwitch() {
        // A fund switch of "0" hides the fund list and drops any fund deduction, and "1" shows the
        // list. A null or other value leaves both as they are.
        if (systemConfig != null) {
            if (systemConfig.getFund_exchange_switch() != null
                    && systemConfig.getFund_exchange_switch().equals("0")) {
                elvFund.setVisibility(View.GONE);
                foundationDreateSum = 0.00;
            } else if (systemConfig.getFund_exchange_switch() != null
                    && systemConfig.getFund_exchange_switch().equals("1")) {
                elvFund.setVisibility(View.VISIBLE);
            }

        }
    }

    private SystemConfig parseSystemConfig(String strResult) {
        SystemConfig config = null;
        if (strResult != null && !strResult.equals("")) {
            try {
                JSONObject objResult = new JSONObject(strResult);
                if (objResult.has("state")
                        && objResult.getString("state").equals("0")) {
                    if (objResult.has("data")) {
                        // Unlike parseFundList, only the data member is mapped onto SystemConfig.
                        String strSysConfig = objResult.getString("data");
                        config = new Gson().fromJson(strSysConfig,
                                SystemConfig.class);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * 查询会员的消费币和积分
     */
    private void requestMemberGCInfo() {
        // Sends only appKey, channelId and mid, as built by getRequestParams.
        RequestParams requestParams = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/getMemberGCInfo", requestParams, new RequestCallBack<Object>() {

            // A failure is ignored, so the balances stay 0 and both the points cap and the coins
            // cap work out to 0.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("requestCreditandCoins:", responseInfo.result.toString());
                String strMemberGCInfo = responseInfo.result.toString();
                // After the balances arrive, credit is computed before coins, because coins
                // subtract the credit in use. The fund switch comes next, and settlement runs last
                // so it sees all of them.
                parseMemberGCInfo(strMemberGCInfo);
                updateCreditDerate();
                updateCoinsDerate();
                setSwitch();// 设置基金开关
                updateSettlementInfo();
            }

        });
    }

    private void parseMemberGCInfo(String strMemberGCInfo) {
        JSONObject objMemberGcinfo;
        JSONObject objMemberGC;
        try {
            objMemberGcinfo = new JSONObject(strMemberGCInfo);
            if (objMemberGcinfo.has("state")
                    && objMemberGcinfo.getString("state").equals("0")) {
                objMemberGC = objMemberGcinfo.getJSONObject("data");
                if (objMemberGC != null) {
                    // Each balance is read only when present and not an empty string, so a missing
                    // field keeps the previous value, which is initially 0.
                    if (objMemberGC.has("coins")
                            && !objMemberGC.getString("coins").equals("")) {
                        coins = objMemberGC.getDouble("coins");
                    }
                    if (objMemberGC.has("gold")
                            && !objMemberGC.getString("gold").equals("")) {
                        goldCoins = objMemberGC.getDouble("gold");
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void requestCoupon() {
        // With an empty store id no request is made, and the coupon row keeps its layout
        // visibility.
        if (!storeId.equals("")) {
            RequestParams params = new RequestParams();
            // getCouponsByMid
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("isActivate", "1");
            params.addBodyParameter("shopId", storeId);
            params.addBodyParameter("mid", MyApplication.mMid);
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/coupons/getCouponsByMid", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    LogU.d("requestCoupon:请求成功", responseInfo.result.toString());
                    String resultMsg = responseInfo.result.toString();
                    jsonByDiscountCoupon(resultMsg);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogU.d("requestCoupon:请求失败", msg);
                }

            });

        }

    }

    private void jsonByDiscountCoupon(String resultMsg) {
        if (resultMsg != null) {
            DiscountCoupon discountCoupon = new Gson().fromJson(resultMsg, DiscountCoupon.class);
            // Any state other than "0", or a null or empty data list, shows zero coupons and hides
            // the coupon row.
            if (!"0".equals(discountCoupon.getState()) || discountCoupon.getData() == null || discountCoupon.getData().size() == 0) {
                tvAvailableNum.setText("0张可用");
                noCoupon = true;
                rlUseCoupon.setVisibility(View.GONE);

            } else {
                coupons = discountCoupon.getData();
                if (coupons != null) {
                    filterbyConditionDown();
                }
            }

        }

    }

    /**
     * A coupon counts as usable when its integer threshold is at most the goods total, with
     * freight excluded. With conditionDown "100" and a price of 45, a quantity of 2 (90) drops it
     * and a quantity of 3 (135) keeps it. The list is reused and cleared on each call.
     */
    private void filterbyConditionDown() {// 根据conditionDown筛选可用的优惠券
        if (filtedCoupons == null) {
            filtedCoupons = new ArrayList<DiscountCoupon.DataBean>();
        }
        filtedCoupons.clear();
        for (DiscountCoupon.DataBean data : coupons) {
            if (Integer.parseInt(data.getConditionDown()) <= skuPrice * orderNum) {
                filtedCoupons.add(data);
            }
        }
        tvAvailableNum.setText(filtedCoupons.size() + "张可用");
        if (filtedCoupons.size() == 0) {
            noCoupon = true;
            rlUseCoupon.setVisibility(View.GONE);
        } else {
            noCoupon = false;
            rlUseCoupon.setVisibility(View.VISIBLE);
        }
    }

    private void initGoodsInfo() {
        goodsNumTv.setText(String.valueOf(orderNum));
        goodsNumEt.setText(String.valueOf(orderNum));
        orderStore.setText(storeName);
        goodsName.setText(goods.getName());

        // The thumbnail path is built from the goods post time, the goods id and the SKU id;
        // Picasso shows the loading drawable first and the error drawable on failure.
        String url = "http://img.shop.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId() + "/" + sku.getId() + "/" + "s1_200_200.jpg";
        LogU.d("initGoodsInfo", url);
        Picasso.with(this).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(goodsIcon);
        if (sku != null) {
            goodsPriceTv.setText(skuPrice + "");
            goodsPriceBefore.setText("¥" + sku.getCostPrice());
            skuProperty.setText(StringTool.getPropertyString(sku.getProperty()));
            sumOrderPrice = skuPrice * orderNum;
            sumPriceTv.setText("¥" + StringTool.convert(sumOrderPrice));
            sumnumTv.setText("共" + orderNum + "件商品");

        }
        // Clears the deduction sums so that the first settlement starts from zero deductions.
        deratesum = 0.0;
        spendingmoneyDerateSum = 0.0;
        creditDerateSum = 0.0;
        couponDerateSum = 0.0;

    }

    private void initReceiverInfo() {
        String url = "http://api.shop.example/router/rest/member/getMemberConsigneeAddress";
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        // A successful reply picks an address, displays it and requests freight. The freight reply
        // starts the full recompute chain, so a failed address request leaves shipping null and
        // submit blocked.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("requestAddress", "获取会员地址成功" + resultMsg);
                listAddress = getVipAddress(resultMsg);
                filterlistAddress(listAddress);
                showDefaultAddressInfo();
                requestShipping();// 查询运费

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("默认收货地址请求失败", msg);
            }
        });

    }

    /**
     * 运费询价
     */
    private void requestShipping() {
        JSONArray arrayShippingParam = null;
        // Freight is quoted only when both an address and the goods are known. Without them,
        // shipping stays as it was.
        if (vipAddressMsg != null && goods != null) {
            if (goods != null && vipAddressMsg != null) {
                arrayShippingParam = newShippingJsonArray();
                LogU.d("arrayShipping", arrayShippingParam.toString());
            }
            // The progress dialog is closed in both callbacks, so it never outlives the request.
            DialogUtils.showProgressDialog(this, "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            // The body is a one-element array holding the goods id mapped to the quantity and the
            // ca_id of the chosen address, as assembled in newShippingJsonArray.
            params.addBodyParameter("data", arrayShippingParam.toString());
            LogU.d("requestShipping", "data:" + arrayShippingParam.toString());
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/order/getCompanyComputeLogis", params, new RequestCallBack<Object>() {

                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    DialogUtils.closeProgressDialog();
                    LogU.d("requestShipping", "请求数据成功" + responseInfo.result.toString());
                    String strResult = responseInfo.result.toString();
                    shipping = parseShippingInfo(strResult);
                    if (shipping != null) {
                        showShippingInfo(shipping);
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    DialogUtils.closeProgressDialog();
                }
            });
        }

    }

    private void showShippingInfo(ShippingInfo shipping) {
        // A new quote resets both freight fields to the raw fee, and updateCouponDerate then
        // reapplies any free-shipping waiver.
        shippinFeeNum = shipping.getShipping();
        shippingAmount = shippinFeeNum;
        tvShipingnum.setText("¥" + StringTool.convert(shippingAmount));
        // Fixed order: fund first, then coupon (which may zero the freight), then credit and coins
        // (which cap against the remaining amount), and settlement last.
        updateFundDerate();
        updateCouponDerate();
        updateCreditDerate();
        updateCoinsDerate();
        updateSettlementInfo();

    }

    private ShippingInfo parseShippingInfo(String strResult) {
        ShippingInfo data = null;
        if (strResult != null && !strResult.equals("")) {
            JSONObject objResult;
            try {
                objResult = new JSONObject(strResult);
                if (objResult != null && objResult.has("state")
                        && objResult.getString("state").equals("0")) {
                    // Only the data member is mapped onto ShippingInfo; a state other than "0" or
                    // a JSON error returns null, and the caller then ignores the reply.
                    String strShipping = objResult.getString("data");
                    data = new Gson().fromJson(strShipping, ShippingInfo.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    /**
     * The last entry flagged isdefault 1 wins, and the first entry is the fallback when none is
     * flagged. vipAddressMsg is only ever assigned here, so an empty or null list keeps whatever
     * address was already set.
     */
    private void filterlistAddress(List<VipAddressMsg> datas) {

        if (datas != null && datas.size() > 0) {
            for (VipAddressMsg vipAdd : datas) {
                if (vipAdd.getIsdefault() == 1) {
                    vipAddressMsg = vipAdd;
                }

            }
            if (vipAddressMsg == null) {
                vipAddressMsg = datas.get(0);
            }

        }

    }

    /**
     * Any exception, such as a missing state or data that is not an array, is caught and yields
     * null, which filterlistAddress treats as no addresses.
     */
    private List<VipAddressMsg> getVipAddress(String json) {
        if (json == null) {
            return null;
        } else {
            List<VipAddressMsg> datas = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                String result = jsonObject.getString("state");
                if ("0".equals(result)) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    TypeToken<List<VipAddressMsg>> tt = new TypeToken<List<VipAddressMsg>>() {
                    };
                    datas = new Gson().fromJson(data.toString(), tt.getType());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return datas;
        }
    }

    private void showDefaultAddressInfo() {
        if (vipAddressMsg != null) {
            receiptName.setText(vipAddressMsg.getName());
            receiptPhonenumber.setText(vipAddressMsg.getMobile());
            StringBuilder defaultAddress = new StringBuilder();
            defaultAddress.append(vipAddressMsg.getProvince_text()).append(vipAddressMsg.getCity_text()).append(vipAddressMsg.getCounty_text()).append(vipAddressMsg.getStreet_text()).append(vipAddressMsg.getAddress());
            receiptaddress.setText(defaultAddress);

        } else {
            // With no address, confirming the dialog opens the add-address screen under request
            // code 2. onActivityResult either reloads the addresses or closes this screen.
            DialogUtils.showOkCancelDialog(OrderEnsureActivity.this, "您还没有收货地址，请先设置收货地址！");
            DialogUtils.dialog.setOnMyListener(new DialogUtils.MyDialog.OnMyListener() {

                @Override
                public void callback() {
                    LogU.d("无收货地址跳转添加收货地址");
                    Intent intent = new Intent(OrderEnsureActivity.this, AddAddressActivity.class);
                    startActivityForResult(intent, 2);

                }
            });
        }

    }

    private void initSettlementInfo() {
        // Freight-inclusive total with no deductions applied.
        sumEnsurePrice = sumOrderPrice + shippingAmount;
        sumEnsurePriceTv.setText("¥" + StringTool.convert(sumEnsurePrice));

    }

    @OnClick(R.id.iv_common_menu)
    public void doBack(View view) {
        finish();
    }

    @OnClick(R.id.iv_common_right)
    public void more(View view) {
        showPopMenu(this, R.id.iv_common_right);
    }

    @OnClick(R.id.rl_orderesure_usecoupon)
    // 选择优惠券
    private void toSelectCoupons(View view) {
        if (MyApplication.flagLogin == 1) {
            Intent intent = new Intent(this, UseCouponsActivity.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("conditionDown", orderNum * skuPrice);
            startActivityForResult(intent, 3);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("jump", "other");
            startActivity(intent);
        }
    }

    @OnClick(R.id.inc_amout_increase_new)
    private void addNum(View view) {

        // Stock arrives as a string and is parsed on every tap; the quantity stops at that stock.
        if (orderNum < Integer.parseInt(sku.getSkuqty())) {
            orderNum++;
            // This running total is provisional; it is replaced when the freight re-quote
            // triggered below reaches updateSettlementInfo.
            sumEnsurePrice = sumEnsurePrice + skuPrice;
            updateOrderInfo();
            // Raising the total can only let more coupons pass their thresholds, so the selected
            // coupons are not rechecked here, unlike in subNum.
            if (coupons != null) {
                filterbyConditionDown();
            }
            showFundELV();
            requestShipping();
        } else {
            Toast.makeText(this, "抱歉，订购数量不能超过库存！", Toast.LENGTH_SHORT).show();
        }

    }

    @OnClick(R.id.inc_amout_decrease_new)
    private void subNum(View view) {

        // The quantity never drops below 1.
        if (orderNum > 1) {
            orderNum--;
            sumEnsurePrice = sumEnsurePrice - skuPrice;
            updateOrderInfo();
            if (coupons != null) {
                filterbyConditionDown();
            }
            // Lowering the total can push a selected coupon under its threshold, so the selection
            // is revalidated before freight is re-quoted.
            updateCouponInfo();
            showFundELV();
            requestShipping();
        }

    }

    /**
     * If any selected coupon's threshold now exceeds the goods total, the whole selection and both
     * ids are cleared and the chain reruns. For example, threshold 100 at 3 × 40 = 120 still
     * holds, but at 2 × 40 = 80 it is dropped.
     */
    private void updateCouponInfo() {
        if (selectedCoupons == null) {
            return;
        }
        for (DiscountCoupon.DataBean data : selectedCoupons) {
            if (Integer.parseInt(data.getConditionDown()) > skuPrice * orderNum) {
                selectedCoupons = null;
                youhuiquanid_yunfei = 0;
                youhuiquanid_manjian = 0;
                updateCouponDerate();
                updateCreditDerate();
                updateCoinsDerate();
                updateSettlementInfo();
                return;
            }
        }
    }

    private void setListeners() {
        // Collapsing the fund group is one of the triggers for recomputing the fund deduction.
        elvFund.setOnGroupCollapseListener(this);// 基金收缩
        switchCredit.setOnCheckedChangeListener(this);
        switchCoins.setOnCheckedChangeListener(this);

    }

    private void updateOrderInfo() {
        goodsNumEt.setText(String.valueOf(orderNum));
        goodsNumTv.setText(String.valueOf(orderNum));
        sumnumTv.setText("共" + orderNum + "件商品");
        // Keeps sumOrderPrice in step with the quantity before coupons, funds and freight read it.
        sumOrderPrice = skuPrice * orderNum;
        sumPriceTv.setText("¥" + StringTool.convert(sumOrderPrice));

    }

    @OnClick(R.id.order_address_rl)
    public void selectAddress(View view) {
        Intent intent = new Intent(this, AddressSelectActivity.class);
        // The chosen address comes back under request code 1.
        startActivityForResult(intent, 1);

    }

    private void updateSettlementInfo() {
        // Switched-off credit or coins are zeroed here as well, so callers must run
        // updateCreditDerate and updateCoinsDerate before this method or their values would be
        // overwritten.
        if (!switchCredit.isChecked()) {
            maxCredit = 0;
            creditDerateSum = 0.00;
        }
        if (!switchCoins.isChecked()) {
            maxCoins = 0;
            spendingmoneyDerateSum = 0.00;
        }
        // Worked example: goods 200, freight 10, a 20-off coupon, credit 15, coins 5, no fund.
        // That gives couponDerateSum 20, deratesum 40 and sumEnsurePrice 200 + 10 - 40 = 170. A
        // free-shipping coupon would add 10 to deratesum.
        couponDerateSum = couponDerateNum + shippingDerateSum;
        deratesum = couponDerateSum + spendingmoneyDerateSum + creditDerateSum + foundationDreateSum;
        sumEnsurePrice = sumOrderPrice + shippinFeeNum - deratesum;
        // The displayed saving leaves out waived freight and is capped at the goods total. Without
        // a waiver, it is capped at goods plus freight instead.
        if (shippingDerateSum > 0) {
            if ((deratesum - shippingDerateSum) <= orderNum * skuPrice) {
                tvFavorableamount.setText("¥" + StringTool.convert(deratesum - shippingDerateSum));
            } else {
                tvFavorableamount.setText("¥" + StringTool.convert(orderNum * skuPrice));
            }
        } else {
            if (deratesum <= orderNum * skuPrice + shippinFeeNum) {
                tvFavorableamount.setText("¥" + StringTool.convert(deratesum - shippingDerateSum));
            } else {
                tvFavorableamount.setText("¥" + StringTool.convert(orderNum * skuPrice + shippinFeeNum));
            }

        }
        tvFreightamount.setText("¥" + StringTool.convert(shippingAmount));
        // A negative total is shown as ¥0 but the field stays negative, which makes submit refuse
        // the order.
        if (sumEnsurePrice >= 0) {
            sumEnsurePriceTv.setText("¥" + StringTool.convert(sumEnsurePrice));
        } else {
            Toast.makeText(this, "减免金额大于商品总额，请确认选择！", Toast.LENGTH_SHORT).show();
            sumEnsurePriceTv.setText("¥0");
        }

    }

    @OnClick(R.id.order_btn)
    public void submit(View view) {
        // Checks run in order: freight quoted, non-negative total, SKU and goods present, then the
        // receiver fields filled in.
        if (shipping == null) {
            Toast.makeText(this, "网络异常，请稍候再操作！", Toast.LENGTH_SHORT).show();
        } else if (sumEnsurePrice < 0) {
            Toast.makeText(this, "减免金额大于商品总额，请确认选择！", Toast.LENGTH_SHORT).show();
        } else if (sku != null && goods != null) {
            // newJsonObj returns null when no address is set, and in that case nothing is sent and
            // no message is shown.
            dataJsonobj = newJsonObj();
            if (receiptName.getText().toString().trim() != null && !receiptName.getText().toString().trim().equals("") && receiptPhonenumber.getText().toString().trim() != null && !receiptPhonenumber.getText().toString().trim().equals("") && receiptaddress.getText().toString().trim() != null && !receiptaddress.getText().toString().trim().equals("")) {
                if (dataJsonobj != null) {
                    DialogUtils.showProgressDialog(OrderEnsureActivity.this, "订单提交中");
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("appKey", "YOUR_APP_KEY");
                    params.addBodyParameter("channelId", "45");
                    params.addBodyParameter("data", dataJsonobj.toString());
                    LogU.d("提交订单请求data", dataJsonobj.toString());
                    MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/order/addOrder", params, new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            DialogUtils.closeProgressDialog();
                            LogU.d("提交订单请求成功", responseInfo.result.toString());

                            String strJson = responseInfo.result.toString();
                            // getSucceedOrder does the navigation itself; its return value is not
                            // used here.
                            getSucceedOrder(strJson);

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(OrderEnsureActivity.this, "服务器异常，请稍候再操作！", Toast.LENGTH_SHORT).show();
                            LogU.d("提交订单请求失败", msg);
                            DialogUtils.closeProgressDialog();

                        }
                    });

                }

            } else {
                Toast.makeText(this, "收货信息不完整！", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "抱歉，提交信息不完整！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The activity finishes before starting payment, so going back from payment does not return to
     * this screen.
     */
    private void toPayment(SucceedOrder succeedOrder) {
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("succeedOrder", succeedOrder);
        finish();
        startActivity(intent);

    }

    private SucceedOrder getSucceedOrder(String strJson) {
        SucceedOrder succeedOrder = null;
        JSONObject object;
        try {
            object = new JSONObject(strJson);
            // State 0 with non-empty data opens payment. State 1000 gives a server-error message,
            // and any other state asks the user to check the receiver info. A non-numeric state
            // throws JSONException, which is caught and only logged.
            if (object.has("state") && object.getInt("state") == 0) {
                if (object.has("data") && !object.getString("data").equals("")) {
                    String strSucceedorder = object.getString("data");
                    succeedOrder = new Gson().fromJson(strSucceedorder, SucceedOrder.class);
                    if (succeedOrder != null) {
                        toPayment(succeedOrder);

                    }
                }
            }
            if (object.has("state") && object.getInt("state") == 1000) {
                Toast.makeText(this, "服务器异常，请稍候再操作！", Toast.LENGTH_SHORT).show();
            } else if (object.has("state") && object.getInt("state") != 1000
                    && object.getInt("state") != 0) {
                Toast.makeText(this, "提交失败，请检查您的收货信息是否填写完整！", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return succeedOrder;
    }

    /**
     * Produces [{"data":[{goodsId: quantity}],"ca_id": addressId}], with the goods id as the key.
     * Example: goods 88 at quantity 2 gives {"88":2}.
     */
    private JSONArray newShippingJsonArray() {
        JSONArray shipingJsonArray = new JSONArray();
        JSONObject shippingJsonObj = new JSONObject();
        JSONArray goodsInfoJsonArray = new JSONArray();
        JSONObject goodsJsonObj = new JSONObject();
        try {
            goodsJsonObj.put(String.valueOf(goods.getId()), orderNum);
            goodsInfoJsonArray.put(goodsJsonObj);
            shippingJsonObj.put("data", goodsInfoJsonArray);
            shippingJsonObj.put("ca_id", vipAddressMsg.getId());
            LogU.d("提交订单请求：收货id：", vipAddressMsg.getId() + "");
            shipingJsonArray.put(shippingJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return shipingJsonArray;
    }

    /**
     * 生成订单请求的JSON数据
     */
    private JSONObject newJsonObj() {
        if (vipAddressMsg == null) {
            return null;
        } else {
            JSONObject dataJsonobj = new JSONObject();
            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String postTime = sDateFormat.format(new Date());
            JSONArray orderLineInfoArray = new JSONArray();
            JSONObject orderInfoObjct = new JSONObject();
            try {
                // The SKU id is a string parsed to int here, so a non-numeric id throws
                // NumberFormatException, which is not caught by this handler.
                orderInfoObjct.put("skuId", Integer.parseInt(sku.getId()));
                LogU.d("提交订单请求skuId", sku.getId());
                orderInfoObjct.put("productId", goods.getId());
                orderInfoObjct.put("productCode", goods.getProductCode());
                orderInfoObjct.put("brandId", goods.getBrandId());
                orderInfoObjct.put("classId", goods.getClassId());
                orderInfoObjct.put("productName", goods.getName());
                orderInfoObjct.put("weight", goods.getWeight());
                orderInfoObjct.put("volume", goods.getVolume());
                orderInfoObjct.put("skuPrice", skuPrice);
                orderInfoObjct.put("skuQty", orderNum);
                orderInfoObjct.put("property", sku.getProperty());
                orderInfoObjct.put("productTime", goods.getPostTime());
                orderInfoObjct.put("companyId", goods.getMemberId());
                orderInfoObjct.put("sourceCompanyId",
                        goods.getSourceCompanyId());
                orderInfoObjct.put("skuAmout", sumOrderPrice);

                orderInfoObjct.put("logisticsId", goods.getLogisticsId());
                orderLineInfoArray.put(orderInfoObjct);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                dataJsonobj.put("createBy", "-100");
                dataJsonobj.put("id", "");
                dataJsonobj.put("orderLineInfo", orderLineInfoArray);
                dataJsonobj.put("payStatus", "0");
                dataJsonobj.put("fundIds", selectFundId);
                // Both ids produce "manjian,yunfei" in that order; with one id, that id alone is
                // sent; with neither, an empty string is sent.
                if (youhuiquanid_yunfei != 0 && youhuiquanid_manjian != 0) {
                    dataJsonobj.put(
                            "couponsIds",
                            youhuiquanid_manjian
                                    + ","
                                    + youhuiquanid_yunfei);
                } else if (youhuiquanid_yunfei != 0
                        && youhuiquanid_manjian == 0) {
                    dataJsonobj.put("couponsIds", String.valueOf(youhuiquanid_yunfei));
                } else if (youhuiquanid_yunfei == 0
                        && youhuiquanid_manjian != 0) {
                    dataJsonobj.put("couponsIds", String.valueOf(youhuiquanid_manjian));
                } else {
                    dataJsonobj.put("couponsIds", "");
                }

                if (fund != null) {
                    // Converts the fund deduction amount into fund units, as amount × 100 divided
                    // by the fund exchange ratio. For example, 5.0 off with ratio "10" sends 50.0.
                    dataJsonobj.put("useFund", (foundationDreateSum * 100)
                            / Double.parseDouble(fund.getFundSystemMap().getFundExchangeRatio()));
                }
                dataJsonobj.put("usePoints", maxCredit);
                dataJsonobj.put("useCoins", maxCoins);
                dataJsonobj.put("handleStatus", "0");
                dataJsonobj.put("orderType", "1");
                dataJsonobj.put("isDel", "0");
                dataJsonobj.put("sourceType", "0");
                dataJsonobj.put("orderCode", "");
                dataJsonobj.put("postTime", postTime);
                dataJsonobj.put("productAmout", sumOrderPrice);
                dataJsonobj.put("shipping", shippinFeeNum);
                dataJsonobj.put("payType", "10003");
                dataJsonobj.put("payTypeName", "第三方支付平台");
                dataJsonobj.put("payId", "10011");
                dataJsonobj.put("payName", "支付宝");
                // Sends the total as last computed by updateSettlementInfo, deductions included.
                dataJsonobj.put("sumAmout", sumEnsurePrice);
                dataJsonobj.put("channelId", 45);
                dataJsonobj.put("account", MyApplication.mAccount);
                dataJsonobj.put("accountId", MyApplication.mAccountId);
                dataJsonobj.put("mid", MyApplication.mMid);
                dataJsonobj.put("receiveName", vipAddressMsg.getName());
                dataJsonobj.put("receiveMobile", vipAddressMsg.getMobile());
                dataJsonobj.put("receivePhone", vipAddressMsg.getTel());
                dataJsonobj.put("receiveEmail", vipAddressMsg.getEmail());
                dataJsonobj.put("deliveryTypeText", "");
                dataJsonobj.put("receivePostcode",
                        vipAddressMsg.getPostcode());
                dataJsonobj.put("provinceId", vipAddressMsg.getProvince());
                dataJsonobj.put("cityId", vipAddressMsg.getCity());
                dataJsonobj.put("areaId", vipAddressMsg.getCounty());
                dataJsonobj.put("recvProvinceText",
                        vipAddressMsg.getProvince_text());
                dataJsonobj.put("recvCityText", vipAddressMsg.getCity_text());
                dataJsonobj.put("recvAreaText", vipAddressMsg.getCounty_text());
                dataJsonobj.put("receiveAddress", vipAddressMsg.getAddress());
                dataJsonobj.put("remark", "");
                dataJsonobj.put("receiveNote", buyersMsg.getText().toString());
                dataJsonobj.put("ca_id", vipAddressMsg.getId()+ "");
                dataJsonobj.put("invoiceHeader", tvInvoicetitle.getText().toString()+ "");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return dataJsonobj;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 replaces the address and re-quotes freight for it. Code 2 reloads addresses after
        // adding one, or closes the screen if the user backed out. Code 3 takes the coupon
        // selection and reruns the chain.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            vipAddressMsg = (VipAddressMsg) data.getSerializableExtra("vipAddressMsg");
            updateAddress();
            requestShipping();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            initReceiverInfo();
        } else if (requestCode == 2 && resultCode != RESULT_OK) {
            finish();
            Toast.makeText(this, "抱歉，无收货地址不能下单！", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            selectedCoupons = (List<DiscountCoupon.DataBean>) data.getSerializableExtra("selectedCoupons");
            LogU.d("onActivityResult", selectedCoupons.size() + "");
            // Coupon first, since it can waive freight, then credit and coins against the
            // remaining amount, then settlement.
            updateCouponDerate();
            updateCreditDerate();
            updateCoinsDerate();
            updateSettlementInfo();
        }

    }

    private void updateCouponDerate() {
        // All coupon effects are reset first, so the result depends only on the current selection.
        couponDerateNum = 0;
        shippingDerateSum = 0;
        shippingAmount = shippinFeeNum;
        if (selectedCoupons != null && selectedCoupons.size() != 0) {
            // With two coupons, the first id always goes to youhuiquanid_yunfei and the second to
            // youhuiquanid_manjian, whatever their types. awardsType 2 waives the whole freight
            // and awardsType 1 sets the amount off.
            if (selectedCoupons.size() == 2) {
                youhuiquanid_yunfei = selectedCoupons.get(0).getId();
                youhuiquanid_manjian = selectedCoupons.get(1).getId();
                for (DiscountCoupon.DataBean data : selectedCoupons) {
                    if (data.getAwardsType() == 2) {
                        tvShipingnum.setText("免运");
                        shippingDerateSum = shippingAmount;
                    } else if (data.getAwardsType() == 1) {
                        couponDerateNum = Double.parseDouble(data.getFavour());
                    }
                }
            } else {
                // With one coupon, awardsType 1 gives the amount off and keeps freight; any other
                // type waives the freight. The id slot used differs between these two cases.
                if (selectedCoupons.get(0).getAwardsType() == 1) {
                    couponDerateNum = Double.parseDouble(selectedCoupons.get(0).getFavour());
                    shippingAmount = shippinFeeNum;
                    shippingDerateSum = 0;
                    tvShipingnum.setText("¥" + StringTool.convert(shippingAmount));
                    youhuiquanid_yunfei = selectedCoupons.get(0).getId();
                    youhuiquanid_manjian = 0;
                } else {
                    tvShipingnum.setText("免运");
                    shippingDerateSum = shippingAmount;
                    couponDerateNum = 0;
                    youhuiquanid_yunfei = 0;
                    youhuiquanid_manjian = selectedCoupons.get(0).getId();
                }
            }
        } else {
            // shippingDerateSum was zeroed at the top of this method, so with no selection the
            // full freight is always shown.
            if (shippingDerateSum == 0) {
                LogU.d("updateCouponDerate");
                tvShipingnum.setText("¥" + StringTool.convert(shippingAmount));
            }
        }
        // Example: freight 12 with a free-shipping coupon gives shippingDerateSum 12 and
        // shippingAmount 0; a coupon with favour "20" gives couponDerateSum 20.
        shippingAmount = shippinFeeNum - shippingDerateSum;
        couponDerateSum = couponDerateNum + shippingDerateSum;
        tvCouponDerateNum.setText(String.valueOf(couponDerateNum));
    }

    /**
     * Same address format as showDefaultAddressInfo: province, city, county and street text
     * followed by the detailed address.
     */
    private void updateAddress() {
        receiptName.setText(vipAddressMsg.getName());
        receiptPhonenumber.setText(vipAddressMsg.getMobile());
        StringBuilder address = new StringBuilder();
        address.append(vipAddressMsg.getProvince_text());
        address.append(vipAddressMsg.getCity_text());
        address.append(vipAddressMsg.getCounty_text());
        address.append(vipAddressMsg.getStreet_text());
        address.append(vipAddressMsg.getAddress());
        receiptaddress.setText(address);

    }

    private RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        return requestParams;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                final int groupPosition, final int childPosition, long id) {
        // Collapsing group 0 fires onGroupCollapse, which recomputes while the label still holds
        // the previous choice.
        parent.collapseGroup(0);
        LogU.d("onItemClick", childPosition + "");
        // The child position indexes fund.getData() directly, so the adapter's children must
        // follow that list's order.
        Fund.Data data = fund.getData().get(childPosition);
        selectFundId = data.getFundId();
        LogU.d("onItemClick", fundElVAdapter.mapDerateFund.get(childPosition));
        // The worker thread only waits 200 ms; the label change and the recompute run on the main
        // thread through handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        fundElVAdapter.tvSelectfund
                                .setText(fundElVAdapter.mapDerateFund.get(childPosition));
                        updateFundDerate();
                        updateCreditDerate();
                        updateCoinsDerate();
                        updateSettlementInfo();
                    }
                });
            }
        }).start();
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Reads the deduction from the adapter's label. The text "选择基金" means no fund, which gives 0
     * and clears the id; otherwise the part after "¥" is parsed, so "…¥12.50" gives 12.5.
     */
    private void updateFundDerate() {
        if (fund != null) {
            String strFundDerate = fundElVAdapter.tvSelectfund.getText().toString();
            if (strFundDerate.equals("选择基金")) {
                foundationDreateSum = 0.00;
                selectFundId = 0;
            } else {
                foundationDreateSum = Double.parseDouble(strFundDerate.split("¥")[1]);
            }
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        LogU.d("onGroupCollapse");
        // Only group 0 is watched, matching the single group that onChildClick collapses.
        if (groupPosition == 0) {
            updateFundDerate();
            updateCreditDerate();
            updateCoinsDerate();
            updateSettlementInfo();
        }

    }

    private void updateCreditDerate() {
        // A null or "0" switch hides the points row and zeroes the deduction. Only "1" reaches the
        // calculation, and any other value changes nothing.
        if (systemConfig != null && (systemConfig.getPoints_exchange_switch() == null || systemConfig.getPoints_exchange_switch().equals("0"))) {
            rlCredits.setVisibility(View.GONE);
            maxCredit = 0;
            creditDerateSum = 0.00;
        } else if (systemConfig != null && systemConfig.getPoints_exchange_switch().equals("1")) {
            maxCredit = 0;
            creditDerateSum = 0.00;
            rlCredits.setVisibility(View.VISIBLE);
            // Remaining amount after freight waiver, fund and coupon amount. Points are capped at
            // this amount divided by the exchange ratio, times the max-use ratio, and at the
            // points balance.
            double amountAfterDerate = (orderNum * skuPrice) + shippingAmount - foundationDreateSum - couponDerateNum;
            if (amountAfterDerate > 0) {
                // Example: remaining 100, exchange 0.01, max use 0.1 gives a cap of 100 / 0.01 ×
                // 0.1 = 1000 points. With a balance of 600, maxCredit is 600 and creditDerateSum
                // is 600 × 0.01 = 6.0.
                maxCredit = (long) Math.floor(goldCoins > (amountAfterDerate / pointsExchangeRatio)
                                * pointsMaxUseRatio ? (amountAfterDerate / pointsExchangeRatio) * pointsMaxUseRatio
                                : goldCoins);
            }
            tvCreditCanUse.setText("可用积分" + maxCredit);
            creditDerateSum = maxCredit * pointsExchangeRatio;
            tvCreditDerateNum.setText(StringTool.convert(creditDerateSum) + "");

        }

    }

    private void updateCoinsDerate() {
        // Only a coins switch of exactly "1" enables coins. A null config changes nothing, and any
        // other value hides the row and zeroes the coins.
        if (systemConfig != null && "1".equals(systemConfig.getMoney_coins_exchange_switch())) {
            maxCoins = 0;
            spendingmoneyDerateSum = 0.00;
            rlSpendingmoney.setVisibility(View.VISIBLE);
            // Credit is subtracted only while its switch is on, so turning credit off raises the
            // coins cap.
            double creditInUse = switchCredit.isChecked() ? creditDerateSum : 0;
            double amountAfterDerate = (orderNum * skuPrice) + shippingAmount - foundationDreateSum - couponDerateNum - creditInUse;
            if (amountAfterDerate > 0) {
                // Example: remaining 50, exchange 0.1, max use 0.2 gives a cap of 50 / 0.1 × 0.2 =
                // 100 coins. With a balance of 30, maxCoins is 30 and the deduction is 30 × 0.1 =
                // 3.0.
                maxCoins = (long) Math.floor(coins > (amountAfterDerate / coinsExchangeRatio)
                                * coinsMaxUseRatio ? (amountAfterDerate / coinsExchangeRatio) * coinsMaxUseRatio
                                : coins);
            }
            tvCoinsCanUse.setText("可用消费币" + maxCoins);
            spendingmoneyDerateSum = maxCoins * coinsExchangeRatio;
            tvCoinsDerateNum.setText(StringTool.convert(spendingmoneyDerateSum) + "");
        } else if (systemConfig != null) {
            rlSpendingmoney.setVisibility(View.GONE);
            maxCoins = 0;
            spendingmoneyDerateSum = 0.00;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_credit:// 积分
                // Credit is recomputed before coins because the coins cap depends on the credit in
                // use.
                updateCreditDerate();
                if (!isChecked) {
                    LogU.d("unchecked:积分");
                    maxCredit = 0;
                    creditDerateSum = 0.00;
                }
                updateCoinsDerate();
                updateSettlementInfo();
                break;
            case R.id.switch_spendingmoney:// 消费币
                // Coins apply only to stores whose getShopTyper is 1 or 2. For other stores,
                // switching on shows a message and turns the switch back off.
                if (store.getShopTyper() == 1 || store.getShopTyper() == 2) {
                    updateCoinsDerate();
                    if (isChecked) {
                        LogU.d("checked:消费币");
                    } else {
                        LogU.d("unchecked:消费币");
                        maxCoins = 0;
                        spendingmoneyDerateSum = 0.00;
                    }
                    updateSettlementInfo();
                } else if (isChecked) {
                    Toast.makeText(this, "抱歉！该店商品不支持消费币使用！", Toast.LENGTH_SHORT).show();
                    buttonView.setChecked(false);
                }
                break;
            default:
                break;
        }

    }

}
