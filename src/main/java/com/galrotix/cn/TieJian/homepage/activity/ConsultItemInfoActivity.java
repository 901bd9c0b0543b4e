/*
 * Shows one article fetched by the id passed in the intent's "id" extra. onCreate sets up the
 * title bar over the status bar and configures the WebView, then posts the id to the
 * article-detail endpoint. parseInfoDetail turns the response into infoDetail, which
 * showInfoDetail renders as title, post time and HTML body. infoDetail stays null until a
 * successful parse, and the scroll listener and share button both check for that.
 */
package com.galrotix.cn.TieJian.homepage.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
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
import com.galrotix.cn.TieJian.classify.utils.ScrollViewListener;
import com.galrotix.cn.TieJian.classify.utils.ShareUtils;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.homepage.entity.InfoDetail;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.MyScrollView;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_consult_item_info)
public class ConsultItemInfoActivity extends BaseActivity {
	@ViewInject(R.id.title)
	TextView tvTitle;
	@ViewInject(R.id.rl_titlebar)
	RelativeLayout rlTitleBar;
	@ViewInject(R.id.tv_articletitle)
	TextView tvArticleTitle;
	@ViewInject(R.id.tv_posttime)
	TextView tvPostTime;
	@ViewInject(R.id.wv_articlecontent)
	WebView webArticleContent;
	@ViewInject(R.id.scroll_body)
	MyScrollView myScrollView;
	private String id;
	private InfoDetail infoDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		initDatas();
		setListeners();
	}

	private void initViews() {
		RelativeLayout rlContainerTitle = (RelativeLayout) findViewById(R.id.rl_container_title);
		ImmersedStatusbarUtils.initStatusbar(this, rlContainerTitle);
		// On KitKat and later the title bar is padded down by the status bar height so its content
		// sits below the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rlTitleBar.setPadding(0, ImmersedStatusbarUtils.getStatusBarHeight(this), 0, 0);
			rlContainerTitle.setPadding(0, rlTitleBar.getHeight() + ImmersedStatusbarUtils.getStatusBarHeight(this) + 100, 0, 0);
		}
		// Starts the scroll at offset 100, below the 120 threshold in setListeners, so the bar
		// begins transparent.
		myScrollView.smoothScrollTo(0, 100);
		initWebviewSettings();
	}

	private void initDatas() {
		receiveData();
		requestData();
	}

	private void setListeners() {
		myScrollView.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Past 120 pixels of scroll the bar turns solid and shows the article name; at or
				// below 120 it is transparent with no title. For example, y 121 shows the name and
				// y 120 clears it; the name is empty while infoDetail is null.
				if (y > 120) {
					rlTitleBar.setBackgroundColor(getResources().getColor(R.color.limegreen));
					tvTitle.setText(infoDetail != null ? infoDetail.getArticleName() : "");
				} else {
					rlTitleBar.setBackgroundColor(getResources().getColor(R.color.color_transparent));
					tvTitle.setText("");
				}
			}
		});
	}

	private void initWebviewSettings() {
		WebSettings webSettings = webArticleContent.getSettings();
		webArticleContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(true); //支持缩放
		webSettings.setBuiltInZoomControls(true); //设置显示缩放按钮,浮动于上方和提供全屏

		webSettings.setUseWideViewPort(true); // 打开页面时， 自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置编码
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置自适应屏幕，两者合用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// On KitKat and later this replaces the SINGLE_COLUMN algorithm set above, since the
			// last setLayoutAlgorithm call applies.
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
	}

	@OnClick(R.id.iv_share)
	private void share(View view) {
		if (infoDetail == null) {
			return;
		}
		// The shared link is built from the article id, and the same URL is also appended to the
		// introduction text.
		String url = "http://shop-www.example/artlist/" + infoDetail.getId() + ".html";
		String introduction = "健康导读：" + infoDetail.getArticleName() + url;
		ShareUtils.showOnekeyshare(this, infoDetail.getArticleName(), null, url, introduction, null, url, null, url);
	}

	@OnClick(R.id.iv_common_back)
	private void back(View view) {
		finish();
	}


	private void receiveData() {
		id = getIntent().getStringExtra("id");
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("channelId", "45");
		params.addBodyParameter("appKey", "YOUR_APP_KEY");
		params.addBodyParameter("id", id);
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/system/getArticleDetail", params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				LogU.d("requestData:", "请求成功：" + responseInfo.result.toString());
				String strResult = responseInfo.result.toString();
				// parseInfoDetail returns null for any unusable response, and showInfoDetail then
				// leaves the views unchanged.
				infoDetail = parseInfoDetail(strResult);
				showInfoDetail();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogU.d("requestData:", "请求失败：" + msg);
			}
		});
	}

	private void showInfoDetail() {
		if (infoDetail != null) {
			tvArticleTitle.setText(infoDetail.getArticleName());
			tvPostTime.setText(infoDetail.getCreateTime());
			final String htmlDetail = infoDetail.getArticleContent();
			// The article content is an HTML string from the response, rendered directly as UTF-8
			// text/html with no base URL.
			webArticleContent.loadDataWithBaseURL(null, htmlDetail, "text/html", "UTF-8", null);
		}
	}

	private InfoDetail parseInfoDetail(String strResult) {
		InfoDetail infoDetail = null;
		if (StringTool.isNotEmpty(strResult)) {
			LogU.d("parseInfoDetail");
			JSONObject objResult = null;
			try {
				objResult = new JSONObject(strResult);
				// Only a "state" equal to the string "0" counts as success; any other or missing
				// state leaves the result null.
				if (objResult.has("state") && objResult.getString("state").equals("0")) {
					// getJSONObject throws JSONException when "data" is missing or not an object,
					// and the catch below turns that into a null result.
					JSONObject objInfoDetail = objResult.getJSONObject("data");
					LogU.d("parseInfoDetail", "data:" + objInfoDetail.toString());
					if (objInfoDetail != null) {
						Gson gson = new Gson();
						// Gson maps the "data" object onto InfoDetail, so the body is parsed
						// twice: first by org.json to check state, then by Gson.
						infoDetail = gson.fromJson(objInfoDetail.toString(), InfoDetail.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infoDetail;
	}
}
