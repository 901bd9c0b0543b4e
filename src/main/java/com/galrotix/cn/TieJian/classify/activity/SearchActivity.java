/*
 * Runs the product search screen: the user types a keyword or taps a hot-search term or a past
 * search, and the screen opens GoodsListActivity with that keyword, then closes itself. On
 * creation it focuses the input box and shows the keyboard after a delay. It then requests
 * hot-search terms over HTTP and adds each as a tappable TextView. It also loads stored history
 * into a ListView that has a header and a footer. Every entry point first writes the keyword into
 * etSearch and then calls goGoodsList, which reads the field, saves any new non-empty keyword to
 * SearchHistoryDB and starts the next screen.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.galrotix.cn.TieJian.classify.adapter.OnlyTextAdapter;
import com.galrotix.cn.TieJian.classify.utils.SearchHistoryDB;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the generated hot-search TextViews and as the item listener for
 * the history list.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
    @ViewInject(R.id.search_et)
    EditText etSearch;

    @ViewInject(R.id.ll_hotsearch)
    LinearLayout llHotSearch;

    @ViewInject(R.id.lv_historysearch)
    ListView Historysearch;

    private OnlyTextAdapter adapter ;
    /**
     * Backs the history adapter directly, so clearing this list empties the rows, and onItemClick
     * indexes into it after subtracting the header row.
     */
    private List<String> loggings;
    /**
     * Filled only when the hot-search request succeeds; showHotSearch reads it.
     */
    private List<String> hotSearchlist;
    private View haederView;
    private View footerView;

    private TextView tv_Clear_History;

    /**
     * Assigned inside the timer task rather than in onCreate.
     */
    private InputMethodManager imm;

    private String keywords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @OnClick methods; it must run before
        // initViews, which uses etSearch, llHotSearch and Historysearch.
        ViewUtils.inject(this);
        overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        initViews();
        setListeners();
    }

    private void initViews() {
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        initSoftInput();
        etSearch.setText("");
        initHotSearch();
        initHistorySearch();
    }

    private void initSoftInput() {
        Timer timer = new Timer();
        // The task runs once, on the Timer's own background thread, one second after scheduling.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                imm = (InputMethodManager) etSearch.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, 0);
            }
        }, 1000L);
    }


    @OnClick(R.id.iv_goodslist_searchicon)
    private void doSearch(View view){
        goGoodsList();
    }

    @OnClick(R.id.tv_search_cancel)
    private void doBack(View view){
        finish();
    }

    private void initHistorySearch() {
        adapter = new OnlyTextAdapter(this);
        loggings = new ArrayList<>();
        // A null or empty result takes the else branch and hides the list, so no header or footer
        // is added.
        loggings = SearchHistoryDB.getInstance(this).getSearchHistory();
        if(loggings!=null && loggings.size()>0){
            haederView = LayoutInflater.from(this).inflate(R.layout.listview_search_header, null);
            footerView = LayoutInflater.from(this).inflate(R.layout.listview_search_foot, null);
            footerView.setEnabled(false);
            tv_Clear_History = (TextView) footerView.findViewById(R.id.tv_clear_history);

            // The header occupies position 0, so entry i appears at position i+1 and the footer at
            // loggings.size()+1; with 3 entries the rows are header 0, entries 1 to 3 and footer
            // 4.
            Historysearch.addHeaderView(haederView);
            Historysearch.addFooterView(footerView);
            adapter.setDatas(loggings);
            Historysearch.setAdapter(adapter);
            if (tv_Clear_History != null) {
                tv_Clear_History.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes all stored history, empties the shared list so the adapter draws
                        // no rows, and hides the list.
                        SearchHistoryDB.getInstance(SearchActivity.this).delete();
                        loggings.clear();
                        adapter.notifyDataSetChanged();
                        Historysearch.setVisibility(View.GONE);
                    }
                });
            }
        }else {
            Historysearch.setVisibility(View.GONE);
        }
    }


    private void initHotSearch() {
        requestHotSearch();
    }
    private void requestHotSearch() {
        String url = "http://api.store.example/router/rest/system/getHotSeach";

        RequestParams params = new RequestParams();
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        // On success the response is parsed and rendered; on failure the error is only logged and
        // the hot-search area stays empty.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                LogU.d("热搜请求成功", responseInfo.result.toString());
                String json = responseInfo.result.toString();
                // parseHotSearch always returns a list, possibly empty, so showHotSearch then adds
                // only the title.
                hotSearchlist = parseHotSearch(json);
                LogU.d("hotSearchlist",hotSearchlist.toString());
                showHotSearch();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("热搜请求失败", msg);
            }
        });
    }

    private void showHotSearch() {
        TextView tvHotSearch = new TextView(this);
        tvHotSearch.setText("热搜");
        tvHotSearch.setTextSize(16);
        tvHotSearch.getPaint().setFakeBoldText(true);
        // The bold title view is added before the term views, so it is always the first child.
        llHotSearch.addView(tvHotSearch);
        for (int i = 0; i < hotSearchlist.size(); i++) {
            TextView hotSeach = new TextView(SearchActivity.this);
            hotSeach.setText(hotSearchlist.get(i));
            hotSeach.setGravity(Gravity.CENTER);
            hotSeach.setPadding(8,4,4,8);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(25, 0, 0, 0);
            hotSeach.setBackgroundColor(getResources().getColor(R.color.clsfyleft_lv_normal));
            hotSeach.setLayoutParams(lp);
            llHotSearch.addView(hotSeach);
            // Tapping a term calls the activity's onClick, which copies that view's text into the
            // search box and starts the search.
            hotSeach.setOnClickListener(this);
        }
    }

    /**
     * Expects an object whose "message" equals the success string and whose "data" is an array of
     * objects with "name". For example, {"message":"获取成功","data":[{"name":"a"},{"name":"b"}]}
     * gives [a, b]. Any other message gives an empty list. A JSONException partway through the
     * loop returns the names collected so far.
     */
    private List<String> parseHotSearch(String json) {
        List<String> hotSearchList = new ArrayList<>();
        if(!json.equals("") && json!=null){
            try {
                JSONObject HotSearchInfoObj = new JSONObject(json);
                if(HotSearchInfoObj.has("message")&&HotSearchInfoObj.getString("message").equals("获取成功")){
                    // getString returns the array's text form, so this skips only an empty string
                    // value.
                    if(!HotSearchInfoObj.getString("data").equals("")){
                        JSONArray  HotSearchlist = HotSearchInfoObj.getJSONArray("data");
                        for (int i=0;i<HotSearchlist.length();i++){
                            hotSearchList.add(HotSearchlist.getJSONObject(i).getString("name"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return hotSearchList;
    }

    private void setListeners() {
        Historysearch.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is attached only to the hot-search TextViews.
        etSearch.setText(((TextView)v).getText().toString());
        goGoodsList();

    }

    private void goGoodsList(){
        Intent intent = new Intent(this, GoodsListActivity.class);
        // The keyword always comes from the input field, so every caller must set the field's text
        // before calling.
        keywords = etSearch.getText().toString();
        //添加搜索纪录
        if(!StringTool.isEmpty(keywords)) {
            // hasName prevents duplicate history entries; an empty keyword is never stored.
            if (!SearchHistoryDB.getInstance(this).hasName(keywords)) {
                SearchHistoryDB.getInstance(this).insert(keywords);
            }
        }

        if (!StringTool.isEmpty(keywords)) {
            intent.putExtra("searchwords", keywords);
        } else {
            // An empty keyword sends a fixed string in place of a search term.
            intent.putExtra("searchwords", "全部商品");
        }
        startActivity(intent);
        overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        // Finishing removes the search screen, so pressing back from the goods list skips it.
        finish();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the header and footer rows
        if(position==0 || position==loggings.size()+1){
            return;
        }
        // For example, position 3 maps to loggings index 2.
        String searchWords = loggings.get(position - 1);
        etSearch.setText(searchWords);
        goGoodsList();
    }



}
