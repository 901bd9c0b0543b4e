/*
 * Shows one shop's detail screen. It reads a member id or shop id from the launching intent,
 * fetches the shop record and fills the header with name, code, type and logo. Later requests are
 * chained through the callbacks because they need the shop's id: after the record arrives, the
 * favorite count is fetched, and the logged-in user's favorite shops are fetched to label the
 * collect button. A radio group swaps among four tab fragments. The tab currently shown receives
 * pull-to-refresh gestures and the resolved member id through two listener interfaces. The collect
 * button flips the favorite flag at once and flips it back when the server reports failure.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
import com.galrotix.cn.TieJian.classify.entity.StoreCollection;
import com.galrotix.cn.TieJian.classify.entity.StoreInfo;
import com.galrotix.cn.TieJian.classify.fragment.StoreDetailActivityFragment;
import com.galrotix.cn.TieJian.classify.fragment.StoreDetailAllFragment;
import com.galrotix.cn.TieJian.classify.fragment.StoreDetailHotSellFragment;
import com.galrotix.cn.TieJian.classify.fragment.StoreDetailNewsFragment;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情页面
 */
@ContentView(R.layout.activity_store_detail)
public class StoreDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_storedetail)
    RadioGroup rgStoreDetail;
    @ViewInject(R.id.storedetail_scrollview)
    PullToRefreshScrollView scrollView;
    @ViewInject(R.id.storedetail_collect)
    Button collect;
    @ViewInject(R.id.tv_common_centre)
    TextView tvTitle;
    @ViewInject(R.id.titlebar)
    View titlebar;
    @ViewInject(R.id.storedetail_storebg)
    ImageView storeBg;
    @ViewInject(R.id.storedetail_storeicon)
    ImageView storeIcon;
    @ViewInject(R.id.storedetail_storename)
    TextView tvStoreName;
    @ViewInject(R.id.storedetail_popularity)
    TextView tvStorePopularity;
    @ViewInject(R.id.storedetail_storetype)
    TextView tvStoreType;
    @ViewInject(R.id.storedetail_storecode)
    TextView tvStoreCode;
    /**
     * Favorite count shown in the popularity text. It is set from the server count, then moved by
     * one after each successful add or remove, so the screen stays in step without querying again.
     */
    private int collectedNum;

    private static final String TAG = "StoreDetailActivity";
    /**
     * Tab fragment that receives pull gestures. It is set by the fragment through
     * setmyScrollViewListener or by pointListeners. The refresh listener calls it with no null
     * check, so a tab must be registered before the first pull.
     */
    private StoreScrollViewListener myScrollViewListener;
    /**
     * Tab fragment that is told the member id when that id is learned only from the store record.
     */
    private SendDatatoFragmentListener sendDatatoFragmentListener;
    /**
     * Logged-in user's favorite shops. It stays null when the request fails, when state is not
     * "0", when the data array is empty, or when the JSON is malformed.
     */
    private List<StoreCollection> collectionlist;
    /**
     * Null until the store-info request succeeds and parses; setEnableCollect and
     * requestStoreCollectedNum both check it before using its id.
     */
    private StoreInfo store;
    /**
     * Flipped as soon as a collect or uncollect request is sent; the callbacks flip it back when
     * the request fails.
     */
    private boolean isCollected = false;
    /**
     * Member id of the shop, taken from the intent or, if absent there, from the store record.
     */
    private String mid;
    /**
     * Shop id from the intent; requestStoreInfo uses it only when no member id was passed.
     */
    private String shopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject sets the layout from @ContentView and binds the annotated views and click
        // handlers, so it must run before init, which touches those views.
        ViewUtils.inject(this);
        init();
        setListeners();
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    private void init() {
        tvTitle.setText("店铺详情");
        // The listener is registered before the click below, so clicking the first radio button
        // fires onCheckedChanged and loads the first tab at startup.
        rgStoreDetail.setOnCheckedChangeListener(this);
        View childAt = rgStoreDetail.getChildAt(0);
        childAt.performClick();
        initPulltorefreshview();
        // Must run before requestStoreInfo, which chooses between mid and shopId as its request
        // key.
        getDataFromGoodsDetail();
        requestStoreInfo(); //必须在网络请求收藏列表之前;

    }

    /**
     * Posts for the logged-in member's favorite shops using MyApplication.mMid, not this page's
     * mid. On success, it parses the list, marks whether this shop is in it and updates the button
     * label. On failure, the button keeps its layout label. It is only called from initStoreInfo
     * after store is set, which EstimateCollectable relies on when it reads store.getId().
     */
    private void requestCollectionList() {
        /*
        * 发送请求收藏列表
        * */
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("mid", MyApplication.mMid);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest" +
                "/member/getShopFavoryList", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("请求收藏店铺列表成功", responseInfo.result.toString());
                String strCollectionList = responseInfo.result.toString();
                collectionlist = parseCollectionListInfo(strCollectionList);
                EstimateCollectable();
                initCollectState();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    private List<StoreCollection> parseCollectionListInfo(String collectionJson) {
        /*
        * 解析收藏列表
        * */
        List<StoreCollection> collections = null;
        if (collectionJson != null && !collectionJson.equals("")) {
            try {
                JSONObject objCollectionInfo = new JSONObject(collectionJson);
                if (objCollectionInfo.has("state") && objCollectionInfo.getString("state").equals("0")) {
                    JSONArray arrayCollection = objCollectionInfo.getJSONArray("data");
                    LogU.d("收藏列表", "arrayCollection:" + arrayCollection);
                    if (arrayCollection != null && arrayCollection.length() > 0) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // StoreCollection objects rather than generic maps.
                        TypeToken<List<StoreCollection>> tt = new TypeToken<List<StoreCollection>>() {
                        };
                        collections = new Gson().fromJson(arrayCollection.toString(), tt.getType());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // For example, {"state":"0","data":[]} returns null, and so do null or empty input.
        return collections;
    }

    /**
     * Sets isCollected when any entry's fcode equals the store id and never clears it. For
     * example, fcodes "12" and "7" with store id "7" leave it true.
     */
    private void EstimateCollectable() {
        if (collectionlist != null) {
            for (StoreCollection collection : collectionlist) {
                LogU.d("EstimateCollectable", "collection.getFcode()" + collection.getFcode());
                LogU.d("EstimateCollectable", "mid" + mid);
                if (collection.getFcode() != null && collection.getFcode().equals(store.getId())) {
                    isCollected = true;
                }
            }
        }
    }

    /**
     * Only the collected label is written here; otherwise the layout's default text stays.
     */
    private void initCollectState() {
        if (isCollected) {
            collect.setText("已收藏");
        }
    }

    private void initPulltorefreshview() {
        // BOTH enables pull-down and pull-up. The proxy with (false, true) addresses the pull-up
        // footer labels, and (true, false) addresses the pull-down header labels.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        scrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
        scrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("完成加载");
        scrollView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        scrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("刷新中");
        scrollView.getLoadingLayoutProxy(true, false).setReleaseLabel("刷新完成");
        // The last-updated text is computed once here, at creation time, and is not refreshed
        // after later pulls.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        scrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
    }

    private void setListeners() {
        // Both gestures are forwarded to the tab fragment that is current at that moment, passing
        // the scroll view itself.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                myScrollViewListener.pullDown(scrollView);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                myScrollViewListener.pullUp(scrollView);

            }
        });
    }

    @OnClick(R.id.ll_common_back)
    public void doBack(View view) {
        finish();
    }

    /**
     * When the login flag is 1, the tap toggles the favorite. Otherwise it opens the login screen
     * with extra "jump" set to "other".
     */
    @OnClick(R.id.storedetail_collect)
    public void collectStore(View view) {
        if (MyApplication.flagLogin == 1) {
            setEnableCollect();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("jump", "other");
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_common_more)
    public void more(View view) {
        showPopMenu(this, R.id.rl_common_more);
    }

    /**
     * Taps are ignored until the store record has loaded, since both requests send store.getId().
     * The flag is flipped right after the async request is sent, so it holds the intended state
     * while the request is in flight. For example, false leads to addCollection and the flag
     * becomes true; a reply with state 1 flips it back to false.
     */
    private void setEnableCollect() {
        if (store == null) {
            return;
        }
        if (isCollected) {
            delectCollection();
            isCollected = false;
        } else {
            addCollection();
            isCollected = true;
        }
    }

    /**
     * Shows a progress dialog that is closed in both callbacks. Only a reply whose integer "state"
     * is 0 counts as success; any other state, a parse error or a network failure undoes the early
     * flip.
     */
    private void addCollection() {
        /*
        * 添加收藏
        * */
        DialogUtils.showProgressDialog(this, "收藏中，请稍等");
        String url = "http://api.shop.example/router/rest/member/setFavoryByMid";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("type", "2");
        requestParams.addBodyParameter("fcode", store.getId());

        LogU.d("添加收藏", String.valueOf(mid));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                LogU.d("添加收藏请求成功", responseInfo.result.toString());
                String json = responseInfo.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Toast.makeText(StoreDetailActivity.this, "添加收藏成功！", Toast.LENGTH_SHORT).show();
                        // For example, a count of 12 becomes 13 and is shown without asking the
                        // server for a new count.
                        collectedNum += 1;
                        tvStorePopularity.setText(collectedNum + "");
                        collect.setText("已收藏");
                    } else {
                        Toast.makeText(StoreDetailActivity.this, "添加收藏失败！", Toast.LENGTH_SHORT).show();
                        isCollected = !isCollected;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(StoreDetailActivity.this, "添加收藏失败！", Toast.LENGTH_SHORT).show();
                    isCollected = !isCollected;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.closeProgressDialog();
                Toast.makeText(StoreDetailActivity.this, "添加收藏失败！", Toast.LENGTH_SHORT).show();
                isCollected = !isCollected;
                LogU.d("添加收藏请求失败", msg);
            }
        });
    }

    /**
     * Mirrors addCollection for removal. A reply with state 0 decrements the count and restores
     * the "收藏" label; other states and network failures undo the early flip.
     */
    private void delectCollection() {
        DialogUtils.showProgressDialog(this, "取消中");
        String url = "http://api.shop.example/router/rest/member/removeFavory";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("codeType", "2");
        requestParams.addBodyParameter("ids", "0000");
        requestParams.addBodyParameter("fcode", store.getId());

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                String json = responseInfo.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Toast.makeText(StoreDetailActivity.this, "删除收藏成功！", Toast.LENGTH_SHORT).show();
                        // For example, a count of 13 drops to 12 after a confirmed removal.
                        collectedNum -= 1;
                        tvStorePopularity.setText(collectedNum + "");
                        collect.setText("收藏");
                    } else {
                        Toast.makeText(StoreDetailActivity.this, "删除收藏失败！", Toast.LENGTH_SHORT).show();
                        // Same as negating the flag; it undoes the flip made in setEnableCollect.
                        isCollected = !isCollected ? true : false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.closeProgressDialog();
                Toast.makeText(StoreDetailActivity.this, "删除收藏失败！", Toast.LENGTH_SHORT).show();
                isCollected = !isCollected;

            }
        });
    }

    private void getDataFromGoodsDetail() {
        Intent intent = getIntent();
        // Either extra may be null. The launching screen passes "mid" or "storeId", and
        // requestStoreInfo picks whichever is present.
        this.mid = intent.getStringExtra("mid");
        this.shopId = intent.getStringExtra("storeId");
        if (mid != null)
            setMid(mid);
    }

    /**
     * Sends mid when present, otherwise shopId, and neither when both are null. A successful reply
     * fills store, refreshes the header and starts the count request. A failure only shows a
     * toast, so store stays null and collecting stays disabled.
     */
    private void requestStoreInfo() {
        /*
        * 发送请求店铺信息
        * */
        String url = "http://api.shop.example/router/rest/shop/getMemberShopFilter";
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        if (mid != null) {
            params.addBodyParameter("mid", String.valueOf(mid));
        } else if (shopId != null) {
            params.addBodyParameter("id", String.valueOf(shopId));
        }
        Log.d(TAG, "requestStoreInfo: mymid" + mid);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("请求店铺信息成功", responseInfo.result.toString());
                String strStoreInfo = responseInfo.result.toString();
                store = getStoreInfo(strStoreInfo);
                // When the page was opened by shop id only, the member id is learned from the
                // record. It is passed to the current tab fragment so that tab can load with it,
                // and it is stored in mid.
                if (mid == null && store != null) {
                    sendDatatoFragmentListener.requestData(String.valueOf(store.getMid()));
                    setMid(String.valueOf(store.getMid()));
                }
                initStoreInfo();  //refrech view
                // Requested only after store is parsed, because the count query needs the store
                // id.
                requestStoreCollectedNum();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(StoreDetailActivity.this, "服务器异常，请稍候再操作！", Toast
                        .LENGTH_SHORT)
                        .show();
                LogU.d("请求店铺信息失败", msg);
            }
        });
    }

    /**
     * Skipped while store is null. A missing "count" key makes getString throw JSONException,
     * which is caught and leaves the previous number shown.
     */
    private void requestStoreCollectedNum() {
        /*
        * 请求店铺收藏数量
        * */
        if (store != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("fcode", store.getId());
            params.addBodyParameter("type", "2");
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/getFavoryCount", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    LogU.d("requestStoreCollectedNum", "请求数据成功" + responseInfo.result.toString());
                    try {
                        JSONObject objCollectedNum = new JSONObject(responseInfo.result.toString());
                        if (objCollectedNum != null && objCollectedNum.has("state") && objCollectedNum.getString("state").equals("0") && objCollectedNum.getString("count") != null) {
                            // The count is read as an integer; a non-numeric value throws
                            // JSONException and is handled the same way.
                            collectedNum = Integer.valueOf(objCollectedNum.getInt("count"));
                            tvStorePopularity.setText(collectedNum + "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        }
    }

    /**
     * Does nothing until store is set. A source of 0 gives the enterprise label and any other
     * value gives the personal label. The logo path is built from the store id, with placeholder
     * and error images while loading or on failure. The favorite list is requested only here and
     * only for a logged-in user, so store is always set when EstimateCollectable runs.
     */
    private void initStoreInfo() {
        if (store != null) {
            tvStoreName.setText(store.getName());
            tvStoreCode.setText(store.getShopCode());
            String type = store.getSource() == 0 ? "企业店铺" : "个人店铺";
            String storeIconPath = "http://img.shop.example/up/mlogo//shop/" + store.getId() + "/logo.jpg";
            LogU.d(TAG, "getDataFromGoodsDetail:storeIconPath: " + storeIconPath);
            Picasso.with(this).load
                    (storeIconPath).placeholder(R.drawable.loading).error(R.drawable.loaderror).into
                    (storeIcon);
            tvStoreType.setText(type);
            if (MyApplication.flagLogin == 1)
                requestCollectionList();
        }
    }

    /**
     * Returns the first element of "data" mapped to StoreInfo by Gson. It returns null when state
     * is not 0 or when the JSON is malformed. An empty array makes getJSONObject(0) throw
     * JSONException, which is caught, so the method also returns null.
     */
    private StoreInfo getStoreInfo(String strStoreInfo) {
        StoreInfo storeInfo = null;
        try {
            JSONObject storeInfoObj = new JSONObject(strStoreInfo);
            if (storeInfoObj.has("state") && storeInfoObj.getInt("state") == 0 && storeInfoObj
                    .getString("data") != null) {
                JSONArray arrayObj = storeInfoObj.getJSONArray("data");
                JSONObject storeObj = arrayObj.getJSONObject(0);
                Gson gson = new Gson();
                storeInfo = gson.fromJson(storeObj.toString(), StoreInfo.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeInfo;
    }

    /**
     * Each case puts the tab's fragment into the container and then points the pull and data
     * listeners at it. Ids not listed change nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_store_all:
                fragmentManager(R.id.storedetail_fragmnt, StoreDetailAllFragment.class);
                pointListeners(StoreDetailAllFragment.class);
                break;
            case R.id.rb_store_news:
                fragmentManager(R.id.storedetail_fragmnt, StoreDetailNewsFragment.class);
                pointListeners(StoreDetailNewsFragment.class);
                break;
            case R.id.rb_store_hotsell:
                fragmentManager(R.id.storedetail_fragmnt, StoreDetailHotSellFragment.class);
                pointListeners(StoreDetailHotSellFragment.class);
                break;
            case R.id.rb_store_activity:
                fragmentManager(R.id.storedetail_fragmnt, StoreDetailActivityFragment.class);
                pointListeners(StoreDetailActivityFragment.class);
                break;
        }
    }

    /**
     * 切回已创建的页签时，下拉/上拉和店铺数据回传指向该页签（新建的页签在创建时自己登记）
     */
    private void pointListeners(Class<?> tab) {
        // The lookup key is the tab class's full name, so a fragment is found only if it was added
        // under that tag.
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getName());
        if (fragment != null) {
            // These casts require every tab fragment to implement both listener interfaces; one
            // that does not throws ClassCastException here.
            myScrollViewListener = (StoreScrollViewListener) fragment;
            sendDatatoFragmentListener = (SendDatatoFragmentListener) fragment;
        }
    }

    /**
     * Called by a tab fragment to register itself for pull gestures.
     */
    public void setmyScrollViewListener(StoreScrollViewListener scrollViewListener) {
        myScrollViewListener = scrollViewListener;
    }

    /**
     * pullUp is called on a pull from the bottom and pullDown on a pull from the top; both receive
     * the refreshing scroll view.
     */
    public interface StoreScrollViewListener {
        void pullUp(PullToRefreshScrollView scrollView);

        void pullDown(PullToRefreshScrollView scrollView);
    }

    /**
     * Called by a tab fragment to register for the member id learned from the store record.
     */
    public void setSendFragmentDataListener(SendDatatoFragmentListener sendFragmentDataListener) {
        this.sendDatatoFragmentListener = sendFragmentDataListener;
    }

    /**
     * Receives the member id, converted to a string, only when the screen was opened without one.
     */
    public interface SendDatatoFragmentListener {
        void requestData(String mid);
    }
}
