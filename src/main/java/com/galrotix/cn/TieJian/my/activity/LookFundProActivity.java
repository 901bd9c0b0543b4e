/*
 * Shows a paged list of fund-value log entries fetched by POST from a remote endpoint, with a
 * header value and a progress bar filled from intent extras. init fills the header from the
 * extras, sends the first-page request, attaches a LookFundInfoAdapter and registers the pull
 * listeners. A pull-down resets the page counter and asks for page 0 as a refresh, while a pull-up
 * advances the counter and asks for the next page as an append. Each parsed response goes through
 * jsonByConsumeB, which either replaces or appends the adapter's rows and then ends the pull
 * animation; a failed request also ends it.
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
import com.galrotix.cn.TieJian.my.adapter.LookFundInfoAdapter;
import com.galrotix.cn.TieJian.my.entity.LookFundInfo;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准值明细
 */
@ContentView(R.layout.activity_look_fund_pro)
public class LookFundProActivity extends BaseActivity {

    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;

    @ViewInject(R.id.tv_account_total_intrgral)
    private TextView tvConsumeB;
    @ViewInject(R.id.lv_consume_b)
    private PullToRefreshListView lvIncomeInfo;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.progressbar_fund)
    private ProgressBar progressBar;

    private List<LookFundInfo.DataBean> listData;
    private LookFundInfoAdapter integralAdapter;
    /**
     * pageSize is sent with every request; pageIndex holds the last page asked for by a pull-up
     * and is reset to 0 by a pull-down.
     */
    private int pageSize = 10;
    private int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before init, because init uses the annotated view fields, which are
        // null until they are injected.
        ViewUtils.inject(this);
        init();
    }

    /**
     * Clicking the right header icon hands this activity and the icon's id to the inherited
     * two-argument showPopMenu.
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v){
        showPopMenu(this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("标准值明细");
        ivRight.setVisibility(View.VISIBLE);
        //接收传递的minimum
        Intent intent = getIntent();
        String minimum = intent.getStringExtra("minimum");
        LogU.d("ConsumeBActivity","接受的minimum:"+minimum);
        // When the "minimum" extra is absent, the header shows the literal text "null" rather than
        // staying empty.
        if(minimum!=null){
            tvConsumeB.setText(""+minimum);
        }else{
            tvConsumeB.setText("null");
        }

        String l = intent.getStringExtra("l");
        if(l!=null){
            LogU.d("LookFundProActivity","L:"+l);
            // The "l" extra is parsed as a long and narrowed to an int for the progress bar, so
            // "42" gives progress 42; a non-numeric string makes parseLong throw
            // NumberFormatException.
            long parseLong = Long.parseLong(l);
            int progress = (int) parseLong;
            progressBar.setProgress(progress);
        }

        // Mode.BOTH turns on both pull directions, which the two callbacks of the listener set in
        // setLvListener rely on.
        initListView();

        listData = new ArrayList<LookFundInfo.DataBean>();

        //请求数据
        requestConsumeB(0,0);

        //设置适配器
        integralAdapter = new LookFundInfoAdapter(this);
        lvIncomeInfo.setAdapter(integralAdapter);

        //设置监听
        setLvListener();
    }

    /**
     * 请求标准值明细
     *
     * @param pageIndex 页码
     * @param LoadType  0 刷新，1 加载更多
     */
    private void requestConsumeB(final int pageIndex, final int LoadType) {
        //设置参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey","12345");
        params.addBodyParameter("channelId","45");
        // Every request carries the member id held in MyApplication.mMid.
        params.addBodyParameter("mid",MyApplication.mMid);
        params.addBodyParameter("pageSize",""+pageSize);
        // This sends the method parameter, not the field, so the second pull-up sends "2".
        params.addBodyParameter("pageIndex",""+pageIndex);
        //提交请求
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/fund/getFundValueLogList", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = responseInfo.result.toString();
                LogU.d("IntegralActivity", "下载数据成功：" + result);
                //解析数据
                jsonByConsumeB(result, LoadType);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("IntegralActivity", "下载数据失败：" + s);
                lvIncomeInfo.onRefreshComplete();
            }
        });
    }

    /**
     * 解析请求的标准值明细
     *
     * @param result   返回的json
     * @param loadType 0 刷新，1 加载更多
     */
    private void jsonByConsumeB(String result, int loadType) {
        if (result != null) {
            LookFundInfo baseInfo = new Gson().fromJson(result, LookFundInfo.class);
            if (baseInfo != null) {
                // Only state "0" counts as success; any other state leaves the list unchanged but
                // still ends the refresh.
                if ("0".equals(baseInfo.getState())) {
                    // A null or empty data list changes nothing, so a pull-up past the last page
                    // adds no rows.
                    if (baseInfo.getData() != null && baseInfo.getData().size() != 0) {
                        //集合不为Null
                        List<LookFundInfo.DataBean> baseInfoData = baseInfo.getData();
                        // loadType 0 replaces the adapter's rows with setDatas, and loadType 1
                        // appends them with addDatas.
                        if (baseInfoData != null && loadType == 0) {
                            //获取到数据
                            integralAdapter.setDatas(baseInfoData);
                        } else if (listData != null && loadType == 1) {
                            //加载更多数据
                            integralAdapter.addDatas(baseInfoData);
                        }
                    }
                }
                //结束刷新
                lvIncomeInfo.onRefreshComplete();
            }
        }
    }

    /**
     * 设置listView属性
     */
    private void initListView() {
        //设置模式
        lvIncomeInfo.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 设置监听
     */
    private void setLvListener() {
        // OnRefreshListener2 gives a separate callback for each end of the list, matching
        // Mode.BOTH.
        lvIncomeInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override //下拉刷新
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listData.clear();
                integralAdapter.notifyDataSetChanged();
                // A pull-down returns to page 0 and uses loadType 0, so its response replaces the
                // rows instead of adding to them.
                pageIndex = 0;
                requestConsumeB(0, 0);
            }

            @Override //上拉
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request, so the first pull-up asks for page 1
                // after the initial page 0.
                pageIndex++;
                requestConsumeB(pageIndex, 1);
            }
        });
    }


    /**
     * The left header icon closes the activity.
     */
    @OnClick(R.id.iv_common_left)
    private void goBack(View v) {
        finish();
    }
}
