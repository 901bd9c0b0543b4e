/*
 * Shows one product in three swipeable tabs and tracks whether the logged-in member has it as a
 * favourite. onCreate injects views and builds the tabs, then requests the product by the
 * productId intent extra and, when logged in, the member's favourite list; both requests are
 * asynchronous and may answer in either order. The product response parses Goods and its SKU list,
 * then creates the three fragments and the pager adapter, so no page exists before it. The goods
 * fragment reports title, image, description and service number through onGetFragmentData, which
 * share and the service button read later. isCollected is shared state: the list response sets it,
 * a click flips it before the add or remove request answers, and a failed request flips it back.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.GoodsCollection;
import com.galrotix.cn.TieJian.classify.entity.SkuList;
import com.galrotix.cn.TieJian.classify.fragment.GoodsDetailDetailFragment;
import com.galrotix.cn.TieJian.classify.fragment.GoodsDetailEvaluateFragment;
import com.galrotix.cn.TieJian.classify.fragment.GoodsDetailGoodsFragment;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.classify.utils.ShareUtils;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品细节界面
 */
@ContentView(R.layout.activity_goods_detail)
public class GoodsDetailActivity extends BaseActivity implements GoodsDetailGoodsFragment.OnGetFragmentDataListener {
    /**
     * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they are null
     * before that call and initView must run after it.
     */
    @ViewInject(R.id.rl_common_more)
    RelativeLayout goodsdetail_more;
    @ViewInject(R.id.goodsdetail_viewpager)
    ViewPager goodsdetail_viewpager;
    @ViewInject(R.id.tl_goodsdetail_tab)
    TabLayout tlTab;
    @ViewInject(R.id.goodsDetail_titlebar)
    LinearLayout titlebar;
    @ViewInject(R.id.titlebar_line)
    TextView titlebarLine;
    /**
     * Created only in newFragments after a successful product response, so these are null until
     * then; setfragmentlistener relies on the goods fragment already existing.
     */
    private GoodsDetailGoodsFragment goodsDetailGoodsFragment;
    private GoodsDetailDetailFragment goodsDetailDetailFragment;
    private GoodsDetailEvaluateFragment goodsDetailEvaluateFragment;
    /**
     * Backing list for MyPagerAdapter; list order is page order, and each successful product
     * response appends three more fragments while the adapter reads positions 0 to 2 only.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Product id as text from the productId extra; sent in the product request and compared with
     * each favourite's fcode.
     */
    private String id;
    private Goods goods;
    /**
     * Numeric id copied from the parsed Goods by sendData and sent as fcode when adding or
     * removing a favourite; it keeps its default of 0 until a product has been parsed.
     */
    private int goodsId;
    /**
     * Filled as a side effect of parseGoodsInfo and read back through getSkulist.
     */
    private List<SkuList> skulist;
    private TextView collect;
    private Drawable drawable;
    /**
     * Replaced by the parse result, which is null when the response has no usable data, so
     * EstimateCollectable checks for null.
     */
    List<GoodsCollection> collectionlist;
    /**
     * Set by onGetFragmentData; share uses title, defaultimg and describe, so sharing does nothing
     * until the fragment has reported.
     */
    private String title, price, defaultimg;
    private String describe;
    /**
     * Empty or null makes the service button show a toast instead of a dial prompt.
     */
    private String serviceNumber;
    private String storeId;
    //表示该商品是否被收藏
    private Boolean isCollected = false;

    public List<SkuList> getSkulist() {
        return skulist;
    }

    public void setSkulist(List<SkuList> skulist) {
        this.skulist = skulist;
    }

    /**
     * Returns null until the product request succeeds and parses.
     */
    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    /**
     * The buy and add-to-cart clicks post bare message codes to this handler and the activity
     * never reads them, so what they do is decided by whatever processes messages for the Handler
     * installed here or through setMhandler.
     */
    public Handler getMhandler() {
        return mhandler;
    }

    public void setMhandler(Handler mhandler) {
        this.mhandler = mhandler;
    }

