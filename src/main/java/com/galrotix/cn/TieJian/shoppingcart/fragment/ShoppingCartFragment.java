/*
 * Shows the member's cart as an expandable list of shops (groups) and their products (children),
 * loaded from the cart endpoint and rebuilt into groups plus a children map keyed by group id. The
 * adapter calls back into checkGroup, checkChild, doIncrease and doDecrease. Every selection or
 * quantity change ends in calculate, which rebuilds totalCount, totalPrice and checkDatas; the pay
 * button hands these to ConfirmOrderActivity. A quantity change first fetches the SKU's stock,
 * then posts a limited delta, and updates the row only after the server answers with state "0".
 * Swipe refresh, re-showing the fragment and the update broadcast all reload through clearDatas
 * followed by requestShopInfo.
 */
package com.galrotix.cn.TieJian.shoppingcart.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.activity.NewsActivity;
import com.galrotix.cn.TieJian.homepage.fragment.HomeFragment;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.galrotix.cn.TieJian.shoppingcart.activity.ConfirmOrderActivity;
import com.galrotix.cn.TieJian.shoppingcart.adapter.ShopcartExpandableListViewAdapter;
import com.galrotix.cn.TieJian.shoppingcart.entity.GroupInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductSkuStockList;
import com.galrotix.cn.TieJian.shoppingcart.entity.ShopInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class ShoppingCartFragment extends BaseFragment implements
		ShopcartExpandableListViewAdapter.CheckInterface, ShopcartExpandableListViewAdapter.ModifyCountInterface,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private TextView tvVirtualStateBar;
	private ExpandableListView exListView;
	private CheckBox cbCheckAll;
	private TextView tvTotalPrice, tvEdit, tvDelete, tvGoToPay;
	private LinearLayout llBottom;
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Read by the list's touch listener, where true swallows every touch; cleared when a cart
	 * response arrives or the cart request fails.
	 */
	private boolean mIsRefreshing;
	/**
	 * Toggled by doEdit, and forced to 1 after a reload that finds the edit label still reading
	 * "完成", so the next edit tap leaves edit mode.
	 */
	private int flag = 0;//是否为完成状态，0为不完成，1为完成
	private int falgCar = 0;//购物车有数据时状态为1，无数据时状态为0
	/**
	 * Recomputed from scratch by calculate and zeroed by the refresh handler; boxed because it is
	 * put into the pay intent as a Double extra.
	 */
	private Double totalPrice = 0.00;// 购买的商品总价
	private int totalCount = 0;// 购买的商品总数量
	/**
	 * Stock of the SKU last fetched by requestStockData; the value is also passed straight to
	 * addNum or decreaseNum.
	 */
	private int skuQty;
	/**
	 * Current count of the product last increased, parsed in doIncrease; it is only logged
	 * afterwards.
	 */
	private int count1;
	private ShopcartExpandableListViewAdapter selva;
	/**
	 * The adapter is built over these same list and map objects, so every in-place change here
	 * must be followed by notifyDataSetChanged.
	 */
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();// 组元素数据列表
	/**
	 * Keyed by GroupInfo id, which jsonByShoppingInfo sets to the shop's index in the response
	 * ("0", "1", ...).
	 */
	private Map<String, List<ProductInfo>> children = new HashMap<String, List<ProductInfo>>();// 子元素数据列表
	/**
	 * Rebuilt on every calculate call and null before the first one; sent to ConfirmOrderActivity
	 * as a Serializable extra.
	 */
	private List<ProductInfo> checkDatas;// 存放勾选数据
	private RelativeLayout rlShoppongNo, rl_go_homepage;
	private LinearLayout rlShopping;
	private ImageView ivMsg;

	@Override
	protected int getLayout() {
		return R.layout.fragment_shopping;
	}

	@Override
	protected void initViews() {
		// The spacer view is shown only on KitKat and later, and is sized to the status bar height
		// so the layout reserves that space.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tvVirtualStateBar = (TextView) root.findViewById(R.id.tv_virtualstatebar);
			tvVirtualStateBar.setVisibility(View.VISIBLE);
			tvVirtualStateBar.setHeight(ImmersedStatusbarUtils.getStatusBarHeight(getActivity()));
		}
		mSwipeRefreshWidget = (SwipeRefreshLayout) root.findViewById(R.id.swipe_recommend_fg);
		exListView = (ExpandableListView) root.findViewById(R.id.exListView);
		cbCheckAll = (CheckBox) root.findViewById(R.id.all_chekbox);
		tvTotalPrice = (TextView) root.findViewById(R.id.tv_total_price);
		tvDelete = (TextView) root.findViewById(R.id.tv_delete);
		tvGoToPay = (TextView) root.findViewById(R.id.tv_go_to_pay);
		rlShoppongNo = (RelativeLayout) root.findViewById(R.id.rl_shopping_no);
		rlShopping = (LinearLayout) root.findViewById(R.id.ll_shopping);
		rl_go_homepage = (RelativeLayout) root.findViewById(R.id.rl_go_homepage);
		tvEdit = (TextView) root.findViewById(R.id.tv_edit);
		ivMsg = (ImageView) root.findViewById(R.id.iv_shopCar_news);
		llBottom = (LinearLayout) root.findViewById(R.id.ll_bottom);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// MainActivity 以 hide/show 切换页面，重新显示时如下拉刷新一样清空合计与全选并刷新购物车
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Message 0 is handled at once here, whereas a swipe refresh posts the same message
			// one second late.
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			LogU.d("ShoppingCartFragment", "购物车获取焦点");
		}
	}

	@Override
	protected void initEvents() {
		mSwipeRefreshWidget.setColorSchemeResources(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);
		mSwipeRefreshWidget.setOnRefreshListener(this);

		cbCheckAll.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvGoToPay.setOnClickListener(this);
		rl_go_homepage.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		ivMsg.setOnClickListener(this);
		// mIsRefreshing 为 true 时消费触摸事件，列表不响应触摸
		exListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mIsRefreshing;
			}
		});
	}

	@Override
	protected void initDatas() {
		requestShopInfo();//购物车数据
		// 接收广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.broadcast.RECEIVER_ACTION");
		// Registered on the host activity; onDestroy unregisters from the same activity, so the
		// two calls must stay paired.
		getActivity().registerReceiver(myReceiver, filter);
	}

	//请求购物车数据
	private void requestShopInfo() {

		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("appKey", "12345");
		requestParams.addBodyParameter("channelId", "45");
		requestParams.addBodyParameter("isDel", String.valueOf(0));
		requestParams.addBodyParameter("userId", MyApplication.mMid);

		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/getCartList", requestParams, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String resultMsg = responseInfo.result.toString();
				LogU.d("ShoppingCartFragment", "请求购物车数据成功" + resultMsg);
				jsonByShoppingInfo(resultMsg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogU.d("ShoppingCartFragment", "请求购物车数据失败" + msg);
				Toast.makeText(getActivity(), "数据请求失败，请稍后再试", Toast.LENGTH_SHORT).show();

				mIsRefreshing = false;

			}
		});
	}

	/**
	 * Does nothing until an adapter exists. Because jsonByShoppingInfo appends to groups and
	 * children, every reload path calls this first.
	 */
	private void clearDatas() {
		if (selva != null) {
			groups.clear();
			children.clear();
			selva.notifyDataSetChanged();
		}
	}

	//解析购物车数据
	private void jsonByShoppingInfo(String resultMsg) {
		if (resultMsg != null) {
			mIsRefreshing = false;


			ShopInfo shopInfo = new Gson().fromJson(resultMsg, ShopInfo.class);
			if ("1".equals(shopInfo.getState())||"third".equals(SharedUtil.getString("mType"))) {
				tvEdit.setVisibility(View.INVISIBLE);
				falgCar = 0;
				rlShopping.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
				rlShoppongNo.setVisibility(View.VISIBLE);
			}
			if ("0".equals(shopInfo.getState()) && shopInfo.getData() != null && shopInfo.getData().size() != 0) {//购物车有数据
				tvEdit.setVisibility(View.VISIBLE);
				falgCar = 1;
				rlShoppongNo.setVisibility(View.GONE);
				rlShopping.setVisibility(View.VISIBLE);
				llBottom.setVisibility(View.VISIBLE);
				int size = shopInfo.getData().size();
				LogU.d("ShoppingCartFragment", "进来了i" + size);

				for (int i = 0; i < size; i++) {
					// The group id is the loop index as text, which makes it unique within one
					// response and lets it serve as the children key.
					groups.add(new GroupInfo("" + i, shopInfo.getData().get(i).getShopName(), shopInfo.getData().get(i).getShopId()));
					//获取子list
					List<ShopInfo.DataBean.SameListBean> sameList = shopInfo.getData().get(i).getSameList();
					int size1 = sameList.size();
					LogU.d("ShoppingCartFragment", "进来了j" + size);
					List<ProductInfo> products = new ArrayList<>();
					for (int j = 0; j < size1; j++) {
						// Most fields are turned into strings by concatenating them with "", so a
						// null field becomes the text "null". Logistics, weight, volume, stock and
						// on-sale values are passed through unchanged.
						ProductInfo productInfo = new ProductInfo("" + j, groups.get(i).getName(),groups.get(i).getShopId(),
								"" + sameList.get(j).getImageUrl(),
								"" + sameList.get(j).getProductName(),
								"" + sameList.get(j).getProperty(),
								"" + sameList.get(j).getSkuPrice(),
								"" + sameList.get(j).getTotal(),
								"" + sameList.get(j).getAmount(),
								"" + sameList.get(j).getId(),
								"" + sameList.get(j).getProductId(),
								"" + sameList.get(j).getCompanyId(),
								sameList.get(j).getProductCode() + "",
								sameList.get(j).getBrandId() + "",
								sameList.get(j).getClassId() + "",
								sameList.get(j).getProductTime() + "",
								sameList.get(j).getLogisticsId(),
								sameList.get(j).getWeight(),
								sameList.get(j).getVolume(),
								sameList.get(j).getSkuStock(),
								sameList.get(j).getOnSale());
						// Shop name, id and type are also copied onto each product, so a product
						// carries its shop when it is sent on to the order screen.
						productInfo.setShopName(shopInfo.getData().get(i).getShopName());
						productInfo.setShopId(shopInfo.getData().get(i).getShopId());
						productInfo.setShopTyper(shopInfo.getData().get(i).getShopTyper());
						products.add(productInfo);
					}
					LogU.d("ShoppingCartFragment", "进来了打印东西" + products.toString());
					children.put(groups.get(i).getId(), products);// 将组元素的一个唯一值，这里取Id，作为子元素List的Key
					LogU.d("ShoppingCartFragment", "children" + children);
				}

				// A new adapter is created on every successful load, over the same groups and
				// children objects this fragment mutates.
				selva = new ShopcartExpandableListViewAdapter(groups, children, getActivity());
				selva.setCheckInterface(this);// 关键步骤1,设置数据结果集接口
				selva.setCheckInterface(this);// 关键步骤1,设置数据结果集接口
				selva.setModifyCountInterface(this); // 关键步骤2,设置onclick接口
				exListView.setAdapter(selva);
				LogU.d("ShoppingCartFragment数量：", "groupCount数量" + selva.getGroupCount());
				// Every group starts expanded, so the shops appear as flat sections with their
				// products visible.
				for (int i = 0; i < selva.getGroupCount(); i++) {
					exListView.expandGroup(i);// 关键步骤3,初始化时，将ExpandableListView以展开的方式呈现
				}
				// Edit mode survives a reload. If the label still reads "完成", showNum reapplies
				// the edit-mode row state to the newly built products.
				if ("完成".equals(tvEdit.getText().toString())) {//如果处于完成状态，删除按钮重新显示
					LogU.d("ShoppingCartFragment", "处于完成状态");
					showNum();
					flag = 1;
				}
			}
		}
	}

	/**
	 * 选择购物车组商品
	 * 1.商品不在售卖状态的时，不可以选择
	 */
	@Override
	public void checkGroup(int groupPosition, boolean isChecked) {
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getId());
		for (int i = 0; i < childs.size(); i++) {
			if (1 != childs.get(i).getOnSale() || 0 == (childs.get(i).getSkuStock()) || "0".equals(childs.get(i).getCount())) {
				childs.get(i).setChoosed(false);
			} else {
				childs.get(i).setChoosed(isChecked);
			}
		}
		if (isAllCheck()) {
			cbCheckAll.setChecked(true);
		} else {
			cbCheckAll.setChecked(false);
		}
		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * @param groupPosition 组元素位置
	 * @param childPosition 子元素位置
	 * @param isChecked     子元素选中与否
	 */
	@Override
	public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
		boolean allChildSameState = true;// 判断改组下面的所有子元素是否是同一状态
		GroupInfo group = groups.get(groupPosition);
		List<ProductInfo> childs = children.get(group.getId());
		for (int i = 0; i < childs.size(); i++) {
			// 不全选中
			if (childs.get(i).isChoosed() != isChecked) {
				allChildSameState = false;
				break;
			}
		}
		if (allChildSameState) {
			group.setChoosed(isChecked);// 如果所有子元素状态相同，那么对应的组元素被设为这种统一状态
		} else {
			group.setChoosed(false);// 否则，组元素一律设置为未选中状态
		}

		if (isAllCheck()) {
			cbCheckAll.setChecked(true);// 全选
		} else {
			cbCheckAll.setChecked(false);// 反选
		}
		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * Reads only the group flags. With no groups the loop never runs, so an empty cart reports all
	 * checked.
	 */
	private boolean isAllCheck() {
		for (GroupInfo group : groups) {
			if (!group.isChoosed())
				return false;
		}
		return true;
	}

	// 增加数量
	@Override
	public void doIncrease(int groupPosition, int childPosition,
	                       View showCountView, View rightCountView, boolean isChecked) {
		ProductInfo product = (ProductInfo) selva.getChild(groupPosition, childPosition);
		String skuId = product.getSkuId();
		String currentCount = product.getCount();
		count1 = Integer.parseInt(currentCount);
		requestStockData(skuId, product, showCountView, rightCountView, count1, "add");
	}

	//获取商品库存
	private void requestStockData(String skuId, final ProductInfo product, final View showCountView, final View rightCountView, final int count, final String action) {
		if (skuId != null) {
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("appKey", "12345");
			requestParams.addBodyParameter("channelId", "45");
			requestParams.addBodyParameter("skuId", skuId);

			MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/product/getProductSkuStockList", requestParams, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					String resultMsg = responseInfo.result.toString();
					LogU.d("ShoppingCartFragment", "获取商品库存成功" + resultMsg);
					if (resultMsg != null) {
						ProductSkuStockList data = new Gson().fromJson(resultMsg, ProductSkuStockList.class);
						if (data != null) {
							if ("0".equals(data.getState())) {
								skuQty = data.getData().get(0).getSkuQty();
								LogU.d("requestStockData", "count1:" + count1 + ":库存：" + skuQty);
								if (action.equals("add")) {//增加
									addNum(product, showCountView, rightCountView, skuQty, count);
								} else if (action.equals("decrease")) {//减少
									decreaseNum(product, showCountView, rightCountView, skuQty, count);
								}
							} else {
								Toast.makeText(getActivity(), "获取商品库存失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogU.d("ShoppingCartFragment", "获取商品库存失败" + msg);
					Toast.makeText(getActivity(), "获取商品库存失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	//减少数量
	private void decreaseNum(final ProductInfo product, final View showCountView, final View rightCountView, int skuQty, int count2) {
		//		判断可输入的最大数目只能小于等于skuQty
		if (count2 <= skuQty) {
			int currentNum = count2 - 1;
			requestNumChange(product, -1, currentNum, showCountView, rightCountView);
		} else {
			requestNumChange(product, skuQty - count2, skuQty, showCountView, rightCountView);
			Toast.makeText(getActivity(), "抱歉！不能超过商品库存！", Toast.LENGTH_SHORT).show();
		}
	}

	//添加数量
	private void addNum(final ProductInfo product, final View showCountView, final View rightCountView, int skuQty, int count2) {
		//					判断可输入的最大数目只能小于skuQty
		if (count2 < skuQty) {
			int currentNum = count2 + 1;
			requestNumChange(product, 1, currentNum, showCountView, rightCountView);
		} else {
			//						商品库存小于加的数量是，直接设置为库存
			requestNumChange(product, skuQty - count2, skuQty, showCountView, rightCountView);
			Toast.makeText(getActivity(), "抱歉！不能超过商品库存！", Toast.LENGTH_SHORT).show();
		}
	}

	//添加或删除商品数量
	private void requestNumChange(final ProductInfo product, int count, final int currentNum, final View showCountView, final View rightCountView) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("appKey", "12345");
		requestParams.addBodyParameter("channelId", "45");
		requestParams.addBodyParameter("userId", MyApplication.mMid);
		requestParams.addBodyParameter("skuid", product.getSkuId() + "");//商品skuId
		requestParams.addBodyParameter("pname", product.getDesc() + "");//商品名称
		requestParams.addBodyParameter("pnum", count + "");//商品数量
		requestParams.addBodyParameter("pid", product.getProductId() + "");//商品id
		requestParams.addBodyParameter("companyId", product.getCompanyId() + "");//公司id
		requestParams.addBodyParameter("productCatagorySpan", "1");//商品类型
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/addShopCartList", requestParams, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String resultMsg = responseInfo.result.toString();
				LogU.d("ShoppingCartFragment", "增删购物车数据成功" + resultMsg);
				if (resultMsg != null) {
					String state;
					try {
						state = (new JSONObject(resultMsg)).getString("state");
						if ("0".equals(state)) {
							product.setCount(currentNum + "");
							product.setTotal(Double.parseDouble(product.getPrice()) * currentNum + "");

							((TextView) showCountView).setText(currentNum + "");
							((TextView) rightCountView).setText(currentNum + "");
							selva.notifyDataSetChanged();
							calculate();
						} else {
							Toast.makeText(getActivity(), "系统内部错误，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogU.d("ShoppingCartFragment", "增删购物车数据失败" + msg);
				Toast.makeText(getActivity(), "修改数量失败！请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});


	}

	// 删减数量
	@Override
	public void doDecrease(int groupPosition, int childPosition, View showCountView, View rightCountView, boolean isChecked) {
		ProductInfo product = (ProductInfo) selva.getChild(groupPosition, childPosition);
		String skuId = product.getSkuId();
		String currentCount = product.getCount();
		int count = Integer.parseInt(currentCount);
		// At a count of 1 nothing is requested, so decreasing through this path never goes below
		// one.
		if (count != 1) {
			requestStockData(skuId, product, showCountView, rightCountView, count, "decrease");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all_chekbox:
				doCheckAll();
				break;
			case R.id.tv_go_to_pay:
				// totalCount counts chosen eligible products, so paying with nothing selected
				// stops here with a toast.
				if (totalCount == 0) {
					Toast.makeText(getActivity(), "请选择要支付的商品", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("check", (Serializable) checkDatas);
				LogU.d("ShoppingCartFragment", "数量和总价" + totalPrice + ":" + totalCount);
				intent.putExtra("totalPrice", totalPrice);
				intent.putExtra("totalCount", totalCount);
				intent.setClass(getActivity(), ConfirmOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_shopCar_news:
				// flagLogin 1 opens messages and 0 opens login with jump "msg"; any other value
				// does nothing.
				if (1 == MyApplication.flagLogin) {
					startActivity(new Intent(getActivity(), NewsActivity.class));
				} else if (MyApplication.flagLogin == 0) {
					Intent intent1 = new Intent();
					intent1.putExtra("jump", "msg");
					intent1.setClass(getActivity(), LoginActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent1);
				}
				break;
			case R.id.tv_delete:
				// The same totalCount guard keeps the confirmation dialog from opening with
				// nothing selected.
				if (totalCount == 0) {
					Toast.makeText(getActivity(), "请选择要移除的商品", Toast.LENGTH_LONG).show();
					return;
				}
				AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
				alert.setTitle("操作提示");
				alert.setMessage("您确定要将这些商品从购物车中移除吗？");
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (cbCheckAll.isChecked()) {//全删
							doDelete();
							cbCheckAll.setChecked(false);
							falgCar = 0;
							rlShopping.setVisibility(View.GONE);
							rlShoppongNo.setVisibility(View.VISIBLE);
							selva.notifyDataSetChanged();
						}
						doDelete();
					}
				});
				alert.show();
				break;
			case R.id.tv_edit:
				doEdit();
				break;
			case R.id.rl_go_homepage:
				//				切换到首页
				MainActivity activity = (MainActivity) getActivity();
				activity.fragmentManager(R.id.fl_fragment, HomeFragment.class);
				View childAt = activity.rgHome.getChildAt(0);
				childAt.performClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Flips between edit mode (showNum) and normal mode (hideNum), keeping flag in step with the
	 * label text.
	 */
	private void doEdit() {
		if (flag == 0) {
			showNum();
			flag = 1;
		} else if (1 == flag) {
			hideNum();
			flag = 0;
		}
	}

	/**
	 * 全选和反选
	 * 注意：商品不在售卖状态时，即使选中也不执行操作
	 */
	private void doCheckAll() {
		for (int i = 0; i < groups.size(); i++) {
			groups.get(i).setChoosed(cbCheckAll.isChecked());
			GroupInfo group = groups.get(i);
			List<ProductInfo> childs = children.get(group.getId());
			for (int j = 0; j < childs.size(); j++) {
				if (1 == childs.get(j).getOnSale() && 0 != (childs.get(j).getSkuStock()) && !"0".equals(childs.get(j).getCount())) {//在售卖状态并且库存和数量不为0
					childs.get(j).setChoosed(cbCheckAll.isChecked());
				} else {//商品不在售卖状态时，即使选中也不执行操作
					childs.get(j).setChoosed(false);
				}
			}
		}
		if (selva != null) {
			selva.notifyDataSetChanged();
		}
		calculate();
	}

	/**
	 * 编辑时的删选显示方法
	 */
	private void showNum() {
		tvDelete.setVisibility(View.VISIBLE);
		tvEdit.setText("完成");
		for (int i = 0; i < groups.size(); i++) {
			GroupInfo group = groups.get(i);
			List<ProductInfo> childs = children.get(group.getId());
			for (int j = 0; j < childs.size(); j++) {
				childs.get(j).setChoosed(cbCheckAll.isChecked());
				childs.get(j).setHideNum(false);
			}
		}
		if (selva != null) {
			selva.notifyDataSetChanged();
		}
	}

	//不编辑时的选择显示方法
	private void hideNum() {
		tvDelete.setVisibility(View.INVISIBLE);
		tvEdit.setText("编辑");
		for (int i = 0; i < groups.size(); i++) {
			GroupInfo group = groups.get(i);
			List<ProductInfo> childs = children.get(group.getId());
			for (int j = 0; j < childs.size(); j++) {
				childs.get(j).setChoosed(cbCheckAll.isChecked());
				childs.get(j).setHideNum(true);
			}
		}
		if (selva != null) {
			selva.notifyDataSetChanged();
		}
	}

	// 删除操作
	// 删除选中的商品，选中的商家一并删除
	private void doDelete() {
		List<GroupInfo> toBeDeleteGroups = new ArrayList<GroupInfo>();// 待删除的组元素
		for (int i = 0; i < groups.size(); i++) {
			GroupInfo group = groups.get(i);
			if (group.isChoosed()) {
				toBeDeleteGroups.add(group);
			}
			List<ProductInfo> toBeDeleteProducts = new ArrayList<ProductInfo>();// 待删除的子元素
			List<ProductInfo> childs = children.get(group.getId());
			for (int j = 0; j < childs.size(); j++) {
				if (childs.get(j).isChoosed()) {
					toBeDeleteProducts.add(childs.get(j));
				}
			}
			childs.removeAll(toBeDeleteProducts);
			requestDeleteCar(toBeDeleteProducts);
		}
		groups.removeAll(toBeDeleteGroups);
		selva.notifyDataSetChanged();
		calculate();
	}

	/**
	 * Sends one POST per product and nothing for an empty list. A non-"0" state shows a toast,
	 * while a network failure is only logged.
	 */
	private void requestDeleteCar(List<ProductInfo> toBeDeleteProducts) {
		if (toBeDeleteProducts != null) {
			int size = toBeDeleteProducts.size();
			LogU.d("ShoppingCartFragment", "删除的购物车数量为：" + size);
			for (int i = 0; i < size; i++) {
				ProductInfo productInfo = toBeDeleteProducts.get(i);
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("appKey", "12345");
				requestParams.addBodyParameter("channelId", "45");
				requestParams.addBodyParameter("userId", MyApplication.mMid);
				requestParams.addBodyParameter("companyId", productInfo.getCompanyId() + "");
				requestParams.addBodyParameter("skuid", productInfo.getSkuId() + "");
				MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/deleteCartProduct", requestParams, new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String resultMsg = responseInfo.result.toString();
						LogU.d("ShoppingCartFragment", "删除购物车数据成功" + resultMsg);
						if (resultMsg != null) {
							String state;
							try {
								state = (new JSONObject(resultMsg)).getString("state");
								if (!"0".equals(state)) {
									Toast.makeText(getActivity(), "系统内部错误，请稍后再试", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogU.d("ShoppingCartFragment", "删除购物车数据失败" + msg);
					}
				});
			}
		}
	}

	// 统计操作
	private void calculate() {
		totalCount = 0;
		totalPrice = 0.00;
		checkDatas = new ArrayList<>();
		for (int i = 0; i < groups.size(); i++) {
			GroupInfo group = groups.get(i);
			List<ProductInfo> childs = children.get(group.getId());
			for (int j = 0; j < childs.size(); j++) {
				if (childs.get(j).getOnSale() != 1 || childs.get(j).getSkuStock() == 0) {//商品不在售卖状态，或者库存为0，不计算
					continue;
				} else {
					ProductInfo product = childs.get(j);
					if (product.isChoosed()) {
						totalCount++;
						double price = Double.parseDouble(product.getPrice());
						double count = Double.parseDouble(product.getCount());
						totalPrice += price * count;

						checkDatas.add(product);// 将选中的产品存入list
					}
				}
			}
		}
		// The "#.00" pattern prints no integer digit for values below one; for example 0.5 formats
		// as ".50". Prefixing "0" therefore gives "￥0.50", and zero gives "￥0.00".
		if (1.0 == totalPrice) {
			tvTotalPrice.setText("￥1.00");
		} else if (1.0 < totalPrice) {
			String money = new DecimalFormat("#.00").format(totalPrice);
			tvTotalPrice.setText("￥" + money);
		} else {
			String money = new DecimalFormat("#.00").format(totalPrice);
			tvTotalPrice.setText("￥0" + money);
		}
		// The pay button shows the number of chosen lines.
		tvGoToPay.setText("去支付(" + totalCount + ")");
	}

	@Override
	public void onRefresh() {
		// The one-second delay keeps the swipe spinner visible before the handler stops it and
		// reloads.
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Resets totals, counters, the master checkbox and labels before clearing the
					// lists and reloading, so no stale selection survives a refresh.
					mSwipeRefreshWidget.setRefreshing(false);
					totalPrice = 0.00;
					totalCount = 0;
					skuQty = 0;
					count1 = 0;
					if (tvTotalPrice != null) {
						tvTotalPrice.setText("￥0.00");
					}
					if (cbCheckAll != null) {
						cbCheckAll.setChecked(false);
					}
					if (tvGoToPay != null) {
						tvGoToPay.setText("去支付(0)");
					}
					clearDatas();
					LogU.d("ShoppingCartFragment111", "刷新购物车了");
					requestShopInfo();
					break;
				default:
					break;
			}
		}
	};

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String update = intent.getStringExtra("update");
			// Only an intent whose "update" extra equals "update" triggers a reload. Unlike the
			// handler path, totals and the master checkbox are not reset here.
			if ("update".equals(update)) {
				clearDatas();
				requestShopInfo();//购物车数据
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in initDatas on the same activity.
		getActivity().unregisterReceiver(myReceiver);
	}
}
