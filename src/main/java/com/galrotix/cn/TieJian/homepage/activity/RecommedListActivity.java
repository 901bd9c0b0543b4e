/*
 * Shows a two-column grid of recommended products built from one serialized push entry passed in
 * the launching intent. onCreate injects the annotated views, then init() wires the RecyclerView
 * and adapter, calls setData() to parse the entry's JSON content into a header image and an item
 * list, and registers a click handler that opens the goods detail screen. setData depends on init
 * having already created the adapter and RecyclerView.
 */
package com.galrotix.cn.TieJian.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.GoodsDetailActivity;
import com.galrotix.cn.TieJian.homepage.adapter.RecommendInfoAdapter;
import com.galrotix.cn.TieJian.homepage.entity.Recommend;
import com.galrotix.cn.TieJian.homepage.entity.RecommmendListItem;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.adapter.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐商品列表页
 */
@ContentView(R.layout.activity_recommed_list)
public class RecommedListActivity extends BaseActivity {

    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;//标题控件

    private RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;

    private RecommendInfoAdapter adapter;
    private ImageView ivBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills tvTitle and binds goBack to iv_common_back, so it must come before
        // init(), which reads tvTitle.
        ViewUtils.inject(this);
        init();
    }

    //初始化
    private void init() {

        tvTitle.setText("推荐商品列表");

        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_recommend_item);

        mRecyclerView.setHasFixedSize(true);

        //设置布局管理器，是每行两个item
        mLayoutManager = new GridLayoutManager(this, 2);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter must be attached before setData(), which adds a header view and the list
        // items to it.
        adapter = new RecommendInfoAdapter(this);

        mRecyclerView.setAdapter(adapter);

        //加载数据
        setData();

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<RecommmendListItem>() {
            @Override
            public void onItemClick(int position, RecommmendListItem data) {
                //商品详情页
                Intent intent = new Intent();
                intent.setClass(RecommedListActivity.this, GoodsDetailActivity.class);
                String id = data.getId();
                // Rows without an id are ignored: no activity starts for a null or empty id.
                if (id != null && !"".equals(id)) {
                    intent.putExtra("productId", id);
                    startActivity(intent);
                }
            }
        });

    }

    //加载头部
    private void setHeader(RecyclerView view) {
        // Inflating against the RecyclerView with attachToRoot false gives the header proper
        // layout params without adding it; the adapter decides where it goes.
        View header = LayoutInflater.from(this).inflate(R.layout.recommend_item_list_head, view, false);
        ivBg = (ImageView) header.findViewById(R.id.iv_recommend_item_list_head);
        adapter.setHeaderView(header);
    }

    //加载头部和内容的数据
    private void setData() {
        // Precondition: the intent carries this bean under "RecommedListItem", and its content is
        // JSON text with advName, url and est keys.
        Recommend.DataBean.MobilePushLineInfosBean data = (Recommend.DataBean.MobilePushLineInfosBean) getIntent().getSerializableExtra("RecommedListItem");
        String content = data.getContent();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The value is unused, but getString throws when advName is missing, which skips both
            // the header and the list.
            jsonObject.getString("advName");
            String url = jsonObject.getString("url");
            // setHeader must run first because it assigns ivBg, the target of the image load
            // below.
            setHeader(mRecyclerView);
            Picasso.with(this)
                    .load(url)
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loaderror)
                    .into(ivBg);

            // est is fetched as a string and parsed into an array; each element must supply id,
            // name and postTime.
            String est = jsonObject.getString("est");
            JSONArray array = new JSONArray(est);
            List<RecommmendListItem> listRe = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                RecommmendListItem re = new RecommmendListItem();
                re.setId(array.getJSONObject(i).getString("id"));
                re.setName(array.getJSONObject(i).getString("name"));
                re.setPostTime(array.getJSONObject(i).getString("postTime"));
                listRe.add(re);
            }
            // Items are added only after the whole loop succeeds: with three elements where the
            // third lacks postTime, getString throws and none of the three is added.
            adapter.addDatas(listRe);

        } catch (JSONException e) {
            // A parse error is only logged; a header set before the failure stays on screen.
            e.printStackTrace();
        }
    }

    //返回
    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }
}
