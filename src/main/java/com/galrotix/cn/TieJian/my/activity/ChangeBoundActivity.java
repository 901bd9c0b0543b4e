/*
 * Binds or changes the account's mobile number through server calls chained by their callbacks.
 * changeBoundPhone checks the typed number, and isBound asks the member list endpoint whether that
 * number is already in use. Only an empty result opens the code dialog and calls getCode, which
 * starts countDown and requests a code. Confirming the dialog sends the typed code and the
 * received code to the validate endpoint, and on success boundPhone updates the account and
 * returns to AccountSafeActivity. State shared across these steps: trim holds the number the code
 * was sent to, code holds the code the server returned, and seconds drives the countdown.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.galrotix.cn.TieJian.my.customview.ConfirmDialog;
import com.galrotix.cn.TieJian.my.entity.PNumberCode;
import com.galrotix.cn.TieJian.my.entity.VipMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或更换手机
 */
@ContentView(R.layout.activity_change_bound)
public class ChangeBoundActivity extends BaseActivity {


    //接收跳转的参数
    private String firstBound;
    @ViewInject(R.id.btn_change_bound_phone)
    private Button btnYanZheng;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.et_change_bound_phone)
    private EditText etNewPhone;
    private ConfirmDialog confirmDialog;

    private Handler handler = new Handler();
    /**
     * Countdown length in seconds. The worker thread in countDown decrements it, and it is set
     * back to 80 after each run.
     */
    private int seconds = 80;
    /**
     * Stays null until a sendCode request succeeds. doConfirm will not call verifyPhone while it
     * is empty.
     */
    private String code;
    /**
     * The last number that passed the checks. getCode sends it as "mobile", including on
     * re-requests made from the dialog.
     */
    private String trim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils fills the @ViewInject fields and binds the @OnClick methods here. init must run
        // after this, because it uses tvTitle and ivRight.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        //判断是绑定还是更改
        firstBound = getIntent().getStringExtra("firstBound");
        // Any non-null "firstBound" extra, whatever its value, selects the bind title. A missing
        // extra means the number is being changed.
        if (firstBound != null) {
            tvTitle.setText("绑定手机号");
        } else {
            tvTitle.setText("修改绑定手机号");
        }
        ivRight.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this,R.id.iv_common_right);
    }

    /**
     * 发送验证码
     */
    @OnClick(R.id.btn_change_bound_phone)
    private void changeBoundPhone(View view) {

        // The empty check comes first so that an empty field gets its own message instead of the
        // format message.
        trim = etNewPhone.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            ToUtil.showToast(this, "您还没有输入手机号~");
        } else if (!RegularUtils.isMobileNO(trim)) {
            ToUtil.showToast(this, "输入的手机号不合规范，请检查重试");

        } else {
            isBound(trim);
        }
    }

    private void isBound(String trim) {
        //验证手机是否被绑定
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mobile", trim);
        // A successful response goes to jsonByUserInfoList. A failure is only logged, so the user
        // sees no message.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/getMemberList", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                String resultMsg = responseInfo.result.toString();
                LogU.d("SendCodeActivity", "验证手机号成功" + resultMsg);
                jsonByUserInfoList(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

                LogU.d("SendCodeActivity", "验证手机号失败" + msg);
            }
        });
    }

    private void jsonByUserInfoList(String resultMsg) {
        if (resultMsg != null) {
            VipMsg vipMsg = new Gson().fromJson(resultMsg, VipMsg.class);
            // Only state 0 is handled; any other state does nothing. A null or empty data list
            // means no member uses the number, so it can be bound.
            if (vipMsg.getState() == 0) {
                //data为空则手机没有被注册
                if (vipMsg.getData() == null || vipMsg.getData().size() == 0) {
                    // The dialog is created before getCode because countDown's posted updates call
                    // confirmDialog.setTime and need the dialog to exist.
                    showGetCodeDialog();
                    getCode();
                } else {
                    ToUtil.showToast(this, "该手机已被绑定");
                }
            }
        }
    }

    /**
     * 展示获取验证码的弹窗
     */
    private void showGetCodeDialog() {
        // The arguments are the title, the get-code label, the confirm label and the cancel label.
        // Touching outside the dialog is turned off, so only its buttons close it.
        confirmDialog = new ConfirmDialog(this, "验证手机", "获取验证码", "下一步", "取消");
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        //弹窗点击事件的监听
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                //输入验证码和获取的验证码为空
                if (TextUtils.isEmpty(confirmDialog.getCode()) || TextUtils.isEmpty(code)) {
                    ToUtil.showToast(ChangeBoundActivity.this, "验证手机号失败！请稍后重试");
                } else {
                    verifyPhone(confirmDialog.getCode(), code);
                }

            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void getCodeAgin() {
                // A new code can be requested only when the dialog's time text is "重新获取", which
                // countDown sets when it ends. While the countdown runs the text is, for example,
                // "42s", and taps do nothing.
                if ("重新获取".equals(confirmDialog.getTime())) {
                    getCode();
                }
            }
        });
    }


    /**
     * 验证手机
     */
    private void verifyPhone(String unverifiedCode, String verifiedCode) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("unverified", unverifiedCode);
        params.addBodyParameter("verified", verifiedCode);

        // The server compares the typed code with the received code, and state "0" means they
        // match. The dialog is dismissed on every outcome: match, mismatch, bad JSON or network
        // failure.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/setMD5Validate", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                String resultMsg = responseInfo.result.toString();
                LogU.d("SendCodeActivity", "验证手机号成功" + resultMsg);

                try {
                    JSONObject jsonObject = new JSONObject(resultMsg);
                    String state = jsonObject.getString("state");
                    if ("0".equals(state)) {
                        confirmDialog.dismiss();
                        //新绑定的手机号
                        boundPhone(etNewPhone.getText().toString().trim());
                    } else {
                        confirmDialog.dismiss();
                        Toast.makeText(ChangeBoundActivity.this, "验证手机号失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    confirmDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                confirmDialog.dismiss();
                LogU.d("SendCodeActivity", "验证手机号失败" + msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    public void getCode() {

        // The countdown starts before the request is sent, so the button stays locked for the full
        // period even if the request fails.
        countDown();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mobile", trim);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/sendCode", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {

                String resultMsg = responseInfo.result.toString();
                LogU.d("getCode", "获取验证码成功" + resultMsg);
                if (resultMsg != null) {
                    PNumberCode resultCode = new Gson().fromJson(resultMsg, PNumberCode.class);
                    // On state "0" the received code is stored for the later comparison in
                    // doConfirm. Any other state only shows a toast and leaves code unchanged.
                    if (resultCode.getState().equals("0")) {
                        code = resultCode.getData().getCode();
                    } else {
                        ToUtil.showToast(ChangeBoundActivity.this, "验证码获取失败，请稍后再试");
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToUtil.showToast(ChangeBoundActivity.this, "验证码获取失败，请稍后再试");
                LogU.d("getCode", "获取验证码失败" + msg);

            }
        });
    }

    public void countDown() {

        // A background thread sleeps one second per step and posts each UI change to handler.
        // handler was created on the main thread when the activity was built, so the posted
        // changes run on the main thread. Each posted runnable reads seconds when it runs. The
        // first step shows "79s" and "发送验证码(79秒)", the last step shows 0, and then the texts
        // change to "重新获取". The button stays unclickable and grey the whole time.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (seconds > 0) {
                    seconds--;
                    //倒计时期间不能点击
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            confirmDialog.setTime(seconds + "s");
                            btnYanZheng.setText("发送验证码(" + seconds + "秒)");
                            btnYanZheng.setClickable(false);
                            btnYanZheng.setBackgroundColor(getResources().getColor(R.color.grey_color3));
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //倒计时结束可以点击
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmDialog.setTime("重新获取");
                        btnYanZheng.setText("发送验证码");
                        btnYanZheng.setClickable(true);
                        btnYanZheng.setBackgroundColor(getResources().getColor(R.color.color_txt_red));
                    }
                });
                //重新赋值秒数便于第二次获取
                seconds = 80;
            }
        }).start();
    }

    //绑定手机
    private void boundPhone(final String phone) {

        // The number is checked again with the same rules as changeBoundPhone. If it fails either
        // check, no request is sent.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "输入的手机号为空", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(phone) && !RegularUtils.isMobileNO(phone)) {
            Toast.makeText(this, "手机号格式不对", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(phone) && RegularUtils.isMobileNO(phone)) {

            RequestParams params = new RequestParams();
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("channelId", "45");
            // The account is taken from MyApplication.mAccount, and the new number is sent as
            // "newPhoneNumber".
            params.addBodyParameter("account", MyApplication.mAccount);
            params.addBodyParameter("newPhoneNumber", phone);
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/router/rest/member/updateAccountMobile", params, new RequestCallBack<Object>() {
                @Override
                public void onSuccess(ResponseInfo<Object> responseInfo) {

                    String resultMsg = responseInfo.result.toString();
                    LogU.d("ChangeBoundActivity", "手机绑定成功" + resultMsg);
                    if (resultMsg != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultMsg);
                            String state = jsonObject.getString("state");
                            String message = jsonObject.getString("message");
                            // On state "0" the number is kept in MyApplication.mTempMobile and in
                            // SharedUtil under "tempMobile". FLAG_ACTIVITY_CLEAR_TOP brings
                            // AccountSafeActivity to the front and removes the activities above it
                            // in the task. Any other state shows the server's "message" text.
                            if ("0".equals(state)) {
                                Toast.makeText(ChangeBoundActivity.this, "绑定" + phone + "的手机号成功", Toast.LENGTH_SHORT).show();
                                MyApplication.mTempMobile = phone;
                                SharedUtil.putString("tempMobile", phone);
                                Intent intent = new Intent();
                                intent.setClass(ChangeBoundActivity.this, AccountSafeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }else {
                                Toast.makeText(ChangeBoundActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                    LogU.d("ChangeBoundActivity", "手机绑定失败" + msg);
                }
            });
        }
    }


    @OnClick(R.id.rl_common_left)
    private void goBack(View view) {
        finish();
    }
}
