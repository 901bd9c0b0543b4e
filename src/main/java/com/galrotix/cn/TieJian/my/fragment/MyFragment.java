/*
 * Builds the member profile screen. A pull-to-zoom scroll view gets a header, a zoom view and a
 * content layout inflated in code, and every row in that content is found and routed to one click
 * handler that opens the matching screen. On each resume, the cached nickname and avatar URL are
 * read from SharedUtil and shown, and a POST fetches member info. The JSON callback keeps three
 * order counts in fields and posts a message code per count to the Handler, which shows or hides
 * the matching badge. loadViewForCode must run before the row lookups, because the rows are found
 * only through the scroll view's pull root view once the inflated layouts are attached.
 */
package com.galrotix.cn.TieJian.my.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AddressActivity;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.MyCollectionActivity;
import com.galrotix.cn.TieJian.my.activity.MyMsgActivity;
import com.galrotix.cn.TieJian.my.activity.MyProjectActivity;
import com.galrotix.cn.TieJian.my.activity.MyWalletActivity;
import com.galrotix.cn.TieJian.my.activity.SettingActivity;
import com.galrotix.cn.TieJian.my.entity.VipInfo;
import com.galrotix.cn.TieJian.my.pulltozoom.PullToZoomScrollViewEx;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.RoundImageView;
import com.galrotix.cn.TieJian.other.customview.TipNumberView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.GetPathFromUri;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the image-pick result: onActivityResult resolves the returned Uri to a file
     * path and loads it into the avatar.
     */
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Request code whose OK result carries a "mid" extra; a non-empty value replaces the nickname
     * text.
     */
    public static final int REQUEST_CODE = 1;
    private LinearLayout llAddressGoos;
    private TextView tvLogin;//昵称
    /**
     * ViewUtils.inject in initViews binds this first, but initViews later reassigns it from the
     * pull root view. That later lookup is the instance the listeners and Picasso loads use.
     */
    @ViewInject(R.id.round_head)
    private RoundImageView headImage;//头像
    private RelativeLayout llToPay;//待付款
    private RelativeLayout llToDeliverGoods;//待发货
    private RelativeLayout llToTakeGoods;//待收货
    private LinearLayout llAllOrder;//全部订单
    private LinearLayout llProject;//工程管理
    private LinearLayout llSetting;//设置
    private RelativeLayout rlMyWallet;//我的钱包
    private LinearLayout llMycollection;//我的收藏

    /**
     * Assigned in initViews only after loadViewForCode has run, which is why loadViewForCode looks
     * the scroll view up itself.
     */
    private PullToZoomScrollViewEx scrollView;//自定义View

    private String loginType;//登陆类型
    private String loginNickName;//登陆昵称
    private String loginStrUrl;//登陆头像url
    /**
     * Raw count strings from the server. The handler parses them with Long.parseLong for messages
     * 1 to 3, so JSONByUserInfo writes a field only when its count is neither null, empty nor "0".
     */
    private String takeCount, payCount, deliverCount;//三个提醒数量
    private TipNumberView tipPay, tipTake, tipDeliver;

    @Override
    protected int getLayout() {
        return R.layout.fragment_my2;
    }

    @Override
    protected void initViews() {
        // Binds the @ViewInject fields against the inflated root before any code reads them.
        ViewUtils.inject(this, root);
        // Has to come first: the header, zoom and content layouts must be attached before
        // findViewById on getPullRootView can find the rows below.
        loadViewForCode();

        scrollView = (PullToZoomScrollViewEx) root.findViewById(R.id.scroll_view);
        // Every lookup goes through getPullRootView, because these rows sit in the layouts handed
        // to the scroll view rather than in root's own hierarchy.
        llAddressGoos = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_address_goods);//收货地址
        llAllOrder = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_all_order);//全部订单
        llProject = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_project);//工程管理
        llSetting = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_setting);//设置
        llToPay = (RelativeLayout) scrollView.getPullRootView().findViewById(R.id.ll_ready_to_pay);//待支付
        llToTakeGoods = (RelativeLayout) scrollView.getPullRootView().findViewById(R.id.ll_ready_to_take_goods);//待收货
        llToDeliverGoods = (RelativeLayout) scrollView.getPullRootView().findViewById(R.id.ll_ready_to_deliver_goods);//待发货
        rlMyWallet = (RelativeLayout) scrollView.getPullRootView().findViewById(R.id.rl_my_wallet);
        llMycollection = (LinearLayout) scrollView.getPullRootView().findViewById(R.id.ll_mycollection);
        tvLogin = (TextView) scrollView.getPullRootView().findViewById(R.id.tv_login);
        headImage = (RoundImageView) scrollView.getPullRootView().findViewById(R.id.round_head);
        tipPay = (TipNumberView) scrollView.getPullRootView().findViewById(R.id.tip_view_pay);//支付提醒数量
        tipTake = (TipNumberView) scrollView.getPullRootView().findViewById(R.id.tip_view_take);//收货提醒数量
        tipDeliver = (TipNumberView) scrollView.getPullRootView().findViewById(R.id.tip_view_delive);//发货提醒数量

        // Listeners are attached only once every view field has been found; an unset field here
        // would throw.
        setEvents();

    }

    @Override
    public void onResume() {
        // Both steps run on every resume rather than once in initViews. This way the nickname,
        // avatar and badges are re-read each time the fragment returns to the foreground.
        super.onResume();

        //获取登陆信息（昵称，图片）
        getShareLoginInfo();
        //总的请求数据
        getVipInfo();

    }

    //获取登陆信息（用户名，图片）
    private void getShareLoginInfo() {
        //登陆类型
        loginType = SharedUtil.getString("loginType");

        // The nickname comes from the "account" key. loginType is read only for the log line
        // below.
        loginNickName = SharedUtil.getString("account");
        //头像地址
        loginStrUrl = SharedUtil.getString("loginStrUrl");
        LogU.d(MyFragment.class.getSimpleName(), "登陆昵称和图片url:" + loginType + ":" + loginNickName + ":" + loginStrUrl);
        // An empty nickname clears the text instead of leaving a previous value. Both branches use
        // size 16.
        if (!TextUtils.isEmpty(loginNickName)) {
            tvLogin.setTextSize(16);
            tvLogin.setText(loginNickName);
        } else {
            tvLogin.setTextSize(16);
            tvLogin.setText("");
        }
        // With an empty URL the avatar keeps whatever it showed last, either the layout default or
        // an earlier load.
        if (!TextUtils.isEmpty(loginStrUrl)) {
            LogU.d(MyFragment.class.getSimpleName(), "加载:" + loginStrUrl);
            // The profile button drawable serves as both placeholder and error image, so a failed
            // load still shows a default avatar.
            Picasso.with(getActivity()).load(loginStrUrl).placeholder(R.drawable.mine_profile_btn).
                    error(R.drawable.mine_profile_btn).into(headImage);
        }

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Every view shares this fragment as its listener, and onClick tells them apart by view id. A
     * view registered here without a matching case does nothing when tapped.
     */
    private void setEvents() {
        llAddressGoos.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        headImage.setOnClickListener(this);
        llAllOrder.setOnClickListener(this);
        llToPay.setOnClickListener(this);
        llToTakeGoods.setOnClickListener(this);
        llToDeliverGoods.setOnClickListener(this);
        llProject.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        rlMyWallet.setOnClickListener(this);
        llMycollection.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {

    }

    private void loadViewForCode() {
        // A local lookup, since the scrollView field is still unset when initViews calls this
        // method.
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) root.findViewById(R.id.scroll_view);

        // Inflated with no parent and attachToRoot false; the scroll view's setters attach them.
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_head, null, false);
        View zoom = LayoutInflater.from(getActivity()).inflate(R.layout.profile_zoom_view, null, false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my1, null, false);
        scrollView.setHeaderView(head);
        scrollView.setZoomView(zoom);
        scrollView.setScrollContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Each case opens one screen. The four order rows all open AllOrderActivity and differ
            // only in the "index" extra.
            case R.id.round_head://头像
                Intent intent11 = new Intent(getActivity(), MyMsgActivity.class);
                startActivity(intent11);
                break;
            case R.id.ll_address_goods://地址管理
                Intent intent = new Intent(getActivity(), AddressActivity.class);
                startActivity(intent);
                break;
            // The "index" extra picks the list AllOrderActivity opens with: 0 for all orders, 1 to
            // pay, 2 to ship, 3 to receive, matching the row labels.
            case R.id.ll_ready_to_pay://待付款
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), AllOrderActivity.class);
                intent1.putExtra("index", 1);
                startActivity(intent1);
                break;
            case R.id.ll_ready_to_deliver_goods://待发货
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), AllOrderActivity.class);
                intent2.putExtra("index", 2);
                startActivity(intent2);
                break;
            case R.id.ll_ready_to_take_goods://待收货
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), AllOrderActivity.class);
                intent3.putExtra("index", 3);
                startActivity(intent3);
                break;
            case R.id.ll_all_order://我的订单
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), AllOrderActivity.class);
                intent4.putExtra("index", 0);
                startActivity(intent4);
                break;
            case R.id.rl_my_wallet://我的钱包
                startActivity(new Intent(getActivity(),MyWalletActivity.class));
                break;
            case R.id.ll_mycollection://个人收藏
                startActivity(new Intent(getActivity(),MyCollectionActivity.class));
                break;
            case R.id.ll_setting://设置
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.ll_project://工程管理
                startActivity(new Intent(getActivity(),MyProjectActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two request codes are checked independently. Since 1 and 0 differ, at most one
        // branch runs per result.
        if(REQUEST_CODE==requestCode){
            if(getActivity().RESULT_OK==resultCode){
                String mid=data.getStringExtra("mid");
                // An empty or missing mid leaves the current nickname in place.
                if(!TextUtils.isEmpty(mid))
                tvLogin.setText(mid);
            }
        }
        if (requestCode == FILE_SELECT_CODE) {
            if (getActivity().RESULT_OK == resultCode) {
                Uri dataUri = data.getData();
                String path = "file://" + GetPathFromUri.getPath(getActivity(), dataUri);
                LogU.d("setPicToViewMy", path);
                Picasso.with(getActivity()).load(path).resize(50, 50).into(headImage);
            }
        }

    }

    /**
     * Posts appKey, channelId and mid through the shared httpUtils and hands the response body to
     * JSONByUserInfo. A failure is only logged, so the badges keep their previous state.
     */
    private void getVipInfo() {
        LogU.d("getVipInfo", "h欸嘿嘿");
        String url = "http://mall-open.sandbox.example/router/rest/member/getMemberInfo";
        RequestParams params = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The result comes typed as Object; toString gives the raw JSON text the parser
                // expects.
                String resultInfo = responseInfo.result.toString();
                LogU.d("getVipInfo", "请求数据成功：" + resultInfo);
                //解析
                JSONByUserInfo(resultInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("getVipInfo", "请求数据失败：" + msg);
            }
        });
    }

    /**
     * Checks "state" with a plain JSONObject first, and only "0" leads to the full Gson parse into
     * VipInfo. A missing or malformed state throws JSONException, which is caught and printed,
     * leaving the screen unchanged.
     */
    private void JSONByUserInfo(String json) {

        if (json != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                String state = jsonObject.getString("state");
                if ("0".equals(state)) {
                    VipInfo vipInfo = new Gson().fromJson(json, VipInfo.class);
                    // Concatenating with "" turns the capital value into a string whatever its
                    // type. The same text is stored as the app-wide balance at the end of this
                    // method.
                    String capital = vipInfo.getData().getCapital() + "";

                    String waitqdOrderCount = vipInfo.getData().getWaitqdOrderCount();
                    String waitPayOrderCount = vipInfo.getData().getWaitPayOrderCount();
                    String unProcessedOrderCount = vipInfo.getData().getUnProcessedOrderCount();

                    //图片
                    String img = vipInfo.getData().getImg();
                    LogU.d(MyFragment.class.getSimpleName(), capital + ":" + waitqdOrderCount + ":" + waitPayOrderCount + ":" + unProcessedOrderCount + ":" + img);

                    //登陆类型为1时才加载并保存头像地址
                    if ("1".equals(SharedUtil.getString("type"))) {
                        LogU.d(MyFragment.class.getSimpleName(), "加载1:");
                        // A non-empty URL is saved even when getActivity is null, that is, when
                        // the response arrives after the fragment has detached. The next onResume
                        // then loads it through getShareLoginInfo.
                        if (!"".equals(img)) {
                            if (getActivity() != null) {
                                Picasso.with(getActivity()).load(img).placeholder(R.drawable.mine_profile_btn).
                                        error(R.drawable.mine_profile_btn).into(headImage);
                            }
                            //保存头像地址
                            SharedUtil.putString("loginStrUrl", img);
                        }
                    }

                    //待收货数量
                    if ("".equals(waitqdOrderCount) || waitqdOrderCount == null) {
                        // A null, empty or "0" count sends a hide code (4, 5 or 6), and takeCount
                        // keeps its old value. "".equals(null) is false, so the null check after
                        // it still catches null.
                        Message message = new Message();
                        message.what = 4;
                        // Views are changed only in handleMessage, which runs on the Looper of the
                        // thread that created this fragment, not in the HTTP callback.
                        handler.sendMessage(message);
                    } else {
                        if ("0".equals(waitqdOrderCount)) {
                            Message message = new Message();
                            message.what = 4;
                            handler.sendMessage(message);
                        } else {
                            // A non-zero count is stored before the show code is posted, because
                            // handleMessage reads the field. For example, "7" sets takeCount to
                            // "7" and sends what 1, and the receive badge shows "7".
                            takeCount = waitqdOrderCount;
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                    //待支付数量
                    if ("".equals(waitPayOrderCount) || waitPayOrderCount == null) {
                        Message message = new Message();
                        message.what = 5;
                        handler.sendMessage(message);
                    } else {
                        if ("0".equals(waitPayOrderCount)) {
                            Message message = new Message();
                            message.what = 5;
                            handler.sendMessage(message);
                        } else {
                            // The same pattern for the pay badge: the count goes into payCount,
                            // then code 2; hiding uses code 5.
                            payCount = waitPayOrderCount;
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    }

                    //未处理数量
                    if ("".equals(unProcessedOrderCount) || unProcessedOrderCount == null) {
                        Message message = new Message();
                        message.what = 6;
                        handler.sendMessage(message);
                    } else {
                        if ("0".equals(unProcessedOrderCount)) {
                            Message message = new Message();
                            message.what = 6;
                            handler.sendMessage(message);
                        } else {
                            // The unprocessed count drives the ship badge through deliverCount and
                            // code 3; hiding uses code 6.
                            deliverCount = unProcessedOrderCount;
                            Message message = new Message();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    }


                    LogU.d("getVipInfo", "" + capital);
                    // The balance is not shown on this screen; it is kept in the static
                    // MyApplication.vipBalance.
                    MyApplication.vipBalance = "" + capital;
                    LogU.d("getVipInfo", MyApplication.vipBalance);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Codes 1 to 3 show a badge with its count, and 4 to 6 hide the receive, pay and ship badges
     * in that order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://设置收货提示
                    // Counts above 99 are capped in the badge text: "150" shows "99+", while "99"
                    // shows "99" unchanged.
                    long tVlue=Long.parseLong(takeCount);
                    if(99<tVlue){
                        tipTake.setNotifiText("99+");
                        tipTake.setVisibility(View.VISIBLE);
                    }else{
                        tipTake.setNotifiText(takeCount);
                        tipTake.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2://设置支付提示
                    long pValue=Long.parseLong(payCount);
                    if(99<pValue){
                        tipPay.setNotifiText("99+");
                        tipPay.setVisibility(View.VISIBLE);
                    }else{
                        tipPay.setNotifiText(payCount);
                        tipPay.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3://设置发货提示
                    long dValue=Long.parseLong(deliverCount);
                    if(99<dValue){
                        tipDeliver.setNotifiText("99+");
                        tipDeliver.setVisibility(View.VISIBLE);
                    }else{
                        tipDeliver.setNotifiText(deliverCount);
                        tipDeliver.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4://收货提示为零数量
                    // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row
                    // does not shift when a count drops to zero.
                    tipTake.setVisibility(View.INVISIBLE);
                    break;
                case 5://待支付提示为零数量
                    tipPay.setVisibility(View.INVISIBLE);
                    break;
                case 6://设置发货提示为零数量
                    tipDeliver.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    /**
     * The body for the member-info POST: a fixed appKey, channel 45, and the member id from
     * MyApplication.mMid.
     */
    @NonNull
    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();

        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", MyApplication.mMid);
        return params;
    }
}
