/*
 * Shows one member project, chosen by the "id" extra, and lets the member add a replacement note
 * to it. The project is fetched by POST, parsed with Gson, and bound by setData into text views, a
 * percentage bar, a Picasso image, the replacement list and a WebView for the HTML description.
 * The note dialog posts the text and, on success, fetches the project again, so setData rebuilds
 * the list with the new entry. Sharing uses the name, image and text that setData stores, and it
 * needs id to be set.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.galrotix.cn.TieJian.classify.utils.ShareUtils;
import com.galrotix.cn.TieJian.my.adapter.LogisticsAdapter;
import com.galrotix.cn.TieJian.my.customview.CustomNodeListView;
import com.galrotix.cn.TieJian.my.customview.ZhiHuanDialog;
import com.galrotix.cn.TieJian.my.entity.MyProjrctParnerInfo;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.InitWebView;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.List;

/**
 * xUtils uses this annotation to set the layout when ViewUtils.inject runs in onCreate.
 */
@ContentView(R.layout.activity_my_projrct_partner)
public class MyProjrctPartnerActivity extends Activity {


    final String TAG = this.getClass().getSimpleName();
    @ViewInject(R.id.tv_project_name)
    private TextView tvProjectName;
    @ViewInject(R.id.iv_bg)
    private ImageView ivBg;
    @ViewInject(R.id.tv_start_time)
    private TextView tvStartTime;
    @ViewInject(R.id.tv_apply_num)
    private TextView tvApplyNum;
    @ViewInject(R.id.tv_join_person)
    private TextView tvJoinPerson;
    @ViewInject(R.id.tv_inventory)
    private TextView tvInventory;
    @ViewInject(R.id.tv_percent)
    private TextView tvPercent;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(R.id.tv_project_desc)
    private TextView tvProjectDesc;
    @ViewInject(R.id.tv_good_num)
    private TextView tvGoodNum;
    @ViewInject(R.id.tv_num_same)
    private TextView tvNumSame;
    @ViewInject(R.id.listview)
    private CustomNodeListView listView;
    @ViewInject(R.id.iv_look_zhi_huan)
    private ImageView ivLookZhiHuan;
    @ViewInject(R.id.rl_zhi_huan)
    private RelativeLayout rlZhiHuan;
    @ViewInject(R.id.progressbar_project_partner)
    private ProgressBar pgProcress;
    @ViewInject(R.id.web_goodsdetail)
    private WebView webView;
    @ViewInject(R.id.tv_remain_day)
    private TextView tvRemainDay;

    private ZhiHuanDialog zhiHuanDialog;

