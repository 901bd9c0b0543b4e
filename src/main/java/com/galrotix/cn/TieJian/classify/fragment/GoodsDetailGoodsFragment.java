/*
 * Shows one product's detail page inside GoodsDetailActivity: an image carousel, the price or a
 * group-purchase countdown, a store card with ratings and coupons, and a bottom popup where the
 * buyer picks two attribute values and a quantity before buying or adding to the cart. initDatas
 * reads the Goods and its SKU price list from the host and starts independent POST requests. Their
 * callbacks fill shared fields (skuList, mainSku, store, productSkus, goodssku) in whatever order
 * the responses return. Choosing both attributes resolves a SKU id from productSkus, loads that
 * SKU's detail into goodssku, and redraws the popup and the carousel. The host triggers buying and
 * adding to the cart through the handler it gets in onAttach, and it receives the summary data
 * through OnGetFragmentDataListener once goods, mainSku and store are all known.
 */
package com.galrotix.cn.TieJian.classify.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GetCouponsActivity;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.classify.activity.OrderEnsureActivity;
import com.galrotix.cn.TieJian.classify.activity.StoreDetailActivity;
import com.galrotix.cn.TieJian.classify.adapter.CouponAdapter;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.entity.Sku;
import com.galrotix.cn.TieJian.classify.entity.SkuByProductId;
import com.galrotix.cn.TieJian.classify.entity.SkuList;
import com.galrotix.cn.TieJian.classify.entity.StoreEvaluation;
import com.galrotix.cn.TieJian.classify.entity.StoreInfo;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.classify.utils.ScrollViewListener;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.CustomSelfAdaptGroup;
import com.galrotix.cn.TieJian.other.customview.MyScrollView;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ScreenSizeUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the property row, the coupon row, the store card and the popup's quantity
 * and confirm buttons. It also listens for carousel page changes so the highlighted dot follows
 * the page.
 */
