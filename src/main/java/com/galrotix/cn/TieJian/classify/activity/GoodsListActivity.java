/*
 * Shows a paged, sortable product catalogue, optionally filtered by a category id or search words
 * from the starting Intent, and renders one shared list of goods as either a list or a grid. Each
 * load posts the page index, page size, sort type and filters to a product endpoint. The JSON
 * reply is parsed into Goods objects and appended to goodsLists, which both adapters display.
 * Pull-down and any sort change clear the data and restart from page 0, while pull-up requests the
 * next page. A request sequence number drops replies that belong to an earlier reset, so only
 * results for the latest sort or refresh reach the screen.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.adapter.GoodsListLvAdapter;
import com.galrotix.cn.TieJian.classify.adapter.StoreDetailGoodsGvAdapter;
import com.galrotix.cn.TieJian.classify.entity.Clsfy;
import com.galrotix.cn.TieJian.classify.entity.Goods;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.homepage.activity.NewsActivity;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * True shows the pull-to-refresh list and false shows the grid; updateGoodsList flips it.
     */
    private boolean isList;
    private PopupMenu popupMenu;
    private Menu menu;
    private View titlebar;
    private int classId;
    private String words;
    /**
     * Every page loaded since the last reset, in arrival order. lvAdapter is built over this same
     * list and gvAdapter is handed it, so after notifyDataSetChanged the views show whatever is
     * cleared or appended here.
     */
    private List<Goods> goodsLists = new ArrayList<>();
    /**
     * Holds only the most recently parsed page; each successful reply replaces it.
     */
    private List<Goods> goodsList = new ArrayList<>();
    private String label;
    /**
     * Zero-based page sent with each request. A refresh or sort change resets it to 0, and pull-up
     * advances it by one.
     */
    private int pageIndex;
    private int pageSize;
    private int sortType;
    /**
     * Bumped by each page-0 request. Later pages reuse the current value, so a reply whose
     * captured value differs belongs to an older reset.
     */
    private int requestSeq;

    @ViewInject(R.id.rg_goodslist)
    RadioGroup rgGoodsList;

    @ViewInject(R.id.goodslist_lv)
    PullToRefreshListView goodslistLv;
    @ViewInject(R.id.goodslist_gv)
    PullToRefreshGridView goodslistGv;

    @ViewInject(R.id.tv_goodslist_search)
    TextView goodslistSearch;
    @ViewInject(R.id.goodslist_rank_price)
    RadioButton rankPrice;

    /**
     * Price-sort direction: false means the next price click sorts ascending.
     */
    private Boolean isSelected = false;
    @ViewInject(R.id.goodslist_msg)
    RelativeLayout goodslistMsg;
    private GoodsListLvAdapter lvAdapter;
    private StoreDetailGoodsGvAdapter gvAdapter;

    @ViewInject(R.id.goodslist_nogoodshint)
    TextView tvNoGoodsHint;

    @OnClick(R.id.goodslist_msg)
    private void toMsg(View view) {
        startActivity(new Intent(this, NewsActivity.class));
    }

    @OnClick(R.id.iv_back)
    private void doBack(View view) {
        finish();
    }

    @OnClick(R.id.goodslist_swift_listortype)
    private void swiftListType(View view) {
        updateGoodsList();
    }

    @OnClick(R.id.tv_goodslist_search)
    private void doSearch(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @OnClick(R.id.goodslist_rank_price)
    private void switchSort(View view) {
        // Only one block runs per click because the flip happens after both checks. Example: with
        // isSelected false, the first block is skipped and the second sorts ascending with the up
        // arrow, then isSelected becomes true. The next click therefore sorts descending.
        if (isSelected) {
            DialogUtils.showProgressDialog(this);
            setDrawableright("down");
            initPulltorefresh();
            updateRequestedData("pricesreverse");
        }   //降序
        if (!isSelected) {
            DialogUtils.showProgressDialog(this);
            setDrawableright("up");
            initPulltorefresh();
            updateRequestedData("pricesorder");
        }   //升序
        isSelected = !isSelected;
    }

    /**
     * 更新商品列表的展现形式
     */
    private void updateGoodsList() {
        // Only the presentation changes; nothing is refetched, and both adapters already share
        // goodsLists.
        isList = !isList;
        showGoodsList();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        ViewUtils.inject(this);
        // Must run before initStatusbar, because init is what assigns titlebar.
        init();
        ImmersedStatusbarUtils.initStatusbar(this, titlebar);
        // The radio group listener is attached only here, after init.
        setListener();
    }

    private void init() {
        isList = true;
        pageIndex = 0;
        pageSize = 20;
        sortType = 0;
        titlebar = (View) findViewById(R.id.goodslst_titlebar);
        label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        receiveData();
        // No listener is attached yet, so this click checks the first sort option without calling
        // onCheckedChanged. The first request comes from initGoodsListData instead.
        View childAt = rgGoodsList.getChildAt(0);
        childAt.performClick();

        // Runs after receiveData so the first request already carries classId and words.
        initGoodsListData();
        setDrawableright("no");
        initPulltorefresh();
    }

    /**
     * 初始化刷新
     */
    private void initPulltorefresh() {
        // BOTH enables pull-down refresh at the top and pull-up load-more at the bottom. The
        // method is called again before every sort change.
        goodslistLv.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout StartLabelsLv = goodslistLv.getLoadingLayoutProxy(true, false);
        StartLabelsLv.setPullLabel("下拉刷新");// 刚下拉时显示的提示
        StartLabelsLv.setRefreshingLabel("刷新中...");// 加载时显示的提示
        StartLabelsLv.setReleaseLabel("放开刷新");// 下拉到一定位置显示的提示
        // label is formatted once in init, so it always shows the time the screen was created.
        StartLabelsLv.setLastUpdatedLabel(label);

        ILoadingLayout EndLabelsLv = goodslistLv.getLoadingLayoutProxy(false, true);
        EndLabelsLv.setPullLabel("加载更多");// 刚上拉时显示的提示
        EndLabelsLv.setRefreshingLabel("加载中");// 加载时显示的提示
        EndLabelsLv.setReleaseLabel("放开加载");// 上拉到一定位置显示的提示


        goodslistGv.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout StartLabelsGv = goodslistGv.getLoadingLayoutProxy(true, false);
        StartLabelsGv.setPullLabel("下拉刷新");// 刚下拉时显示的提示
        StartLabelsGv.setRefreshingLabel("刷新中...");// 加载时显示的提示
        StartLabelsGv.setReleaseLabel("放开刷新");// 下拉到一定位置显示的提示
        StartLabelsGv.setLastUpdatedLabel(label);

        ILoadingLayout EndLabelsGv = goodslistGv.getLoadingLayoutProxy(false, true);
        EndLabelsGv.setPullLabel("加载更多");// 刚上拉时显示的提示
        EndLabelsGv.setRefreshingLabel("加载中");// 加载时显示的提示
        EndLabelsGv.setReleaseLabel("放开加载");// 上拉到一定位置显示的提示
    }

    /**
     * 接受前页数据
     */
    private void receiveData() {
        Intent intent = getIntent();
        Clsfy clsfyThird = (Clsfy) intent.getSerializableExtra("clsfyThird");
        words = intent.getStringExtra("searchwords");

        if (clsfyThird != null) {
            // If no category was passed, classId stays 0, and requestGoodsList then omits the
            // classId parameter.
            classId = clsfyThird.getId();
        }
        if (words != null) {
            goodslistSearch.setText(words);
        }

    }

    /**
     * 初始化商品列表
     */
    private void initGoodsListData() {
        lvAdapter = new GoodsListLvAdapter(goodsLists, this);
        gvAdapter = new StoreDetailGoodsGvAdapter(this);
        DialogUtils.showProgressDialog(this);
        requestGoodsList();
        showGoodsList();
    }

    private void requestGoodsList() {
        // Captured so the callbacks can compare against the values in effect when this request was
        // sent.
        final int page = pageIndex;
        // Example: requestSeq is 3 and a sort change requests page 0, so seq becomes 4. A pull-up
        // for page 1 also uses 4. A late page-0 reply carrying 3 is then discarded.
        final int seq = page == 0 ? ++requestSeq : requestSeq;
        String url = "http://mall-open.store.example/router/rest/product/getProduct";
        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");

        params.addBodyParameter("pageIndex", String.valueOf(pageIndex));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("sortType", String.valueOf(sortType));//all(0),time(1),price(2),priceRev(3)

        params.addBodyParameter("productCatagory", "1");
        params.addBodyParameter("onSale", "1");//1（表示上架）
        if (classId != 0) {
            params.addBodyParameter("classId", String.valueOf(classId));
        }

        // The name filter is sent only for real search words, not when words is null or equals the
        // "all goods" text.
        if (words != null && !words.equals("全部商品")) {
            params.addBodyParameter("name", words);
        }
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // A stale reply returns before closing the dialog or touching the lists, so the
                // current data is not mixed with an old sort.
                if (seq != requestSeq) {
                    return;
                }
                DialogUtils.closeProgressDialog();
                LogU.d("商品列表获取成功", responseInfo.result.toString());
                String result = responseInfo.result.toString();
                goodsList = getGoodsList(result);

                // Appends rather than replaces. For page 0 the caller has already cleared both
                // lists before sending.
                goodsLists.addAll(goodsList);
                LogU.d("requestGoodsList:size:", "" + goodsList.size());
                LogU.d("requestGoodsList:size:", "" + goodsLists.size());


                // The empty hint reflects all loaded goods, not just this page.
                if(goodsLists.size()==0){
                    tvNoGoodsHint.setVisibility(View.VISIBLE);
                } else {
                    tvNoGoodsHint.setVisibility(View.GONE);
                }
                lvAdapter.notifyDataSetChanged();
                gvAdapter.notifyDataSetChanged();
                // Ends whichever pull is in progress on either view.
                goodslistLv.onRefreshComplete();
                goodslistGv.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The page index rolls back only when the failure belongs to the current sequence,
                // was for a later page, and no newer pull-up has moved pageIndex. Example: page 2
                // fails with pageIndex still 2, so it becomes 1 and the next pull-up asks for page
                // 2 again. A page-0 failure never rolls back.
                if (seq == requestSeq && page > 0 && pageIndex == page) {
                    pageIndex = page - 1;
                }
                lvAdapter.notifyDataSetChanged();
                gvAdapter.notifyDataSetChanged();
                Toast.makeText(GoodsListActivity.this, "抱歉！网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                // Closes the dialog whatever the sequence. The refresh indicator is ended by the
                // FinishRefresh tasks.
                DialogUtils.closeProgressDialog();
                LogU.d("商品列表获取失败", s);
            }
        });
    }

    /**
     * Reattaches the chosen adapter on each switch. The grid adapter is given goodsLists here, so
     * both views read the same data.
     */
    private void showGoodsList() {
        LogU.d("showGoodsList", "isList:" + String.valueOf(isList));
        if (isList) {
            goodslistGv.setVisibility(View.GONE);
            goodslistLv.setVisibility(View.VISIBLE);
            LogU.d("showGoodsList", "goodsList:" + String.valueOf(goodsList.size()));
            goodslistLv.setAdapter(lvAdapter);
        } else {
            goodslistGv.setVisibility(View.VISIBLE);
            goodslistLv.setVisibility(View.GONE);


            gvAdapter.setDatas(goodsLists);
            goodslistGv.setAdapter(gvAdapter);

        }

    }

    /**
     * Builds a fresh list. A non-zero state yields an empty list. A missing or mistyped field
     * throws JSONException mid-loop, which is caught, so the goods parsed before it are still
     * returned.
     */
    private List<Goods> getGoodsList(String str) {
        List<Goods> goodsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject != null) {
                // getInt throws when state is absent, which lands in the catch and returns an
                // empty list.
                int state = jsonObject.getInt("state");
                if (state == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LogU.d("getGoodsList");
                            JSONObject goodsobject = jsonArray.getJSONObject(i);
                            Goods goods = new Goods();
                            goods.setName(goodsobject.getString("name"));
                            goods.setPrice(goodsobject.getString("price"));
                            goods.setBuys(goodsobject.getInt("buys"));
                            goods.setId(goodsobject.getInt("id"));
                            goods.setClassId(goodsobject.getInt("classId"));
                            goods.setCompanyName(goodsobject.getString("companyName"));
                            goods.setMemberId(goodsobject.getInt("memberId"));
                            goods.setStock(goodsobject.getInt("stock"));
                            goods.setProductCode(goodsobject.getString("productCode"));
                            goods.setActivePrice(goodsobject.getString("activePrice"));
                            goods.setActiveState(goodsobject.getInt("activeState"));
                            goods.setActiveType(goodsobject.getInt("activeType"));
                            goods.setDetailDesc(goodsobject.getString("detailDesc"));
                            goods.setShortDesc(goodsobject.getString("shortDesc"));
                            goods.setPostTime(goodsobject.getString("postTime"));
                            goods.setImagePostTime(goodsobject.getString("imagePostTime"));
                            goods.setEndTime(goodsobject.getString("endTime"));
                            goods.setLogisticsId(goodsobject.getString("logisticsId"));
                            goodsList.add(goods);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsList;
    }

    private void setListener() {
        rgGoodsList.setOnCheckedChangeListener(this);
        goodslistLv.setOnItemClickListener(this);
        goodslistGv.setOnItemClickListener(this);
        // Add Listener
        goodslistLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down discards everything and reloads from page 0, which starts a new
                // request sequence.
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                // Ends the refresh animation about two seconds later, whether or not the reply has
                // arrived.
                new LVFinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Either way the index advances by one and the next page is requested; its goods
                // are appended to goodsLists.
                if (goodsList.size() == pageSize) {
                    pageIndex = pageIndex + 1;
                    requestGoodsList();
                } else {
                    pageIndex = pageIndex + 1;
                    requestGoodsList();

                }

                new LVFinishRefresh().execute();
            }

        });
        // Mirrors the list listeners for the grid, using the grid's own finish task.
        goodslistGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                new GVFinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (goodsList.size() == pageSize) {
                    pageIndex = pageIndex + 1;
                    requestGoodsList();
                } else {
                    pageIndex = pageIndex + 1;
                    requestGoodsList();
                }

                new GVFinishRefresh().execute();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lvAdapter.notifyDataSetChanged();
        gvAdapter.notifyDataSetChanged();

        // Taken through the parent, so the lookup uses the adapter attached to the clicked view,
        // whether list or grid.
        Goods good = (Goods) parent.getItemAtPosition(position);
        LogU.d("id=" + good.getId());
        LogU.d("position=" + position);
        Intent intent = new Intent(GoodsListActivity.this, GoodsDetailActivity.class);
        // The id is sent as a String extra under "productId".
        intent.putExtra("productId", "" + good.getId());
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each option resets the price arrow to neutral and sets isSelected to false, so a
        // following price click starts ascending. Unlisted ids do nothing.
        switch (checkedId) {
            case R.id.goodslist_rank_all:
                initPulltorefresh();
                DialogUtils.showProgressDialog(this);
                setDrawableright("no");
                isSelected = false;
                updateRequestedData("all");
                break;
            case R.id.goodslist_rank_buys:
                initPulltorefresh();
                DialogUtils.showProgressDialog(this);
                setDrawableright("no");
                isSelected = false;
                updateRequestedData("buys");
                break;
            case R.id.goodslist_rank_news:
                initPulltorefresh();
                DialogUtils.showProgressDialog(this);
                setDrawableright("no");
                isSelected = false;
                updateRequestedData("news");
                break;
        }
    }

    /**
     * Sleeps two seconds off the UI thread, then, back on the UI thread, refreshes the list
     * adapter and ends its pull.
     */
    private class LVFinishRefresh extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            lvAdapter.notifyDataSetChanged();
            goodslistLv.onRefreshComplete();
        }
    }
    /**
     * Grid counterpart of LVFinishRefresh, with the same two-second delay.
     */
    private class GVFinishRefresh extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            gvAdapter.notifyDataSetChanged();
            goodslistGv.onRefreshComplete();
        }
    }
    /**
     * Maps a key to sortType: all 0, news 1, buys 5, pricesorder 2, pricesreverse 3. Each case
     * clears both lists and requests page 0, which bumps requestSeq. An unknown key changes
     * nothing.
     */
    private void updateRequestedData(String btn) {
        switch (btn) {
            case "all":
                sortType = 0;
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                break;
            case "news":
                sortType = 1;
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                break;
            case "buys":
                sortType = 5;
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                break;
            case "pricesorder":     //升序
                sortType = 2;
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                break;
            case "pricesreverse":       //降序
                sortType = 3;
                goodsLists.clear();
                goodsList.clear();
                pageIndex = 0;
                requestGoodsList();
                break;
        }
    }

    private void setDrawableright(String direction) {

        Drawable arrow_no = getResources().getDrawable(R.drawable.arrow_no_red);
        Drawable arrow_down = getResources().getDrawable(R.drawable.arrow_red_down);
        Drawable arrow_up = getResources().getDrawable(R.drawable.arrow_red_up);
        // Bounds are set from each drawable's minimum size before being attached to the button.
        arrow_no.setBounds(0, 0, arrow_no.getMinimumWidth(), arrow_no.getMinimumHeight());
        arrow_down.setBounds(0, 0, arrow_down.getMinimumWidth(), arrow_down.getMinimumHeight());
        arrow_up.setBounds(0, 0, arrow_up.getMinimumWidth(), arrow_up.getMinimumHeight());
        int select = -1;
        switch (direction) {
            case "no":
                select = 0;
                break;
            case "down":
                select = 1;
                break;
            case "up":
                select = 2;
                break;
        }
        // An unrecognised direction leaves select at -1, which no case matches, so the button
        // keeps its current arrow.
        switch (select) {
            case 0:
                rankPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_no, null);
                break;
            case 1:
                rankPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_down, null);
                break;
            case 2:
                rankPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow_up, null);
                break;
        }
    }
}