    //分享展示信息需要的数据
    private String productName;
    private String bgUri;
    private String context;
    private String id;
    //设置展开弹控
    private int flagZhi = 0;
    //计算百分比需要的数据（名额）
    private long qty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because it sets the layout, fills the @ViewInject fields and
        // binds the @OnClick methods that the later steps and clicks use.
        ViewUtils.inject(this);
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        //初始化WebView
        InitWebView.initWeb(webView);
        //项目换货是要显示的
        rlZhiHuan.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
    }
    @OnClick(R.id.rl_zhi_huan)
    private void foldZhiHuan(View view) {
        // Only 0 and 1 are handled, so each tap alternates between showing the list with the down
        // arrow and hiding it with the right arrow.
        if(flagZhi==0){
            listView.setVisibility(View.VISIBLE);
            ivLookZhiHuan.setImageResource(R.drawable.arrowdown_btn);
            flagZhi=1;
        }else if(1==flagZhi){
            listView.setVisibility(View.GONE);
            ivLookZhiHuan.setImageResource(R.drawable.arrow_btn);
            flagZhi=0;
        }
    }

    @OnClick(R.id.iv_common_right)
    private void share(View view) {

        // Before setData runs, productName, bgUri and context are still null, but only id is
        // checked here.
        if (id != null) {
            //分享的页面,需要做个判断
            String url = "http://www.shop.example//projectInfo/projectInfo.html?"+id;
            ShareUtils.showOnekeyshare(this, productName, bgUri, url, context, null, url, null, url);
        } else {
            ToUtil.showToast(this, "商品信息缺失，请稍后再分享~");
        }

    }



    private void initData() {
        id = this.getIntent().getStringExtra("id");
        // Without an id no request is made and the page keeps its layout defaults.
        if (id != null) {
            requestDataById(id);
        }
    }

    //获取商品详情信息
    private void requestDataById(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", id);
        // This is called from initData and again after a note is added, and each successful
        // response redraws the whole page.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/getMemberProjectById", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d(TAG, "请求数据成功" + resultMsg);
                jsonByData(resultMsg);

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d(TAG, "请求数据失败" + msg);
            }
        });
    }

    //Json解析
    private void jsonByData(String resultMsg) {
        if (resultMsg != null) {
            Gson gson = new Gson();
            MyProjrctParnerInfo data = gson.fromJson(resultMsg, MyProjrctParnerInfo.class);
            if (data != null) {
                // The page is filled only when state is "0" and data is present; any other
                // response is dropped without a message.
                if ("0".equals(data.getState())) {
                    if (data.getData() != null) {
                        setData(data);
                    }
                }
            }

        }
    }

    private void setData(MyProjrctParnerInfo data) {
        //项目名称
        productName = data.getData().getPROJECT_TYPE_NAME();
        tvProjectName.setText("" + productName);
        //处理合伙人数
        qty = data.getData().getQTY();
        // Held as a double so the percentage below is not integer division.
        double applySumAmout = data.getData().getAPPLY_PERSON_NUM();
        // Both counts must be positive, which also avoids dividing by a zero qty.
        if (0<qty&&0<applySumAmout){
            double v = applySumAmout * 100 / qty;
            // The cast truncates, so 1.5 becomes progress 1.
            pgProcress.setProgress((int) v);
            DecimalFormat df = new DecimalFormat("#.00");
            String format = df.format(v);
            // The "#.00" pattern has no required integer digit, so a value below 1 formats as
            // ".50"; the else branch adds "0" to give "0.50%". For example, 3 applied out of 200
            // gives v = 1.5 and "1.50%", and 1 out of 200 gives "0.50%".
            if (1<=v){
                tvPercent.setText(""+format+"%");
            }else {
                tvPercent.setText("0"+format+"%");
            }
        }else{
            tvPercent.setText("0%");
            pgProcress.setProgress(0);
        }
        //设置分享时需要的图片
        //设置图片展示
        String fullPath = data.getFullPath();
        // Stored so that share uses the same image shown here.
        bgUri = fullPath + data.getData().getSCENE1();
        Picasso.with(this).load(bgUri).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(ivBg);
        tvStartTime.setText("" + data.getData().getSTART_TIME());
        tvRemainDay.setText("" + data.getData().getDAYS());
        tvJoinPerson.setText("" + data.getData().getAPPLY_PERSON_NUM());
        tvInventory.setText("/" + qty +"人");
        tvAddress.setText(data.getData().getPROVINCE_TEXT());
        tvPrice.setText("￥" + data.getData().getPRICE());
        //设置项目内容
        context = data.getData().getCONTEXT();
        tvProjectDesc.setText("    "+context);
        tvGoodNum.setText("" + qty);
        tvNumSame.setText("" + qty);
        tvApplyNum.setText("" + data.getData().getAPPLY_PERSON_NUM());
        //置换列表
        List<MyProjrctParnerInfo.MemberChangeListBean> datas = data.getMemberChangeList();
        // A new adapter is set on each load, so the list after a re-fetch shows the server's
        // current records.
        LogisticsAdapter adapter = new LogisticsAdapter(datas,this);
        listView.setAdapter(adapter);

        String htmlDetail = data.getData().getPROJECT_DESC();
        InitWebView.initWeb(webView);
        // The HTML description is loaded with a null base URL as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, htmlDetail, "text/html", "UTF-8", null);
    }
    /**
     * The note dialog is opened by tapping the start-time text.
     */
    @OnClick(R.id.tv_start_time)
    private void goZhiHuan(View view) {
        showGetCodeDialog();
    }
    //填写的弹控
    private void showGetCodeDialog() {

        // A new dialog is made on every tap, and the field keeps the latest one so the callbacks
        // dismiss the one shown.
        zhiHuanDialog = new ZhiHuanDialog(this, "置换备注", "发送", "取消");
        zhiHuanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        zhiHuanDialog.show();
        // The dialog closes only through the send-success path or the cancel button.
        zhiHuanDialog.setCanceledOnTouchOutside(false);
        zhiHuanDialog.setClicklistener(new ZhiHuanDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                sendZhiHuan(zhiHuanDialog.getNote());
            }

            @Override
            public void doCancel() {
                zhiHuanDialog.dismiss();
            }

        });
    }

    //发送置换备注，成功后重新加载项目，置换列表里就有这条
    private void sendZhiHuan(String content) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("account", MyApplication.mAccount);
        // The project id from the intent is sent as projectApplyId.
        requestParams.addBodyParameter("projectApplyId", id);
        requestParams.addBodyParameter("content", content);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/addMemberChange", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d(TAG, "发送置换成功" + resultMsg);
                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    // On state "0" the dialog closes and the project is fetched again; otherwise
                    // the server's message is shown and the dialog stays open so the note can be
                    // resent.
                    if ("0".equals(jsonObject.getString("state"))) {
                        zhiHuanDialog.dismiss();
                        requestDataById(id);
                    } else {
                        ToUtil.showToast(MyProjrctPartnerActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure is only logged; the dialog stays open with the note still in
                // it.
                LogU.d(TAG, "发送置换失败" + msg);
            }
        });
    }

    @OnClick(R.id.rl_common_left)
    private void goBack(View view) {
        finish();
    }

}
