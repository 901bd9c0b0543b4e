/*
 * Registers a new member by mobile number. The verify button validates the number, disables itself
 * for a 60-second countdown driven by a background thread, and requests an SMS code. When the
 * reply has state "0", the value it returns is stored in the code field. goRegister reads all four
 * inputs and posts them only when the number is valid, the passwords are non-empty and match, a
 * code was typed and the code field is set. It sends the stored value as md5code, and a state of
 * "0" in the reply closes the screen. Fields i and handler tie the countdown thread to the button,
 * and code links the sendCode reply to goRegister.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galrotix.cn.TieJian.my.entity.PNumberCode;
import com.galrotix.cn.TieJian.my.entity.RegisterSucc;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;

/**
 * 注册界面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.iv_common_right)
	private ImageView ivRight;
	@ViewInject(R.id.tv_common_centre)
	private TextView tvTitle;
	@ViewInject(R.id.et_pNumber_register)//注册的手机号
	private EditText etPNumber;
	@ViewInject(R.id.btn_verify)//验证按钮
	private Button btnVerify;
	@ViewInject(R.id.et_pCode)//验证码
	private EditText etCode;
	@ViewInject(R.id.et_pPassword_register)//密码
	private EditText etPassword;
	@ViewInject(R.id.et_confirm_password)//确认密码
	private EditText etConfirmPassword;
	/**
	 * Set only by a sendCode reply with state "0"; goRegister will not submit while it is null and
	 * sends it beside the typed code.
	 */
	private String code;
	private String pPassword;
	private String pPasswordConfirm;
	private String pCode;
	/**
	 * Shared by setBtnVerify and getCode: getCode reads this field, so setBtnVerify assigns it
	 * before calling.
	 */
	private String pNumber;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before initData, which writes to the injected views.
		ViewUtils.inject(this);
		initData();
		
	}

	@OnClick(R.id.iv_common_right)
	private void showPopMenu(View view){
		showPopMenu(RegisterActivity.this, R.id.iv_common_right);
	}
	
	
	private void initData() {
		tvTitle.setText("注册");
		ivRight.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.iv_common_back)
	private void goBack(View view){
		finish();
	}

	/**
	 * Seconds left in the countdown; decremented on the worker thread, read by runnables on the
	 * main thread, and reset to 60 once the loop ends.
	 */
	private int i = 60;
	/**
	 * Created with the activity on the main thread, so the runnables posted to it update the
	 * button on the UI thread.
	 */
	private Handler handler = new Handler();
	
	//点击验证按钮，开始倒计时并获取验证码
	@OnClick(R.id.btn_verify)
	private void setBtnVerify(View view){
		//获取手机号，并验证手机号格式
		pNumber = etPNumber.getText().toString().trim();
		if (pNumber!=null){
			LogU.d("etPNumber",pNumber);
			// The countdown and the code request start together, and only for a number
			// RegularUtils.isMobileNO accepts.
			if (RegularUtils.isMobileNO(pNumber)){
				//如果验证通过，则验证按钮内容修改
				countDown();
				getCode();//获取验证码
			}else {
				Toast.makeText(RegisterActivity.this,"手机号码不合规范",Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(RegisterActivity.this,"手机号为空",Toast.LENGTH_SHORT).show();
		}
		
	}

	//验证按钮的倒计时
		public void countDown(){
			// The button is disabled first, so further taps cannot start another countdown thread
			// while this one runs.
			btnVerify.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					// Each pass decrements i, posts the new value and sleeps one second, so from
					// 60 the label runs 59s down to 0s over about a minute.
					while(i>0){
						i--;
						handler.post(new Runnable() {
							public void run() {
								btnVerify.setText(i+"s");
							}
						});
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// i is reset before the button is enabled again, so the next tap counts down
					// from 60.
					i=60;
					handler.post(new Runnable() {
						@Override
						public void run() {
							btnVerify.setText("验证");
							btnVerify.setEnabled(true);
						}
					});
				}
			}).start();
		}
	
	//获取验证码
	public String getCode(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("appKey","12345");
		params.addBodyParameter("channelId","45");
		// The mobile number comes from the pNumber field set in setBtnVerify.
		params.addBodyParameter("mobile",pNumber);

		MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,"http://mall-open.sandbox.example/router/rest/member/sendCode", params, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				String json = responseInfo.result.toString();
				LogU.d("getCode","获取验证码成功"+json);
				if (json!=null){
					PNumberCode pNumberCode = new Gson().fromJson(json,PNumberCode.class);
					LogU.d("getCode","卧槽"+pNumberCode);
					// Any other state leaves code unchanged, so an earlier stored value or null
					// remains.
					if(pNumberCode.getState().equals("0")){
						code=pNumberCode.getData().getCode();
						LogU.d("getCode","卧槽"+code);
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogU.d("getCode","获取验证码失败"+s);
			}
		});

        // The request is asynchronous, so no code exists yet at this point; the result arrives
        // later in the code field.
        return null;
    }

    //完成注册信息
    @OnClick(R.id.btn_goRegister_next)
	private void goRegister(View view){
		//在手机注册过程中，分手机号的有效性和验证以及简单的输入验证

		//1,获取注册用用户信息,并保存在注册信息上
		pNumber = etPNumber.getText().toString().trim();
		pPassword = etPassword.getText().toString().trim();
		pPasswordConfirm = etConfirmPassword.getText().toString().trim();
		pCode = etCode.getText().toString().trim();

		//判断手机号是否合规，信息和验证码是否存在
		if (RegularUtils.isMobileNO(pNumber)&&!TextUtils.isEmpty(pPassword)&&pPassword.equals(pPasswordConfirm)
				&& !TextUtils.isEmpty(pCode)&&code!=null){
			// 向服务器注册用户
			RequestParams params = new RequestParams();
			params.addBodyParameter("appKey","12345");
			params.addBodyParameter("channelId","45");
			params.addBodyParameter("memAccount",pNumber);
			params.addBodyParameter("memPassword",pPassword);
			params.addBodyParameter("memRePassword",pPasswordConfirm);
			params.addBodyParameter("memaccountseclevel","1");
			params.addBodyParameter("code",pCode);//用户输入的验证码
			// The value stored from sendCode goes as md5code, and the user's typed value goes as
			// code.
			params.addBodyParameter("md5code",code);//md5code
			MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,"https://mall-open.sandbox.example/router/rest/member/memberRegister", params, new RequestCallBack<Object>() {
				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					String masg = responseInfo.result.toString();
					LogU.d("goRegister","注册成功"+masg);

					//将返回的注册成功参数集合数据存在bean对象中，通过判断state是否是"0"来确定
					RegisterSucc eRegisterSucc = new Gson().fromJson(masg, RegisterSucc.class);
					// State "0" means the account was created; finishing returns to the screen
					// that opened this one.
					if (eRegisterSucc.getState().equals("0")){
						Toast.makeText(RegisterActivity.this, "注册成功，登陆吧", Toast.LENGTH_SHORT).show();
						//直接销毁注册页面，返回登陆界面
						RegisterActivity.this.finish();
					} else {
						Toast.makeText(RegisterActivity.this, "注册失败，账号已注册或者信息填写错误", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// A network failure is only logged; no toast is shown.
					LogU.d("goRegister","注册失败"+s.toString());

				}
			});
		}else if (pNumber!=null&&pPassword!=null && pPasswordConfirm!=null&& pCode!=null){
			// Picks the toast by cause: mismatched passwords first, then a code never received
			// from the server, otherwise a generic message for an invalid number or an empty
			// field.
			if (!pPassword.equals(pPasswordConfirm)){
				Toast.makeText(RegisterActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			}else if (code==null) {

				Toast.makeText(RegisterActivity.this, "验证码已过期，请重新获取！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(RegisterActivity.this, "输入信息不符合要求，请重新输入！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(RegisterActivity.this, "填写信息不能为空！", Toast.LENGTH_SHORT).show();
		}
	}
		
    
}
