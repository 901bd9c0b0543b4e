/*
 * Shows the member's consumption-coin balance and a paged, pull-to-refresh log of coin changes.
 * The balance is fetched on every onResume unless the shared MyApplication.coins value is empty,
 * and each fetch writes the result back into that shared field. Log pages come from
 * requestConsumeB: flag 0 replaces the adapter's rows and flag 1 appends. The pageIndex field
 * tracks the last requested page and is rolled back when an append fails. Two buttons open the
 * transfer and exchange screens.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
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
import com.galrotix.cn.TieJian.my.adapter.ConsumeBAdapter;
import com.galrotix.cn.TieJian.my.entity.ConsumeB;
import com.galrotix.cn.TieJian.my.entity.VipAccountInfo;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.activity.TransferConsumeBActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费币明细
 */
@ContentView(R.layout.activity_consume_b)
public class ConsumeBActivity extends BaseActivity {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;



    //右侧更多图标
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;

    @ViewInject(R.id.lv_consume_b)
    private PullToRefreshListView lvIncomeInfo;
    private List<ConsumeB.DataBean> listData;
    private ConsumeBAdapter consumeBAdapter;


    /**
     * Ten rows are requested per page; pageIndex is zero-based and is shared between the pull
     * listeners and the failure callback.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    private int flag = 1;

    @ViewInject(R.id.tv_account_consume_b)
    private TextView tvConsumeB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this, R.id.iv_common_right);
    }

    private void init() {

        tvTitle.setText("消费币明细");
        ivRight.setVisibility(View.VISIBLE);



        //初始化listview
        initListView();

        listData = new ArrayList<>();
        // Loads page 0 with flag 0 so the response replaces the adapter's rows. The reply is
        // parsed in a later callback, after the adapter below has been assigned.
        requestConsumeB(0, 0);
        consumeBAdapter = new ConsumeBAdapter(this);

        lvIncomeInfo.setAdapter(consumeBAdapter);
        setLvListener();

    }

    /**
     * Runs after onCreate and again on each return from the transfer or exchange screens, so the
     * balance is refreshed after those flows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //判断是否有消费笔，如果没有不查询
        if ("".equals(MyApplication.coins)) {
            // When the shared coin value is empty, 0 is shown and no request is sent.
            tvConsumeB.setText("0");
        } else {
            requestAccountInfo();
        }


    }

    //查询平台账户信息
    private void requestAccountInfo() {
        // The dialog is closed either by the failure callback or inside jsonByVipAccount.
        showProgressDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/getMemberGCInfo", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ConsumeBActivity", "下载数据成功：" + resultMsg);


                jsonByVipAccount(resultMsg);


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("ConsumeBActivity", "下载数据失败：" + msg);
                closeProgressDialog();
            }
        });
    }

    /**
     * On state "0" with data, the coin string is shown and cached. The progress dialog closes for
     * any non-null response, even one that is not a success.
     */
    private void jsonByVipAccount(String resultMsg) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            //解析
            VipAccountInfo vipAccountInfo = gson.fromJson(resultMsg, VipAccountInfo.class);

            //解析成功
            if ("0".equals(vipAccountInfo.getState())) {
                if (vipAccountInfo.getData() != null) {
                    //得到字符串消费币
                    String intCoins = vipAccountInfo.getData().getCoins();
                    // Stored in the application-wide field so that later onResume checks, here and
                    // elsewhere, see the latest balance.
                    MyApplication.coins = intCoins;
                    tvConsumeB.setText(intCoins);
                }
            }
            closeProgressDialog();
        }


    }


    //获取消费币明细列表
    private void requestConsumeB(int pageIndex, final int flag) {

        // flag is final because the anonymous callback captures it; pageIndex is passed in rather
        // than read from the field.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("pageSize", pageSize + "");
        requestParams.addBodyParameter("pageIndex", pageIndex + "");

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/coins/getMemberCoinsLog", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("ConsumeBActivity", "下载数据成功：" + resultMsg);
                //解析
                jsonByConsumeB(resultMsg, flag);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("ConsumeBActivity", "下载数据失败：" + msg);
                // A failed append undoes the increment, so the next pull-up asks for the same
                // page. For example, at page 2 a pull-up moves to 3, and if that fails it goes
                // back to 2. Page 0 is never decremented.
                if (flag == 1 && ConsumeBActivity.this.pageIndex > 0) {
                    ConsumeBActivity.this.pageIndex--;
                }
                // onRefreshComplete must run on both paths, or the list keeps showing its
                // refreshing indicator.
                lvIncomeInfo.onRefreshComplete();
            }
        });
    }

    /**
     * flag 0 calls setDatas to replace the rows and flag 1 calls addDatas to append. An empty page
     * changes nothing, so pulling past the end of the log just stops the spinner.
     */
    private void jsonByConsumeB(String resultMsg, int flag) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            //解析
            ConsumeB consumeB = gson.fromJson(resultMsg, ConsumeB.class);
            //解析成功
            if ("0".equals(consumeB.getState())) {
                if (consumeB.getData() != null) {


                    if (consumeB.getData().size() != 0) {
                        List<ConsumeB.DataBean> data = consumeB.getData();
                        if (data != null && flag == 0) {
                            //下拉刷新
                            consumeBAdapter.setDatas(data);
                        } else if (listData != null && flag == 1) {
                            //上拉加载
                            consumeBAdapter.addDatas(data);
                        }
                    }
                }
            }

            lvIncomeInfo.onRefreshComplete();
        }


    }

    //初始化listview的方法
    private void initListView() {
        //设置刷新模式：上拉和下拉
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);
    }


    /**
     * 设置listView的刷新监听
     */
    private void setLvListener() {
        // Pull-down and pull-up both trigger because the mode was set to BOTH in initListView.
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging to the first page; the flag 0 response then replaces the adapter's
                // rows.
                listData.clear();
                consumeBAdapter.notifyDataSetChanged();
                //下拉刷新的时候请求第一页
                pageIndex = 0;
                requestConsumeB(0, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                //上拉的时候请求下一页
                pageIndex++;
                // The counter is incremented before the request, so the first pull-up after the
                // initial load asks for page 1.
                requestConsumeB(pageIndex, 1);
            }
        });
    }


    @OnClick(R.id.rl_common_left)
    private void goBack(View view) {
        finish();
    }

    @OnClick(R.id.btn_transfer_consume_b)//转让消费币
    private void goTransfer(View view) {
        // Opens the coin transfer screen; the balance is re-fetched in onResume when the user
        // comes back.
        startActivity(new Intent(this, TransferConsumeBActivity.class));
    }

    @OnClick(R.id.btn_exchange_consume_b)//余额兑换消费币
    private void goExchange(View view) {
        // Opens the balance-to-coin exchange screen; the balance is likewise refreshed on return.
        startActivity(new Intent(this, ExchangeConsumeB1Activity.class));
    }
}