    private Handler mhandler;


    /**
     * Order matters: injection fills the views initView uses, initView creates the collect view
     * and default lists the network callbacks touch, and setListener wires the pager and tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
        initDatas();
        setListener();
    }

    private void initDatas() {
        getData();
    }

    /**
     * 获取传入的商品id并请求数据
     */
    private void getData() {
        LogU.d("getData");
        // The id stays a string here; the favourite check compares it to fcode as text.
        id = getIntent().getStringExtra("productId");
        LogU.d("GoodsDetailActivity", "productId:" + id);
        requestGoodsData();
        //判断是否收藏（与收藏列表对比）
        if (MyApplication.flagLogin == 1) {
            requestCollectionList();
        }


    }

    /**
     * 请求收藏商品列表
     */
    private void requestCollectionList() {
        //请求
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        params.addBodyParameter("mid", MyApplication.mMid);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/getProductFavoryList", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("请求收藏商品列表成功", responseInfo.result.toString());
                String strCollectionList = responseInfo.result.toString();
                // parseCollectionListInfo may return null, which EstimateCollectable treats as no
                // favourites.
                collectionlist = parseCollectionListInfo(strCollectionList);
//与收藏列表对比
                EstimateCollectable();
                //设置收藏状态
                initCollectState();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 判断是否收藏过
     */
    private void initCollectState() {
        // Only switches to the collected look; a false flag leaves the view as it is rather than
        // resetting it.
        if (isCollected) {
            setCollected();
        }
    }

    /**
     * 是否被收藏
     */
    private void EstimateCollectable() {
        // Sets the flag when any entry's fcode equals id as text, e.g. id "123" matches fcode
        // "123" but not "0123"; this method never clears the flag.
        if (collectionlist != null) {
            for (GoodsCollection collection : collectionlist) {
                if (collection.getFcode() != null && collection.getFcode().equals(id)) {
                    isCollected = true;
                }
            }
        }

    }

    /**
     * 解析收藏商品列表josn
     */
    private List<GoodsCollection> parseCollectionListInfo(String collectionJson) {
        // Returns null for null or empty input, a non-zero or missing state, an absent or empty
        // data array, or malformed JSON.
        List<GoodsCollection> collections = null;
        if (collectionJson != null && !collectionJson.equals("")) {
            try {
                JSONObject objCollectionInfo = new JSONObject(collectionJson);
                // state is read with getString, so a numeric 0 in the JSON also matches because
                // org.json converts it to the text "0".
                if (objCollectionInfo.has("state") && objCollectionInfo.getString("state").equals("0")) {
                    JSONArray arrayCollection = objCollectionInfo.getJSONArray("data");
                    LogU.d("收藏列表", "arrayCollection:" + arrayCollection);
                    if (arrayCollection != null && arrayCollection.length() > 0) {
                        // The anonymous TypeToken subclass keeps the List element type that
                        // erasure would lose, so Gson builds GoodsCollection objects.
                        TypeToken<List<GoodsCollection>> tt = new TypeToken<List<GoodsCollection>>() {
                        };
                        collections = new Gson().fromJson(arrayCollection.toString(), tt.getType());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return collections;
    }

    /**
     * 记录商品id
     */
    private void sendData() {
        // Copies the numeric id the favourite requests need; called only when goods is non-null.
        goodsId = goods.getId();
        setGoods(goods);

    }

    /**
     * 请求商品数据
     */
    private void requestGoodsData() {
        LogU.d("requestGoodsData");
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        params.addBodyParameter("id", id);
        LogU.d("requestGoodsData:id:", id);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/product/getProduct", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("requestGoodsData商品请求成功", responseInfo.result.toString());
                String strJson = responseInfo.result.toString();
                // goods is null when the response state is not 0 or the JSON is malformed.
                goods = parseGoodsInfo(strJson);
                setGoods(goods);
                setSkulist(skulist);
                // Runs even when goods is null, so the pager and fragments are built on every
                // successful response.
                newFragments();
                if (goods != null) {
                    sendData();
                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("requestGoodsData商品请求失败", s);
            }
        });

        // Logged as soon as the request is queued, before any response arrives.
        LogU.d("requestGoodsDatabbbbbb");
    }

    /**
     * 解析json数据
     */

    private Goods parseGoodsInfo(String strJson) {
        JSONObject jsonObject;
        Goods data = null;
        try {
            jsonObject = new JSONObject(strJson);
            if (jsonObject != null && jsonObject.has("state")
                    && jsonObject.getInt("state") == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    // An empty data array makes getJSONObject(0) throw JSONException, which is
                    // caught, so null is returned.
                    JSONObject objGoods = jsonArray.getJSONObject(0);
                    data = new Gson().fromJson(objGoods.toString(),
                            Goods.class);
                    // If skuList is missing, the exception comes after data is set, so the Goods
                    // is still returned and skulist keeps its previous value.
                    JSONArray jsonSkulist = objGoods.getJSONArray("skuList");
                    TypeToken<List<SkuList>> tt = new TypeToken<List<SkuList>>() {
                    };
                    skulist = new Gson().fromJson(jsonSkulist.toString(), tt.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Created on the main thread, so posted messages are handled on its looper.
        mhandler = new Handler();
        // Tab order must match the order fragments are added in newFragments: positions 0, 1 and 2
        // are goods, detail and evaluate.
        tlTab.addTab(tlTab.newTab().setText("商品"));
        tlTab.addTab(tlTab.newTab().setText("详情"));
        tlTab.addTab(tlTab.newTab().setText("评价"));
        popupMenu.v_item4.setVisibility(View.VISIBLE);
        collect = (TextView) findViewById(R.id.goodsdetail_collect);
        // Non-null defaults until the responses replace them.
        collectionlist = new ArrayList<GoodsCollection>();
        skulist = new ArrayList<SkuList>();
    }

    /**
     * 实例化对象
     */
    private void newFragments() {
        goodsDetailGoodsFragment = new GoodsDetailGoodsFragment();

        goodsDetailDetailFragment = new GoodsDetailDetailFragment();
        goodsDetailEvaluateFragment = new GoodsDetailEvaluateFragment();
        fragments.add(goodsDetailGoodsFragment);
        fragments.add(goodsDetailDetailFragment);
        fragments.add(goodsDetailEvaluateFragment);
        //为fragment设置监听
        setfragmentlistener();
        // The adapter is set here rather than in onCreate, so the pager shows no pages until the
        // product responds.
        goodsdetail_viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * 设置监听
     */
    private void setListener() {
        goodsdetail_viewpager.setOffscreenPageLimit(0);
        // A limit of 3 keeps every page within three positions of the current one attached, which
        // covers all three tabs.
        goodsdetail_viewpager.setOffscreenPageLimit(3);
        // Together with the tab listener below this keeps tabs and pager in step in both
        // directions: swiping moves the tab indicator, tapping a tab moves the pager.
        goodsdetail_viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlTab));

        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                goodsdetail_viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void setfragmentlistener() {
        goodsDetailGoodsFragment.setmyScrollViewListener(new GoodsDetailGoodsFragment.MyScrollViewListener() {
            @Override
            public void setTitleBar(int l, int t, int oldl, int oldt, int scrollHight) {
                // Called by the goods fragment as it scrolls; t is the vertical offset and
                // scrollHight the distance over which the title bar fades in.
                if (titlebar != null) {
                    if (t < 0)
                        return;
                    int lHeight = scrollHight;
                    int progress;
                    // The divider shows past half the fade distance and hides below it; at exactly
                    // half neither branch runs and it keeps its state.
                    if (t > lHeight / 2) {
                        titlebarLine.setVisibility(View.VISIBLE);
                    }
                    if (t < lHeight / 2) {
                        titlebarLine.setVisibility(View.GONE);
                    }
                    if (t <= lHeight) {
                        // With scrollHight 400 and t 100, progress is (100/400)*255 = 63.75,
                        // truncated to 63; past 400 the bar is fully opaque at 255.
                        progress = (int) (((float) t / lHeight) * 255);
                        // mutate gives this view its own drawable state so changing alpha does not
                        // affect other views sharing the same background resource.
                        titlebar.getBackground().mutate().setAlpha(progress);
                    } else {
                        titlebar.getBackground().mutate().setAlpha(255);
                    }
                }
            }
        });

    }

    @OnClick(R.id.rl_common_more)
    private void showPopMenu(View view) {
        // Delegates to the inherited overload, passing the anchor view id.
        showPopMenu(this, R.id.rl_common_more);
    }
    @OnClick(R.id.iv_back)
    private void doBack(View view){
        finish();
    }
    @OnClick(R.id.bt_buynow)
    private void doBuyNow(View view) {
        LogU.d("buynow");
        mhandler.sendEmptyMessage(100);
    }

    @OnClick(R.id.bt_addShoppingCart)
    private void doAddShoppingCart(View view) {
        mhandler.sendEmptyMessage(101);
    }

    @OnClick(R.id.goodsdetail_collect)
    private void collect(View view) {
        // Logged-out members are sent to LoginActivity with jump set to other instead of toggling.
        if (MyApplication.flagLogin == 1) {
            setEnableCollect();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("jump", "other");
            startActivity(intent);
        }
    }
    @OnClick(R.id.goodsdetail_service)
    private void service(View view) {
        // Without a service number the member only sees a toast.
        if (serviceNumber != null && !serviceNumber.equals("")) {
            DialogUtils.showOkCancelDialog(this, "马上拨打本店客服电话：" + serviceNumber + "?");
            // DialogUtils.dialog is the dialog just shown by showOkCancelDialog, so the listener
            // must be set after that call.
            DialogUtils.dialog.setOnMyListener(new DialogUtils.MyDialog.OnMyListener() {
                @Override
                public void callback() {
                    // ACTION_DIAL opens the dialer with the number filled in; the member still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceNumber));
                    startActivity(intent);
                }
            });

        } else {
            Toast.makeText(this, "该店还没有开通客服！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void share() {
        // Needs both the product and the description from onGetFragmentData; before either arrives
        // the call does nothing.
        if (goods != null && describe != null) {
            //描述过长时截断
            if (describe.length() > 100) {
                describe = describe.substring(0, 100) + "...";
            }
            // The page link is built from the product's class id, brand id and id.
            String url = "http://www.shop.example/item/" + goods.getClassId() + "/" + goods.getBrandId() + "/" + goods.getId() + ".html";
            LogU.d("share", url);
            // The share text is the title, two spaces, the description and then the link.
            ShareUtils.showOnekeyshare(this, title, defaultimg, url, title + "  " + describe + url, null, url, null, url);
        }
    }
    // 设置收藏
    private void setEnableCollect() {
        // The flag flips right after the request is queued, before any answer; the request
        // callbacks flip it back if the change fails, so a second click sees the new state.
        if (isCollected) {

            // 取消收藏
            delectCollection();
            isCollected = false;
        } else {
            //添加收藏
            addCollection();
            isCollected = true;
        }

    }
    // 设置已收藏的状态
    private void setCollected() {
        drawable = getResources().getDrawable(
                R.drawable.goodsdetail_collection_select);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Puts the selected icon above the label and changes the text to show the item is
        // collected.
        collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.goodsdetail_collection_select), null, null);
        collect.setText("已收藏");
    }

    // 设置未收藏状态
    private void setUnCollected() {
        drawable = getResources().getDrawable(
                R.drawable.goodsdetail_collection_normal);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.goodsdetail_collection_normal), null, null);
        collect.setText("收藏");
    }


    @OnClick(R.id.gotostore)
    public void toStore(View view) {
        // Does nothing until the product has loaded.
        if (goods != null) {
            Intent intent = new Intent(this, StoreDetailActivity.class);
            // The store screen receives the product's member id as its mid extra.
            intent.putExtra("mid", String.valueOf(goods.getMemberId()));
            LogU.d("goodsdetail:storeId:", String.valueOf(goods.getMemberId()));
            startActivity(intent);
        }
    }

    // 添加收藏
    private void addCollection() {
        // Both callbacks close this progress dialog before anything else.
        DialogUtils.showProgressDialog(this, "收藏中，请稍等");
        String url = "http://api.shop.example/router/rest/member/setFavoryByMid";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("appKey", "APP_KEY_PLACEHOLDER");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("type", "1");
        // Uses goodsId from the parsed product, not the intent's id string.
        requestParams.addBodyParameter("fcode", String.valueOf(goodsId));
        LogU.d("添加收藏", String.valueOf(goodsId));
        LogU.d("添加收藏mMid", MyApplication.mMid);
        LogU.d("添加收藏type", "1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                LogU.d("添加收藏请求成功", responseInfo.result.toString());
                String json = responseInfo.result.toString();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    // A state of 0 means success; only then does the button change to the
                    // collected look.
                    if ((jsonObject).getInt("state") == 0) {
                        Toast.makeText(GoodsDetailActivity.this, "添加收藏成功！", Toast.LENGTH_SHORT).show();
                        setCollected();
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, "添加收藏失败！", Toast.LENGTH_SHORT).show();
                        // Undoes the flip made in setEnableCollect so the flag again matches the
                        // button.
                        isCollected = !isCollected;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GoodsDetailActivity.this, "添加收藏失败！", Toast.LENGTH_SHORT).show();
                    isCollected = !isCollected;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogUtils.closeProgressDialog();
                Toast.makeText(GoodsDetailActivity.this, "添加收藏失败！", Toast.LENGTH_SHORT).show();
                isCollected = !isCollected;
                LogU.d("添加收藏请求失败", s);
            }
        });
    }

    // 删除收藏
    private void delectCollection() {
        DialogUtils.showProgressDialog(this, "删除中...");
        String url = "http://api.shop.example/router/rest/member/removeFavory";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        requestParams.addBodyParameter("codeType", "1");
        requestParams.addBodyParameter("ids", "0000");
        requestParams.addBodyParameter("fcode", String.valueOf(goodsId));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                DialogUtils.closeProgressDialog();
                String json = responseInfo.result.toString();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    // On success the button returns to the uncollected look; every failure path
                    // below undoes the flip instead.
                    if (jsonObject.getInt("state") == 0) {
                        Toast.makeText(GoodsDetailActivity.this, "删除收藏成功！", Toast.LENGTH_SHORT).show();
                        setUnCollected();
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, "删除收藏失败！", Toast.LENGTH_SHORT).show();
                        isCollected = !isCollected;
                    }
                } catch (JSONException e) {
                    Toast.makeText(GoodsDetailActivity.this, "删除收藏失败！", Toast.LENGTH_SHORT).show();
                    isCollected = !isCollected;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                DialogUtils.closeProgressDialog();
                Toast.makeText(GoodsDetailActivity.this, "删除收藏失败！", Toast.LENGTH_SHORT).show();
                isCollected = !isCollected;
            }
        });

    }


    /**
     * 内部类适配器
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The empty-list guard returns null; the adapter is only attached after three
            // fragments have been added.
            return fragments.size() != 0 ? fragments.get(position) : null;
        }


        @Override
        public int getCount() {
            // Fixed at three, matching the three tabs, however many fragments the list holds.
            return 3;
        }
    }

    @Override
    public void onGetFragmentData(String title, String price, String defaultimg, String describe, String serviceNumber, String storeId) {
        this.title = title;
        this.price = price;
        this.defaultimg = defaultimg;
        this.describe = describe;
        this.serviceNumber = serviceNumber;
        this.storeId = storeId;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down closes the screen; returning true marks every key event as handled
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return true;
    }
}
