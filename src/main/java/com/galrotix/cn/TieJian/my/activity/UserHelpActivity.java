/*
 * Shows the usage help: it requests an article over HTTP, parses the JSON into UseHelp with Gson
 * and renders its HTML in a WebView. A progress dialog covers the request. If the request fails,
 * or the response state is not "0", the tvErr view appears, and tapping it sends the request
 * again. The top bar's right button opens the pop menu inherited from BaseActivity.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.galrotix.cn.TieJian.my.entity.UseHelp;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.InitWebView;
import com.galrotix.cn.TieJian.other.utils.LogU;

/**
 * 使用帮助页面
 */

@ContentView(R.layout.activity_user_help)
public class UserHelpActivity extends BaseActivity {


    @ViewInject(R.id.tv_load_error)
    private TextView tvErr;
    @ViewInject(R.id.web_use_help)
    private WebView webView;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before init, because init uses tvTitle, ivRight and webView.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        //初始化标题
        tvTitle.setText("使用帮助");
        //设置更多按钮可见
        ivRight.setVisibility(View.VISIBLE);
        //初始化WebView
        InitWebView.initWeb(webView);

        //加载使用帮助数据
        requestUseHelpData();
    }

    /**
     * 显示右侧的按钮
     * @param view
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        // Calls the two-argument BaseActivity overload, so this click handler does not call
        // itself.
        showPopMenu(this,R.id.iv_common_right);
    }

    /**
     * 请求使用帮助数据
     */
    private void requestUseHelpData() {
        DialogUtils.showProgressDialog(this);
        RequestParams rp=new RequestParams();
        rp.addBodyParameter("appKey","YOUR_APP_KEY");
        rp.addBodyParameter("channelId","45");
        // The request matches the service agreement screen except for the article id, 381 here.
        rp.addBodyParameter("id","381");     //id为381
        // The callback runs later on completion, so the dialog opened above stays visible until
        // one of the two methods closes it.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.sandbox.example/router/rest/system/getArticleDetail",rp,new RequestCallBack<Object>(){

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                // The response body is converted to a string and parsed in jsonByData.
                String resultMsg=responseInfo.result.toString();
                LogU.d("UserHelpActivity","获取服务协议成功"+resultMsg);
                jsonByData(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.closeProgressDialog();
                // The error view stays visible until a later successful load hides it; tapping it
                // retries through loadErr.
                tvErr.setVisibility(View.VISIBLE);
                LogU.d("UserHelpActivity","获取服务协议失败"+msg);
            }
        });
    }

    /**
     * 截取数据
     * @param resultMsg
     */
    private void jsonByData(String resultMsg) {
        // Only state "0" with non-null article content renders the page. A different state or a
        // null parse result shows the error view. A null message or null content leaves the
        // current display unchanged.
        if (resultMsg!=null) {
            Gson gson=new Gson();
            UseHelp uh=gson.fromJson(resultMsg,UseHelp.class);
            if (uh!=null) {
                String state = uh.getState();
                if ("0".equals(state)) {
                    String articleContent = uh.getData().getArticleContent();
                    LogU.d("UserHelpActivity","articleContent:"+articleContent);
                    if (articleContent!=null) {
                        DialogUtils.closeProgressDialog();
                        tvErr.setVisibility(View.GONE);
                        //HTML格式的字符串
                        String data = articleContent;
                        // Passing a null base URL makes the WebView use about:blank as the page
                        // origin, and the data is rendered as UTF-8 HTML.
                        webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
                    }
                } else {
                    DialogUtils.closeProgressDialog();
                    tvErr.setVisibility(View.VISIBLE);
                }
            } else {
                DialogUtils.closeProgressDialog();
                tvErr.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 加载错误，重新加载
     * @param view
     */
    @OnClick(R.id.tv_load_error)
    private void loadErr(View view) {
        // Retries the full request, including the progress dialog.
        requestUseHelpData();
    }


    /**
     * 返回
     * @param view
     */
    @OnClick(R.id.iv_common_left)
    private void goBack(View view) {
            finish();
    }
}
