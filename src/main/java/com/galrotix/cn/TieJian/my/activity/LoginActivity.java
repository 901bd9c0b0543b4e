/*
 * Runs the phone login screen, the phone registration screen and third-party sign-in on one page,
 * switching between the login and register panels with a two-button radio group. Phone login posts
 * the account and password; on state "0" it copies the member data into MyApplication's static
 * fields and SharedUtil, then routes by jumpFlag. WeChat, QQ and Weibo sign-in go through
 * ShareSDK, then post the platform account to the SSO endpoint: state 0 logs in, while states 10
 * and 11 open ThirdLoginActivity with the returned thirdId. Registration fetches an SMS code while
 * a countdown runs, validates the form, optionally checks a recommender, registers, and then logs
 * in. When the "loB" or "reB" extra is present, a successful login or registration instead binds
 * the account through registBound, which repeats the SSO request.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.galrotix.cn.TieJian.homepage.activity.NewsActivity;
import com.galrotix.cn.TieJian.my.entity.LoginSuccCode;
import com.galrotix.cn.TieJian.my.entity.PNumberCode;
import com.galrotix.cn.TieJian.my.entity.RegisterSucc;
import com.galrotix.cn.TieJian.my.entity.VipMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.customview.TelEdittext;
import com.galrotix.cn.TieJian.other.customview.XEditText;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.my_login1)
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.btn_verify)
	private Button btnVerify;
	/**
	 * Registration phone field; its text may contain spaces, which splitPhone strips before the
	 * number is validated or sent.
	 */
	@ViewInject(R.id.et_pNumber_register)
	private XEditText etPNumber;

	private String username;
	private String password;
	/**
	 * Created when the activity is constructed on the main thread, so runnables that countDown
	 * posts from its worker thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Countdown seconds for the verify button; countDown decrements it to 0 and then resets it to
	 * 80.
	 */
	private int i = 80;
	/**
	 * Last phone text read from the registration field, set by setBtnVerify and readyToRegist.
	 */
	private String pNumber;
	/**
	 * Recommender account typed on the register panel; goRegist sends it as memRecomment only
	 * after jsonByCheckRecommend finds the member.
	 */
	private String cPhone;
	@ViewInject(R.id.et_pPassword_register)
	private EditText etPassword1;
	@ViewInject(R.id.et_confirm_password)
	private EditText etConfirmPassword;
	private String pPasswordConfirm;
	private String pPassword;
	@ViewInject(R.id.et_pCode)
	private EditText etCode;
	private String pCode;
	@ViewInject(R.id.et_recommend_person)
	private EditText etRecommendPerson;
	@ViewInject(R.id.et_username_login)
	private TelEdittext etUsername;
	@ViewInject(R.id.ll_login1)
	private LinearLayout llLogin;
	@ViewInject(R.id.ll_regist1)
	private LinearLayout llRegist;
	@ViewInject(R.id.et_password_login)
	private EditText etPassword;

	@ViewInject(R.id.home_rg)
	private RadioGroup radioGroup;
	/**
	 * Radio button currently shown enlarged; the checked-change listener compares against it to
	 * decide whether to shrink the old button and swap panels.
	 */
	private View checkButton;
	/**
	 * Routing after login, set from the "jump" extra: 1 ("msg") opens NewsActivity, 2 ("shopcar")
	 * opens MainActivity with hasLog=shopcar, 3 ("other") just finishes, and 0 (any other value or
	 * none) opens MainActivity with hasLog=my.
	 */
	private int jumpFlag = 0;
	/**
	 * Third-party account id, taken from the "id" extra or overwritten by the WeChat and Weibo
	 * callbacks; registBound sends it as sourceAccount.
	 */
	private String sourceAccount;
	/**
	 * Id of the pending third-party record, taken from the "thirdId" extra or set by
	 * jsonByThirdData on state 10 or 11; registBound sends it as "id".
	 */
	private String thirdId;

	private String wbStrUrl;
	private String wbStrNickName;
	private String qqStrUrl;
	private String qqStrNickName;
	/**
	 * Avatar address that registBound passes on to requestBythird after a successful binding.
	 */
	private String url="https://www.baidu.com/img/bd_logo1.png";
	/**
	 * 1 when started with reB=reB; registration then binds the new account instead of logging in.
	 */
	private int registFg = 0;
	/**
	 * 1 when started with loB=loB; login then binds the account through registBound.
	 */
	private int loginFg=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because initViews uses the injected radio group and layouts.
		ViewUtils.inject(this); // 注入view和事件
		initViews();
		// The listener is attached only after initViews, so the performClick calls in fisrtClick
		// or secondClick do not reach it; those methods set checkButton and panel visibility
		// themselves.
		initEvent();
	}

	private void initEvent() {
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		etPNumber.setOnTextChangeListener(new XEditText.OnTextChangeListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Although named phoneAfter, this reads the verification code field. Editing the
				// phone number clears both the typed code and the code stored from sendCode, but
				// only when both are non-empty.
				String phoneAfter = etCode.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneAfter)&&!TextUtils.isEmpty(code)) {
					etCode.setText("");
					code ="";
				}
			}
		});
	}

	@OnClick(R.id.iv_common_right)
	private void showPopMenu(View v) {
		// Delegates to the two-argument showPopMenu inherited from BaseActivity, passing this
		// icon's id.
		showPopMenu(this, R.id.iv_common_right);
	}


	private void initViews() {
		// Shows the login panel by default; a "reB" extra below switches to the register panel.
		fisrtClick();
		// Paired with ShareSDK.stopSDK in onDestroy; it must run before any ShareSDK.getPlatform
		// call in the click handlers.
		ShareSDK.initSDK(this);
		Intent intent = getIntent();
		sourceAccount = intent.getStringExtra("id");
		String jump = intent.getStringExtra("jump");
		thirdId = intent.getStringExtra("thirdId");
		// Unknown or missing "jump" values leave jumpFlag at 0, which routes to the "my" tab.
		if (!TextUtils.isEmpty(jump)) {
			if ("msg".equals(jump)) {
				jumpFlag = 1;
			} else if ("shopcar".equals(jump)) {
				jumpFlag = 2;
			} else if ("other".equals(jump)) {
				jumpFlag = 3;
			}
		}
		String reB = intent.getStringExtra("reB");
		if ("reB".equals(reB)) {
			secondClick();
			registFg = 1;
		}
		String loB = intent.getStringExtra("loB");
		// If both "reB" and "loB" are present, the login panel ends up visible and both flags are
		// 1.
		if ("loB".equals(loB)) {
			fisrtClick();
			loginFg=1;
		}
	}

	/**
	 * Assumes the radio group's first child is the login tab and its second is the register tab,
	 * and that both are RadioButtons.
	 */
	private void fisrtClick() {
		RadioButton childAt = (RadioButton) radioGroup.getChildAt(0);
		checkButton = childAt;
		RadioButton childAt2 = (RadioButton) radioGroup.getChildAt(1);
		zoomSamll(childAt2);
		zoomBig(childAt);
		// performClick checks the button in the group, so the group's checked id stays in step
		// with the visible panel.
		childAt.performClick();
		llLogin.setVisibility(View.VISIBLE);
		llRegist.setVisibility(View.GONE);
	}

	private void secondClick() {
		LogU.d("secondClick", "进来了");
		RadioButton secondChild = (RadioButton) radioGroup.getChildAt(1);
		zoomSamll(radioGroup.getChildAt(0));
		checkButton = secondChild;
		zoomBig(secondChild);
		secondChild.performClick();
		llLogin.setVisibility(View.GONE);
		llRegist.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.iv_all_back)
	private void goBack(View v) {
		// CLEAR_TOP closes the activities above an existing MainActivity in the task. This handler
		// does not call finish, unlike the back key handler.
		Intent intent = new Intent();
		// 清除回退栈
		intent.setClass(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** 注册，登录界面跳转到服务协议 */
	@OnClick({R.id.tv_service_deal })
	private void goServiceDeal(View v) {
		startActivity(new Intent(this, ServiceDealActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens MainActivity and finishes this screen; the event is still passed to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			Intent intent = new Intent();
			// 清除回退栈
			intent.setClass(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 登录 */
	@OnClick(R.id.login_btn)
	private void goLogin(View v) {
		username = etUsername.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		// loginFg is passed through as loginIn's flag, so a screen opened with "loB" binds the
		// account after logging in.
		if(loginFg==0){
			loginIn(username, password,0);
		}else if(1==loginFg){
			loginIn(username, password,1);
		}
	}


	/**
	 * Sends the login request only when both fields are non-empty. On state "0" it hands the
	 * parsed LoginSuccCode to saveLoginData together with flag, which decides whether the account
	 * is bound or the screen routes away.
	 */
	private void loginIn(String username,String pwd,final int flag) {
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
			// 登录接口
			showProgressDialog(); // 显示加载loading
			LogU.d("goLogin", "登陆成功" + username);
			RequestParams params = new RequestParams();
			params.addBodyParameter("appKey", "YOUR_APP_KEY");
			params.addBodyParameter("channelId", "45");
			params.addBodyParameter("account", username);
			params.addBodyParameter("password", pwd);
			MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/router/rest/member/memberLogin", params,
					new RequestCallBack<Object>() {

						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							// 登陆成功
							String resultMsg = responseInfo.result.toString();
							LogU.d("goLogin", "登陆成功" + resultMsg);
							if (!TextUtils.isEmpty(resultMsg)) {
								Gson gson = new Gson();
								// The raw body string is parsed with Gson into LoginSuccCode;
								// state "0" means success, and any other state carries a message
								// to show.
								LoginSuccCode loginSuccCode = gson.fromJson(resultMsg, LoginSuccCode.class);
								String state = loginSuccCode.getState();
								if (state.equals("0")) { // 登陆成功
									closeProgressDialog();
									{
										if (flag==0) {

										saveLoginData(loginSuccCode,0);
									}else if(1==flag){
										saveLoginData(loginSuccCode,1);
									}



									}

								} else { // 登陆失败,提示相关信息
									closeProgressDialog();
									String codeInfo = loginSuccCode.getMessage();
									// A null message shows nothing, but the loading dialog has
									// already been closed.
									if (codeInfo != null) {
										Toast.makeText(LoginActivity.this, codeInfo, Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogU.d("goLogin", "登陆失败" + msg);
							ToUtil.showToast(LoginActivity.this, "登陆失败，请稍后再试");
							closeProgressDialog();
						}


					});
		} else {
			// Reached only when the username or the password is empty.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "用户名或密码为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, "用户名或密码输入不合法", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 登陆成功，保存用户信息
	 *
	 */
	private void saveLoginData(LoginSuccCode loginSuccCode,int flag) {

		String mid = loginSuccCode.getData().getMid();
		String accountId = loginSuccCode.getData().getAccountId();
		String account = loginSuccCode.getData().getAccount();
		String password = loginSuccCode.getData().getPassword();
		String channelId = loginSuccCode.getData().getChannelId();
		// String concatenation turns whatever getMtype returns into text before it is stored.
		String mType = loginSuccCode.getData().getMtype() + "";
		String tempMobile = loginSuccCode.getData().getMember().getTemp_mobile();
		MyApplication.flagLogin = 1; //登陆成功
		MyApplication.mMid = mid;
		MyApplication.mAccountId = accountId;
		MyApplication.mAccount = account;
		MyApplication.mPassword = password;
		MyApplication.mChannelId = channelId;
		MyApplication.mMType = mType;
		MyApplication.mTempMobile = tempMobile;

		SharedUtil.putString("login", "login");
		SharedUtil.putString("mid", mid);
		LogU.d("saveLoginData");
		SharedUtil.putString("accountId", accountId);
		SharedUtil.putString("account", account);
		SharedUtil.putString("password", password);
		SharedUtil.putString("channelId", channelId);
		SharedUtil.putString("mType", mType);
		SharedUtil.putString("type", "1");
		SharedUtil.putString("tempMobile", tempMobile);

		if(1==flag){
			//根据id调取注册并绑定接口，
			LogU.d("getCode","登陆thirdId:"+thirdId);
			// With flag 0, registBound ignores the pNumber argument and reads the phone from the
			// login field instead.
			registBound(sourceAccount, url,thirdId,pNumber,0);
		}else{
			jumpAfterLogin();
		}

	}

	/** 登陆成功后按来源跳转 */
	private void jumpAfterLogin() {
		Intent i = new Intent();
		if (1 == jumpFlag) {
			i.setClass(LoginActivity.this, NewsActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (2 == jumpFlag) {
			i.putExtra("hasLog", "shopcar");
			i.setClass(LoginActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (3 == jumpFlag) {
			finish();
		} else {
			// The same Intent object is reused, and jumpMyFragment fills in its target and extras.
			jumpMyFragment(i);
		}
	}

	private void jumpMyFragment(Intent i) {
		// 回到首页的我的界面
		i.putExtra("hasLog", "my");
		i.setClass(LoginActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/** 忘记密码 */
	@OnClick(R.id.tv_forget_password)
	private void goForgetPasswod(View v) {
		startActivity(new Intent(LoginActivity.this, InputPNuberActivity.class));
	}

	/** 微信登陆 */
	@OnClick(R.id.iv_login_wx)
	private void wxLogin(View v) {

		// The platform is authorized and asked for user info, and the listener then receives the
		// profile map.
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		wechat.authorize(); //如果未授权，进行授权
		wechat.showUser(null);
		wechat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable arg2) {
				android.widget.Toast.makeText(LoginActivity.this, "微信授权失败，请稍后重试！", android.widget.Toast.LENGTH_SHORT).show();
				Log.d("zy", "error");
			}

			@Override
			public void onComplete(Platform arg0, int action, HashMap<String, Object> res) {
				Log.d("zy", "finish");
				Log.d("zy", "res" + res.toString());
				// Proceeds only when the profile has both unionid and nickname. The unionid
				// becomes sourceAccount, stored in the field for a later registBound.
				if (res.containsKey("unionid") && res.containsKey("nickname")) // 判断昵称和id
				{
					LogU.d("zy", "嘿嘿嘿");
					String nickname = res.get("nickname").toString();
					sourceAccount = res.get("unionid").toString();
					String headimgurl = res.get("headimgurl").toString(); // 用户头像
					LogU.d("zy：", "nickname:" + nickname + "sourceAccount:" + sourceAccount + "headimgurl:" + headimgurl);
					// Remembers which platform was used; QQ stores "qq" and Weibo stores "sina".
					SharedUtil.putString("loginType", "weixin");
					requestBythird(sourceAccount, nickname, headimgurl, "微信");
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				Log.d("zy", "cancel");
			}
		});

		wechat.showUser(null);
	}

	/** QQ登陆 */
	@OnClick(R.id.ll_login_qq)
	private void qqLogin(View v) {
		Platform plat_qq = ShareSDK.getPlatform(this, QQ.NAME);
		plat_qq.authorize(); //如果未授权，进行授权
		plat_qq.showUser(null);
		plat_qq.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable arg2) {
				android.widget.Toast.makeText(LoginActivity.this, "腾讯QQ授权失败，请稍后重试！", android.widget.Toast.LENGTH_SHORT).show();
				Log.d("zy", "error");
			}

			@Override
			public void onComplete(Platform arg0, int action, HashMap<String, Object> res) {
				Log.d("zy", "finish");
				Log.d("zy", "res" + res.toString());
				// Unlike WeChat and Weibo, QQ sends the nickname as both the source account and
				// the display name, and it leaves the sourceAccount field unchanged.
				if (res.containsKey("nickname")) // 判断昵称
				{
					qqStrUrl = res.get("figureurl_qq_1").toString(); //qq头像
					qqStrNickName =res.get("nickname").toString();
					SharedUtil.putString("loginType", "qq");
					requestBythird(qqStrNickName,qqStrNickName,qqStrUrl, "qq");
				}
			}

			@Override
			public void onCancel(Platform plat, int action) {
				Log.d("zy", "cancel");
			}
		});
	}

	//请求第三方
	private void requestBythird(final String sourceAccount, final String qqStrNickName, final String qqStrUrl, final String qq) {
		LogU.d("getCode","第一次进来");
		RequestParams params = new RequestParams();
		params.addBodyParameter("appKey", "YOUR_APP_KEY");
		params.addBodyParameter("channelId", "45");
		params.addBodyParameter("sourceAccount", sourceAccount);
		params.addBodyParameter("sourceChannelId", "45");

		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/memberSsoLogin", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String resultMsg = responseInfo.result.toString();
						LogU.d("getCode", "第三方账号登陆成功" + resultMsg);
						jsonByThirdData(resultMsg,sourceAccount,qqStrNickName,qqStrUrl,qq);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						LogU.d("getCode", "第三方账号登陆失败"+msg);
						ToUtil.showToast(LoginActivity.this, "登陆失败，请稍后再试");
					}
				});
	}
	/**
	 * Requires "state", "message" and a "data" object in the body. A missing key throws
	 * JSONException, which shows the generic failure toast; because data is read before the state
	 * is checked, this also happens for error states that lack data.
	 */
	private void jsonByThirdData(String resultMsg,String sourceAccount,String qqStrNickName,String qqStrUrl, String qq) {

		if(resultMsg != null){
			try {
				JSONObject jsonObject = new JSONObject(resultMsg);
				String state = jsonObject.getString("state");
				String message = jsonObject.getString("message");
				JSONObject jsonObject2data = jsonObject.getJSONObject("data");
				// States 10 and 11 keep the returned id as thirdId and open ThirdLoginActivity,
				// which receives the platform label, name, avatar, thirdId and source account.
				if("10".equals(state)||"11".equals(state)){
					thirdId = jsonObject2data.getString("id");
					LogU.d("getCode",thirdId);
					//第三方登陆接口，并回调
					Intent intent = new Intent(LoginActivity.this, ThirdLoginActivity.class);
					intent.putExtra("type", qq);
					intent.putExtra("name", qqStrNickName);
					intent.putExtra("url", qqStrUrl);
					intent.putExtra("thirdId", thirdId);
					intent.putExtra("id", sourceAccount);
					startActivity(intent);
				}else if("0".equals(state)){
					String accountId = jsonObject2data.getString("accountId");
					String account = jsonObject2data.getString("account");
					String mtype = jsonObject2data.getString("mtype");
					String channelId = jsonObject2data.getString("channelId");
					String mid = jsonObject2data.getString("mid");
					String password = jsonObject2data.getString("password");
					String tempMobile = "";
					MyApplication.flagLogin = 1; //登陆成功
					MyApplication.mMid = mid;
					MyApplication.mAccountId = accountId;
					MyApplication.mAccount = account;
					MyApplication.mPassword = password;
					MyApplication.mChannelId = channelId;
					MyApplication.mMType = mtype;
					MyApplication.mTempMobile = tempMobile;

					SharedUtil.putString("login", "login");
					SharedUtil.putString("mid", mid);
					SharedUtil.putString("accountId", accountId);
					SharedUtil.putString("account", account);
					SharedUtil.putString("password", password);
					SharedUtil.putString("channelId", channelId);
					SharedUtil.putString("mType", mtype);
					SharedUtil.putString("type", "1");
					SharedUtil.putString("tempMobile", tempMobile);
					jumpAfterLogin();
				}else{
					ToUtil.showToast(LoginActivity.this,message);
				}

			} catch (JSONException e) {
				ToUtil.showToast(LoginActivity.this,"登陆失败，请稍后再试");
				e.printStackTrace();
			}

		}



	}
	//qq没有授权回来登陆的，就跳出授权界面；拿到昵称，看昵称在账号是否存在；
	// 	若存在，就直接跳进入登陆；
	// 	若不存在，就跳出一个绑定的界面，绑定界面的界面输入手机号，收验证码，注册并绑定

	/** 微博登陆 */
	@OnClick(R.id.iv_login_weibo)
	private void sinaWeiboLogin(View v) {
		Platform plat_sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		plat_sinaWeibo.authorize(); //如果未授权，进行授权
		plat_sinaWeibo.showUser(null);
		plat_sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable arg2) {
				Log.d("zy", "error");
				android.widget.Toast.makeText(LoginActivity.this, "新浪微博授权失败，请稍后重试！", android.widget.Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int action, HashMap<String, Object> res) {
				Log.d("zy", "finish");
				Log.d("zy", "res" + res.toString());
				if (res.containsKey("id") && res.containsKey("name")) {
					wbStrUrl = res.get("avatar_hd").toString();
					wbStrNickName =res.get("name").toString();
					// Weibo's "id" becomes sourceAccount and "avatar_hd" becomes the avatar sent
					// on to requestBythird.
					sourceAccount = res.get("id").toString(); //用户唯一标识
					SharedUtil.putString("loginType", "sina");
					requestBythird(sourceAccount, wbStrNickName,wbStrUrl, "新浪微博");
				}

			}

			@Override
			public void onCancel(Platform plat, int action) {
				Log.d("zy", "cancel");
			}
		});
		plat_sinaWeibo.showUser(null);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with ShareSDK.initSDK in initViews.
		ShareSDK.stopSDK(this);
	}

	/** 放大 */
	private void zoomBig(View v) {
		// Enlarges the selected tab; zoomSamll plays the matching shrink animation on the tab
		// being left.
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_home_rb_checked);
		v.startAnimation(loadAnimation);

	}

	/** 缩小 */
	private void zoomSamll(View v) {
		Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_home_rb_unchecked);
		v.startAnimation(loadAnimation);
	}

	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The newly checked button is always enlarged, even when it is already the current
			// one.
			RadioButton child = (RadioButton) findViewById(checkedId);

			zoomBig(child);

			// Only a change of selection shrinks the previous button, records the new one and
			// swaps panels; ids other than the two tabs leave the panels as they are.
			if (child != checkButton) {
				zoomSamll(checkButton);
				checkButton = child;
				switch (checkedId) {
				case R.id.home_rb_profit:
					llLogin.setVisibility(View.VISIBLE);
					llRegist.setVisibility(View.GONE);
					break;
				case R.id.home_rb_gift:
					llLogin.setVisibility(View.GONE);
					llRegist.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	};


	/** 当输入完电话号码，获取验证码 */
	@OnClick(R.id.btn_verify)
	private void setBtnVerify(View v) {
		// Reads the registration phone, strips its spaces, validates it with
		// RegularUtils.isMobileNO, and only then starts the countdown and requests a code. The
		// countdown starts before the request's result is known.
		pNumber = etPNumber.getText().toString().trim();

		if(!TextUtils.isEmpty(pNumber)){
			LogU.d("etPNumber",pNumber);
			// For example, "123 4567 8901" becomes "12345678901" before validation.
			StringBuffer sb = splitPhone(pNumber);
			if(RegularUtils.isMobileNO(sb.toString())){
				countDown();
				getCode(sb.toString());
			}else{
				Toast.makeText(this, "手机号码不合规范", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "手机号为空", Toast.LENGTH_SHORT).show();
		}
	}

	@NonNull
	private StringBuffer splitPhone(String pNumber) {
		StringBuffer sb =null;
		if(pNumber!=null) {
			String[] split = pNumber.split(" ");
			sb = new StringBuffer();
			for (int i = 0; i < split.length; i++) {
				sb.append(split[i]);
			}
		}else{
			Toast.makeText(this, "手机号码不合规范", Toast.LENGTH_SHORT).show();
		}
		return sb;
	}

	/**
	 * A worker thread decrements the shared i once per second and posts a UI update through
	 * handler. Each posted runnable reads i when it runs, not when it was posted. Starting from
	 * 80, the loop runs 80 times, about 80 seconds, and ends at 0; the button is then re-enabled
	 * with the retry text and i is reset.
	 */
	public void countDown() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (i > 0) {
					i--;
					handler.post(new Runnable() {
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void run() {
							btnVerify.setText(i+"s");
							// While counting, the button cannot be clicked, so this handler cannot
							// start a second countdown thread.
							btnVerify.setClickable(false);
							btnVerify.setTextColor(getResources().getColor(R.color.grey_color3));
							btnVerify.setBackground(getResources().getDrawable(R.drawable.shape_common_code1));
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				handler.post(new Runnable() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void run() {
						btnVerify.setClickable(true);
						btnVerify.setText("重新验证");
						btnVerify.setTextColor(getResources().getColor(R.color.common_red));
						btnVerify.setBackground(getResources().getDrawable(R.drawable.shape_common_code));
					}
				});
				// Restores the start value so the next countdown again runs for 80 seconds.
				i = 80;
			}
		}).start();
	}

	/**
	 * Code returned by sendCode on state "0", null until the first success, and set to "" when the
	 * phone text is edited. goRegist sends it as md5code, and readyToRegist refuses to register
	 * while it is null.
	 */
	private String code;
	/**
	 * Phone number with spaces removed, set by readyToRegist and used as memAccount and as the
	 * login account after registering; getCode's parameter shadows it.
	 */
	private String sb;
	/** 获取验证码的接口 */
	private void getCode(String sb) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("appKey", "YOUR_APP_KEY");
		params.addBodyParameter("channelId", "45");
		params.addBodyParameter("mobile", sb);
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/sendCode", params,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// 获取验证码成功
						String resultMsg = responseInfo.result.toString();
						LogU.d("getCode", "获取验证码成功" + resultMsg);
						//即时保存验证码
						if (resultMsg != null) {
							Gson gson = new Gson();
							PNumberCode resultCode = gson.fromJson(resultMsg, PNumberCode.class);
							LogU.d("getCode", "卧槽"+resultCode);
							if (resultCode.getState().equals("0")) {
								code = resultCode.getData().getCode();
								LogU.d("getCode", "卧槽"+code);
							} else {
								Toast.makeText(LoginActivity.this, resultCode.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 获取验证码失败
						LogU.d("getCode", "获取验证码失败" + msg);
					}



				});
	}


	/** 注册并登陆 */
	//1.判断是否填了推荐人，2判断是否填对，3注册并登陆
	@OnClick(R.id.btn_register)
	private void goToRegister(View v) {
		// registFg is passed on as registFlag, so a screen opened with "reB" binds the account
		// after registering instead of logging in.
		if(registFg==0){
			readyToRegist(0);
		}else if(1==registFg){
			readyToRegist(1);
		}

	}


	/**
	 * Checks run in this order, stopping at the first failure: empty fields, password mismatch,
	 * password rule, no code fetched, phone format. When a recommender is given, the recommender
	 * lookup runs before registration.
	 */
	private void readyToRegist(int registFlag) {
		pNumber=etPNumber.getText().toString().trim();
		pPassword = etPassword1.getText().toString().trim();
		pPasswordConfirm = etConfirmPassword.getText().toString().trim();
		pCode = etCode.getText().toString().trim();
		cPhone = etRecommendPerson.getText().toString().trim();
		sb = splitPhone(pNumber).toString();
		if(!TextUtils.isEmpty(sb)&&!TextUtils.isEmpty(pPassword)&&!TextUtils.isEmpty(pPasswordConfirm)&&!TextUtils.isEmpty(pCode)){
			if(!pPassword.equals(pPasswordConfirm)){
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}else if(!RegularUtils.isPassword(pPassword)){
				// RegularUtils.isPassword enforces the rule in this message: 6 to 18 characters
				// including both letters and digits.
				ToUtil.showToast(LoginActivity.this, "密码必须为长度6-18位并且同时包含字母和数字");
			}else if(code==null){
				Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
			} else if(RegularUtils.isMobileNO(sb)&& !TextUtils.isEmpty(pNumber)&& !TextUtils.isEmpty(pPassword)&&!TextUtils.isEmpty(pPasswordConfirm)&&!TextUtils.isEmpty(pPasswordConfirm)&&code!=null&&pPassword.equals(pPasswordConfirm)&&RegularUtils.isPassword(pPassword)) {
				// A non-empty recommender must be found by requestRecommendPerson before
				// registration is sent; an empty one registers directly without memRecomment.
				if(!TextUtils.isEmpty(cPhone)){
					requestRecommendPerson(cPhone,registFlag);

				}else{
					goRegist(0,registFlag);
				}

			}else{
				Toast.makeText(this, "输入信息不符合要求，请检查后重新输入！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "填写信息不能为空！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the typed code as "code" and the server's saved code as "md5code", with memRecomment
	 * only when recommendFlag is 1. On state "0", registFlag 0 logs in with the same phone and
	 * password, and registFlag 1 binds once sourceAccount and thirdId are both set.
	 */
	private void goRegist(int recommendFlag, final int registFlag) {
		LogU.d("goRegister","sb:"+sb);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
		requestParams.addBodyParameter("channelId", "45");
		requestParams.addBodyParameter("memAccount", sb);
		requestParams.addBodyParameter("memPassword", pPassword);
		requestParams.addBodyParameter("memRePassword", pPasswordConfirm);
		requestParams.addBodyParameter("memaccountseclevel", "1");
		requestParams.addBodyParameter("code", pCode);
		requestParams.addBodyParameter("md5code", code);
		if(1==recommendFlag){
			requestParams.addBodyParameter("memRecomment", cPhone);
		}

		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/router/rest/member/memberRegister", requestParams,new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// 注册成功
				String resultMsg = responseInfo.result.toString();
				LogU.d("goRegister", "注册成功" + resultMsg);
				Gson gson = new Gson();
				RegisterSucc registerSucc = gson.fromJson(resultMsg, RegisterSucc.class);
				String state1 = registerSucc.getState();
				if (state1.equals("0")) {
					Toast.makeText(LoginActivity.this, "恭喜你注册成功~", Toast.LENGTH_SHORT).show();
					//进行登陆
					if(registFlag==0){
						loginIn(sb,pPassword,0);
					}else if(1==registFlag&&sourceAccount!=null&&thirdId!=null){
						if(sb!=null){
							LogU.d("getCode:",thirdId);
							registBound(sourceAccount,url,thirdId,sb,1);
						}

					}

				} else {
					// A rejected registration clears the typed code but keeps the saved server
					// code, so the user can retype without fetching a new one.
					etCode.setText("");
					Toast.makeText(LoginActivity.this, registerSucc.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogU.d("goRegister", "注册失败" + msg.toString());
				Toast.makeText(LoginActivity.this, "注册失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}

		});
	}

	//注册并绑定
	private void registBound(final String sourceAccount, final String url, final String thirdId, String pNumber, final int flag) {
		if(flag==0){
			pNumber = etUsername.getText().toString().trim();
			pNumber = splitPhone(pNumber).toString();
		}else if(1==flag){
			pNumber = etPNumber.getText().toString().trim();
			pNumber = splitPhone(pNumber).toString();
		}
		LogU.d("getCode","sourceAccount:"+sourceAccount+"/nthirdId:"+thirdId+"/npNumber:"+pNumber);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
		requestParams.addBodyParameter("channelId", "45");
		requestParams.addBodyParameter("sourceAccount", sourceAccount);
		requestParams.addBodyParameter("sourceChannelId", "45");
		requestParams.addBodyParameter("id", thirdId);
		requestParams.addBodyParameter("account", pNumber);
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/updateAccountOauth", requestParams,new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// 绑定成功
				String resultMsg = responseInfo.result.toString();
				LogU.d("getCode", "注册绑定成功" + resultMsg);
				try {
				if (resultMsg != null) {
					JSONObject jsonObject = new JSONObject(resultMsg);
					String state = jsonObject.getString("state");
					// Only state "0" continues. Other states and network failures show nothing to
					// the user.
					if("0".equals(state)){
						if(flag==0){
							ToUtil.showToast(LoginActivity.this, "登陆绑定账号成功~");
						}else if(1==flag){
							ToUtil.showToast(LoginActivity.this, "注册绑定账号成功~");
						}

						// Repeats the SSO request with sourceAccount as both account and name and
						// the label "qq"; its state 0 response logs in through jsonByThirdData and
						// routes by jumpFlag.
						requestBythird(sourceAccount, sourceAccount, url,"qq");
					}

				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogU.d("goRegister", "注册绑定失败" + msg);

			}

		});
	}

	/** 请求推荐人 */
	private void requestRecommendPerson(String cPhone,final int flag) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
		requestParams.addBodyParameter("channelId", "45");
		requestParams.addBodyParameter("account",cPhone);
		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/router/rest/member/getMemberList", requestParams,new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// 请求成功
				String resultMsg = responseInfo.result.toString();
				LogU.d("goRegister", "查询推荐人成功" + resultMsg);

				jsonByCheckRecommend(resultMsg,flag);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(LoginActivity.this, "查询推荐人失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}

		});
	}

	private void jsonByCheckRecommend(String resultMsg,int flag) {
		if (resultMsg != null) {
			VipMsg vipMsg = new Gson().fromJson(resultMsg, VipMsg.class);
			if (vipMsg != null) {
				// A recommender counts as found only when the state is 0 and the data list is
				// non-empty; registration then proceeds with recommendFlag 1, adding memRecomment.
				if (vipMsg.getState() == 0 && vipMsg.getData() != null && vipMsg.getData().size() != 0) {
					//有此人
					LogU.d("goRegister", "有此人");
					goRegist(1,flag);

				} else {
					LogU.d("goRegister", "没有此人");
					Toast.makeText(this, "没有此联系人，请检查后重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}


}
