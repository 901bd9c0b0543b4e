/*
 * Shows the member's fund screen: two header amounts with a progress bar, and below them a paged
 * fund log list with pull-down refresh and pull-up load. init starts the header request and the
 * first log page request. A successful header response then triggers the rule request. The
 * progress value divides valueStandardSum from the header response by minimum from the rule
 * response, so the bar is set only when both succeed, in that order. pageIndex holds the page
 * position, and valueStandardSum and percent stay in fields so the detail button can pass them on.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.galrotix.cn.TieJian.my.adapter.FundAdapter;
import com.galrotix.cn.TieJian.my.entity.FundLog;
import com.galrotix.cn.TieJian.my.entity.FundRule;
import com.galrotix.cn.TieJian.my.entity.FundTotal;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentView lets ViewUtils.inject in onCreate set this layout and fill the ViewInject fields and
 * OnClick handlers; those fields stay null until that call.
 */
@ContentView(R.layout.activity_fund_log)
public class FundLogActivity extends BaseActivity {

    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;//更多按钮
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;//页面标题
    @ViewInject(R.id.tv_present_fund)
    private TextView tvPresentFund;//当前基金
    @ViewInject(R.id.progressbar_fund)
    private ProgressBar progressBar;//进度条
    @ViewInject(R.id.tv_usable_fund)
    private TextView tvUsableFund;//可用基金
    @ViewInject(R.id.lv_fund)
    private PullToRefreshListView lvIncomeInfo;
    private List<FundLog.DataBean> listData;//基金日志数据
    private FundAdapter fundAdapter;
    private int pageSize = 10;//设置每次加载多少条数据
    /**
     * Index of the last log page requested. Pull-down resets it to 0 and each pull-up raises it by
     * one before sending, so the first pull-up asks for page 1.
     */
    private int pageIndex = 0;//设置页数
    /**
     * Integer threshold from the rule response; stays 0 until jsonByFundRule parses it, and is
     * only logged elsewhere.
     */
    private long minimum = 0;
    /**
     * Amount from the header response, used as the numerator of the progress percentage and passed
     * on to the detail screen.
     */
    private double valueStandardSum;
    /**
     * Whole-number percentage of valueStandardSum against minimum, shown on the progress bar; 0
     * until the rule response has been handled.
     */
    private long percent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, which writes to the injected views.
        ViewUtils.inject(this);
        init();
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this, R.id.iv_common_right);
    }

    /**
     * 初始化方法
     */
    private void init() {
        tvTitle.setText("基金");
        ivRight.setVisibility(View.VISIBLE);
        initListView();
        listData = new ArrayList<>();
        // The requests are asynchronous, so the adapter created below is already set by the time
        // jsonByConsumeB uses it in a callback.
        requestFundHeadInfo();
        // Page 0 with flag 0, so the first page replaces the adapter contents.
        requestConsumeB(0, 0);
        fundAdapter = new FundAdapter(this);
        lvIncomeInfo.setAdapter(fundAdapter);
        setLvListener();
    }

    /**
     * 请求基金头部数据
     */
    private void requestFundHeadInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.example/router/rest/fund/getFundMemberGoldSum", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ConsumeBActivity", "下载数据成功head：" + resultMsg);
                jsonByFundTotal(resultMsg);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("ConsumeBActivity", "下载数据失败head：" + s);
            }
        });
    }

    /**
     * Fills the amount labels from the first entry only when state is "0" and data holds at least
     * one entry, each prefixed with the yuan sign. It then stores valueStandardSum and requests
     * the rule. Any other response leaves the labels and the progress bar unchanged.
     */
    private void jsonByFundTotal(String resultMsg) {
        if (resultMsg != null) {
            FundTotal fundTotal = new Gson().fromJson(resultMsg, FundTotal.class);
            if ("0".equals(fundTotal.getState())) {
                if (fundTotal.getData() != null && fundTotal.getData().size() != 0) {
                    tvPresentFund.setText("￥" + fundTotal.getData().get(0).getTotalGoldSum());
                    tvUsableFund.setText("￥" + fundTotal.getData().get(0).getGoldSum());
                    valueStandardSum = fundTotal.getData().get(0).getValueStandardSum();
                    LogU.d("ConsumeBActivity", "分子：" + valueStandardSum);
                    // The rule request is chained here so the numerator is already known when the
                    // rule response is parsed.
                    requestFundInfoRule(valueStandardSum);
                }
            }
        }
    }

    /**
     * Sends only appKey and channelId, no member id. The amount is captured as a final parameter
     * and travels with the callback to jsonByFundRule.
     */
    private void requestFundInfoRule(final double valueStandardSum) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.example/router/rest/fund/getFundRule", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ConsumeBActivity", "下载数据成功规则：" + resultMsg);
                jsonByFundRule(resultMsg, valueStandardSum);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("ConsumeBActivity", "下载数据失败规则：" + s);
            }
        });
    }

    private void jsonByFundRule(String resultMsg, double valueStandardSum) {
        if (resultMsg != null) {
            FundRule fundRule = new Gson().fromJson(resultMsg, FundRule.class);
            if (fundRule == null) return;
            if ("0".equals(fundRule.getState())) {
                if (fundRule.getData() != null) {
                    // parseLong accepts only an integer string, so a decimal or empty minimum
                    // throws NumberFormatException here.
                    minimum = Long.parseLong(fundRule.getData().getMinimum());
                    LogU.d("ConsumeBActivity", "l:" + minimum);
                    // Multiplying by 100 before dividing keeps the fraction, and the cast
                    // truncates. valueStandardSum 250.0 with minimum 1000 gives 25000.0 / 1000 =
                    // 25.0, so percent is 25. With 999.9 the result is 99.99, truncated to 99.
                    percent = (long) ((valueStandardSum * 100) / minimum);
                    LogU.d("ConsumeBActivity", "mininum" + minimum + ":" + percent);
                    progressBar.setProgress((int) percent);
                }
            }
        }
    }

    /**
     * 请求FundLog网络获取数据
     *
     * @param pageIndex 当前页数
     * @param flag      标记想要的操作，是0就是刷新，1是加载
     */
    private void requestConsumeB(final int pageIndex, final int flag) {
        RequestParams params = new RequestParams();
        //统一参数
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        //分页参数
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");
        // The callback captures flag, so each response is applied as a refresh or an append
        // according to the request that produced it, even when more than one is in flight.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.example/router/rest/fund/getFundLogList", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ConsumeBActivity", "下载数据成功：" + resultMsg);
                jsonByConsumeB(resultMsg, flag);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("ConsumeBActivity", "下载数据失败：" + s);
                // A failure still ends the refresh indicator, so the list leaves its loading
                // state.
                lvIncomeInfo.onRefreshComplete();
            }
        });
    }

    /**
     * 解析联网请求得到的数据
     *
     * @param resultMsg 网络请求数据
     * @param flag      0表示刷新，1表示加载
     */
    private void jsonByConsumeB(String resultMsg, int flag) {
        // A state other than "0" or an empty data list leaves the adapter unchanged but still ends
        // the refresh. The indicator is ended only when resultMsg is not null.
        if (resultMsg != null) {
            FundLog fundLog = new Gson().fromJson(resultMsg, FundLog.class);
            if ("0".equals(fundLog.getState())) {
                if (fundLog.getData() != null && fundLog.getData().size() != 0) {
                    List<FundLog.DataBean> data = fundLog.getData();
                    // Flag 0 hands the page to setDatas and flag 1 to addDatas; any other flag
                    // changes nothing.
                    if (data != null && flag == 0) {
                        fundAdapter.setDatas(data);
                    } else if (listData != null && flag == 1) {
                        fundAdapter.addDatas(data);
                    }
                }
            }
            //结束刷新
            lvIncomeInfo.onRefreshComplete();
        }
    }

    /**
     * 配置上拉下拉加载刷新的控件
     */
    private void initListView() {
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 监听listview的下拉和上拉操作
     */
    private void setLvListener() {
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listData.clear();//清空集合
                fundAdapter.notifyDataSetChanged();
                // With pageIndex back at 0, the next pull-up asks for page 1 again.
                pageIndex = 0;
                requestConsumeB(0, 0);//重新下载数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //页面自增
                pageIndex++;
                requestConsumeB(pageIndex, 1);
            }
        });
    }

    @OnClick(R.id.iv_title_left_back)
    private void goBack(View view) {
        finish();
    }

    @OnClick(R.id.tv_look_pro)
    private void goLookPro(View view) {
        Intent intent = new Intent(this, LookFundProActivity.class);
        LogU.d("ConsumeBActivity", "传递的minimum" + minimum);
        // The extra keyed "minimum" carries valueStandardSum as text, e.g. "250.0", and "l"
        // carries percent, e.g. "25". Both are still 0 if the header or rule response has not
        // arrived.
        intent.putExtra("minimum", valueStandardSum + "");
        intent.putExtra("l", percent + "");
        startActivity(intent);
    }
}
