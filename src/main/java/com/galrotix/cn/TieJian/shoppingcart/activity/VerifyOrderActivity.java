/*
 * This screen confirms a cart order. It shows the items passed in the "check" extra, loads the
 * member's default address and available coupons, builds the order JSON, posts it, and then opens
 * the payment screen. The address reply and any address picked through AddressSelectActivity both
 * go through setSubmitOderParameter, which rebuilds jsonObject and the displayed total. The coupon
 * reply is filtered per shop against each shop's subtotal and fills noUsedDiscountAdapter, which
 * the coupon popup shows. goAccount sends whatever jsonObject holds at that moment.
 */
package com.galrotix.cn.TieJian.shoppingcart.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.galrotix.cn.TieJian.classify.activity.AddressSelectActivity;
import com.galrotix.cn.TieJian.classify.adapter.CouponAdapter;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.my.entity.DiscountCoupon;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.ListUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ScreenSizeUtils;
import com.galrotix.cn.TieJian.shoppingcart.adapter.VerifyOrderItemAdapter;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.SuccOrder;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_verify_order)
public class VerifyOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_order_verify)
	private ListView lv;
	@ViewInject(R.id.tv_common_centre)
	private TextView tvTitle;
	@ViewInject(R.id.iv_common_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_total_price)
	private TextView tvTotalPrice;
	@ViewInject(R.id.tv_go_to_pay)
	private TextView tvTotlaCount;
	/**
	 * Cart items from the intent. The list adapter, the per-shop coupon filter and the order-line
	 * builder all read it.
	 */
	private List<ProductInfo> list;
	// 确认订单内容列表的Adapter
	private VerifyOrderItemAdapter verifyOrderItemAdapter;
	// 订单总价格
	private double totalPrice;
	// 订单商品总数量
	private int totalCount = 0;
	// 订单数据
	private JSONObject jsonObject;
	@ViewInject(R.id.order_phonenumber)
	private TextView tvPhone;
	@ViewInject(R.id.order_receiptname)
	private TextView tvName;
	@ViewInject(R.id.order_receiptaddress)
	private TextView tvAddress;
	// 优惠券PopupWindow
	private PopupWindow couponPopWin;
	// 优惠券ListView
	private ListView lvcoupon;
	// 所有的优惠券集合
	private List<DiscountCoupon.DataBean> coupons;
	// 筛选后的优惠券
	private List<DiscountCoupon.DataBean> filtedCoupons;
	// 可用优惠券适配器
	private CouponAdapter noUsedDiscountAdapter;
	// 放置所有的shopId
	private List<Integer> shopIdList;
	// 放置有优惠券的shopId
	private List<Integer> shopIdListHaveCoupon;
	// 窗口属性，用于弹出优惠券时调整背景透明度
	private WindowManager.LayoutParams lp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run before init, because init writes to tvTitle, ivRight and lv.
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	@OnClick(R.id.iv_common_right)
	private void showPopMenu(View view) {
		// 显示右上角的功能选项菜单
		showPopMenu(this, R.id.iv_common_right);
	}

	private void init() {
		tvTitle.setText("确认订单");
		ivRight.setVisibility(View.VISIBLE);
		// The address request is sent before list is read from the intent. Its reply is handled
		// later in a callback, which reads list through setSubmitOderParameter.
		requestDefaultAddress();
		// Starts as an empty object. It is replaced by the built order once an address is known.
		jsonObject = new JSONObject();
		list = (List<ProductInfo>) getIntent().getSerializableExtra("check");
		shopIdListHaveCoupon = new ArrayList<Integer>();
		shopIdList = new ArrayList<Integer>();
		// With a null or empty cart, no adapter is set and coupons are never requested, so
		// filtedCoupons stays null.
		if (list != null && list.size() != 0) {
			verifyOrderItemAdapter = new VerifyOrderItemAdapter(this);
			lv.setAdapter(verifyOrderItemAdapter);
			verifyOrderItemAdapter.setDatas(list);
			for (ProductInfo productInfo : list) {
				LogU.d("VerifyOrderActivity", productInfo.getShopId()
						+ productInfo.getShopName());
				shopIdList.add(productInfo.getShopId());
			}
			// filterbyShopId sums totals per shop id. A repeated id would add the same coupon
			// twice, so the ids pass through filterRepeatingElement first, e.g. shops 3, 3, 7
			// becoming [3, 7].
			shopIdList = ListUtils.filterRepeatingElement(shopIdList);
			LogU.d("VerifyOrderActivity:shopid", shopIdList.size() + "");
			// The adapter is created before the request, so jsonByDiscountCoupon has somewhere to
			// put the filtered coupons.
			noUsedDiscountAdapter = new CouponAdapter(this, 2);
			requestAvailableCoupon();
		}
	}

	// 获取可用优惠券的网络请求
	private void requestAvailableCoupon() {
		// On failure the reply is only logged. filtedCoupons then stays null, and useCoupon shows
		// the "no usable coupon" toast.
		RequestParams params = new RequestParams();
		// 渠道号
		params.addBodyParameter("channelId", "45");
		// appKey
		params.addBodyParameter("appKey", "12345");
		// 优惠券状态
		params.addBodyParameter("isActivate", "1");
		// 会员ID
		params.addBodyParameter("mid", MyApplication.mMid);
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://mall.example/router/rest/coupons/getCouponsByMid", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						LogU.d("requestAvailableCoupon", "可用优惠券请求成功："
								+ responseInfo.result.toString());
						String resultMsg = responseInfo.result.toString();
						jsonByDiscountCoupon(resultMsg);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogU.d("requestAvailableCoupon", "可用优惠券请求失败：" + s);
					}
				});
	}

	// json解析优惠券
	private void jsonByDiscountCoupon(String resultMsg) {
		// The coupon list is only processed when the state is "0" and data is non-empty. Any other
		// reply leaves the previous filtedCoupons untouched.
		if (resultMsg != null) {
			DiscountCoupon discountCoupon = new Gson().fromJson(resultMsg,
					DiscountCoupon.class);
			if ("0".equals(discountCoupon.getState())) {
				// 返回结果的集合
				if (discountCoupon.getData() != null
						&& discountCoupon.getData().size() != 0) {
					coupons = discountCoupon.getData();
					if (coupons != null) {
						// Shop filtering runs first and fills filtedCoupons. The adapter then
						// receives that same list.
						filterbyShopId();
						filterbyConditionDown();
						noUsedDiscountAdapter.setDatas(filtedCoupons);
					}
				}
			}
		}
	}

	private void filterbyConditionDown() {
	}

	// 按店铺筛选满足使用门槛的优惠券
	private void filterbyShopId() {
		// The list is created once and cleared on each run. This way the adapter keeps referencing
		// one list object.
		if (filtedCoupons == null) {
			filtedCoupons = new ArrayList<DiscountCoupon.DataBean>();
		}
		filtedCoupons.clear();
		for (DiscountCoupon.DataBean data : coupons) {
			for (Integer integer : shopIdList) {
				// A coupon's limitInfo is matched as text against the shop id. A coupon tied to no
				// cart shop is never added.
				if (data.getLimitInfo().equals(integer.toString())) {
					double total = 0;
					for (ProductInfo productInfo : list) {
						if (productInfo.getShopId() == integer) {
							total += Double.parseDouble(productInfo.getTotal());
						}
					}
					// The comparison is strict. For a coupon with conditionDown "100", shop items
					// totalling 60 and 50 give 110 and the coupon is kept, but a total of exactly
					// 100 drops it.
					if (Double.parseDouble(data.getConditionDown()) < total) {
						filtedCoupons.add(data);
						shopIdListHaveCoupon.add(integer);
					}
				}
			}

		}
		LogU.d("filterbyShopId", filtedCoupons.size() + "");
	}

	// 加载已有的优惠券数据
	private void showUseableCoupon() {
		// A new popup and view are built on every open. The shared noUsedDiscountAdapter supplies
		// the rows.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_getcoupon_popwindow, null);
		lvcoupon = (ListView) contentView.findViewById(R.id.pop_lv_coupon);
		TextView popwindowTitle = (TextView) contentView
				.findViewById(R.id.popwindow_title);
		// 标题
		popwindowTitle.setText("可用优惠券（同类型限使用一张）");
		// 优惠券ListView的item点击事件
		lvcoupon.setOnItemClickListener(this);
		lvcoupon.setAdapter(noUsedDiscountAdapter);
		// 设置popupwindow
		couponPopWin = new PopupWindow(contentView,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		// 设置触摸
		couponPopWin.setTouchable(true);
		// 设置动画
		couponPopWin.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置宽度
		couponPopWin.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置高度
		couponPopWin.setHeight(ScreenSizeUtils.getHeight(this) * 3 / 5);
		couponPopWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		couponPopWin
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// lp is read in this listener but only assigned after showAtLocation.
						// Dismissal happens later, so by then lp holds the dimmed window
						// attributes to restore.
						lp.alpha = 1f;
						LogU.d("AAAA");
						getWindow().setAttributes(lp);
					}
				});
		couponPopWin.showAtLocation(
				(View) findViewById(R.id.vertifyorder_bottombar),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景为半透明
		lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		LogU.d("AAAA");
		getWindow().setAttributes(lp);
	}

	/**
	 * 使用优惠券
	 * 
	 * @param view
	 */
	@OnClick(R.id.llyt_discount_coupon)
	public void useCoupon(View view) {
		// filtedCoupons is null until the coupon reply arrives, so an early tap also shows the
		// toast.
		if (filtedCoupons != null && filtedCoupons.size() != 0) {
			showUseableCoupon();
		} else {
			Toast.makeText(this, "您在此订单条件下无可用优惠券", Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.rlyt_address)
	private void goToAddress(View view) {
		Intent intent = new Intent();
		intent.setClass(this, AddressSelectActivity.class);
		// The request code is 0, but onActivityResult only checks resultCode.
		startActivityForResult(intent, 0);
	}

	/**
	 * 地址选择返回值
	 * 
	 * @param requestCode
	 *            请求的类型判断
	 * @param resultCode
	 *            是返回码，如果成功选中，就会返回RESULT_OK代表成功
	 * @param data
	 *            从地址选择返回的一个数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// -1 is Activity.RESULT_OK. Only then is data read, so a cancelled pick keeps the current
		// address and order.
		case -1:
			VipAddressMsg vipAddressMsg = (VipAddressMsg) data
					.getSerializableExtra("vipAddressMsg");
			String name = vipAddressMsg.getName() + "";
			String phone = vipAddressMsg.getMobile() + "";
			String address = vipAddressMsg.getProvince_text()
					+ vipAddressMsg.getCity_text()
					+ vipAddressMsg.getCounty_text() + vipAddressMsg.getAddress();
			tvName.setText(name);
			tvPhone.setText(phone);
			tvAddress.setText(address);
			// Picking an address rebuilds the whole order, including totalPrice and the displayed
			// total, from list.
			jsonObject = setSubmitOderParameter(vipAddressMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * //后台所需要的数据请求参数
	 * 
	 * @param vipDefault
	 *            默认收件人地址
	 * @return 返回要请求的参数
	 */
	private JSONObject setSubmitOderParameter(VipAddressMsg vipDefault) {
		// A null address shows a toast and returns null, which the callers store into jsonObject.
		// Otherwise one order line is built per cart item, and the totals are summed along the
		// way.
		JSONObject json = null;
		if (vipDefault != null) {
			int size = list.size();
			json = new JSONObject();
			// 订单行数Json数组
			JSONArray jsonArray = new JSONArray();
			// totalPrice is reset on each rebuild, but totalCount is not.
			totalPrice = 0;
			for (int i = 0; i < size; i++) {
				LogU.d("VerifyOrderActivity", list.get(i).toString());
				JSONObject jsonObject = new JSONObject();
				ProductInfo productInfo = list.get(i);
				double price = Double.parseDouble(productInfo.getPrice());
				// The count is turned into text and parsed back into an int.
				int count = Integer.valueOf(productInfo.getCount() + "");
				totalCount += count;
				// An item priced "12.5" with count 2 adds 25.0. The same product goes into the
				// line's skuAmout.
				totalPrice = totalPrice + count * price;
				try {
					jsonObject.put("skuId", productInfo.getSkuId() + "");
					jsonObject
							.put("productId", productInfo.getProductId() + "");
					jsonObject.put("productCode", productInfo.getProductCode()
							+ "");
					jsonObject.put("brandId", productInfo.getBrandId() + "");
					jsonObject.put("classId", productInfo.getClassId() + "");
					jsonObject.put("productName", productInfo.getDesc() + "");
					jsonObject.put("skuPrice", price + "");
					jsonObject.put("skuQty", count + "");
					// 商品规格
					jsonObject.put("property",
							productInfo.getColorAndSize() + "");

					jsonObject.put("productTime", productInfo.getProductTime()
							+ "");
					// 订单商品来源
					jsonObject.put("companyId", productInfo.getCompanyId() + "");
					jsonObject.put("skuAmout", count * price + "");
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogU.d("VerifyOrderActivity", "总金额" + totalPrice);
			// DecimalFormat "#.00" drops the leading zero below 1. So 0.5 formats as ".50" and
			// gets the "￥0" prefix to show "￥0.50", while 12.5 shows as "￥12.50".
			if (1 <= totalPrice) {
				String p2 = (new DecimalFormat("#.00")).format(totalPrice);
				tvTotalPrice.setText("￥" + p2);
			} else {
				String p2 = (new DecimalFormat("#.00")).format(totalPrice);
				tvTotalPrice.setText("￥0" + p2);
			}
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// The order time is the device's local clock at the moment the order is built, not at
			// the moment it is submitted.
			String postTime = sDateFormat.format(new Date());
			try {
				json.put("createBy", "-100");
				// 订单ID
				json.put("id", "");
				// 订单商品信息
				json.put("orderLineInfo", jsonArray);
				// 支付状态
				json.put("payStatus", "0");
				json.put("couponsIds", "");
				json.put("usePoints", "");
				json.put("handleStatus", "0");
				// 订单类型
				json.put("orderType", "1");
				// 是否删除订单
				json.put("isDel", "0");
				json.put("sourceType", "2");
				// 订单号
				json.put("orderCode", "");
				// 下单时间
				json.put("postTime", postTime);
				// 订单总金额
				json.put("productAmout", totalPrice);
				json.put("shipping", "0");
				// 支付方式
				json.put("payType", "10003");
				// 支付方式名字
				json.put("payTypeName", "第三方支付平台");
				json.put("payId", "10011");
				json.put("payName", "支付宝");
				json.put("sumAmout", totalPrice);
				json.put("channelId", "45");
				json.put("account", MyApplication.mAccount);
				json.put("accountId", MyApplication.mAccountId);
				json.put("mid", MyApplication.mMid);
				// 收货人名字
				json.put("receiveName", tvName.getText().toString().trim());
				// 收货人电话
				json.put("receiveMobile", tvPhone.getText().toString().trim());
				json.put("receiveEmail", vipDefault.getEmail() + "");
				json.put("deliveryTypeText", "" + "");
				json.put("provinceId", vipDefault.getProvince() + "");
				json.put("cityId", vipDefault.getCity() + "");
				json.put("areaId", vipDefault.getCounty() + "");
				// 收货人地址
				json.put("receiveAddress", vipDefault.getAddress());
				// 备注
				json.put("remark", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// For a null address, the caller's jsonObject becomes null.
			Toast.makeText(this, "收货人地址为空，请重新选择", Toast.LENGTH_SHORT).show();
		}
		return json;
	}

	@OnClick(R.id.iv_common_left)
	private void goBack(View view) {
		finish();
	}

	// 请求默认地址请求数据
	private void requestDefaultAddress() {
		showProgressDialog();
		RequestParams params = getRequestParams();
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://mall.example/router/rest/member/getMemberConsigneeAddress", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String resultMsg = responseInfo.result.toString();
						LogU.d("VerifyOrderActivity", "获取会员默认地址成功1"
								+ resultMsg);
						List<VipAddressMsg> datas = getVipAddress(resultMsg);
						if (datas != null && datas.size() != 0) {
							VipAddressMsg vipAddressMsg = datas.get(0);
							tvName.setText(vipAddressMsg.getName() + "");
							tvPhone.setText(vipAddressMsg.getMobile() + "");
							tvAddress.setText(vipAddressMsg.getProvince_text()
									+ vipAddressMsg.getCity_text()
									+ vipAddressMsg.getCounty_text()
									+ vipAddressMsg.getAddress());
							closeProgressDialog();
							jsonObject = setSubmitOderParameter(vipAddressMsg);
						} else {
							closeProgressDialog();
							Toast.makeText(VerifyOrderActivity.this,
									"收货人地址为空，请重新选择", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						LogU.d("VerifyOrderActivity", "获取会员默认地址失败" + s);
						closeProgressDialog();
					}
				});
	}

	private List<VipAddressMsg> getVipAddress(String resultMsg) {
		// Returns null for a null reply, a state other than "0", or any parse error. The caller
		// treats null the same as an empty list.
		List<VipAddressMsg> datas = null;
		if (resultMsg != null) {
			try {
				JSONObject json = new JSONObject(resultMsg);
				String state = json.getString("state");
				if ("0".equals(state)) {
					JSONArray jsonArray = json.getJSONArray("data");
					TypeToken<List<VipAddressMsg>> token = new TypeToken<List<VipAddressMsg>>() {
					};
					datas = new Gson().fromJson(jsonArray.toString(),
							token.getType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	@NonNull
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("appKey", "12345");
		params.addBodyParameter("channelId", "45");
		params.addBodyParameter("mid", MyApplication.mMid);
		return params;
	}

	@OnClick(R.id.tv_add_receipt_man)
	private void goToCheckAddress(View view) {
	}

	// 提交订单请求
	@OnClick(R.id.tv_go_to_pay)
	private void goAccount(View view) {
		LogU.d("VerifyOrderActivity", "对象为：" + jsonObject.toString());
		// This toast is shown alone when fields are missing. The next check repeats the same tests
		// and adds jsonObject, so the "incomplete order" toast also appears.
		if (tvName.getText().toString().trim().isEmpty()
				|| tvPhone.getText().toString().trim().isEmpty()
				|| tvAddress.getText().toString().trim().isEmpty()) {
			Toast.makeText(this, "收货人相关信息不完整，请检查重试", Toast.LENGTH_LONG).show();
		}
		if (jsonObject != null && !tvName.getText().toString().trim().isEmpty()
				&& !tvPhone.getText().toString().trim().isEmpty()
				&& !tvAddress.getText().toString().trim().isEmpty()) {
			showProgressDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("appKey", "12345");
			params.addBodyParameter("channelId", "45");
			// The whole order is sent as one form field, "data", holding the JSON text.
			params.addBodyParameter("data", jsonObject.toString());
			MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://mall.example/router/rest/order/addOrder", params,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							String resultMsg = responseInfo.result.toString();
							LogU.d("VerifyOrderActivity", "提交订单成功" + resultMsg);
							jsonBySubmitOrder(resultMsg);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogU.d("VerifyOrderActivity", "提交订单失败" + msg);
							// On failure the progress dialog is closed and the user stays on this
							// screen. No retry is made.
							closeProgressDialog();
						}
					});
		} else {
			Toast.makeText(this, "生成订单信息不完整，请重新检查", Toast.LENGTH_LONG)
					.show();
		}
	}

	// 提交订单网络请求后处理
	private void jsonBySubmitOrder(String resultMsg) {
		// Only state "0" with data leads to payment. Order ids, codes and the amount are copied
		// into SucceedOrder under the "succeedOrder" key. The screen then finishes, so going back
		// does not return to the confirmed order.
		if (resultMsg != null) {
			SuccOrder succOrder = new Gson().fromJson(resultMsg,
					SuccOrder.class);
			if (succOrder != null) {
				if ("0".equals(succOrder.getState())
						&& succOrder.getData() != null) {
					closeProgressDialog();
					// 跳转到订单支付
					Intent intent = new Intent();
					// 创建一个用于传递支付相关参数的javabean
					SucceedOrder succeedOrder = new SucceedOrder();
					succeedOrder.setOids(succOrder.getData().getOids());
					succeedOrder
							.setOCodes(succOrder.getData().getOCodes());
					succeedOrder.setTotalAmount(succOrder.getData()
							.getTotalAmount());
					intent.setClass(this, OrderPaymentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("succeedOrder", succeedOrder);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {
					// A reply that is not state "0" shows a toast and closes the progress dialog.
					Toast.makeText(this, "支付失败，请稍后重试！", Toast.LENGTH_LONG)
							.show();
					closeProgressDialog();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
