/*
 * Lists member messages of one kind, either logistics or system, in a pull-to-refresh list. The
 * "flag" extra in the launching intent picks the kind in init. Each page fetched by requestDatas
 * is narrowed by filterData into datas1, which is always the list handed to the adapter. Pull-down
 * clears everything and reloads page 0, while pull-up asks for the next page and appends its
 * matches. pageIndex, flag and datas1 are shared between the listeners and the asynchronous
 * callback.
 */
package com.galrotix.cn.TieJian.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.galrotix.cn.TieJian.homepage.adapter.VipCommentAdapter;
import com.galrotix.cn.TieJian.homepage.entity.VipComment;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：物流助手，系统消息
 */
@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity {
	@ViewInject(R.id.iv_common_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_common_centre)
	private TextView tvTitle;
	@ViewInject(R.id.lvComment)
	private PullToRefreshListView lvComment;
	private VipCommentAdapter vipCommentAdapter;
	@ViewInject(R.id.rl_no_msg)
	private RelativeLayout rlNoMsg;
	private List<VipComment.DataBean> datas;
	private int pageSize = 10;
	/**
	 * Zero-based page number sent to the server; reset to 0 on pull-down and incremented before
	 * each pull-up request.
	 */
	private int pageIndex = 0;
	private int flag = 0;//0 下拉刷新，1 上拉加载
	/**
	 * 0 keeps type 4 items and 1 keeps type 2 and 3 items. It stays at its default 0 when the
	 * extra is neither value, so such a screen filters like the logistics one but keeps the
	 * layout's title.
	 */
	private int iFlag;
	/**
	 * Filtered items gathered across all pages loaded since the last pull-down; this is what the
	 * adapter shows.
	 */
	private List<VipComment.DataBean> datas1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 描述：初始化
	 */
	private void init() {
		datas = new ArrayList<>();
		datas1 = new ArrayList<>();
		String mflag = getIntent().getStringExtra("flag");
		if ("logistics".equals(mflag)) {
			iFlag = 0;
			tvTitle.setText("物流助手");
		} else if ("sys".equals(mflag)) {
			iFlag = 1;
			tvTitle.setText("系统消息");
		}
		ivRight.setVisibility(View.VISIBLE);
		initListView();
		requestDatas(pageIndex, flag);
		vipCommentAdapter = new VipCommentAdapter(this);
		lvComment.setAdapter(vipCommentAdapter);
		setLvListener();
	}

	/**
	 * 描述：设置下拉刷新、上拉加载监听
	 */
	private void setLvListener() {
		lvComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (vipCommentAdapter != null) {
					// Both lists are cleared before the request so the page-0 response starts
					// datas1 afresh instead of appending to old results.
					datas.clear();
					datas1.clear();
					flag = 0;
					pageIndex = 0;
					requestDatas(0, flag);
				} else {
					lvComment.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (vipCommentAdapter != null) {
					flag = 1;
					// The index advances before the request and is not rolled back on failure or
					// on an empty page.
					pageIndex++;
					requestDatas(pageIndex, flag);
				} else {
					lvComment.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 描述：请求数据集合
	 *
	 * @param pageIndex
	 * @param flag
	 */
	private void requestDatas(int pageIndex, final int flag) {
		// Only a logged-in user (flagLogin 1) fetches; otherwise the refresh indicator is stopped
		// and the login screen opens.
		if (MyApplication.flagLogin == 1) {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
			requestParams.addBodyParameter("channelId", "45");
			requestParams.addBodyParameter("mid", MyApplication.mMid);
			requestParams.addBodyParameter("pageSize", pageSize + "");
			requestParams.addBodyParameter("pageIndex", pageIndex + "");
			MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMessageList", requestParams, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					String resultMsg = responseInfo.result.toString();
					LogU.d("requestDatas", "获取会员消息成功" + resultMsg);
					if (!TextUtils.isEmpty(resultMsg)) {
						Gson gson = new Gson();
						VipComment vipComment = gson.fromJson(resultMsg, VipComment.class);
						datas = vipComment.getData();
						// On a refresh the filtered list replaces the adapter data, and the empty
						// view shows when nothing of this screen's kind came back, e.g. a page of
						// only types 2 and 3 on the logistics screen.
						if (datas != null && flag == 0) {
							filterData(datas);
							vipCommentAdapter.setDatas(datas1);
							rlNoMsg.setVisibility(datas1.isEmpty() ? View.VISIBLE : View.GONE);
						} else if (datas != null && flag == 1) {
							if (datas.size() != 0) {
								filterData(datas);
								vipCommentAdapter.setDatas(datas1);
							}
						}
						// Every branch, including an empty body and failure, ends the refresh so
						// the pull header or footer resets.
						lvComment.onRefreshComplete();
					} else {
						lvComment.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogU.d("requestDatas", "获取会员消息失败" + msg);
					lvComment.onRefreshComplete();
				}
			});
		} else {
			lvComment.onRefreshComplete();
			// 登录后回到本页
			startActivity(new Intent(this, LoginActivity.class).putExtra("jump", "other"));
		}
	}

	/**
	 * 描述：过滤数据
	 *
	 * @param datas
	 */
	private void filterData(List<VipComment.DataBean> datas) {
		// Appends rather than replaces. For a page with types 4, 2, 3, 4, the system screen adds
		// the type 2 and 3 items and the logistics screen adds both type 4 items, in server order.
		if (1 == iFlag) {
			for (int i = 0; i < datas.size(); i++) {
				if (2 == datas.get(i).getType() || 3 == datas.get(i).getType()) {
					datas1.add(datas.get(i));
				}
			}
			LogU.d("filterData", "系统消息" + datas1);
		} else if (iFlag == 0) {
			for (int i = 0; i < datas.size(); i++) {
				if (4 == datas.get(i).getType()) {
					datas1.add(datas.get(i));
				}
			}
			LogU.d("filterData", "物流消息" + datas1);
		}
	}

	/**
	 * 描述：点击返回的按钮
	 *
	 * @param view
	 */
	@OnClick(R.id.iv_common_back)
	private void goBack(View view) {
		finish();
	}

	/**
	 * 描述：点击右上角菜单按钮
	 *
	 * @param view
	 */
	@OnClick(R.id.iv_common_right)
	private void showPopMenu(View view) {
		showPopMenu(this, R.id.iv_common_right);
	}

	/**
	 * 描述：初始化listView
	 */
	private void initListView() {
		// BOTH enables pull-down and pull-up. The labels are set only on the footer proxy (false
		// for header, true for footer), so the header keeps the library's default texts.
		lvComment.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout layoutFoot = lvComment.getLoadingLayoutProxy(false, true);
		layoutFoot.setPullLabel("上拉加载更多");//上拉的显示文字
		layoutFoot.setRefreshingLabel("正在加载....");//正在刷新时显示
		layoutFoot.setReleaseLabel("放开加载");//释放的时候显示
	}
}
