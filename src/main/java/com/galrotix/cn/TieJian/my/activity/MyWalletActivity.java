/*
 * Shows the member's wallet screen: it builds a pull-to-zoom layout, binds its entry rows and
 * buttons to other screens, and fetches the member's capital, coins and gold from a POST request.
 * Startup runs in a fixed order: the header, zoom and content views are attached first, then their
 * child views are looked up, then click listeners are set. The cached balance in MyApplication
 * decides whether a request is sent at all. A successful reply updates the balance text, this
 * activity's fields and the matching MyApplication statics, so later screens can read them.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.VipAccountInfo;
import com.galrotix.cn.TieJian.my.pulltozoom.PullToZoomScrollViewEx;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.TextUtilTools;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener{
    private PullToZoomScrollViewEx scrollView;
    private TextView tvMyBalance;
    private RelativeLayout rlCommonTitle;
    private TextView tvTitle;
    private RelativeLayout ivLeft;
    private LinearLayout llIncomeInfo;
    private LinearLayout llConsumeB;
    private LinearLayout llDiscountCoupon;
    private LinearLayout llFund;
    private LinearLayout llIntegral;
    private TextView tvRecharge;
    private TextView tvEmbody;
    /**
     * Coin count from the last successful reply; it stays null until jsonByVipAccount fills it,
     * and onClick passes it on to the coin screen.
     */
    private String coins;
    private String gold;
    private String capital;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // init must run before initEvent, because initEvent sets listeners on the fields that init
        // looks up.
        init();
        initEvent();
    }

    private void init() {
        loadViewForCode();
        initView();
        tvTitle.setText("我的钱包");
        tvTitle.setTextColor(getResources().getColor(R.color.white));

        // The "exchange" extra picks the startup path, as traced below.
        String exchange = getIntent().getStringExtra("exchange");
        // With exchange "transfer" and a cached balance, only a fresh request is sent and the
        // cached text is not shown. Any other non-null extra does nothing. With no extra and a
        // cached balance of "12.5", that text is shown at once and then refreshed. With no cached
        // balance, no request is made on either path.
        if(exchange!=null && MyApplication.vipBalance !=null){
            if("transfer".equals(exchange)){
                LogU.d("ConsumeBActivity", "嘿嘿嘿");
                requestVipAccount();
            }
        }else{
            if(MyApplication.vipBalance !=null){
                String myBalance = MyApplication.vipBalance;
                SpannableStringBuilder builder = TextUtilTools.highlight(myBalance, myBalance);
                tvMyBalance.setText(builder);
                requestVipAccount();
            }
        }
    }

    private void initView() {
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.my_wallet_pull_to_zoom_view);
        // The balance and entry views live in the scroll view's pull root, not the activity
        // layout, so they are looked up through getPullRootView.
        tvMyBalance = (TextView) scrollView.getPullRootView().findViewById(R.id.tv_my_balance);

        rlCommonTitle = (RelativeLayout) findViewById(R.id.rl_common_titlebar);
        // The status bar is set up against the title bar before the title text and colour are
        // applied in init.
        ImmersedStatusbarUtils.initStatusbar(this, rlCommonTitle);
        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        ivLeft = (RelativeLayout) findViewById(R.id.rl_common_left);
        llIncomeInfo = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_income_info);
        llConsumeB = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_consume_b);
        llDiscountCoupon = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_discount_coupon);
        llFund = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_fund);
        llIntegral = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_integral);
        tvRecharge = (TextView) scrollView.getPullRootView().findViewById(R.id.tv_input_money);
        tvEmbody = (TextView) scrollView.getPullRootView().findViewById(R.id.tv_embody);
    }

    //加载头部View
    private void loadViewForCode() {
        // This local copy shadows the field, which initView assigns afterwards. The method runs
        // before initView so the inflated layouts are already attached when their child views are
        // looked up.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.my_wallet_pull_to_zoom_view);
        // Each layout is inflated with no parent, and its only owner is the scroll view call that
        // receives it.
        View headView = LayoutInflater.from(this).inflate(R.layout.my_wallet_head, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view1, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.my_wallet_below, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }

    private void initEvent() {
        ivLeft.setOnClickListener(this);
        llIncomeInfo.setOnClickListener(this);
        llConsumeB.setOnClickListener(this);
        llDiscountCoupon.setOnClickListener(this);
        llFund.setOnClickListener(this);
        llIntegral.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvEmbody.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every case either closes this screen or starts one target activity. Ids without a case
        // are ignored.
        switch (view.getId()){
            case R.id.rl_common_left:
                finish();
                break;
            case R.id.ll_income_info://收益信息
                Intent intentInfo = new Intent(this, IncomeInfoActivity.class);
                startActivity(intentInfo);
                break;
            case R.id.ll_consume_b://买吧币
                Intent intent = new Intent();
                intent.setClass(this, ConsumeBActivity.class);
                // If the balance reply has not arrived yet, coins is still null and the extra
                // carries null.
                intent.putExtra("coins",coins);
                startActivity(intent);
                break;
            case R.id.ll_discount_coupon://优惠卷
                Intent intentDiscount = new Intent(this, DiscountCouponActivity.class);
                startActivity(intentDiscount);
                break;
            case R.id.ll_fund://资金流水
                Intent intentFund = new Intent(this, FundLogActivity.class);
                startActivity(intentFund);
                break;
            case R.id.ll_integral://买积分
                Intent intent1 = new Intent();
                intent1.setClass(this, IntegralActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_input_money://充值余额
                Intent intentRechar = new Intent(this, RecharBalancegeActivity.class);
                startActivity(intentRechar);
                break;
            case R.id.tv_embody://提现
                Intent intentEmbody = new Intent(this, WithdrawActivity.class);
                startActivity(intentEmbody);
                break;
        }
    }

    //vip账号余额
    private void requestVipAccount() {
        //创建请求体
        RequestParams params = new RequestParams();
        //添加post请求参数
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        // The member id comes from the application-wide MyApplication.mMid, so it must be set
        // before this screen opens.
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        //发送请求
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://mall-api.example/router/rest/member/getMemberGCInfo",
                params, new RequestCallBack<Object>() {
                    //设置请求回调，请求成功
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The raw reply object is turned into a string and handed to
                        // jsonByVipAccount on the success callback.
                        String result = responseInfo.result.toString();
                        LogU.d("MyWalletActivity", "下载数据成功："+ result);
                        //json解析
                        jsonByVipAccount(result);
                    }
                    //设置请求回调，请求失败
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only a log line is written; the balance text keeps whatever
                        // init put there.
                        LogU.d("MyWalletActivity", "下载数据失败：" + msg);
                    }
                });
    }
    //json 解析
    private void jsonByVipAccount(String result) {
        if (result != null) {
            LogU.d("MyWalletActivity", "结果:" + result);
            //解析
            Gson gson = new Gson();
            VipAccountInfo vipAccountInfo = gson.fromJson(result, VipAccountInfo.class);
            // Fields are only read when state equals "0" and data is present; any other reply
            // leaves the screen and statics unchanged.
            if ("0".equals(vipAccountInfo.getState())) {
                if (vipAccountInfo.getData() != null) {
                    String capitalInfo = vipAccountInfo.getData().getCapital();
                    // String concatenation turns a null capital into the text "null" here, while
                    // MyApplication.capital keeps the raw value.
                    capital = ""+capitalInfo;
                    MyApplication.capital = capitalInfo;

                    SpannableStringBuilder builder = TextUtilTools.highlight(capital, capital);
                    // Joining the builder with "¥" produces a plain String, so the text shown is
                    // the currency sign followed by the capital.
                    tvMyBalance.setText("¥" + builder);

                    String coinsInfo = vipAccountInfo.getData().getCoins();
                    coins = ""+ coinsInfo;
                    MyApplication.coins = coinsInfo;
                    String goldInfo = vipAccountInfo.getData().getGold();
                    gold = ""+ goldInfo;
                    // Gold is kept in MyApplication under the name integral, so other code reads
                    // it from that field.
                    MyApplication.integral = goldInfo;
                    LogU.d("呵呵呵呵",coins+":" + gold+":" + capital);
                }
            }
        }
    }
}
