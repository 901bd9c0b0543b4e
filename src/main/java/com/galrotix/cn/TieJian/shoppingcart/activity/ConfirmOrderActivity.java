/*
 * Runs the order-confirmation screen for cart items passed in the "check" extra, from loading the
 * delivery address and discount sources to submitting the order. On start it groups the products
 * by shop and requests the member's funds. It also requests the member's addresses, and only once
 * an address exists does it build the per-shop list, then load system config and then the member's
 * points and coin balances. Every change to the fund, coupons, switches, freight or address reruns
 * the same chain: updateCouponDerate, updateCreditDerate, updateCoinsDerate, updateSettlementInfo.
 * Each step reads fields the earlier ones wrote, such as amountFillUp, freightTotal and
 * creditDerateSumNum. Submitting serialises those fields into one JSON body and, on success, hands
 * the returned order ids to the payment screen.
 */
package com.galrotix.cn.TieJian.shoppingcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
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
import com.galrotix.cn.TieJian.classify.activity.AddressSelectActivity;
import com.galrotix.cn.TieJian.classify.activity.UseCouponsActivity;
import com.galrotix.cn.TieJian.classify.adapter.FundELVAdapter;
import com.galrotix.cn.TieJian.classify.entity.Fund;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.my.activity.AddAddressActivity;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.CustomExpandableListView;
import com.galrotix.cn.TieJian.other.customview.CustomFundExpandableListView;
import com.galrotix.cn.TieJian.other.customview.SwitchButton;
import com.galrotix.cn.TieJian.other.entity.SystemConfig;
import com.galrotix.cn.TieJian.other.utils.ListUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.shoppingcart.adapter.ConfirmOrderELVAdapter;
import com.galrotix.cn.TieJian.shoppingcart.entity.GroupInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.SuccOrder;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity implements ConfirmOrderELVAdapter.OnClickUseCouponListner, ExpandableListView.OnChildClickListener, CompoundButton.OnCheckedChangeListener, ExpandableListView.OnGroupCollapseListener, ConfirmOrderELVAdapter.OnFreightRequestedListner, ExpandableListView.OnGroupClickListener {


    @ViewInject(R.id.order_phonenumber)
    private TextView tvPhone;

    @ViewInject(R.id.order_receiptname)
    private TextView tvName;

    @ViewInject(R.id.order_receiptaddress)
    private TextView tvAddress;

    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;

    /**
     * Shows one group per shop, in the same order as listList, so group index i also indexes
     * adapter.groupInfos and listList.
     */
    @ViewInject(R.id.lv_order_verify)
    CustomExpandableListView cELV;

    @ViewInject(R.id.tv_total_price)
    TextView sumEnsurePriceTv;

    @ViewInject(R.id.tv_go_to_pay)
    private TextView tvTotlaCount;

    @ViewInject(R.id.rl_confirmorder_credit)
    RelativeLayout rlCredits;
    @ViewInject(R.id.switch_credit)
    SwitchButton switchCredit;
    @ViewInject(R.id.tv_credit)
    TextView tvCreditCanUse;

    @ViewInject(R.id.rl_confirmorder_spendingmoney)
    RelativeLayout rlSpendingmoney;
    @ViewInject(R.id.switch_spendingmoney)
    SwitchButton switchCoins;
    @ViewInject(R.id.tv_spendingmoney)
    TextView tvCoinsCanUse;

    /**
     * Fund picker whose group 0 collapses after a choice; collapsing it is one of the triggers for
     * recalculating the fund discount.
     */
    @ViewInject(R.id.elv_fund)
    CustomFundExpandableListView elvFund;

    @ViewInject(R.id.spendingmoneyDerateNum)
    TextView spendingmoneyDerateNum;
    @ViewInject(R.id.spendingmoneyDerateNum)
    TextView tvCoinsDerateNum;
    @ViewInject(R.id.creditDerateNum)
    TextView creditDerateNum;
    @ViewInject(R.id.tv_creditDerateNum)
    TextView tvCreditDerateNum;

    @ViewInject(R.id.favorableamount)
    TextView tvFavorableamount;

    @ViewInject(R.id.freightamount)
    TextView tvFreightamount;

    @ViewInject(R.id.root)
    private View root;

    private WindowManager.LayoutParams lp;

    @ViewInject(R.id.invoicetitle)
    TextView tvInvoicetitle;

    @ViewInject(R.id.iv_common_right)
    private ImageView ivMore;

    private ConfirmOrderELVAdapter adapter;

    /**
     * Fund discount in money, parsed from the fund adapter's label; reset to 0 when no fund is
     * chosen or the fund switch is "0".
     */
    private double foundationDreateSumNum;
    private double couponDerateNum;
    /**
     * Sum of the coupon, coin, points and fund discounts, subtracted from the payable total.
     */
    private double deratesumnum;
    /**
     * Payable amount; goAccount refuses to submit while it is negative, even though the label then
     * shows ¥0.
     */
    private double sumEnsurePrice;
    private double shippingSumAmount;
    /**
     * Sum of every product's total; set in initDatas and recomputed the same way when the order
     * body is built.
     */
    private double skuAmount;
    private double creditDerateSumNum;
    private double spendingmoneyDerateSumNum;

    private SystemConfig systemConfig;

    /**
     * Config ratios are stored as fractions: a config value of "1" becomes 0.01 after
     * setDerateRule divides it by 100.
     */
    private double pointsExchangeRatio;
    private double pointsMaxUseRatio;

    private double coinsExchangeRatio;
    private double coinsMaxUseRatio;

    private double couponDerateSumNum;
    private double shippingDerateSumNum;


    /**
     * Filled in initDatas but not read by any code in this class.
     */
    private List<Integer> shopIdListHaveCoupon;
    private double canUseCoinsAmount;
    private Handler handler;
    /**
     * Holds the last order body built by setSubmitOderParameter; null when no address was
     * available.
     */
    private JSONObject jsonObject;

    /**
     * Member balances from getMemberGCInfo; golds caps usable points and coins caps usable coins.
     */
    private double golds;
    private double coins;
    private Fund fund;
    /**
     * Freight summed over all shop groups by updateCreditDerate; read later by updateCoinsDerate
     * and sent as "shipping".
     */
    private double freightTotal;
    private FundELVAdapter fundElVAdapter;
    /**
     * Whole numbers of points and coins to spend, sent as usePoints and useCoins; they are counts,
     * not money.
     */
    private long maxCredit;
    private long maxCoins;
    private List<DiscountCoupon.DataBean> selectedCoupons;
    /**
     * Id of the chosen fund, sent as fundIds; 0 when the label shows the placeholder.
     */
    private int fundId;




    private List<Integer> shopIdList;
    private List<VipAddressMsg> listAddress;
    private VipAddressMsg vipAddressMsg;

    /**
     * Products split per shop; listList.get(i) is group i of the order list.
     */
    private List<List<ProductInfo>> listList;
    private List<ProductInfo> list;
    /**
     * Total by which shop orders would go below zero after their coupons; added back to the
     * payable amount so discounts cannot push a shop's order negative.
     */
    private double amountFillUp;
    /**
     * Maps group index to that shop's shortfall (0.0 when none); only written here.
     */
    private HashMap mapAmountFillUp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, which writes to the injected views.
        ViewUtils.inject(this);
        init();
        setListeners();

    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        showPopMenu(ConfirmOrderActivity.this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("确认订单");
        ivMore.setVisibility(View.VISIBLE);

        // Created on the main thread, so runnables posted from the fund-selection worker thread
        // run on the UI thread.
        handler = new Handler();
        jsonObject = new JSONObject();

        // initDatas must run first: requestFoundation builds its productClass parameter from list,
        // and the address callback uses listList.
        initDatas();
        initReceiverInfo();
        initDerateInfo();


    }



    private void setListeners() {
        switchCredit.setOnCheckedChangeListener(this);
        switchCoins.setOnCheckedChangeListener(this);
        //创建父Layout的监听事件
        elvFund.setOnGroupCollapseListener(this);

    }

    private void initDerateInfo() {
        // 基金
        requestFoundation();




    }

    private void initDatas() {
        sumEnsurePrice = 0.0;
        // The cart screen passes the chosen ProductInfo list as a Serializable extra; when it is
        // null or empty, no grouping happens and listList stays null.
        list = (List<ProductInfo>) getIntent().getSerializableExtra("check");

        shopIdListHaveCoupon = new ArrayList<>();
        shopIdList = new ArrayList<>();
        if (list!=null&&list.size()!=0){
            for (ProductInfo productInfo: list){
                shopIdList.add(productInfo.getShopId());
                // Product totals arrive as strings; a value that is not numeric throws
                // NumberFormatException here.
                skuAmount+=Double.parseDouble(productInfo.getTotal());
                LogU.d("productAmount:"+skuAmount);
            }

            // Deduplicates shop ids so partList makes exactly one group per shop.
            shopIdList = ListUtils.filterRepeatingElement(shopIdList);
            partList();//去分成二维数组
        }

    }

    /**
     * 根据收货地址初始化商品列表
     */
    private void initExpandableLV() {
        // The adapter needs the address, so the list is only built once an address is known and at
        // least one shop group exists.
        if (vipAddressMsg!=null&&listList!=null&&listList.size()!=0){
            adapter = new ConfirmOrderELVAdapter(listList, this, vipAddressMsg);
            cELV.setAdapter(adapter);
            // Height is fixed after the adapter is set, since the measurement reads the adapter's
            // rows.
            setListViewHeightBasedOnChildren(cELV);
            adapter.setOnClickUseCouponLisner(this);
            adapter.setOnFreightRequestedListner(this);
            cELV.setGroupIndicator(null);//去掉默认向下的箭头
            cELV.setChildDivider(null);
            // onGroupClick returns true, so tapping a shop header never collapses it; all groups
            // are expanded just below.
            cELV.setOnGroupClickListener(this);
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                cELV.expandGroup(i);
            }
        }
    }

    /**
     * 重新计算expandablelistview高度
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View listgroupItem = listAdapter.getGroupView(i, true, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both axes, so each row reports its natural
            // height.
            listgroupItem.measure(0, 0);
            totalHeight += listgroupItem.getMeasuredHeight();
            System.out.println("height : group"+i + "次"+ totalHeight);
            for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                View listchildItem = listAdapter.getChildView(i, j, false, null, listView);
                listchildItem.measure(0, 0);
                totalHeight += listchildItem.getMeasuredHeight();
                System.out.println("height :group:"+i+" child:"+j + "次"+ totalHeight);


            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With N groups there are N-1 dividers between them.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // params.height最后得到的总高度，包括了所有子项的高度和分割线的高
        listView.setLayoutParams(params);


    }

    /**
     * 将list集合根据店铺分成二维数组
     */
    private void partList() {
        // Groups keep the order of shopIdList; products of a shop keep their order from the cart
        // list.
        listList = new ArrayList<>();
        for (int shopId:shopIdList){
            List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
            for (ProductInfo productInfo:list){
                if (productInfo.getShopId() == shopId){
                    productInfoList.add(productInfo);
                }
            }
            listList.add(productInfoList);
        }
        LogU.d("listList:",listList.size()+" "+listList.toString());

    }

    /**
     * 获取收货地址消息
     */
    private void initReceiverInfo() {
        // Address loading is the gate for the rest of the screen: the success callback picks the
        // address, then builds the list and starts the config request.
        String url = "http://mall-open.sandbox.example/router/rest/member/getMemberConsigneeAddress";
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("requestAddress", "获取会员地址成功" + resultMsg);
                listAddress = getVipAddress(resultMsg);
                // Chooses vipAddressMsg; showDefaultAddressInfo then either fills the header or
                // prompts the user to add an address.
                filterlistAddress(listAddress);
                showDefaultAddressInfo();
                if (vipAddressMsg!= null) {
                    LogU.d("initReceiverInfo");
                    initExpandableLV();//地址获取成功后才显示是适配器
                    //再获取购物金、积分等信息
                    requestSystemConfig();
                    initSettlement();

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("默认收货地址请求失败", s);
            }
        });

    }

    /**
     * 请求系统配置
     */
    private void requestSystemConfig() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-open.sandbox.example/router/rest/system/getSubSysConfigsByCache",
                params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("getSystemConfig", "请求成功：" + responseInfo.result.toString());
                String strResult = responseInfo.result.toString();
                // parseSystemConfig returns null on any non-zero state or malformed JSON;
                // setDerateRule and the update methods then do nothing.
                systemConfig = parseSystemConfig(strResult);
                requestMemberGCInfo();
                // Runs synchronously right after the member-info request is sent, so the ratios
                // are set before that request's success callback runs on the main thread.
                setDerateRule();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("getSystemConfig", "请求失败：" + s);
            }
        });

    }

    /**
     *
     * @param strResult 解析系统配置信息
     */
    private SystemConfig parseSystemConfig(String strResult) {
        SystemConfig config = null;
        if (strResult!=null && !strResult.equals("")){
            try {
                JSONObject objResult = new JSONObject(strResult);
                if (objResult.has("state") && objResult.getString("state").equals("0")){
                    if (objResult.has("data")){
                        //得到数据，解析
                        String strSysConfig = objResult.getString("data");
                        config = new Gson().fromJson(strSysConfig,SystemConfig.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * 设定优惠规则
     */
    private void setDerateRule() {
        if (systemConfig == null) {
            return;
        }
        // Each ratio is updated only when its config string is non-empty; otherwise it keeps its
        // previous value, 0 at first.
        if (StringTool.isNotEmpty(systemConfig.getPoints_exchange_ratio())){
            pointsExchangeRatio = Double.parseDouble(systemConfig.getPoints_exchange_ratio())/100;
        }
        if (StringTool.isNotEmpty(systemConfig.getPoints_max_use_ratio())){
            pointsMaxUseRatio = Double.parseDouble(systemConfig.getPoints_max_use_ratio()) /100;
        }

        if (StringTool.isNotEmpty(systemConfig.getMoney_coins_exchange_ratio())){
            coinsExchangeRatio = Double.parseDouble(systemConfig.getMoney_coins_exchange_ratio()) /100;
        }

        if (StringTool.isNotEmpty(systemConfig.getMoney_coins_max_use_ratio())){
            coinsMaxUseRatio = Double.parseDouble(systemConfig.getMoney_coins_max_use_ratio()) /100;
        }

    }

    /**
     * 请求会员积分、购物金信息
     */
    private void requestMemberGCInfo() {
        RequestParams params = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-open.sandbox.example/router/rest/member/getMemberGCInfo",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // On success it parses the balances, then calculates points before coins.
                        // The coin step uses freightTotal and the points discount that the points
                        // step has just set.
                        LogU.d("requestCreditandCoins:",responseInfo.result.toString());
                        String strMemberGCInfo = responseInfo.result.toString();
                        parseMemberGCInfo(strMemberGCInfo);


                        updateCreditDerate();
                        updateCoinsDerate();
                        setSwitch();

                        updateSettlementInfo();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /***
     * 设置基金请求开关
     */
    private void setSwitch() {
        if (systemConfig!=null){
            // Fund switch "0" hides the fund list and drops any fund discount; "1" shows it; any
            // other value leaves it unchanged.
            if (systemConfig.getFund_exchange_switch().equals("0")){
                elvFund.setVisibility(View.GONE);//关闭基金查看开关
                foundationDreateSumNum = 0;
            }else if (systemConfig.getFund_exchange_switch().equals("1")){
                elvFund.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads "coins" and "gold" from data only when state is "0"; empty strings leave the previous
     * balance unchanged (0 at first).
     */
    private void parseMemberGCInfo(String strMemberGCInfo) {
        try {
            JSONObject objMemberGCInfo = new JSONObject(strMemberGCInfo);
            if (objMemberGCInfo.has("state") && objMemberGCInfo.getString("state").equals("0")){
                JSONObject objMemberGC = objMemberGCInfo.getJSONObject("data");
                if (objMemberGC!=null){
                    if (objMemberGC.has("coins") && !objMemberGC.getString("coins").equals("")){
                        coins = objMemberGC.getDouble("coins");
                    }

                    if (objMemberGC.has("gold") && !objMemberGC.getString("gold").equals("")){
                        golds = objMemberGC.getDouble("gold");

                    }
                    LogU.d("parseMemberGCInfo",""+golds);

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取基金
     */
    private void requestFoundation() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        params.addBodyParameter("mid", MyApplication.mMid);
        // Fund filters sent with the member id; productClass carries the comma-joined product ids
        // of the whole order.
        params.addBodyParameter("type", "0");
        params.addBodyParameter("canUse", "0");
        params.addBodyParameter("productClass", getStrProductIds());
        LogU.d("requestFoundation", "productClass:"+getStrProductIds());

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-open.sandbox.example/router/rest/fund/getFundMemberList",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        LogU.d("requestFoundation", "请求成功：" + responseInfo.result.toString());
                        String strResult = responseInfo.result.toString();
                        // A response with an empty data array yields a null fund, and then the
                        // fund list gets no adapter.
                        fund = parseFundList(strResult);
                        showFundELV();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogU.d("requestFoundation", "请求失败：" + s);
                    }
                });
    }

    /**
     * 将结算商品的产品Id用逗号连接起来，传递到服务器
     * @return
     */
    private String getStrProductIds() {
        String strProductIds = "";
        for (ProductInfo productInfo: list){
            strProductIds += ","+productInfo.getProductId();//注意此处是productId，并不是skuId
        }

        return strProductIds.substring(1);
    }

    /**
     * 解析基金列表
     * @param strResult
     * @return
     */
    private Fund parseFundList(String strResult) {
        Fund fund = null;
        if (StringTool.isNotEmpty(strResult)){
            LogU.d("parseFundList1");
            try {
                JSONObject objResult = new JSONObject(strResult);
                if (objResult.has("state") && objResult.getString("state").equals("0")){
                    LogU.d("parseFundList2");
                    if (!objResult.getString("data").equals("[]"))
                    {
                        LogU.d("parseFundList3");
                        fund = new Gson().fromJson(strResult,Fund.class);//通过Gson解析
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return fund;
    }

    private void showFundELV() {
        if (fund!=null && fund.getData().size()!=0){
            // The adapter gets the product ids and list so it can work out each fund's discount;
            // its mapDerateFund and tvSelectfund are read later by onChildClick and
            // updateFundDerate.
            fundElVAdapter = new FundELVAdapter(this, fund, getStrProductIds(),list);
            elvFund.setAdapter(fundElVAdapter);
            elvFund.setOnChildClickListener(this);
        }
    }

    private void initSettlement() {





    }



    /**
     * 解析收货地址列表
     * @param json
     * @return
     */
    private List<VipAddressMsg> getVipAddress(String json) {
        if (json  == null) return null;
        List<VipAddressMsg> datas = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String s = jsonObject.getString("state");
            if ("0".equals(s)) {
                JSONArray data = jsonObject.getJSONArray("data");
                TypeToken<List<VipAddressMsg>> tt = new TypeToken<List<VipAddressMsg>>() {};
                datas = new Gson().fromJson(data.toString(), tt.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 从地址数据中，选出默认地址
     * @param datas
     */
    private void filterlistAddress(List<VipAddressMsg> datas){
        if (datas != null && datas.size() > 0) {
            for (VipAddressMsg vipAdd : datas) {
                if (vipAdd.getIsdefault() == 1) {
                    vipAddressMsg = vipAdd;
                }
            }
            //如果没有默认地址从第一个地址中取
            if (vipAddressMsg == null)
                vipAddressMsg = datas.get(0);
        }
    }

    /**
     * 设置收货人相关信息
     */
    private void showDefaultAddressInfo() {
        if (vipAddressMsg!=null){
            tvName.setText(vipAddressMsg.getName());
            tvPhone.setText(vipAddressMsg.getMobile());
            StringBuilder defaultAddress = new StringBuilder();
                // Joins province, city, county, street and detail text with no separators.
                defaultAddress.append(vipAddressMsg.getProvince_text()).append(vipAddressMsg.getCity_text())
                        .append(vipAddressMsg.getCounty_text()).append(vipAddressMsg.getStreet_text())
                        .append(vipAddressMsg.getAddress());
            tvAddress.setText(defaultAddress);

        }else {
            // With no address the user is sent to add one under request code 2; onActivityResult
            // reloads addresses on OK and closes the screen otherwise.
            DialogUtils.showOkCancelDialog(this,"您还没有收货地址，请先设置收货地址！");
            DialogUtils.dialog.setOnMyListener(new DialogUtils.MyDialog.OnMyListener() {
                @Override
                public void callback() {
                    LogU.d("无收货地址跳转添加收货地址");
                    Intent intent = new Intent(ConfirmOrderActivity.this, AddAddressActivity.class);
                    startActivityForResult(intent, 2);
                }
            });

        }
    }


    @OnClick(R.id.order_receiptaddress)
    private void goToAddress(View v) {
        Intent intent = new Intent();
        intent.setClass(this, AddressSelectActivity.class);
        // Request code 0: the chosen VipAddressMsg comes back as the "vipAddressMsg" extra.
        startActivityForResult(intent, 0);
    }

    /**
     * The final step of the chain. Unchecked switches zero their amounts, then freight and coupon
     * totals are re-read from the adapter, and payable = skuAmount + shipping + amountFillUp - all
     * discounts. Example: products 100, freight 10, coupons 20, points 30, no coins or fund and no
     * shortfall give 100+10+0-50 = 60.
     */
    private void updateSettlementInfo() {




        if (!switchCredit.isChecked()){
            maxCredit = 0;
            creditDerateSumNum = 0;
        }
        if (!switchCoins.isChecked()){
            maxCoins = 0;
            spendingmoneyDerateSumNum = 0;
        }
        shippingSumAmount = getShippingSumAmount();
        couponDerateNum = getCouponDerateNum();
        deratesumnum = couponDerateNum + spendingmoneyDerateSumNum+creditDerateSumNum+foundationDreateSumNum;
        sumEnsurePrice = skuAmount + shippingSumAmount+amountFillUp - deratesumnum;
        // The displayed saving excludes the part of coupons that exceeded a shop's order, since
        // that part is added back as amountFillUp.
        tvFavorableamount.setText("¥"+StringTool.convert(deratesumnum-amountFillUp));
        tvFreightamount.setText("¥"+StringTool.convert(shippingSumAmount ));
        if (sumEnsurePrice>=0){
            sumEnsurePriceTv.setText("¥" + StringTool.convert(sumEnsurePrice));
        }else{
            Toast.makeText(ConfirmOrderActivity.this,"减免金额大于商品总额，请确认选择！",Toast.LENGTH_SHORT).show();
            sumEnsurePriceTv.setText("¥0");
        }


    }

    /**
     * Sums each shop group's coupon discount from the adapter; it is 0 until the adapter exists.
     */
    private double getCouponDerateNum() {
        double couponDerateNum = 0;
        for(int i = 0;i<listList.size();i++){
            if(adapter!=null){
                couponDerateNum += adapter.groupInfos.get(i).getCouponDerateNum();
            }
            LogU.d("getCouponDerateNum", i+":"+couponDerateNum);
        }
        LogU.d("getCouponDerateNum",""+couponDerateNum);
        return couponDerateNum;
    }

    /**
     * Sums each group's freight as stored in the adapter's GroupInfo; stays 0 for groups whose
     * freight has not been set.
     */
    private double getShippingSumAmount() {
        double shippingSumAmount = 0;
        for(int i = 0;i<listList.size();i++){
            if(adapter!=null){
                shippingSumAmount += adapter.groupInfos.get(i).getFreight();
            }
            LogU.d("getShippingSumAmount", i+":"+shippingSumAmount);
        }
        LogU.d("getShippingSumAmount",""+shippingSumAmount);
        return shippingSumAmount;



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 0 is address selection, 2 is adding a first address, 3 is coupon
        // selection for one shop group.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            vipAddressMsg = (VipAddressMsg) data.getSerializableExtra("vipAddressMsg");
            // A new address rebuilds the list adapter, so coupon selections and freight held in
            // the old adapter's groupInfos are replaced before everything is recalculated.
            initExpandableLV();
            showAddress();
            updateCouponDerate();
            updateCreditDerate();
            updateCoinsDerate();
            updateSettlementInfo();
        }else
            if(requestCode == 2 && resultCode==RESULT_OK){
            //添加地址跳转回来
            initReceiverInfo();
        }else if (requestCode == 2 && resultCode!=RESULT_OK){
                finish();
                Toast.makeText(this,"抱歉，无收货地址不能下单！",Toast.LENGTH_SHORT).show();

        }else if (requestCode == 3 && resultCode == RESULT_OK){
            // The coupon screen returns the selected coupons and echoes back the groupPosition
            // that useCoupon sent, so the result lands in the right shop group.
            selectedCoupons = (List<DiscountCoupon.DataBean>) data.getSerializableExtra("selectedCoupons");
            int groupPosition = data.getIntExtra("groupPosition",-1);
            LogU.d("onActivityResult",""+selectedCoupons.size());

            adapter.groupInfos.get(groupPosition).setSelectedCoupons(selectedCoupons);
            LogU.d("onActivityResult","groupPosition"+groupPosition);
            adapter.notifyDataSetChanged();
            // Coupons change per-shop shortfalls first; points and coins are then capped against
            // the reduced amount.
            updateCouponDerate();
            updateCreditDerate();
            updateCoinsDerate();
            updateSettlementInfo();

        }

    }


    /**
     * 计算各店铺订单优惠后不足的金额
     */
    private void updateCouponDerate() {
        amountFillUp = 0;
        mapAmountFillUp = new HashMap();
        for(int i =0;i<listList.size();i++){
            double foundationDreateNum = 0 ;

            double couponDerate = 0;
            List<DiscountCoupon.DataBean> selectedCoupons = adapter.groupInfos.get(i).getSelectedCoupons();
            if (selectedCoupons!= null && selectedCoupons.size()!=0){
                for (DiscountCoupon.DataBean coupon:selectedCoupons){
                    if (coupon.getAwardsType() == 1){
                        // Assignment, not addition: with several type-1 coupons in one shop, only
                        // the last one counts.
                        couponDerate = Double.parseDouble(coupon.getFavour());
                    }
                }
            }
            double singleOrderDerate = foundationDreateNum + couponDerate;//单个订单优惠为：基金优惠+券优惠


            List<ProductInfo> listSingleOrder = listList.get(i);//获取单个订单
            double singleProductAmount = 0;
            for (ProductInfo productInfo: listSingleOrder){//计算单个订单总金额
                singleProductAmount +=Double.parseDouble(productInfo.getTotal());
            }
            double singleOrderAmount = singleProductAmount + adapter.groupInfos.get(i).getFreight() - singleOrderDerate;//获取单个订单的结算金额
            if(singleOrderAmount<0){
                amountFillUp+= (-1)*singleOrderAmount;
                mapAmountFillUp.put(i,(-1)*singleOrderAmount);
            }else {
                mapAmountFillUp.put(i,0.0);
            }



        }

        LogU.d("updateCouponDerate",""+amountFillUp);

    }

    /**
     * Unlike the header built on first load, this text leaves out the street part.
     */
    private void showAddress() {
        String name = "" + vipAddressMsg.getName();
        String phone = "" + vipAddressMsg.getMobile();
        String address = vipAddressMsg.getProvince_text() + vipAddressMsg.getCity_text()
                + vipAddressMsg.getCounty_text() + vipAddressMsg.getAddress();
        tvName.setText(name);
        tvPhone.setText(phone);
        tvAddress.setText(address);
    }


    /**
     * Builds the addOrder body. It has one orderLine entry per product with string-formatted
     * fields, plus order-level discount ids, amounts, the fixed channel and payment codes, and the
     * receiver data. It returns null and shows a toast when no address is passed. A JSONException
     * only drops the field that failed and the fields after it, and the partly filled object is
     * still returned.
     */
    private JSONObject setSubmitOderParameter(VipAddressMsg vipDefault) {
        JSONObject jsonObjectAll = null;
        if (vipDefault != null) {
            int size = list.size();
            jsonObjectAll = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Recomputes skuAmount from the list while the lines are built, so productAmout always
            // matches the lines sent.
            skuAmount = 0;
            for (int i = 0; i < size; i++) {
                LogU.d("VerifyOrderActivity",list.get(i).toString());
                JSONObject jsonObject = new JSONObject();
                ProductInfo productInfo = list.get(i);
                skuAmount += Double.parseDouble(productInfo.getTotal());
                double price = Double.parseDouble(productInfo.getPrice());
                // Count is turned into a string and back, so any value whose text is an integer is
                // accepted.
                int count = Integer.valueOf("" + productInfo.getCount());
                try {
                    jsonObject.put("skuId", "" + productInfo.getSkuId());
                    jsonObject.put("productId", "" + productInfo.getProductId());
                    jsonObject.put("productCode", "" + productInfo.getProductCode());
                    jsonObject.put("brandId", "" + productInfo.getBrandId());
                    jsonObject.put("classId", "" + productInfo.getClassId());
                    jsonObject.put("productName", "" + productInfo.getDesc());
                    jsonObject.put("skuPrice", "" + price);
                    jsonObject.put("skuQty", "" + count);
                    jsonObject.put("property", "" + productInfo.getColorAndSize());
                    jsonObject.put("productTime", "" + productInfo.getProductTime());
                    jsonObject.put("companyId", "" + productInfo.getCompanyId());
                    jsonObject.put("skuAmout", productInfo.getTotal());
                    jsonObject.put("logisticsId", productInfo.getLogisticsId());
                    jsonObject.put("weight", productInfo.getWeight());
                    jsonObject.put("volume", productInfo.getVolume());
                    LogU.d("setSubmitOderParameter","weight:"+productInfo.getWeight());
                    LogU.d("setSubmitOderParameter","logisticsId:"+productInfo.getLogisticsId());
                    LogU.d("setSubmitOderParameter","volume:"+productInfo.getVolume());


                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String postTime = sDateFormat.format(new Date());
            try {
                jsonObjectAll.put("createBy", "-100");
                jsonObjectAll.put("id", "");
                jsonObjectAll.put("orderLineInfo", jsonArray);
                jsonObjectAll.put("payStatus", "0");

                jsonObjectAll.put("fundIds",fundId);
                // Comma-joined ids of every coupon selected in any shop, or an empty string.
                jsonObjectAll.put("couponsIds",getCouponsIds());

                if (fund!=null){
                    // Converts the money discount back to fund units with the fund's exchange
                    // ratio. Example: a discount of 12.5 with ratio "50" gives 12.5*100/50 = 25.
                    // Sent only when fund data was loaded.
                    jsonObjectAll.put("useFund",foundationDreateSumNum * 100 /Double.parseDouble(fund.getFundSystemMap().getFundExchangeRatio()));
                }

                jsonObjectAll.put("usePoints",maxCredit);
                jsonObjectAll.put("useCoins",maxCoins);
                LogU.d("setSubmitOderParameter",":fundIds:"+fundId+"");
                LogU.d("setSubmitOderParameter",":couponsIds:"+getCouponsIds()+"");
                LogU.d("setSubmitOderParameter",":usePoints:"+maxCredit+"");
                LogU.d("setSubmitOderParameter",":useCoins:"+maxCoins+"");
                jsonObjectAll.put("handleStatus", "0");
                jsonObjectAll.put("orderType", "1");
                jsonObjectAll.put("isDel", "0");
                jsonObjectAll.put("sourceType", "2");
                jsonObjectAll.put("orderCode", "");
                jsonObjectAll.put("postTime", postTime);
                jsonObjectAll.put("productAmout", skuAmount);
                // freightTotal is the last value summed by updateCreditDerate, not the adapter's
                // live total.
                jsonObjectAll.put("shipping", freightTotal);

                jsonObjectAll.put("payType", "10003");
                jsonObjectAll.put("payTypeName", "第三方支付平台");
                jsonObjectAll.put("payId", "10011");
                jsonObjectAll.put("payName", "支付宝");
                jsonObjectAll.put("channelId", "45");
                jsonObjectAll.put("account", MyApplication.mAccount);
                jsonObjectAll.put("accountId", MyApplication.mAccountId);
                jsonObjectAll.put("mid", MyApplication.mMid);
                // Receiver name and phone come from the header text views, while the address parts
                // come from the address object.
                jsonObjectAll.put("receiveName", tvName.getText().toString().trim());
                jsonObjectAll.put("receiveMobile",  tvPhone.getText().toString().trim());
                jsonObjectAll.put("receiveEmail", "" + vipDefault.getEmail());
                jsonObjectAll.put("deliveryTypeText", "");
                jsonObjectAll.put("provinceId", "" + vipDefault.getProvince());
                jsonObjectAll.put("cityId", "" + vipDefault.getCity());
                jsonObjectAll.put("areaId", "" + vipDefault.getCounty());
                jsonObjectAll.put("recvProvinceText", vipDefault.getProvince_text());
                jsonObjectAll.put("recvCityText", vipDefault.getCity_text());
                jsonObjectAll.put("recvAreaText", vipDefault.getCounty_text());
                jsonObjectAll.put("receiveAddress", vipDefault.getAddress());
                jsonObjectAll.put("remark", getBuyerMsgs());
                jsonObjectAll.put("ca_id", "" + vipAddressMsg.getId());
                jsonObjectAll.put("invoiceHeader", ""+ tvInvoicetitle.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "收货人地址为空，请重新选择", Toast.LENGTH_SHORT).show();
        }
        return jsonObjectAll;
    }

    /**
     * 各店铺的买家留言
     */
    private String getBuyerMsgs() {
        String strBuyerMsgs = "";
        for (int i = 0; i < adapter.groupInfos.size(); i++) {
            String buyerMsg = adapter.groupInfos.get(i).getBuyerMsg();
            if (StringTool.isNotEmpty(buyerMsg)) {
                strBuyerMsgs += ";" + buyerMsg;
            }
        }
        return strBuyerMsgs.equals("") ? "" : strBuyerMsgs.substring(1);
    }

    /**
     * Example: coupons 7 and 9 in the first shop and 12 in the second give "7,9,12".
     */
    private String getCouponsIds() {
        String strCouponsIds = "";
        for(int i=0;i<adapter.groupInfos.size();i++){
            GroupInfo groupInfo = adapter.groupInfos.get(i);
            List<DiscountCoupon.DataBean> couponList = groupInfo.getSelectedCoupons();
            if(couponList!=null && couponList.size()!=0){
                for (DiscountCoupon.DataBean coupon:couponList){
                    strCouponsIds +=","+coupon.getId();
                }
            }
        }
        // Only strip the leading comma when at least one coupon was added.
        if (!strCouponsIds.equals("")){
            strCouponsIds = strCouponsIds.substring(1);
        }

        return strCouponsIds;

    }

    @OnClick(R.id.btn_common_back)
    private void goBack(View v) {
        finish();
    }


    /**
     * Shared appKey, channelId and member id parameters for member-scoped requests.
     */
    @NonNull
    private RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        return requestParams;
    }




    @OnClick(R.id.rl_confirmorder_address)
    private void goToCheckAddress(View v){

    }


    @OnClick(R.id.tv_go_to_pay)
    private void goAccount(View v) {

        // Checks the stored total rather than the label, which shows ¥0 when discounts exceed the
        // order.
        if (sumEnsurePrice<0){
            Toast.makeText(ConfirmOrderActivity.this,"减免金额大于商品总额，请重新选择！",Toast.LENGTH_SHORT).show();
        }else {
            // The body is built before the receiver fields are checked; it is kept in the field
            // even when the submit does not happen.
            jsonObject = setSubmitOderParameter(vipAddressMsg);
            if (tvName.getText().toString().trim() != null && !tvName.getText().toString().trim().equals("")
                    && tvPhone.getText().toString().trim() != null && !tvPhone.getText().toString().trim().equals("")
                    && tvAddress.getText().toString().trim() != null && !tvAddress.getText().toString().trim().equals("")) {

                if (jsonObject != null) {
                    // The progress dialog is closed by jsonBySubmitOrder or onFailure.
                    showProgressDialog();
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
                    requestParams.addBodyParameter("channelId", "45");
                    requestParams.addBodyParameter("data", jsonObject.toString());
                    LogU.d("goAccount:jsonObject", jsonObject.toString());
                    MyApplication.httpUtils.send(
                            HttpRequest.HttpMethod.POST,
                            "http://mall-open.sandbox.example/router/rest/order/addOrder",
                            requestParams,
                            new RequestCallBack<Object>() {
                                @Override
                                public void onSuccess(ResponseInfo<Object> responseInfo) {
                                    String resultMsg = responseInfo.result.toString();
                                    LogU.d("VerifyOrderActivity", "提交订单成功" + resultMsg);
                                    jsonBySubmitOrder(resultMsg);

                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    LogU.d("VerifyOrderActivity", "提交订单失败" + s);
                                    closeProgressDialog();
                                }
                            });

                } else {
                    Toast.makeText(this, "生成订单信息不完整，请重新检查", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "收货人相关信息不完整，请检查重试", Toast.LENGTH_LONG).show();
            }

        }





    }

    /**
     * Parses the addOrder response with Gson. On state "0" with data, it passes oids, order codes
     * and total amount to OrderPaymentActivity as a SucceedOrder under "succeedOrder" and closes
     * this screen. Other states show a retry toast.
     */
    private void jsonBySubmitOrder(String resultMsg) {
        if (resultMsg != null) {
            SuccOrder succOrder = new Gson().fromJson(resultMsg, SuccOrder.class);
            if (succOrder !=null){
                if ( "0".equals(succOrder.getState()) && succOrder.getData()!=null ){
                    closeProgressDialog();
                    Intent intent = new Intent();

                    SucceedOrder data = new SucceedOrder();

                    data.setOids(succOrder.getData().getOids());
                    data.setOCodes(succOrder.getData().getOCodes());
                    data.setTotalAmount(succOrder.getData().getTotalAmount());

                    intent.setClass(this, OrderPaymentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("succeedOrder",data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(this,"提交失败，请稍后重试！",Toast.LENGTH_LONG).show();
                    closeProgressDialog();
                }





            }
        }
    }

    /**
     * Reads the fund adapter's label: the placeholder "选择基金" clears the fund and its id. Otherwise
     * it takes the text after "¥" as the amount, e.g. "抵¥12.5" gives 12.5. It needs fundElVAdapter
     * to exist.
     */
    private void updateFundDerate() {
        String strFundDerate = fundElVAdapter.tvSelectfund.getText().toString();
        if (strFundDerate.equals("选择基金")){
            foundationDreateSumNum = 0;
            fundId = 0;
        }else {
            foundationDreateSumNum = Double.parseDouble(strFundDerate.split("¥")[1]);
        }
        LogU.d("updateFundDerate",""+foundationDreateSumNum);
    }

    /**
     * Only acts once config is loaded. It first re-sums freightTotal. With points switch "1" it
     * caps points at the smaller of the balance and (amount left after fund and coupons / exchange
     * ratio) * max-use ratio, rounded down. Example: 100 left, ratio 0.01, max 0.5 give a cap of
     * 5000; with 3000 points maxCredit is 3000, worth 30. Switch "0" or null hides the row and
     * clears points.
     */
    private void updateCreditDerate() {
        if (systemConfig == null) {
            LogU.d("updateCreditDerate");
        } else {
            freightTotal = 0;
            for(int i=0;i<listList.size();i++){
                if(adapter!=null && adapter.groupInfos!=null && adapter.groupInfos.get(i)!= null){
                    freightTotal += adapter.groupInfos.get(i).getFreight();
                }
            }

            if (systemConfig.getPoints_exchange_switch() != null && !systemConfig.getPoints_exchange_switch().equals("0")) {
                //有积分支付时
                if (systemConfig.getPoints_exchange_switch().equals("1")){
                    maxCredit = 0;
                    creditDerateSumNum = 0;
                    rlCredits.setVisibility(View.VISIBLE);
                    couponDerateNum = getCouponDerateNum();
                    double amountAfterDerate = skuAmount + freightTotal+amountFillUp - foundationDreateSumNum - couponDerateNum;
                    LogU.d("updateCreditDerate:","skuAmount:"+skuAmount);
                    LogU.d("updateCreditDerate:","foundationDreateSumNum:"+foundationDreateSumNum);
                    LogU.d("updateCreditDerate:","couponDerateNum:"+couponDerateNum);

                    // When fund and coupons already exceed the amount, maxCredit stays 0.
                    if (amountAfterDerate>=0){
                        maxCredit = (long) Math.floor((golds > (amountAfterDerate / pointsExchangeRatio) * pointsMaxUseRatio ? (amountAfterDerate/pointsExchangeRatio)*pointsMaxUseRatio : golds));

                    }
                    LogU.d("updateCreditDerate",""+(pointsMaxUseRatio*amountAfterDerate/pointsExchangeRatio));
                    LogU.d("updateCreditDerate",""+golds);
                    tvCreditCanUse.setText("可用积分" + maxCredit );
                    // Points are whole units, so the discount is always a multiple of the exchange
                    // ratio.
                    creditDerateSumNum = maxCredit * pointsExchangeRatio;
                    tvCreditDerateNum.setText("" + StringTool.convert(Double.valueOf(creditDerateSumNum)));
                }
            } else {
                LogU.d("updateCreditDerate:","skuAmount:"+skuAmount);
                rlCredits.setVisibility(View.GONE);
                maxCredit = 0;
                creditDerateSumNum = 0;
            }



        }



    }

    /**
     * Same cap rule as points, using the coin ratios, except that the points discount is
     * subtracted first when the points switch is on, so points and coins together cannot exceed
     * the remainder. It relies on freightTotal and creditDerateSumNum from a prior
     * updateCreditDerate.
     */
    private void updateCoinsDerate() {
        if (systemConfig == null) {
            LogU.d("updateCoinsDerate");
        } else if ("1".equals(systemConfig.getMoney_coins_exchange_switch())) {
            //有消费币支付时
            maxCoins = 0;
            spendingmoneyDerateSumNum = 0;
            rlSpendingmoney.setVisibility(View.VISIBLE);
            // The points discount is computed even while switched off, so the switch state decides
            // whether it counts here.
            double creditInUse = switchCredit.isChecked() ? creditDerateSumNum : 0;
            double amountAfterDerate = skuAmount + freightTotal + amountFillUp - foundationDreateSumNum - getCouponDerateNum() - creditInUse;
            if (amountAfterDerate >= 0) {
                maxCoins = (long) Math.floor(coins > (amountAfterDerate / coinsExchangeRatio) * coinsMaxUseRatio ? (amountAfterDerate / coinsExchangeRatio) * coinsMaxUseRatio : coins);
            }
            tvCoinsCanUse.setText("可用消费币" + maxCoins);
            spendingmoneyDerateSumNum = maxCoins * coinsExchangeRatio;
            tvCoinsDerateNum.setText("抵¥" + StringTool.convert(spendingmoneyDerateSumNum));
        } else {
            rlSpendingmoney.setVisibility(View.GONE);
            maxCoins = 0;
            spendingmoneyDerateSumNum = 0;
        }
    }


    /**
     * 跳转选择该店铺可用的优惠券
     * @param groupPosition
     */
    @Override
    public void useCoupon(int groupPosition) {

        LogU.d("useCoupon:","groupPosition"+groupPosition);
        List<ProductInfo> group = listList.get(groupPosition);
        int storeId = group.get(0).getShopId();
        double conditionDown = 0.0;
        for (ProductInfo productInfo:group){
            conditionDown +=Double.parseDouble(productInfo.getTotal());
        }
        Intent intent = new Intent(this, UseCouponsActivity.class);
        intent.putExtra("storeId", storeId+"").putExtra("conditionDown",conditionDown)
                .putExtra("groupPosition",groupPosition);
        startActivityForResult(intent, 3);

    }




    /**
     * 选择基金后收起列表，延时更新所选基金并重新计算优惠
     * @param parent
     * @param v
     * @param groupPosition
     * @param childPosition
     * @param id
     * @return
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        parent.collapseGroup(0);
        LogU.d("onItemClick",""+childPosition);
        //获取点击item的基金Id，保存到fundId中,待提交订单时使用
        Fund.Data data = (Fund.Data) fund.getData().get(childPosition);
        // fundId is taken straight from the clicked fund, while the money discount is read back
        // from the label after it is updated.
        fundId = data.getFundId();
        LogU.d("onItemClick",fundElVAdapter.mapDerateFund.get(childPosition));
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
                        fundElVAdapter.tvSelectfund.setText(fundElVAdapter.mapDerateFund.get(childPosition));
                        updateFundDerate();//处理点击基金事件
                        updateCouponDerate();
                        updateCreditDerate();
                        updateCoinsDerate();
                        updateSettlementInfo();

                    }
                });
            }
        }).start();

        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        LogU.d("onGroupCollapse");
        if(groupPosition==0){
            updateFundDerate();
            updateCouponDerate();
            updateCreditDerate();
            updateCoinsDerate();
            updateSettlementInfo();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.switch_credit:
                updateCreditDerate();

                if (!isChecked){
                    LogU.d("unchecked:积分");
                    maxCredit = 0;
                    creditDerateSumNum = 0;


                }
                updateCoinsDerate();
                updateSettlementInfo();
                break;
            case R.id.switch_spendingmoney:
                updateCoinsDerate();
                if (isChecked){
                    LogU.d("checked:消费币");
                }else {
                    LogU.d("unchecked:消费币");
                    maxCoins = 0;
                    spendingmoneyDerateSumNum = 0;

                }
                updateSettlementInfo();
                break;

                default:
                    break;
        }
    }

    @Override
    public void update() {
        updateCouponDerate();
        updateCreditDerate();
        updateCoinsDerate();
        updateSettlementInfo();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {




        return true;
    }
}
