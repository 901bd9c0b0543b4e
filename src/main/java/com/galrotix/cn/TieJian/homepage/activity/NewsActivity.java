/*
 * Message centre with one preview row each for system messages and logistics messages. On create
 * it requests the first page of ten member messages. It then takes the first item of type 2 or 3
 * and the first of type 4 to fill the two rows with content and relative time. Tapping a row opens
 * CommentActivity with the "flag" extra that makes it list only that kind.
 */
package com.galrotix.cn.TieJian.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.homepage.entity.VipComment;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.List;

/**
 * 描述：消息
 */
@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity {
	@ViewInject(R.id.iv_common_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_common_centre)
	private TextView tvTitle;
	/**
	 * Count of items in the latest response; stays 0 until a non-null list arrives.
	 */
	private int size = 0;
	@ViewInject(R.id.rl_no_msg)
	private RelativeLayout rlNoMsg;
	@ViewInject(R.id.ll_has_msg)
	private LinearLayout rlHasMsg;
	private List<VipComment.DataBean> data;
	@ViewInject(R.id.tv_sys_first_info)
	private TextView tvSysFirstInfo;
	@ViewInject(R.id.tv_logistics_first_info)
	private TextView tvLogisticsFirstInfo;
	@ViewInject(R.id.tv_news_time)
	private TextView tvNewsTime;
	@ViewInject(R.id.tv_sys_time)
	private TextView tvSysTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	@OnClick(R.id.iv_common_right)
	private void showPopMenu(View view) {
		showPopMenu(this, R.id.iv_common_right);
	}

	/**
	 * 描述：初始化
	 */
	private void init() {
		tvTitle.setText("消息");
		ivRight.setVisibility(View.VISIBLE);
		// Unlike CommentActivity, this request does not check the login state before sending mid.
		requestMsg();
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
	 * 描述：跳转到物流助手
	 */
	@OnClick(R.id.rl_logistics)
	private void goLogistics(View view) {
		Intent intent = new Intent(this, CommentActivity.class);
		// "logistics" is the value CommentActivity.init maps to the type 4 filter and the
		// logistics title.
		intent.putExtra("flag", "logistics");
		startActivity(intent);
	}

	/**
	 * 描述：跳转到系统消息
	 */
	@OnClick(R.id.rl_gt_active)
	private void goGTActive(View view) {
		Intent intent = new Intent(this, CommentActivity.class);
		// "sys" selects the type 2 and 3 filter and the system title in CommentActivity.
		intent.putExtra("flag", "sys");
		startActivity(intent);
	}

	/**
	 * 描述：请求消息
	 */
	private void requestMsg() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
		requestParams.addBodyParameter("channelId", "45");
		requestParams.addBodyParameter("mid", MyApplication.mMid);
		// Only the first ten messages are inspected, so a kind whose first item lies beyond them
		// gets no preview.
		requestParams.addBodyParameter("pageSize", "10");
		requestParams.addBodyParameter("pageIndex", "0");
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMessageList", requestParams, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String resultMsg = responseInfo.result.toString();
				LogU.d("requestDatas", "获取会员消息成功" + resultMsg);
				if (!TextUtils.isEmpty(resultMsg)) {
					Gson gson = new Gson();
					VipComment vipComment = gson.fromJson(resultMsg, VipComment.class);
					data = vipComment.getData();
					if (data != null) {
						size = data.size();
					}
					// A missing list and an empty one both show the no-message view.
					if (data == null || size == 0) {
						rlHasMsg.setVisibility(View.GONE);
						rlNoMsg.setVisibility(View.VISIBLE);
					} else {
						rlHasMsg.setVisibility(View.VISIBLE);
						rlNoMsg.setVisibility(View.GONE);
						// The loop stops at the first match, so the preview is the earliest type 2
						// or 3 item in response order. For types 4, 3, 2 it shows the type 3 item;
						// with no match the row keeps its layout text.
						for (int i = 0; i < size; i++) {
							if (2 == data.get(i).getType() || 3 == data.get(i).getType()) {
								LogU.d("requestDatas", "系统消息：" + data.get(i).getContent());
								tvSysFirstInfo.setText(data.get(i).getContent());
								tvSysTime.setText(StringTool.friendly_time(data.get(i).getPost_time()));
								break;
							}
						}
						// Same search for type 4, independent of the first loop, so both rows can
						// be filled from one response.
						for (int j = 0; j < size; j++) {
							if (4 == data.get(j).getType()) {
								LogU.d("requestDatas", "物流助手：" + data.get(j).getContent());
								tvLogisticsFirstInfo.setText(data.get(j).getContent());
								tvNewsTime.setText(StringTool.friendly_time(data.get(j).getPost_time()));
								break;
							}
						}
					}
				} else {
					rlHasMsg.setVisibility(View.GONE);
					rlNoMsg.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure is only logged, so neither the message view nor the empty view changes
				// visibility.
				LogU.d("requestDatas", "获取会员消息失败" + msg);
			}
		});
	}
}
