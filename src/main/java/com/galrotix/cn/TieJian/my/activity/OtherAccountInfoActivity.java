/*
 * Shows the details of another member passed in from a previous screen and lets the user transfer
 * a whole number of consumption coins to them. init fills the views from the first entry of the
 * "vipMsg" extra and keeps that member's account and id in fields that transferB later sends.
 * transferB parses the typed amount and checks it against the balance string in
 * MyApplication.coins. Only when every check passes does it show a confirmation dialog, and only
 * the confirm button posts the transfer. A reply state of "0" jumps to ConsumeBActivity, and any
 * other state shows the server's message.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galrotix.cn.TieJian.my.entity.VipMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对别人转账
 */
@ContentView(R.layout.activity_other_account_info)
public class OtherAccountInfoActivity extends BaseActivity {
	@ViewInject(R.id.iv_common_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_common_centre)
	private TextView tvTitle;
	@ViewInject(R.id.et_transfer_money)//转让的金额
	private EditText etTransferMoney;
	@ViewInject(R.id.tv_most_money)//最大金额
	private TextView tvMostMoney;
	@ViewInject(R.id.tv_other_nice_name)//对方的昵称
	private TextView tvNickName;
	@ViewInject(R.id.tv_other_account)//对方的账户
	private TextView tvAccount;
	@ViewInject(R.id.tv_other_phone) //对方的电话
	private TextView tvPhone;
	/**
	 * Recipient account taken from the first VipMsg entry in init; stays null when no entry was
	 * passed, which makes transferB refuse to send.
	 */
	private String account;
	/**
	 * Recipient member id from the same entry, sent as collectMid; stays 0 when no entry was
	 * passed.
	 */
	private int mid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before init, because init writes to the injected views.
		ViewUtils.inject(this);
		init();
	}

	@OnClick(R.id.iv_common_right)
	private void showPopMenu(View view) {
		showPopMenu(OtherAccountInfoActivity.this, R.id.iv_common_right);
	}

	private void init() {
		ivRight.setVisibility(View.VISIBLE);
		tvTitle.setText("转让消费币");
		//设置转让最大金额
		tvMostMoney.setText("(" + MyApplication.coins + ")");
		
		//获取搜索别的账号的信息
		//设置从搜索界面传来的对方的详细信息
		VipMsg vipMsg = (VipMsg) getIntent().getSerializableExtra("vipMsg");
		// Only the first element of the data list is used; a null extra, a null list or an empty
		// list leaves the three text views and both fields untouched.
		if (vipMsg!=null&&vipMsg.getData()!=null&&vipMsg.getData().size()!=0){
			VipMsg.DataBean dataBean = vipMsg.getData().get(0);
        	tvNickName.setText(dataBean.getNick_name()+"");
			tvAccount.setText(dataBean.getAccount()+"");
			tvPhone.setText(dataBean.getMobile()+"");
			//记住对方的详细信息
			account = dataBean.getAccount();
			mid = dataBean.getId();
		}
	}

	@OnClick(R.id.iv_common_back)//点击返回键，结束跳转
	private void goBack(View view) {
		finish();
	}

	@OnClick(R.id.btn_transfer)//对别人转让消费币
	private void goNext(View view) {
		transferB();
	}

	/**
	 * 将消费币转给对方（Transfer comsume bill）
	 */
	private void transferB() {
		//获取转让消费币的金额
		String trim = etTransferMoney.getText().toString().trim();
		//判断输入是否为空
		if (TextUtils.isEmpty(trim)){
			//是空
			Toast.makeText(OtherAccountInfoActivity.this,"输入的数量为空",Toast.LENGTH_SHORT).show();

		}else {
			//不是空，就提取数量
			final long l;
			try {
				// Long.parseLong accepts only whole numbers, so input like "1.5" or a value beyond
				// the long range ends in the catch and returns here.
				l = Long.parseLong(trim);
			} catch (NumberFormatException e) {
				Toast.makeText(OtherAccountInfoActivity.this,"输入的数量格式不正确",Toast.LENGTH_SHORT).show();
				return;
			}
			//判断转让消费币的数量是否小于0
			if (0>=l){
				//金额太小
				Toast.makeText(OtherAccountInfoActivity.this,"转让消费币数量不能少于0",Toast.LENGTH_SHORT).show();
			}

			// The balance string is parsed as a double and compared with the amount; e.g. a
			// balance of "100.5" with input 101 shows the over-limit toast.
			if (!TextUtils.isEmpty(MyApplication.coins) && Double.parseDouble(MyApplication.coins) <l){
				Toast.makeText(OtherAccountInfoActivity.this,"转让消费币数量超出最大额度",Toast.LENGTH_SHORT).show();
			}

			//判断对方的账号和本人的账号不为空
			if (!TextUtils.isEmpty(trim)&&MyApplication.mMid!=null&&account!=null
					&&""+mid!=null&&MyApplication.mAccount!=null && 0 < l && !TextUtils.isEmpty(MyApplication.coins)
					&& Double.parseDouble(MyApplication.coins) >= l) {
				// Reached only when the amount is above 0, the balance is non-empty and at least
				// the amount, and the session's mid and account plus the recipient account are
				// set; e.g. balance 50 with input 20 gets here, while input 60 falls to the error
				// toast below.
				LogU.d("OtherAccountInfoActivity","进来了");
				AlertDialog alert =  new AlertDialog.Builder(this).create();
				alert.setMessage("确定转让"+l+"消费币到"+ account + "的账户上嘛？");
				// The empty listener just lets the dialog close without sending anything.
				alert.setButton(DialogInterface.BUTTON_NEGATIVE,"取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog opened here is closed in both state branches of
						// onSuccess and in onFailure.
						showProgressDialog();
						//将转让的消费币数量增加到请求参数里面
						RequestParams params = new RequestParams();
						params.addBodyParameter("appKey", "12345");
						params.addBodyParameter("channelId", "45");
						params.addBodyParameter("mid", MyApplication.mMid);
						params.addBodyParameter("collectMid", mid + "");
						params.addBodyParameter("account", MyApplication.mAccount);
						params.addBodyParameter("collectAccount", account);
						// The amount is sent as its decimal text, e.g. 20 becomes "20".
						params.addBodyParameter("gold", l + "");

						MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://mall-open.sandbox.example/router/rest/coins/transferForCoins", params, new RequestCallBack<Object>() {
							@Override
							public void onSuccess(ResponseInfo<Object> responseInfo) {
								String result = responseInfo.result.toString();
								LogU.d("TransferConsumeBActivity", "转让成功" + result);

								try {
									JSONObject object = new JSONObject(result);
									String state = object.getString("state");
									// Only state "0" counts as success; a missing state key makes
									// getString throw, which the catch below logs.
									if ("0".equals(state)) {
										closeProgressDialog();
										//转让成功，跳转到消费币界面
										Toast.makeText(OtherAccountInfoActivity.this, "转让消费币成功！等待对方确认哦~", Toast.LENGTH_LONG).show();
										Intent intent = new Intent();
										intent.setClass(OtherAccountInfoActivity.this, ConsumeBActivity.class);
										//清除其上的activity
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										// The extra key has a trailing space, so the receiver must
										// read it with exactly that spelling.
										intent.putExtra("transfer ","transfer");
										startActivity(intent);
									} else {
										closeProgressDialog();
										// Any non-zero state shows the server's message text.
										Toast.makeText(OtherAccountInfoActivity.this, object.optString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException e, String s) {
								// A network failure is only logged and the progress dialog closed;
								// the user gets no toast.
								LogU.d("TransferConsumeBActivity", "转让失败" + s);
								closeProgressDialog();
							}
						});
					}
				});
				alert.show();
			}else {
				Toast.makeText(OtherAccountInfoActivity.this,"系统内部出错",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
