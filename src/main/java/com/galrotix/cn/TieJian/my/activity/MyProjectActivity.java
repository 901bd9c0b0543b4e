/*
 * Shows the signed-in member's project list as a paged RecyclerView with pull-to-refresh and
 * scroll-to-bottom loading, and opens a project's detail page when a row is tapped. Both refresh
 * and load-more go through the Handler after a two-second delay, and both end in
 * requestConsultData, which posts the page request. Each request takes a sequence number, so only
 * the newest response is parsed by JsonByData and appended to the adapter's list. isLoading,
 * pageIndex and requestSeq are the shared state that keeps refresh and paging from overlapping.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.adapter.MyProjectPartnerItemAdapter;
import com.galrotix.cn.TieJian.my.entity.MyProject;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

/**
 * 我的项目-合伙人页面
 */
public class MyProjectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView tvTitle;
    private RelativeLayout rlGoBack;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    private View footerView;
    private MyProjectPartnerItemAdapter adapter;
    /**
     * Zero-based page number sent to the server; reset to 0 by a refresh and increased by one for
     * each load-more.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private String fullPath;
    /**
     * Holds only the last page received, not the whole list; the adapter's own list holds the rows
     * shown.
     */
    private List<MyProject.DataBean> data;
    //是否有请求正在进行
    private boolean isLoading = false;
    //最近一次请求的序号
    private int requestSeq = 0;
    //要传给另个页面的ID
    private String id;
    /**
     * Message 0 is a refresh and message 1 is a load-more; both are sent with a two-second delay
     * by onRefresh and the scroll listener.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //下拉刷新,还原初始请求，把adapter里的数据清空
                    mSwipeRefreshWidget.setRefreshing(false);
                    // The list is cleared before the request because JsonByData only appends, so
                    // without this a refresh would show page 0 twice.
                    adapter.getList().clear();
                    requestConsultData(pageIndex=0);
                    break;
                case 1:
                    // pageIndex moves forward even if the request later fails, so the next
                    // load-more asks for the page after it.
                    pageIndex += 1;
                    requestConsultData(pageIndex);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_project_partner_fg);
        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_project_partner);
        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        rlGoBack=(RelativeLayout) findViewById(R.id.rl_common_left);
    }

    private void initEvent() {
        tvTitle.setText("我的项目");
        mSwipeRefreshWidget.setOnRefreshListener(this);
        //主动加载更多。
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last adapter position visible and no
                // request in flight; for example, with 10 items, lastVisibleItem 9 plus 1 equals
                // itemCount 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Set at once, not when the request starts, so further scroll stops during the
                    // two-second delay do not queue more load-more messages.
                    isLoading = true;
                    adapter.showFootView();
                    handler.sendEmptyMessageDelayed(1,2000);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mLayoutManager is assigned in initData, which runs after initEvent but before
                // any scroll can happen.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData() {
        footerView = getLayoutInflater().inflate(R.layout.footerview, null);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshWidget.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mRecyclerView.setHasFixedSize(true);
        //创建布局管理器并关联到RecyclerView中，列表模式
        mLayoutManager = new LinearLayoutManager(MyProjectActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        //给RecyclerView设置Adapter,加载数据。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyProjectPartnerItemAdapter(MyProjectActivity.this);
        mRecyclerView.setAdapter(adapter);

        rlGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new MyProjectPartnerItemAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                //需要传的参数放这里
                Intent intent = new Intent(MyProjectActivity.this, MyProjrctPartnerActivity.class);
                //传给跳转页面的id
                id = adapter.getList().get(postion).getID();
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
        requestConsultData(pageIndex);
    }

    private void requestConsultData(int pageIndex) {
        isLoading = true;
        // Each call bumps the counter, and the callbacks drop any response whose seq is no longer
        // the latest. A load-more still in flight when a refresh starts is therefore ignored
        // instead of being appended to the cleared list.
        final int seq = ++requestSeq;
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey","12345");
        requestParams.addBodyParameter("channelId","45");
        requestParams.addBodyParameter("mid",MyApplication.mMid);
        requestParams.addBodyParameter("pageIndex",pageIndex+"");
        requestParams.addBodyParameter("pageSize",pageSize+"");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/getMemberProjectList", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // A stale response returns without resetting isLoading, which stays true until the
                // newer request finishes.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                String resultMsg = responseInfo.result.toString();
                LogU.d("MyProjectPartnerFragment","请求数据成功"+resultMsg);
                JsonByData(resultMsg);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                LogU.d("MyProjectPartnerFragment","请求数据失败"+msg);
            }
        });
    }



    private void JsonByData(String resultMsg) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            MyProject myProject = gson.fromJson(resultMsg, MyProject.class);
            //这里可以提供判断，例如state等于0并且data不为空，就赋值给datas..
            if (myProject!=null&&myProject.getData()!=null) {
                data = myProject.getData();
                // A short page means there are no more pages; with pageSize 10 and 7 rows returned
                // the footer is hidden, while exactly 10 rows leave it shown.
                if(pageSize>data.size()){
                    //小于10条就要隐藏FootView
                    LogU.d("RecommendFragment","data数量小于pageSize...");
                    adapter.hideFootView();
                }
                fullPath = myProject.getFullPath();
                // The adapter gets the response's path prefix before the rows are added.
                adapter.setFullPath(fullPath);
                adapter.getList().addAll(data);
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 用于做下拉刷新工作
     */
    @Override
    public void onRefresh() {
        //开启刷新功能后调用的方法，模拟刷新两秒
        handler.removeMessages(1);
        // Pending load-more and refresh messages are removed first, so only the reset runs and
        // repeated pulls within two seconds still produce a single request.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0,2000);
    }

}
