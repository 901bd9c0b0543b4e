/*
 * Shows the member's point balance and a paged point history with pull-to-refresh. init requests
 * the balance from the account service, which fills the header and MyApplication.integral, then
 * loads page 0 of the history into IntegralAdapter and installs the refresh listener. Pulling down
 * reloads page 0 and replaces the adapter's rows, while pulling up requests the next page and
 * appends it. Each pull also starts LVFinishRefresh, which closes the refresh indicator after two
 * seconds whatever the network outcome.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.adapter.IntegralAdapter;
import com.galrotix.cn.TieJian.my.entity.Integral;
import com.galrotix.cn.TieJian.my.entity.VipAccountInfo;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_integral)
public class IntegralActivity extends BaseActivity {

    @ViewInject(R.id.tv_account_total_intrgral)
    private TextView tvConsumeB;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.lv_consume_b)
    private PullToRefreshListView lvIncomeInfo;
    private IntegralAdapter integralAdapter;
    private List<Integral.DataBean> listData;
    /**
     * Rows requested per page, sent as the pageSize parameter with every history request.
     */
    private int pageSize = 10;
    /**
     * Zero-based index of the last page requested. Pull-up advances it and pull-down resets it to
     * 0.
     */
    private int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this,R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("积分明细");
        ivRight.setVisibility(View.VISIBLE);
        // 兑换-->跳转过来，余额自动更新
        String str = getIntent().getStringExtra("exchange");
        LogU.d("呵呵呵呵",MyApplication.integral + "");
        if (str != null && "exchange".equals(str)) {
            LogU.d("ConsumeBActivity", "嘿嘿嘿");
            requestAccountInfo();
        }
        // 总积分数据填充
        requestAccountInfo();
        // 初始化消费明细下拉刷新控件
        initListView();
        // 获取首次进入时下拉加载数据
        listData = new ArrayList<>();
        // The first load uses page 0 and flag 0, which matches the initial pageIndex, so the first
        // page replaces any rows.
        requestConsumeB(0, 0);
        integralAdapter = new IntegralAdapter(this);
        lvIncomeInfo.setAdapter(integralAdapter);
        // 消费明细条目下拉刷新数据
        setLvListener();
    }
    /**
     * @Description :请求用户余额
     *
     */
    private void requestAccountInfo() {
        // The progress dialog opened here is closed either in onFailure or in jsonByVipAccount
        // once a non-null body has been parsed.
        DialogUtils.showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMemberGCInfo", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogU.d("ConsumeBActivity", "下载数据成功：" + data);
                jsonByVipAccount(data);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("ConsumeBActivity", "下载数据失败：" + s);
                DialogUtils.closeProgressDialog();
            }
        });
    }

    /**
     * @Description :解析用户信息，得到可用积分
     * @param data 用户信息的json串
     */
    private void jsonByVipAccount(String data) {
        if (data != null) {
            VipAccountInfo vipAccountInfo = new Gson().fromJson(data, VipAccountInfo.class);
            // Only state "0" with non-null data updates the balance. The gold value is shown in
            // the header and also kept in MyApplication.integral.
            if ("0".equals(vipAccountInfo.getState())) {
                if (vipAccountInfo.getData() != null) {
                    String integral = vipAccountInfo.getData().getGold();
                    MyApplication.integral = integral;
                   tvConsumeB.setText(integral + "");
                }
            }
            DialogUtils.closeProgressDialog();
        }
    }


    @OnClick(R.id.btn_common_exchange)
    private void exchangeB(View view) {
        Intent intent = new Intent(this, ExchangeConsumeBActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }


    /*
   消费B 收入情况
    */
    private void requestConsumeB(int pageIndex, final int flag) {
        // flag selects how jsonByConsumeB merges the page: 0 replaces the adapter's rows and 1
        // appends them. onRefreshComplete is reached only on success, so a failed request relies
        // on LVFinishRefresh to end the indicator.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMemberGold", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogU.d("IntegralActivity", "下载数据成功：" + data);
                jsonByConsumeB(data, flag);
                integralAdapter.notifyDataSetChanged();
                lvIncomeInfo.onRefreshComplete();

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("IntegralActivity", "下载数据失败：" + s);
            }
        });
    }

    /**
     * @Description :解析积分明细
     *
     */
    private void jsonByConsumeB(String data, int flag) {
        if (null != data) {
            Gson gson = new Gson();
            Integral integral = gson.fromJson(data, Integral.class);
            if ("0".equals(integral.getState())) {
                // A response whose state isn't "0" or whose row list is empty leaves the list as
                // it is, so pulling past the last page shows nothing new.
                if (integral.getData() != null && integral.getData().getData1() != null && integral.getData().getData1().size() != 0) {
                    List<Integral.DataBean.DataBean1> list = integral.getData().getData1();
                    if (list != null && flag == 0) {
                        integralAdapter.setDatas(list);
                    } else if (listData != null && flag == 1) {
                        integralAdapter.addDatas(list);
                    }
                }
            }
            lvIncomeInfo.onRefreshComplete();
        }
    }

    /**
     * Mode BOTH enables pull-down and pull-up, which setLvListener maps to reload and next page.
     */
    private void initListView() {
        // 设置上下拉刷新
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void setLvListener() {
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新，重新加载第一页
                listData.clear();
                // Pull-down drops paging progress: page 0 is fetched with flag 0, so it replaces
                // whatever pages had been appended.
                pageIndex = 0;
                requestConsumeB(0, 0);
                new LVFinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after the first load and two pull-ups pageIndex is 2, and the
                // request carries pageIndex=2 with pageSize=10 and flag 1 so the rows are
                // appended.
                pageIndex = pageIndex + 1;
                //上拉加载更多历史数据
                requestConsumeB(pageIndex, 1);
                new LVFinishRefresh().execute();
            }
        });
    }

    //获取服务器数据时，结束刷新状态
    private class LVFinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The two-second wait runs off the UI thread, and onPostExecute then refreshes the
                // adapter and closes the indicator on the main thread.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            integralAdapter.notifyDataSetChanged();
            lvIncomeInfo.onRefreshComplete();
        }
    }
}