public class GoodsDetailGoodsFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "GoodsFragment";
    /**
     * Written on the main thread in initViews and onDestroy and read by the countdown thread's
     * loop; volatile makes the stop request visible to that thread.
     */
    private volatile boolean isExit;
    /**
     * Set from the host in onAttach(Activity). It receives the summary data each time goods,
     * mainSku and store are all non-null at one of the three call sites.
     */
    private OnGetFragmentDataListener mListener;
    private Goods goods;
    /**
     * SKU list handed over by the host; its only use is to fill skuMap with each SKU's price keyed
     * by SKU id.
     */
    private List<SkuList> goodsSkuList;
    private MyScrollViewListener myScrollViewListener;
    private MyScrollView scrollView;
    private TextView goodsName;
    private TextView mallPrice;
    private TextView priceBefore;
    private TextView buys;
    private TextView propertySelect;
    private ViewPager vpGoodsIcon;
    private RelativeLayout rlPropertyselect;
    /**
     * 店铺数据
     */
    private TextView tvStoreLocation;
    private TextView tvStoreName;
    private TextView tvStoreAttentions;
    private TextView tvStoreEvaluateDescribe;
    private TextView tvStoreEvaluateService;
    private TextView tvStoreEvaluateExpress;
    private ImageView ivStoreicon;
    private RelativeLayout rlGetCoupon;
    private ListView lvcoupon;
    private PopupWindow couponPopWin;
    private LinearLayout goodsdetail_ll_store;
    private TextView tvStoreGoodsnum;
    private StoreInfo store;
    /**
     * Product total from the store-goods request. It stays 0 until that response arrives, and
     * showStoreInfo prints it whether or not store has loaded.
     */
    private int storeGoodsNum;
    private TextView popwindow_price;
    private TextView popwindow_code;
    private TextView popwindow_Stock;
    private ImageView popwindow_Icon;
    private TextView attr0;
    private TextView attr1;
    private Button addNum;
    private Button reduceNum;
    private EditText numEt;
    private Button makeSure;
    /**
     * Quantity read from the input just before a plus or minus tap.
     */
    private int numOld;
    /**
     * Quantity the buyer wants. It starts at 1 in initPopupWindow and is read again from the input
     * before checkout.
     */
    private int orderNum;
    /**
     * Index of the highlighted chip in the first attribute group; checkedIndex2 does the same for
     * the second group.
     */
    private int checkedIndex1;
    private int checkedIndex2;
    /**
     * Window attributes captured by showPopupWindow. The dismiss listener writes alpha 1.0 back
     * through this object, so the popup must be shown through showPopupWindow before it can be
     * dismissed.
     */
    private WindowManager.LayoutParams lp;
    private PopupWindow popupWindow;
    /**
     * Detail of the resolved SKU from the single-SKU request. It is null until a full attribute
     * pair resolves, and getSkuId resets it to null, so buying and adding to the cart do nothing
     * while it is null.
     */
    private Sku goodssku;
    /**
     * Chip containers inside the popup for the first and second attribute; getSkuInfo fills them.
     */
    private CustomSelfAdaptGroup detail_attr0;
    private CustomSelfAdaptGroup detail_attr1;
    /**
     * productSkus array from the attribute response. Each entry pairs a SKU id with one attrValId,
     * so a SKU appears once for each attribute value it carries; getSkuId matches on those pairs.
     */
    private JSONArray productSkus;
    /**
     * attrValId of the chosen chip in the first group, and attrValId1 the same for the second. 0
     * means nothing is chosen yet, and the handler and the confirm button test for it before
     * acting.
     */
    private int attrValId0;
    private int attrValId1;
    /**
     * Id of the SKU that matches both chosen values. The empty string means no match. It is also
     * the key into skuMap.
     */
    private String skuid = "";
    /**
     * Raw map from SKU id to SKU price. initDatas builds it only when the host's SKU list is
     * non-empty. Lookups by skuid feed the popup price, the order intent and the cart request.
     */
    private HashMap skuMap;
    /**
     * Seller member id from goods, sent as mid when loading the store and its product count.
     */
    private int memberId;
    private TextView tvStoreEvaluateAll;
    /**
     * Coupon list adapter created with mode 1. jsonByDiscountCoupon replaces or appends its data,
     * and getConpon marks positions in it.
     */
    private CouponAdapter noUsedDiscountAdapter;
    private List<DiscountCoupon.DataBean> listData;
    private List<DiscountCoupon.DataBean> coupons;
    private List<StoreEvaluation.DisIndexListBean> listStoreEvaluation;
    private LinearLayout llGroupPurches;
    private TextView countdownDay;
    private TextView countdownHour;
    private TextView countdownMinute;
    private TextView countdownS;
    /**
     * Milliseconds left in the group purchase. The countdown thread subtracts 1000 per tick, and
     * the runnables it posts read the value when they run on the handler's thread.
     */
    private long countDownTime;
    private TextView grouppurchase;
    private List<String> imageUrlList;
    /**
     * Map from coupon position to a Boolean received flag. It is created next to skuMap in
     * initDatas, and a successful receive in getConpon sets the entry to true.
     */
    private HashMap getedFlag;
    /**
     * SKU whose images fill the carousel. It starts as the flagged main SKU and becomes the SKU
     * picked in the popup through updateSkuImages.
     */
    private SkuByProductId mainSku;
    /**
     * First-image URL of the main SKU. initPopupWindowInfo sets it, and it is passed to the host
     * listener.
     */
    private String url;
    /**
     * One dot per carousel image; dotList[i] lines up with mImageViews[i], and setImageBackground
     * highlights the selected one.
     */
    private ImageView[] dotList;
    private LinearLayout dotCoantainer;
    /**
     * Shared layout params with a 20px left margin, applied to every dot. They are created in
     * initPopupWindow, so that method must run before setViewPager.
     */
    private LinearLayout.LayoutParams lp1;
    private View[] mImageViews;
    /**
     * All SKUs of the product, parsed from the SKU-by-product response; filterMainSku and
     * updateSkuImages search it.
     */
    private List<SkuByProductId> skuList;
    /**
     * Decides what the popup's confirm button does. "buy" opens order confirmation,
     * "addShoppingCart" adds to the cart, and the empty string only closes the popup.
     */
    private String buyOrInShoppingCart;
    /**
     * Given to the host in onAttach(Context). Message 100 starts buying and 101 starts adding to
     * the cart. If either attribute is still unchosen, both first open the popup with the matching
     * mode so the confirm button can finish the action. A no-argument Handler binds to the looper
     * of the thread that builds the fragment, and the countdown's posted runnables touch views
     * through it.
     */
    public Handler handler = new Handler() {//新建Handler对象
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if(attrValId0 == 0||attrValId1 == 0){
                        LogU.d("handle");
                        buyOrInShoppingCart = "buy";
                        showPopupWindow();
                    }else{
                        gotoOrderEnsureActivity();
                    }

                    break;
                case 101:
                    if(attrValId0 == 0||attrValId1 == 0){
                        LogU.d("handle");
                        buyOrInShoppingCart = "addShoppingCart";
                        showPopupWindow();
                    }else{
                        // Only flagLogin equal to 1 goes on to the cart request. Any other value
                        // opens LoginActivity with jump set to "other", and nothing is added.
                        if (MyApplication.flagLogin==1){
                            addShoppingCart();
                        }else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("jump","other");
                            startActivity(intent);
                        }
                    }

                    break;

            }
        }
    };
    private boolean flag;
    private TextView tvPropertySelect;
    private TextView groupPrice;

    @Override
    protected int getLayout() {
        LogU.d("Fradgoods");
        return R.layout.fragment_goodsdetail_goods;
    }


    //初始化布局
    @Override
    protected void initViews() {
        // Cleared here so a countdown started for this view keeps running until the time is used
        // up or onDestroy sets the flag again.
        isExit = false;

        // initPopupWindow must run before initEvents, which wires the addNum, reduceNum and
        // makeSure buttons created there. It must also run before setViewPager, which uses lp1.
        initGoodsViews();
        initPopupWindow();
        initStoreViews();

    }

    /**
     * 初始化轮播图
     */
    private void initViewPager() {
        getSkuImage();
    }

    /**
     * Loads every SKU of the product. On success it picks the main SKU, builds the carousel, fills
     * the popup defaults and starts the attribute request through initPopupWindowInfo. A response
     * without a usable SKU array leaves skuList empty and stops there, so no carousel, popup
     * defaults or chips appear. The getActivity checks drop responses that arrive after the
     * fragment is detached.
     */
    private void getSkuImage() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("productId", String.valueOf(goods.getId()));

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/product/getSkuListByProductId", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("商品sku图片请求成功", responseInfo.result.toString());
                if (getActivity() == null) {
                    return;
                }
                String strSkuByProductId = responseInfo.result.toString();
                skuList = parseSkuByProductIdInfo(strSkuByProductId);
                if (skuList == null) {
                    skuList = new ArrayList<>();
                    return;
                }
                Log.d(TAG, "onSuccess: skulist" + skuList.size());
                 // filterMainSku never returns null, so the checks below pass even when no SKU
                 // carries the main flag.
                 mainSku = filterMainSku();//得到主要sku
                setViewPager();
                initPopupWindowInfo();
                // store comes from a separate request. If it is still null here, showStoreInfo
                // makes this same call when store arrives, so the host is told once both sides are
                // known.
                if (goods!=null&&mainSku!=null&&store!=null){
                    mListener.onGetFragmentData(goods.getName(), mainSku.getPrice(), url, goods.getShortDesc(),store.getTel(),store.getId());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one image view and one dot for each image of mainSku, with image i loaded from that
     * SKU's s(i+1) file. For an imageCount of 3 the pager gets s1, s2 and s3. With zero images
     * nothing is built, and the pager and both arrays keep whatever they held before.
     */
    private void setViewPager() {
        if (mainSku.getImageCount() > 0) {
            mImageViews = new View[mainSku.getImageCount()];
            dotList = new ImageView[mainSku.getImageCount()];
            Log.d(TAG, "setViewPager: mImageViews:" + mImageViews.length);
            for (int i = 0; i < mainSku.getImageCount(); i++) {
                ImageView view = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.item_viewpager, null);
                //每个主要的sku
                String url = "http://mall-img.shop.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId()
                        + "/" + mainSku.getId() + "/s" + (i + 1) + "_200_200.jpg";
                Log.d(TAG, "setViewPager: url:" + url);
                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.loaderror)
                        .into(view);
                mImageViews[i] = view;
                ImageView view1 = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.item_dotlist, null);
                dotList[i] = view1;
                view1.setLayoutParams(lp1);
                dotCoantainer.addView(view1);
            }
            // A new adapter on every call makes the pager read the new mImageViews length.
            vpGoodsIcon.setAdapter(new MyAdapter());
            vpGoodsIcon.setOnPageChangeListener(this);//要监听滑动状态必须设置监听
            vpGoodsIcon.setCurrentItem(0);
            // Highlights the first dot to match page 0.
            setImageBackground(0);
        }
    }

    //筛选出skulist中主要的sku

    private SkuByProductId filterMainSku() {
        // Starts with an empty SkuByProductId so the result is never null. Every SKU whose mainSku
        // is "1" overwrites it, so when several are flagged the last one wins.
        SkuByProductId mainsku = new SkuByProductId();
        for (SkuByProductId sku : skuList) {
            if (sku.getMainSku().equals("1")) {
                mainsku = sku;
            }
        }
        return mainsku;
    }

    /**
     * Returns null unless state is 0 and data holds a productSkus array. A missing key makes
     * getJSONObject or getJSONArray throw JSONException, which is caught and also yields null; the
     * caller treats null as an empty list.
     */
    private List<SkuByProductId> parseSkuByProductIdInfo(String strSkuByProductId) {
        JSONObject objSkuByProductIdInfo = null;
        JSONObject SkuByProductIdData;
        JSONArray arraySkuByProductId;
        List<SkuByProductId> datas = null;
        if (strSkuByProductId != null) {
            try {
                objSkuByProductIdInfo = new JSONObject(strSkuByProductId);
                if (objSkuByProductIdInfo.has("state") && objSkuByProductIdInfo.getInt("state") == 0) {
                    if (objSkuByProductIdInfo.has("data")) {
                        SkuByProductIdData = objSkuByProductIdInfo.getJSONObject("data");
                        if (SkuByProductIdData != null) {
                            arraySkuByProductId = SkuByProductIdData.getJSONArray("productSkus");
                            if (arraySkuByProductId != null) {

                                // The anonymous TypeToken subclass keeps the List<SkuByProductId>
                                // element type for Gson; without it the elements would not be read
                                // as SkuByProductId.
                                TypeToken<List<SkuByProductId>> tt = new TypeToken<List<SkuByProductId>>() {
                                };
                                datas = new Gson().fromJson(arraySkuByProductId.toString(), tt.getType());

                            }
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }


    /**
     * Looks up the product views in root, which must already hold the inflated layout. Also resets
     * the popup mode and creates the empty lists.
     */
    private void initGoodsViews() {
        buyOrInShoppingCart = "";
        imageUrlList = new ArrayList<>();
        skuList = new ArrayList<>();
        dotCoantainer = (LinearLayout) root.findViewById(R.id.dotcontainer);
        goodsName = (TextView) root.findViewById(R.id.goodsdetail_name);
        mallPrice = (TextView) root.findViewById(R.id.goodsDetail_price);
        priceBefore = (TextView) root.findViewById(R.id.goodsDetail_pricebefore);
        buys = (TextView) root.findViewById(R.id.goodsDetail_sales);
        scrollView = (MyScrollView) root.findViewById(R.id.goodsdetail_scrollview);
        vpGoodsIcon = (ViewPager) root.findViewById(R.id.goodsdetail_viewpager);
        propertySelect = (TextView) root.findViewById(R.id.goodsdetail_property);
        tvPropertySelect = (TextView) root.findViewById(R.id.goodsdetail_select);
        rlPropertyselect = (RelativeLayout) root.findViewById(R.id.goodsdetail_rl_propertyselect);
        rlGetCoupon = (RelativeLayout) root.findViewById(R.id.goodsdetail_rl_getcoupon);
        llGroupPurches = (LinearLayout) root.findViewById(R.id.goodsdetail_ll_grouppurches);
        grouppurchase = (TextView) root.findViewById(R.id.grouppurchase);
        countdownDay = (TextView) root.findViewById(R.id.countdown_day);
        countdownHour = (TextView) root.findViewById(R.id.countdown_hour);
        countdownMinute = (TextView) root.findViewById(R.id.countdown_minute);
        countdownS = (TextView) root.findViewById(R.id.countdown_s);
        groupPrice = (TextView) root.findViewById(R.id.group_price);


    }

    /**
     * The store request and the product-count request run independently. Each success calls
     * showStoreInfo, so whichever returns last leaves the store card complete.
     */
    private void initStoreInfo() {
        requestStoreData();
        requestStoreGoodsData();
    }


    /**
     * 获取优惠券信息
     */
    private void requestStoreCoupon() {
        // Needs store, so it only sends anything after requestStoreData has parsed one, which is
        // where it is called from. The store id is sent as limitInfo.
        if (store != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("isActivate", "1");
            params.addBodyParameter("limitInfo", store.getId());
            params.addBodyParameter("isOpen", "1");
            LogU.d("storeId", store.getId() + "");
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/coupons/getCouponsBatchList", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    LogU.d("requestStoreCoupon():请求成功", responseInfo.result.toString());
                    String resultMsg = responseInfo.result.toString();
                    // Flag 0 replaces the adapter's list and reveals the coupon row.
                    jsonByDiscountCoupon(resultMsg, 0);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    LogU.d("requestStoreCoupon():请求失败", msg);
                }
            });
        }
    }

    /**
     * Parses the coupon batch response with Gson. Only state "0" with at least one coupon changes
     * anything: flag 0 replaces the adapter data and shows the coupon row, and flag 1 appends when
     * listData exists. Any other state or an empty list leaves the row as the layout defines it.
     */
    private void jsonByDiscountCoupon(String resultMsg, int flag) {
        if (resultMsg != null) {
            DiscountCoupon discountCoupon = new Gson().fromJson(resultMsg, DiscountCoupon.class);
            if (("0").equals(discountCoupon.getState())) {
                if (discountCoupon.getData() != null && discountCoupon.getData().size() != 0) {
                    coupons = discountCoupon.getData();
                    if (coupons != null && flag == 0) {
                        noUsedDiscountAdapter.setDatas(coupons);
                        rlGetCoupon.setVisibility(View.VISIBLE);

                    } else if (listData != null && flag == 1) {
                        noUsedDiscountAdapter.addDatas(coupons);
                    }


                }

            }

        }
    }

    /**
     * 获取店铺评价数据
     */
    private void requestStoreEvalateData() {
        if (store != null) {
            // The format is used only to log timestamps when the request is sent and when it
            // succeeds.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            LogU.d("evaluateTIME1", format.format(date));
            LogU.d("requestStoreEvalateData", goods.getMemberId() + "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("shopId", store.getId());//商家id
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/shop/getMemberShopDiscussByShopId", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    Date date1 = new Date();
                    LogU.d("evaluateTIME2", format.format(date1));
                    LogU.d("请求店铺评价成功", responseInfo.result.toString());
                    String resultStr = responseInfo.result.toString();
                    // A null result leaves the three rating views unchanged, because
                    // showStoreEvaluation skips a null list.
                    listStoreEvaluation = parseStoreEvaluation(resultStr);
                    showStoreEvaluation();

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    LogU.d("请求店铺评价失败", msg);
                }
            });
        }
    }

    /**
     * Routes each rating entry to its text view by matching indexName against three fixed names.
     * Any other name is skipped, and when a name appears twice the later average wins.
     */
    private void showStoreEvaluation() {
        Log.d(TAG, "showStoreEvaluation: listStoreEvaluation" + listStoreEvaluation);
        if (listStoreEvaluation != null) {
            for (StoreEvaluation.DisIndexListBean storeEvaluation : listStoreEvaluation) {
                if (storeEvaluation.getIndexName().equals("描述相符")) {
                    tvStoreEvaluateDescribe.setText(storeEvaluation.getAvgSorce());
                } else if (storeEvaluation.getIndexName().equals("发货速度")) {
                    tvStoreEvaluateExpress.setText(storeEvaluation.getAvgSorce());
                } else if (storeEvaluation.getIndexName().equals("服务态度")) {
                    tvStoreEvaluateService.setText(storeEvaluation.getAvgSorce());
                }
            }
        }
    }

    /**
     * Returns null when state is not 0, when disIndexList is missing or empty, or when the body is
     * not JSON.
     */
    private List<StoreEvaluation.DisIndexListBean> parseStoreEvaluation(String resultStr) {
        JSONObject jsonObject;
        List<StoreEvaluation.DisIndexListBean> datas = null;
        try {
            jsonObject = new JSONObject(resultStr);
            if (jsonObject != null && jsonObject.has("state") && jsonObject.getInt("state") == 0) {
                if (jsonObject.has("disIndexList")) {
                    JSONArray array = jsonObject.getJSONArray("disIndexList");

                    if (array.length() != 0) {
                        TypeToken<List<StoreEvaluation.DisIndexListBean>> tt = new TypeToken<List<StoreEvaluation.DisIndexListBean>>() {
                        };
                        datas = new Gson().fromJson(array.toString(), tt.getType());
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return datas;
    }


    /**
     * 请求店铺所有商品数据
     */
    private void requestStoreGoodsData() {
        // Only the total field of this response is read, so a page of one item is enough to get
        // the store's product count.
        String url = "http://mall-open.shop.example/router/rest/product/getProduct";
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", String.valueOf(memberId));
        params.addBodyParameter("pageIndex", String.valueOf(0));
        params.addBodyParameter("pageSize", String.valueOf(1));
        params.addBodyParameter("onSale", "1");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("请求店铺所有商品成功", responseInfo.result.toString());
                String strResponseInfo = responseInfo.result.toString();
                JSONObject storeGoodsObject = null;
                try {
                    storeGoodsObject = new JSONObject(strResponseInfo);
                    if (storeGoodsObject.has("state") && storeGoodsObject.getInt("state") == 0) {
                        // getInt throws when total is missing; the catch below then leaves
                        // storeGoodsNum and the view unchanged.
                        storeGoodsNum = storeGoodsObject.getInt("total");
                        showStoreInfo();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogU.d("请求店铺所有商品失败", msg);
            }
        });
    }


    private void initStoreViews() {
        // The adapter exists before any coupon response can arrive, because jsonByDiscountCoupon
        // writes to it directly.
        noUsedDiscountAdapter = new CouponAdapter(getActivity(), 1);
        listData = new ArrayList<>();
        listStoreEvaluation = new ArrayList<>();
        goodsdetail_ll_store = (LinearLayout) root.findViewById(R.id.goodsdetail_ll_store);
        tvStoreLocation = (TextView) root.findViewById(R.id.goodsdetail_location);
        tvStoreName = (TextView) root.findViewById(R.id.goodsdetail_storename);
        tvStoreGoodsnum = (TextView) root.findViewById(R.id.goodsdetail_store_goodsnum);
        tvStoreAttentions = (TextView) root.findViewById(R.id.goodsdetail_store_attentions);
        ivStoreicon = (ImageView) root.findViewById(R.id.goodsdetail_storeicon);
        tvStoreEvaluateDescribe = (TextView) root.findViewById(R.id.goodsdetail_evaluate_describe);
        tvStoreEvaluateService = (TextView) root.findViewById(R.id.goodsdetail_evaluate_service);
        tvStoreEvaluateExpress = (TextView) root.findViewById(R.id.goodsdetail_evaluate_express);

    }

    /**
     * Starts the store chain. The parsed store is shown, and then coupons, the favorite count and
     * ratings are requested, each needing store.getId(). getStoreInfo returns null on a bad body,
     * and the three follow-up methods then send nothing.
     */
    private void requestStoreData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid", String.valueOf(memberId));
        LogU.d("requestStoreData", String.valueOf(memberId));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/shop/getMemberShopFilter", params, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                Log.d(TAG, "店铺数据请求成功" + responseInfo.result.toString());
                String strStoreInfo = responseInfo.result.toString();
                store = getStoreInfo(strStoreInfo);
                showStoreInfo();//显示店铺信息
                requestStoreCoupon();//获取优惠券信息
                requestStoreCollectedNum(); //获取店铺被收藏数目
                requestStoreEvalateData();//获取商家评价
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "店铺数据请求onFailure: " + msg);
            }
        });
    }

    /**
     * 获取店铺被收藏数量
     */
    private void requestStoreCollectedNum() {
        // Sends the store id as fcode, together with type "2", and shows the returned count in the
        // attention view.
        if (store != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("fcode", store.getId());
            params.addBodyParameter("type", "2");
            LogU.d("requestStoreCollectedNum", store.getId());
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/member/getFavoryCount", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    LogU.d("requestStoreCollectedNum", "请求数据成功" + responseInfo.result.toString());
                    JSONObject objCollectedNum;
                    try {
                        objCollectedNum = new JSONObject(responseInfo.result.toString());
                        if (objCollectedNum != null && objCollectedNum.has("state") && objCollectedNum.getString("state").equals("0")) {
                            // org.json's getString throws instead of returning null when count is
                            // missing. The catch below handles that case, and the view keeps its
                            // text.
                            if (objCollectedNum.getString("count") != null) {
                                int collectedNum = objCollectedNum.getInt("count");
                                tvStoreAttentions.setText(String.valueOf(collectedNum));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * Fills the store card when store is loaded, and sends the summary to the host again when
     * goods and mainSku are ready too. storeGoodsNum is printed in every case, so it shows 0 until
     * the count request answers.
     */
    private void showStoreInfo() {
        if (store != null) {
            tvStoreLocation.setText(store.getProvinceText() + store.getCityText());
            tvStoreName.setText(store.getName());
            String iconPath = "http://mall-so.shop.example/up/mlogo//shop/" + store.getId() + "/logo.jpg";
            LogU.d(TAG, "storeIcon:url:" + iconPath);
            Picasso.with(getActivity())
                    .load(iconPath)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loaderror)
                    .into(ivStoreicon);
            if (goods!=null&&mainSku!=null&&store!=null){
                mListener.onGetFragmentData(goods.getName(), mainSku.getPrice(), url, goods.getShortDesc(),store.getTel(),store.getId());
            }
        }


        tvStoreGoodsnum.setText(String.valueOf(storeGoodsNum));

    }

    /**
     * Takes the first element of the data array as the store. getString on an array returns its
     * text, so that check only confirms the key exists. An empty array makes getJSONObject(0)
     * throw, and every failure returns null.
     */
    private StoreInfo getStoreInfo(String strStoreInfo) {
        JSONObject storeInfoObj = null;
        JSONArray dateArray = null;
        JSONObject storeObj = null;
        StoreInfo storeInfo = null;
        try {
            storeInfoObj = new JSONObject(strStoreInfo);
            if (storeInfoObj.has("state") && storeInfoObj.getInt("state") == 0) {
                if (storeInfoObj.getString("data") != null) {
                    dateArray = storeInfoObj.getJSONArray("data");
                    storeObj = dateArray.getJSONObject(0);
                    LogU.d("storeObj", storeObj.toString());
                    storeInfo = new Gson().fromJson(storeObj.toString(), StoreInfo.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return storeInfo;
    }

    @Override
    protected void initEvents() {
        // Passes the scroll offsets and the carousel height to the host's callback.
        // setmyScrollViewListener must be called before the first scroll.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                myScrollViewListener.setTitleBar(x, y, oldx, oldy, vpGoodsIcon.getHeight());
            }
        });

        // These buttons are created in initPopupWindow, so initViews has to run before this
        // method.
        rlPropertyselect.setOnClickListener(this);//选择属性
        addNum.setOnClickListener(this);//购买数量加
        reduceNum.setOnClickListener(this);//购买数量减
        makeSure.setOnClickListener(this);//加入购物车或立即购买
        goodsdetail_ll_store.setOnClickListener(this);
        rlGetCoupon.setOnClickListener(this);
    }

    /**
     * Reads goods and its SKU list from GoodsDetailActivity, so the fragment works only inside
     * that activity. The SKU list must be non-null; when it is empty, skuMap and getedFlag stay
     * null. With goods present it starts the SKU, store and count requests and fills the product
     * texts.
     */
    @Override
    protected void initDatas() {
        //获取跳转过来的商品信息
        goods = ((GoodsDetailActivity) getActivity()).getGoods();
        goodsSkuList = ((GoodsDetailActivity) getActivity()).getSkulist();
        if (goodsSkuList.size() != 0) {
            skuMap = new HashMap();
            getedFlag = new HashMap();
            // Each price is keyed by SKU id; a repeated id keeps the last price.
            for (SkuList sku : goodsSkuList) {
                skuMap.put(sku.getId(), sku.getSkuPrice());
            }
        }

        // Without goods no request starts and the page keeps its layout defaults.
        if (goods != null) {
            memberId = goods.getMemberId();
            Log.d(TAG, "initDatas: " + memberId);
            //轮播图
            initViewPager();
            //初始化店铺信息
            initStoreInfo();
            initGoodsInfo();
            LogU.d("goodsid", goods.getId() + "");
        }

    }


    private void initPopupWindowInfo() {
        // Runs after mainSku is chosen. It starts the attribute request and shows the product
        // price, the main SKU's stock and the product code as defaults until a full attribute pair
        // is picked.
        getSkuInfo(goods.getId());
        //上面默认赋值以下信息
        popwindow_price.setText("¥" + goods.getPrice());
        popwindow_Stock.setText("库存：" + mainSku.getStorage());
        popwindow_code.setText("商品编号：" + goods.getProductCode());
        //主要sku的第一张图
        url = "http://mall-img.shop.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId()
                + "/" + mainSku.getId() + "/s" + 1 + "_200_200.jpg";
        Log.d(TAG, "setViewPager: url:" + url);
        Picasso.with(getActivity())
                .load(url)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loaderror)
                .into(popwindow_Icon);

    }


    /**
     * 显示商品信息
     */
    private void initGoodsInfo() {

        goodsName.setText(goods.getName());
        buys.setText("销量" + goods.getBuys());
        //判断商品是否为拼团商品
        if (goods.getActiveState() == 2 && goods.getActiveType() == 2) {
            llGroupPurches.setVisibility(View.VISIBLE);
            mallPrice.setVisibility(View.GONE);
            priceBefore.setVisibility(View.GONE);
            groupPrice.setText(goods.getPrice());
            //获取倒计时
            countDownTime = Long.parseLong(goods.getEndTime()) - System.currentTimeMillis();
            LogU.d("倒计时EndTime", goods.getEndTime());
            LogU.d("倒计时currentTime", System.currentTimeMillis() + "");
            LogU.d("倒计时", countDownTime + "");
            countDown();
        } else {
            mallPrice.setText("¥" + goods.getPrice());
            priceBefore.setText("¥" + goods.getMarketPrice());
        }
    }

    /**
     * 倒计时
     */
    public void countDown() {
        // Runs on a new thread. Each tick subtracts 1000, posts a redraw and sleeps one second.
        // The loop stops when the time runs out or isExit is set, and either way a final runnable
        // hides the group-purchase block and restores the normal prices.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogU.d("倒计时isExit", String.valueOf(isExit));
                while (countDownTime > 0 && !isExit) {
                    // Decremented before posting, so the first redraw already shows one second
                    // less than the starting value.
                    countDownTime -= 1000;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogU.d("倒计时");

                            // Splits the remaining time into parts. For example, 90,061,000 ms
                            // gives day 1 and leaves 3,661,000; that gives hour 1 and leaves
                            // 61,000; that gives minute 1 and leaves 1,000; and that gives second
                            // 1. The integer divisions before 1000f truncate before the floor is
                            // taken.
                            long day = (long) Math.floor(countDownTime / 24 / 60 / 60 / 1000f);//剩余天数
                            long remainTime = countDownTime - day * 24 * 60 * 60 * 1000; //天以下剩余毫秒

                            LogU.d("倒计时remainTime1", remainTime + "");
                            long hour = (long) Math.floor(remainTime / 60 / 60 / 1000f);//总计小时数

                            remainTime = remainTime - hour * 60 * 60 * 1000;
                            LogU.d("倒计时remainTime2", remainTime + "");
                            LogU.d("倒计时hour", hour + "");
                            long minute = (long) Math.floor(remainTime / 60 / 1000f);//总计分钟数

                            remainTime = remainTime - minute * 60 * 1000;
                            LogU.d("倒计时remainTime3", remainTime + "");
                            LogU.d("倒计时minute", minute + "");
                            long mill = (long) Math.floor(remainTime / 1000);//总计秒数
                            LogU.d("倒计时mill", mill + "");
                            // Days show only when at least one whole day is left; otherwise the
                            // day field is blanked.
                            if (day >= 1) {
                                countdownDay.setText(StringTool.oneToTwo(String.valueOf(day)) + "天");

                            } else {
                                countdownDay.setText("");
                            }
                            // A negative part leaves the previous text in place. This can happen
                            // on the last tick, once countDownTime has gone below zero.
                            if (hour >= 0) {
                                countdownHour.setText(StringTool.oneToTwo(String.valueOf(hour)));
                            }
                            if (minute >= 0) {
                                countdownMinute.setText(StringTool.oneToTwo(String.valueOf(minute)));
                            }
                            if (mill >= 0) {
                                countdownS.setText(StringTool.oneToTwo(String.valueOf(mill)));
                            }
                        }
                    });

                    try {
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                        // An interrupt only cuts that sleep short; the loop goes on.
                        e.printStackTrace();
                    }
                }
                // Posted whether the loop ended by running out of time or by isExit.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogU.d("倒计时结束");
                        grouppurchase.setText("团购已经结束");
                        llGroupPurches.setVisibility(View.GONE);
                        mallPrice.setVisibility(View.VISIBLE);
                        priceBefore.setVisibility(View.VISIBLE);
                        mallPrice.setText("¥" + goods.getPrice());
                        priceBefore.setText("¥" + goods.getMarketPrice());
                    }
                });

            }
        }).

                start();
    }



    /**
     * 立即购买
     */
    private void gotoOrderEnsureActivity() {
        // Does nothing until a SKU is resolved. A stock of "0" or empty and an off-sale product
        // each stop with a toast, and a signed-out user is sent to login. The quantity is capped
        // at the SKU stock: an input of 5 with skuqty "3" sends 3, and an input of 2 sends 2.
        if (goodssku!=null){
            orderNum = getInputNum();
            if (goodssku.getSkuqty().equals("0") || goodssku.getSkuqty().equals("")){
                Toast.makeText(getActivity(),"对不起，商品库存不足！",Toast.LENGTH_SHORT).show();
            }else {
                 if (goods.getOnSale()==0) {
                    Toast.makeText(getActivity(),"对不起，商品已下架！",Toast.LENGTH_SHORT).show();
                }else {
                     if (MyApplication.flagLogin == 1) {
                         if (goodssku!= null&&goods!=null&&store!=null){
                             Intent intent = new Intent(getActivity(), OrderEnsureActivity.class);
                             intent.putExtra("sku", goodssku);
                             // The cast unboxes the map value, so the price stored for skuid must
                             // be a Double.
                             intent.putExtra("skuPrice", (double) skuMap.get(skuid));
                             intent.putExtra("goods", goods);
                             if (orderNum < Integer.parseInt(goodssku.getSkuqty())){
                                 intent.putExtra("ordernum", orderNum);
                             }else {
                                 intent.putExtra("ordernum", Integer.parseInt(goodssku.getSkuqty()));
                             }
                             intent.putExtra("store", store);
                             startActivity(intent);
                         }
                     } else {
                         Intent intent = new Intent(getActivity(), LoginActivity.class);
                         intent.putExtra("jump","other");
                         startActivity(intent);
                     }


                 }
             }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodsdetail_rl_propertyselect:
                //弹出PopupWindow
                buyOrInShoppingCart = "";
                showPopupWindow();
                break;
            case R.id.goodsdetail_rl_getcoupon:
                //领取优惠券
                toGetCoupons();
                break;
            case R.id.goodsdetail_ll_store:
                toStoreDetail();
                break;
            // Decreasing stops at 1. A non-numeric input is read as 1, so minus does nothing in
            // that case.
            case R.id.sub_order_bt:
                //减少数量
                numOld = getInputNum();
                if (numOld > 1) {
                    orderNum = numOld - 1;
                    numEt.setText(orderNum + "");
                }
                break;
            // Increasing is capped by the resolved SKU's stock, or by the product stock before a
            // SKU is resolved. At the SKU cap the input is reset to that stock value.
            case R.id.dish_add_order_btn:
                //增加数量
                numOld = getInputNum();

                if (goodssku!=null){
                    if (numOld < Integer.parseInt(goodssku.getSkuqty())) {
                        orderNum = numOld + 1;
                        numEt.setText(orderNum + "");
                    }else {
                        Toast.makeText(getActivity(),"抱歉，订购数量不能超过库存！",Toast.LENGTH_SHORT).show();
                        numEt.setText(goodssku.getSkuqty());
                    }
                }else {
                    if (numOld < goods.getStock()) {
                        orderNum = numOld + 1;
                        numEt.setText(orderNum + "");
                    } else {
                        Toast.makeText(getActivity(),"抱歉，订购数量不能超过库存！",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.makeSure:
                // Both attributes must be chosen; otherwise a toast asks for them and the popup
                // stays open.
                if (attrValId0==0||attrValId1==0){
                    Toast.makeText(getActivity(), "请完成商品属性选择哦！", Toast.LENGTH_SHORT).show();
                    break;
                }else {
                    // Each mode dismisses the popup before acting, which also restores the
                    // window's opacity through the dismiss listener.
                    if (buyOrInShoppingCart.equals("addShoppingCart")){
                        Log.d(TAG, "onClick: makeSure:"+buyOrInShoppingCart);
                        popupWindow.dismiss();
                        if (MyApplication.flagLogin==1){
                            addShoppingCart();
                        }else {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("jump","other");
                            startActivity(intent);
                        }
                    }
                    if (buyOrInShoppingCart.equals("buy")){
                        Log.d(TAG, "onClick: makeSure:"+buyOrInShoppingCart);
                        popupWindow.dismiss();
                        gotoOrderEnsureActivity();
                    }
                    if (buyOrInShoppingCart.equals("")){
                        Log.d(TAG, "onClick: makeSure:"+buyOrInShoppingCart);
                        popupWindow.dismiss();

                    }
                }
                break;

        }

    }

    /**
     * Empty or non-numeric input counts as 1, so callers always get a number; a typed zero or
     * negative value passes through unchanged.
     */
    private int getInputNum() {
        try {
            return Integer.parseInt(numEt.getText().toString());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * store must be loaded, because its id is passed to GetCouponsActivity.
     */
    private void toGetCoupons() {
        Intent intent = new Intent(getActivity(), GetCouponsActivity.class);
        intent.putExtra("storeId",store.getId());
        startActivityForResult(intent, 4);
    }

    /**
     * Opens the store page keyed by the seller's member id, not by the store id.
     */
    private void toStoreDetail() {
        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("mid", String.valueOf(goods.getMemberId()));
        LogU.d("goodsdetail:storeId:", String.valueOf(goods.getMemberId()));
        startActivity(intent);

    }

    //添加到购物车
    private void addShoppingCart() {
        // Runs the same checks as the buy path: a resolved SKU with stock and a product on sale.
        // The progress dialog stays up until either callback closes it. The quantity is sent as
        // the raw input text and the price is looked up in skuMap by skuid.
        if (goodssku!=null){
            if (goodssku.getSkuqty().equals("0") || goodssku.getSkuqty().equals("")) {
                Toast.makeText(getActivity(), "对不起，商品库存不足！", Toast.LENGTH_SHORT).show();
            }else {
                if (goods.getOnSale()==0){
                    Toast.makeText(getActivity(), "对不起，商品已下架！", Toast.LENGTH_SHORT).show();
                }else {
                    DialogUtils.showProgressDialog(getActivity(), "正在加入中");
                    String url = "http://mall-open.shop.example/router/rest/member/addShopCartList";
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("channelId", "45");
                    params.addBodyParameter("userId", MyApplication.mMid);
                    params.addBodyParameter("skuid", String.valueOf(skuid));
                    params.addBodyParameter("pname", goods.getName());
                    params.addBodyParameter("pnum", numEt.getText().toString());
                    params.addBodyParameter("price", skuMap.get(skuid) + "");
                    params.addBodyParameter("pid", String.valueOf(goods.getId()));
                    params.addBodyParameter("companyId", String.valueOf(goods.getMemberId()));
                    params.addBodyParameter("source", "45");
                    params.addBodyParameter("productCatagorySpan", goodssku.getProductCatagory());
                    MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            DialogUtils.closeProgressDialog();
                            LogU.d(" 加入购物车请求成功", responseInfo.result.toString());
                            JSONObject result;
                            try {
                                result = new JSONObject(responseInfo.result.toString());
                                int state = result.getInt("state");
                                String msg = result.getString("message");
                                // State 0 means the item was added. Any other state shows the
                                // failure toast and logs the server message.
                                if (state == 0) {
                                    Toast.makeText(getActivity(), "加入成功，商品在购物车等亲哦！", Toast.LENGTH_SHORT).show();
                                } else if (state != 0) {
                                    LogU.d("加入购物车失败", "加入购物车失败"+msg);
                                    Toast.makeText(getActivity(), "加入失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            DialogUtils.closeProgressDialog();
                            Toast.makeText(getActivity(), "加入失败,服务器异常，请稍候再操作！", Toast.LENGTH_SHORT).show();
                            LogU.d("加入购物车失败", error.toString()+msg);

                        }
                    });
                }
            }
        }


    }

    /**
     * 获取属性数据
     */

    private void getSkuInfo(int id) {
        // Loads the product's attribute groups and productSkus, then builds one chip per value in
        // each of two groups. Only entries 0 and 1 of skuAttrs are read; if the array has fewer,
        // the JSONException from the missing index ends the build and is caught at the end.
        LogU.d("测试", "getSkuMsg");
        String url = "http://mall-open.shop.example/router/rest/product/getSkuListByProductId";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("productId", String.valueOf(id));
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("商品sku详细信息下载成功", responseInfo.result.toString());
                String json = responseInfo.result.toString();

                try {
                    JSONObject object = new JSONObject(json);
                    // A missing data, skuAttrs or productSkus key throws here, so neither chip
                    // group is built.
                    JSONObject jsonObject = object.getJSONObject("data");
                    JSONArray array = jsonObject.getJSONArray("skuAttrs");
                    productSkus = jsonObject.getJSONArray("productSkus");
                    JSONObject obj;
                    //规格属性0
                    obj = array.getJSONObject(0);
                    String attrName0 = obj.getString("attrName");
                    attr0.setText(attrName0);
                    final JSONArray jsonArray1 = obj.getJSONArray("attrValNames");
                    int attr0Num = jsonArray1.length();
                    // The chips are kept in tvs so each click handler can restyle the whole group.
                    final TextView[] tvs = new TextView[attr0Num];
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        final JSONObject jsonObj = jsonArray1.getJSONObject(i);

                        TextView tv = new TextView(getActivity());
                        tvs[i] = tv;
                        tv.setText(jsonObj.getString("attrValName"));
                        tv.setTextSize(11);
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(40, 10, 40, 10);
                        tv.setBackgroundResource(R.drawable.property_normal);

                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        llp.setMargins(0, 0, 20, 20);
                        tv.setLayoutParams(llp);
                        detail_attr0.addView(tv);
                        final int finalI = i;
                        // A click highlights only this chip and records its attrValId. Once both
                        // groups have a choice, it resolves the SKU, and a match refreshes the
                        // popup details and the carousel.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    checkedIndex1 = finalI;
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        if (i == checkedIndex1) {
                                            tvs[i].setTextColor(getResources().getColor(R.color.white));
                                            tvs[i].setBackgroundResource(R.drawable.property__selected);
                                        } else {
                                            tvs[i].setTextColor(getResources().getColor(R.color.editable_text_color));
                                            tvs[i].setBackgroundResource(R.drawable.property_normal);
                                        }
                                    }
                                    attrValId0 = jsonObj.getInt("attrValId");
                                    LogU.d("选择后的属性1：", attrValId0 + "");
                                    if (attrValId0!=0&&attrValId1!=0){
                                        skuid = getSkuId(productSkus);
                                        LogU.d("选择后skuid1111", skuid + "");
                                        // A pair with no match leaves the popup and the carousel
                                        // as they were, but getSkuId has already cleared goodssku,
                                        // so confirming cannot buy.
                                        if (!skuid.equals("")) {
                                            updatePopWindowInfo(skuid);
                                            updateSkuImages(skuid);
                                        }
                                        LogU.d("1111111111111111");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // A group with a single value clicks it programmatically, so that
                        // attribute needs no tap. The second group is still empty at that moment,
                        // so the pair resolves only when the second group is chosen or
                        // auto-clicked.
                        if (attr0Num == 1) {
                            tv.performClick();
                        }

                    }
                    //规格属性1
                    obj = array.getJSONObject(1);
                    String attrName1 = obj.getString("attrName");
                    attr1.setText(attrName1);
                    final JSONArray jsonArray2 = obj.getJSONArray("attrValNames");
                    int attr1Num = jsonArray2.length();
                    final TextView[] tvs2 = new TextView[attr1Num];
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        final JSONObject jsonObj = jsonArray2.getJSONObject(i);
                        TextView tv = new TextView(getActivity());
                        tvs2[i] = tv;
                        tv.setText(jsonObj.getString("attrValName"));
                        tv.setTextSize(11);
                        tv.setGravity(Gravity.CENTER);
                        tv.setPadding(40, 10, 40, 10);
                        tv.setBackgroundResource(R.drawable.property_normal);

                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        llp.setMargins(0, 0, 20, 20);
                        tv.setLayoutParams(llp);
                        detail_attr1.addView(tv);
                        final int finalI = i;
                        // Mirrors the first group's handler, writing checkedIndex2 and attrValId1;
                        // whichever group completes the pair starts the lookup.
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    checkedIndex2 = finalI;
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        if (i == checkedIndex2) {
                                            tvs2[i].setTextColor(getResources().getColor(R.color.white));
                                            tvs2[i].setBackgroundResource(R.drawable.property__selected);
                                        } else {
                                            tvs2[i].setTextColor(getResources().getColor(R.color.editable_text_color));
                                            tvs2[i].setBackgroundResource(R.drawable.property_normal);
                                        }
                                    }
                                    attrValId1 = jsonObj.getInt("attrValId");
                                    LogU.d("选择后的属性2：", attrValId1 + "");
                                    if (attrValId0!=0&&attrValId1!=0){
                                        skuid = getSkuId(productSkus);
                                        LogU.d("选择后skuid111111", skuid + "");
                                        if (!skuid.equals("")) {
                                            updatePopWindowInfo(skuid);
                                            updateSkuImages(skuid);
                                        }
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        if (attr1Num == 1) {
                            tv.performClick();
                        }
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogU.d("商品sku详细信息下载失败", msg);
            }
        });
    }

    /**
     * Replaces mainSku with the SKU in skuList whose id equals skuid, or with an empty
     * SkuByProductId if none matches. The old dots are removed before setViewPager adds new ones,
     * so they do not pile up.
     */
    private void updateSkuImages(String skuid) {
        SkuByProductId newMainsku = new SkuByProductId();
        for (SkuByProductId sku:skuList){
            if (sku.getId().equals(skuid)){
                newMainsku = sku;
            }
        }
        mainSku = newMainsku;
        dotList = null;
        mImageViews = null;
        dotCoantainer.removeAllViews();
        setViewPager();
        // This local URL, the new SKU's first image, is what the host receives; the url field
        // still holds the main SKU's image.
        String url = "http://mall-img.shop.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId()
                + "/" + mainSku.getId() + "/s" + 1 + "_200_200.jpg";
        if (goods!=null&&mainSku!=null&&store!=null){
            mListener.onGetFragmentData(goods.getName(), mainSku.getPrice(), url, goods.getShortDesc(),store.getTel(),store.getId());
        }
    }

    /**
     * Collects the SKU ids paired with the first chosen value and those paired with the second,
     * and returns an id found in both lists. For example, entries (11,5), (11,8), (12,5), (12,9)
     * with choices 5 and 9 give [11,12] and [12], so the result is "12". With several common ids
     * the last pair found wins. It also writes the skuid field and clears goodssku, and a miss
     * shows the stock toast and returns "".
     */
    private String getSkuId(JSONArray productSkus) throws JSONException {
        LogU.d("getSkuId", productSkus.toString());
        // 这一组合没有 SKU 时不沿用上一次的 SKU
        skuid = "";
        goodssku = null;
        List<String> idList0 = new ArrayList<>();
        List<String> idList1 = new ArrayList<>();
        for (int i = 0; i < productSkus.length(); i++) {
            JSONObject productSku = productSkus.getJSONObject(i);
            if (attrValId0!=0&&attrValId0 == productSku.getInt("attrValId")) {
                idList0.add(productSku.getString("id"));
            }
            if (attrValId1 !=0&&attrValId1 == productSku.getInt("attrValId")) {
                idList1.add(productSku.getString("id"));
            }

        }
        if (idList0.size() != 0 && idList1.size() != 0) {
            for (int i = 0; i < idList0.size(); i++) {
                String id = idList0.get(i);
                LogU.d("遍历id", "" + id);
                for (int j = 0; j < idList1.size(); j++) {
                    final String id2 = idList1.get(j);
                    LogU.d("遍历id2", "" + id2);
                    if (id.equals(id2)) {
                       skuid = id;
                    }
                }
            }
        }
        if (skuid.equals("")) {
            Toast.makeText(getActivity(),"对不起，商品库存不足！",Toast.LENGTH_SHORT).show();
        }
        LogU.d("便利skuid", "" + skuid);
        return skuid;
    }

    /**
     * Fetches one SKU's detail and parses it into goodssku. It then shows that SKU's price from
     * skuMap, its stock, its property text and its first image. A stock of "0" or empty disables
     * confirm and labels it as out of stock; any other stock enables it again.
     */
    private void updatePopWindowInfo(final String skuid) {
        LogU.d("选择后skuid22222", skuid + "");
        LogU.d("测试", "getUpdatePopWindowInfoData");

        String url = "http://mall-open.shop.example/router/rest/product/getProductSkuList";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("id", skuid);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("属性选择后sku下载成功", responseInfo.result.toString());
                try {
                    //解析数据
                    parsePopWindowInfoData(responseInfo.result.toString());
                    popwindow_price.setText("¥" + String.valueOf(skuMap.get(skuid)));
                    popwindow_Stock.setText("库存：" + goodssku.getSkuqty());
                    if (goodssku.getSkuqty().equals("0") || goodssku.getSkuqty().equals("")) {
                        makeSure.setText("库存不足");
                        makeSure.setEnabled(false);
                        makeSure.setBackgroundColor(getResources().getColor(R.color.burlywood));
                    } else {
                        makeSure.setText("确定");
                        makeSure.setEnabled(true);
                        makeSure.setBackgroundColor(getResources().getColor(R.color.colorPrimaryred));
                    }
                    propertySelect.setText(StringTool.getPropertyString(goodssku.getProperty()));
                    tvPropertySelect.setText("已选择");
                    String url = "http://mall-img.shop.example/45/pimg/" + goods.getImagePostTime() + "/" + goods.getId()
                            + "/" + goodssku.getId() + "/s" + 1 + "_200_200.jpg";
                    Picasso.with(getActivity())
                            .load(url)
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loaderror)
                            .into(popwindow_Icon);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                LogU.d("属性选择后skusku下载失败", msg);
            }
        });

    }

    /**
     * Takes the first element of data. goodssku is replaced before the fields are read, so a
     * missing key throws with goodssku already set and only the earlier fields filled.
     */
    private void parsePopWindowInfoData(String s) throws JSONException {
        JSONArray array;
        JSONObject sku = new JSONObject(s);
        array = sku.getJSONArray("data");
        sku = array.getJSONObject(0);
        goodssku = new Sku();
        goodssku.setId(sku.getString("id"));
        goodssku.setProductName(sku.getString("productName"));
        goodssku.setMallPrice(sku.getString("mallPrice"));
        goodssku.setMarketPrice(sku.getString("marketPrice"));
        goodssku.setCostPrice(sku.getString("costPrice"));
        goodssku.setPurchasePrice(sku.getString("purchasePrice"));
        goodssku.setProductId(sku.getString("productId"));
        goodssku.setImageCount(sku.getString("imageCount"));
        goodssku.setOnSale(sku.getString("onSale"));
        goodssku.setSkuqty(sku.getString("skuqty"));
        goodssku.setProperty(sku.getString("property"));
        goodssku.setSkuSn(sku.getString("skuSn"));
        goodssku.setProductCatagory(sku.getString("productCatagory"));
    }

    /**
     * Inflates the popup and keeps references to its views, starting with a quantity of 1 and no
     * attribute chosen. The height is three fifths of the screen, so a 1920px screen gives 1152px.
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popupwindow, null);
        popwindow_price = (TextView) contentView.findViewById(R.id.popwindow_price);
        popwindow_Stock = (TextView) contentView.findViewById(R.id.popwindow_Stock);
        popwindow_Icon = (ImageView) contentView.findViewById(R.id.popwindow_icon);
        popwindow_code = (TextView) contentView.findViewById(R.id.popwindow_hint);
        attr0 = (TextView) contentView.findViewById(R.id.popwindow_attr0);
        attr1 = (TextView) contentView.findViewById(R.id.popwindow_attr1);

        addNum = (Button) contentView.findViewById(R.id.dish_add_order_btn);
        reduceNum = (Button) contentView.findViewById(R.id.sub_order_bt);
        numEt = (EditText) contentView.findViewById(R.id.item_buy_count_tv);

        makeSure = (Button) contentView.findViewById(R.id.makeSure);

        detail_attr0 = (CustomSelfAdaptGroup) contentView.findViewById(R.id.detail_attr0);
        detail_attr1 = (CustomSelfAdaptGroup) contentView.findViewById(R.id.detail_attr1);

        //数量默认为1

        orderNum = 1;
        attrValId0 = 0;
        attrValId1 = 0;

        lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp1.setMargins(20, 0, 0, 0);

        // The last argument makes the popup focusable, so the quantity field can take keyboard
        // input.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ScreenSizeUtils.getHeight(getActivity()) * 3 / 5);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the full opacity that showPopupWindow lowered; lp is only set there.
                lp.alpha = 1.0f;
                LogU.d("AAAA");
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    private void showPopupWindow() {
        // Anchors the popup to the activity's bottom bar view, then dims the whole window to half
        // opacity until the dismiss listener undoes it.
        popupWindow.showAtLocation((View) getActivity().findViewById(R.id.goodsdetail_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.5f;
        LogU.d("AAAA");
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 领取优惠券
     *
     * @param coupon
     * @param position
     */
    private void getConpon(final DiscountCoupon.DataBean coupon, final int position) {
        // A position already marked true in getedFlag only shows a toast. Otherwise the coupon id
        // is sent with the member id. State "0" marks the position in both getedFlag and the
        // adapter and redraws the list; any other state reports that the coupons are gone.
        if ((boolean) getedFlag.get(position)) {
            Toast.makeText(getActivity(), "已经领取", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("mid", MyApplication.mMid);
            params.addBodyParameter("id", String.valueOf(coupon.getId()));//当前优惠券ID
            LogU.d("优惠券id", String.valueOf(coupon.getId()));
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.shop.example/router/rest/coupons/receiveCoupons", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {
                    LogU.d("getConpon", "领取优惠券成功：" + responseInfo.result.toString());
                    JSONObject getConponObj;
                    try {
                        getConponObj = new JSONObject(responseInfo.result.toString());
                        if (getConponObj != null && getConponObj.has("state") && getConponObj.getString("state").equals("0")) {
                            getedFlag.put(position, true);
                            //标记为已经领取
                            noUsedDiscountAdapter.setGetedFlag(position);
                            //更新
                            noUsedDiscountAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "抱歉,优惠券已经领取完", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Toast.makeText(getActivity(), "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    LogU.d("getConpon", "领取优惠券失败：" + msg);
                }
            });

        }
    }

    /**
     * The host registers its title-bar callback here; the scroll listener wired in initEvents
     * calls it.
     */
    public void setmyScrollViewListener(MyScrollViewListener scrollViewListener) {
        this.myScrollViewListener = scrollViewListener;
    }

    @Override
    public void onAttach(Context context) {
        // Hands the handler to the host, so the host must be a GoodsDetailActivity; any other
        // context throws ClassCastException at the cast.
        super.onAttach(context);
        ((GoodsDetailActivity) context).setMhandler(handler);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Keeps the dots in step with the pager. The modulo keeps the index inside mImageViews, which
     * must be non-null when a page is selected.
     */
    @Override
    public void onPageSelected(int arg0) {

//                    arg0 :当前选中的页面

        setImageBackground(arg0 % mImageViews.length);
    }


    /**
     * Gives the selected dot the selected background and every other dot the normal one; dotList
     * must be non-null.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < dotList.length; i++) {
            if (i == selectItems) {
                dotList[i].setBackgroundResource(R.drawable.banner_round_select);
            } else {
                dotList[i].setBackgroundResource(R.drawable.banner_round_normal);
            }
        }
    }

    /**
     * Serves the image views prebuilt in setViewPager. The count comes from mImageViews, so a null
     * array means no pages.
     */
    public class MyAdapter extends PagerAdapter { // 商品图片轮播适配器

        @Override
        public int getCount() {
            return mImageViews != null ? mImageViews.length : 0;
        }// 返回图片数量

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { // 销毁预加载以外的view对象, 会把需要销毁的对象的索引传进来。
            container.removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 添加当前页面的view，并返回它作为该页面的标识
            container.addView(mImageViews[position % mImageViews.length], 0);// 添加一个view,并返回当前view
            return mImageViews[position % mImageViews.length];
        }
    }


    /**
     * 提供给activity的接口
     */
    public interface MyScrollViewListener {
        void setTitleBar(int x, int y, int oldX, int oldY, int height);
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws at once if the host does not implement OnGetFragmentDataListener, with a message
        // naming the host.
        super.onAttach(activity);
        try {
            mListener = (OnGetFragmentDataListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnGetFragmentDataListener");
        }

    }

    public interface OnGetFragmentDataListener {
        /**
         * Receives the product name, price, image URL, short description, store phone and store
         * id. It can be called several times: as the SKU and store requests complete, and each
         * time a new SKU is picked.
         */
        void onGetFragmentData(String name, String price, String url, String shortDesc, String tel, String storeId);
    }
    /**
     * Setting isExit stops the countdown loop after its current sleep, at most one second later;
     * the final runnable is still posted.
     */
    public  void onDestroy(){
        super.onDestroy();
        isExit = true;
    }

}
