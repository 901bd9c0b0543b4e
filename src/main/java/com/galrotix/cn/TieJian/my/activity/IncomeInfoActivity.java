/*
 * Shows the member's trade details as a paged list with pull-down refresh and pull-up load, plus a
 * total label taken from the newest trade. init sends the first page request, and each later pull
 * sends another through getIncomeInfoData. Its callback parses the response with Gson and gives
 * the rows to the adapter either as a replacement or as an addition, chosen by the flag. The pull
 * handlers share pageIndex as the page position, and the success and failure callbacks both end
 * the refresh indicator.
 */
package com.galrotix.cn.TieJian.my.activity;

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
import com.galrotix.cn.TieJian.my.adapter.IncomeInfoAdapter;
import com.galrotix.cn.TieJian.my.entity.IncomeInfo;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_income_info)
public class IncomeInfoActivity extends BaseActivity {

    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;//更多按钮
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;//页面标题
    @ViewInject(R.id.lv_income_info)
    private PullToRefreshListView lvIncomeInfo;
    @ViewInject(R.id.tv_all_money)
    private TextView tvTotalMoney;
    private IncomeInfoAdapter incomeInfoAdapter;
    private List<IncomeInfo.DataBean> listData;
    private int pageSize = 10;//设置每次加载多少条数据
    private int pageIndex = 0;//设置页数
    /**
     * Used only for the first load. Its value 1 sends page 0 on entry through addDatas, whereas a
     * pull-down refresh goes through setDatas.
     */
    private int flag = 1;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the injected views, which init depends on.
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
        tvTitle.setText("账户明细");
        ivRight.setVisibility(View.VISIBLE);
        initListView();
        listData = new ArrayList<>();
        // Sent before the adapter exists; the response arrives later through the asynchronous
        // callback, by which time the adapter created below is set.
        getIncomeInfoData(pageIndex, flag);
        incomeInfoAdapter = new IncomeInfoAdapter(this);
        lvIncomeInfo.setAdapter(incomeInfoAdapter);
        setLvListener();
    }

    /**
     * 监听listview的下拉和上拉操作
     */
    private void setLvListener() {
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without an adapter there is nothing to reload, so only the indicator is stopped.
                if (incomeInfoAdapter != null) {
                    listData.clear();//清空集合
                    incomeInfoAdapter.notifyDataSetChanged();
                    // Refresh asks for page 0 with flag 0, so the adapter contents are replaced.
                    pageIndex = 0;
                    getIncomeInfoData(0, 0);//重新下载数据
                } else {
                    //结束刷新
                    lvIncomeInfo.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page and appends it.
                getIncomeInfoData(++pageIndex, 1);
            }
        });
    }

    @OnClick(R.id.iv_title_left_back)
    private void goBack(View view) {
        finish();
    }

    /**
     * 配置上拉下拉加载刷新的控件
     */
    private void initListView() {
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 获取并解析进账明细数据
     *
     * @param pageIndex 当前页数
     * @param flag      标记想要的操作，是0就是刷新，1是加载
     */
    private void getIncomeInfoData(int pageIndex, final int flag) {
        RequestParams params = new RequestParams();
        //统一参数
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        //分页参数
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageIndex", pageIndex + "");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST
                , "http://mall-open.example/router/rest/member/getMemberTradeDetail"
                , params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("getIncomeInfoData", "下载数据成功：" + resultMsg);
                        if (resultMsg != null) {
                            IncomeInfo incomeInfo = new Gson().fromJson(resultMsg, IncomeInfo.class);
                            if ("0".equals(incomeInfo.getState())) {
                                if (incomeInfo.getData() != null && incomeInfo.getData().size() != 0) {
                                    // listData now points to this response's list, not an
                                    // accumulated one, so a later pull-down clear acts on this
                                    // list.
                                    listData = incomeInfo.getData();
                                    // Total is the balance after the newest trade (page 0's first row):
                                    // its preCapital plus its signed capital, e.g. 500.0 + -320.0 = 180.0,
                                    // shown as a raw double. A further page holds older trades.
                                    if (pageIndex == 0) {
                                        double totalMoney = listData.get(0).getPreCapital() + listData.get(0).getCapital();
                                        tvTotalMoney.setText("" + totalMoney);
                                    }
                                    // Flag 0 hands the rows to setDatas and flag 1 to addDatas.
                                    // The null checks always pass at this point, because data was
                                    // already checked to be non-empty.
                                    if (listData != null && flag == 0) {
                                        incomeInfoAdapter.setDatas(listData);
                                    } else if (listData != null && flag == 1) {
                                        incomeInfoAdapter.addDatas(listData);
                                    }
                                }
                            }
                            //结束刷新
                            lvIncomeInfo.onRefreshComplete();
                        } else {
                            //结束刷新
                            lvIncomeInfo.onRefreshComplete();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogU.d("getIncomeInfoData", "下载数据失败：" + s);
                        // A failure also stops the indicator, so the list leaves its loading
                        // state.
                        lvIncomeInfo.onRefreshComplete();
                    }
                });
    }
}
