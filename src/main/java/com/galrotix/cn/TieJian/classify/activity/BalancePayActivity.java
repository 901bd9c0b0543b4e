/*
 * Pays an existing order from the account balance after an SMS check. getCode sends a code to the
 * stored mobile number, or offers to bind a number if there is none, and starts a 60-second
 * countdown on the button; the value in the server's reply is kept in code. Tapping pay sends the
 * typed code and that stored value for validation, and only when the check returns state 0 and an
 * order is present does pay() post the order ids, codes and total. On payment success it opens the
 * order list and closes this screen and the other payment screens. The countdown thread shares i
 * and isExit with the UI, and onDestroy sets isExit to end the loop.
 */
package com.galrotix.cn.TieJian.classify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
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
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.ChangeBoundActivity;
import com.galrotix.cn.TieJian.my.entity.PNumberCode;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 余额支付界面
* */
@ContentView(R.layout.activity_balance_pay)
public class BalancePayActivity extends BaseActivity {
    //支付按钮
    @ViewInject(R.id.tv_payment)
    TextView tvPaymnt;
    @ViewInject(R.id.tv_common_centre)
    TextView tvTitle;
    //获取验证码
    @ViewInject(R.id.tv_getverifycode)
    TextView tvGetVerifyCode;
    //验证码
    @ViewInject(R.id.et_verifycode)
    EditText etVerifyCode;
    //验证码
    private String code;
    //输入的验证码
    private String unverified;
    /**
     * Read from the "succeedOrder" extra; it stays null when the extra is missing, and verify
     * checks for that before calling pay.
     */
    private SucceedOrder succeedOrder;
    //用于线程结束
    private volatile boolean isExit = false;
    /**
     * 倒计时
     */
    private int i = 60;
    /**
     * Created while the activity is built on the main thread, so runnables posted from the
     * countdown thread update views on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
        initData();
    }

    private void initView() {
        //标题
        tvTitle.setText("支付");
    }

    private void initData() {
        succeedOrder = (SucceedOrder) getIntent().getSerializableExtra("succeedOrder");
    }

    @OnClick(R.id.tv_common_back)
    private void back(View v) {
        finish();
    }

    /**
     * 更多操作
     */
    @OnClick(R.id.rl_common_more)
    private void more(View view) {
        showPopMenu(this, R.id.rl_common_more);
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.tv_getverifycode)
    private void getCode(View v) {
        getCode();
    }

    /**
     * 去支付
     */
    @OnClick(R.id.tv_payment)
    private void toPay(View v) {
        // The pay button never pays directly; payment starts only from verify's success callback.
        verify();
    }

    /**
     * 支付
     */
    private void pay() {
        // The progress dialog is closed in both onSuccess and onFailure.
        DialogUtils.showProgressDialog(this, "支付中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("payCode", "capital");
        params.addBodyParameter("oids", succeedOrder.getOids());
        params.addBodyParameter("orderCodes", succeedOrder.getOCodes());
        params.addBodyParameter("mid", MyApplication.mMid);
        params.addBodyParameter("totalamount", succeedOrder.getTotalAmount());

        LogU.d("paypayCode", "capital");
        LogU.d("payoids", succeedOrder.getOids());
        LogU.d("payorderCodes", succeedOrder.getOCodes());
        LogU.d("paytotalamount", succeedOrder.getTotalAmount());


        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-api.example/router/rest/pay/payOrder",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        DialogUtils.closeProgressDialog();
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("pay", "支付请求成功" + resultMsg);
                        JSONObject resultObject = null;
                        try {
                            resultObject = new JSONObject(responseInfo.result.toString());
                            if (resultObject.has("state")) {
                                // States 0 to 5 each map to a message, any other state gives the
                                // generic error, and a reply without "state" shows nothing.
                                if (resultObject.getInt("state") == 0) {
                                    //支付成功
                                    Toast.makeText(BalancePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                    // Only state 0 leaves the screen; every other state keeps the
                                    // user here to try again.
                                    toOrderActivity();
                                } else if (resultObject.getInt("state") == 1) {
                                    //必填参数为空
                                    Toast.makeText(BalancePayActivity.this, "必填参数为空",
                                            Toast.LENGTH_SHORT).show();
                                } else if (resultObject.getInt("state") == 2) {
                                    //订单金额不合法
                                    Toast.makeText(BalancePayActivity.this, "订单金额不合法",
                                            Toast.LENGTH_SHORT).show();
                                } else if (resultObject.getInt("state") == 3) {
                                    //订单重复提交
                                    Toast.makeText(BalancePayActivity.this, "订单重复提交",
                                            Toast.LENGTH_SHORT).show();
                                } else if (resultObject.getInt("state") == 4) {
                                    //请设置一个系统商户
                                    Toast.makeText(BalancePayActivity.this, "请设置一个系统商户",
                                            Toast.LENGTH_SHORT).show();
                                } else if (resultObject.getInt("state") == 5) {
                                    //请设置系统商户支付方式
                                    Toast.makeText(BalancePayActivity.this, "请设置系统商户支付方式",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BalancePayActivity.this, "未知错误，请稍后再试！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        DialogUtils.closeProgressDialog();
                        LogU.d("pay", "支付请求失败" + s);
                        Toast.makeText(BalancePayActivity.this, "未知错误，请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void toOrderActivity() {
        Intent intent = new Intent(BalancePayActivity.this, AllOrderActivity.class);
        intent.putExtra("index", 2);
        startActivity(intent);
        // This screen is finished first, then the earlier screens of the payment flow through
        // their static instances.
        finish();
        // Null checks are needed because those screens may not exist or may already be gone.
        if (OrderPaymentActivity.instance != null) {
            OrderPaymentActivity.instance.finish();
        }
        if (OrderEnsureActivity.instance != null) {
            OrderEnsureActivity.instance.finish();
        }

    }

    /**
     * 验证验证码
     */
    private void verify() {
        // The text field's content is never null, so only the empty check affects the result.
        unverified = etVerifyCode.getText().toString();
        if (unverified != null && !unverified.equals("")) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("appKey", "YOUR_APP_KEY");
            params.addBodyParameter("channelId", "45");
            params.addBodyParameter("unverified", unverified);
            // The stored value from getCode; it is null if no code has been requested yet.
            params.addBodyParameter("verified", code);
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://mall-api.example/router/rest/member/setMD5Validate",
                    params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            LogU.d("verify", " 成功" + responseInfo.result.toString());
                            JSONObject resultObject = null;
                            try {
                                resultObject = new JSONObject(responseInfo.result.toString());
                                // Both keys must be present; otherwise the reply is ignored and
                                // nothing is shown.
                                if (resultObject.has("state") && (resultObject.has("message"))) {
                                    if (resultObject.getInt("state") == 0) {
                                        // The order extra is checked only here, after a successful
                                        // check, because pay reads it without a null check.
                                        if (succeedOrder != null) {
                                            pay();
                                        } else {
                                            Toast.makeText(BalancePayActivity.this, "订单信息错误，请稍后再试！",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(BalancePayActivity.this, "手机验证失败：" + resultObject.getString("message"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(BalancePayActivity.this, "手机验证失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    });
        } else {
            Toast.makeText(this, "验证码为空！",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // With no stored number the user is sent to the bind prompt, and neither the countdown nor
        // the request starts.
        String s = MyApplication.mTempMobile;
        if (s == null || s.equals("")) {
            //手机号码为空
            toBindMobile();
            return;
        }
        // Starts before the request, so the button stays disabled for the full countdown even if
        // sending the code fails.
        countDown();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mobile", MyApplication.mTempMobile);
        LogU.d("getCode", MyApplication.mTempMobile);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-api.example/router/rest/member/sendCode",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("getCode", "获取验证码成功" + resultMsg);
                        if (resultMsg != null) {
                            PNumberCode numberCode = new Gson().fromJson(resultMsg, PNumberCode.class);
                            // Success is the string "0"; the returned code is kept for verify to
                            // send back.
                            if (numberCode.getState().equals("0")) {
                                code = numberCode.getData().getCode();
                            } else {
                                Toast.makeText(BalancePayActivity.this,
                                        "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(BalancePayActivity.this,
                                "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        LogU.d("getCode", "获取验证码失败" + s);
                    }
                });
    }

    private void toBindMobile() {
        DialogUtils.showOkCancelDialog(this, "您还没绑定手机号，现在就去绑定吗？");
        // The listener goes on DialogUtils.dialog right after the dialog is shown; callback runs
        // only on confirm and opens the bind screen.
        DialogUtils.dialog.setOnMyListener(new DialogUtils.MyDialog.OnMyListener() {
            @Override
            public void callback() {
                //跳转到修改绑定手机界面
                Intent intent = new Intent(BalancePayActivity.this, ChangeBoundActivity.class);
                // Flags the bind screen that this is a first binding.
                intent.putExtra("firstBound", "firstBound");
                startActivity(intent);
            }
        });
    }

    /**
     * 倒计时
     */
    public void countDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // i starts at 60 and is decremented before each post, so the label counts 59s down
                // to 0s over about a minute; posted runnables read i when they run, not when they
                // are posted.
                while (i > 0 && !isExit) {
                    i--;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvGetVerifyCode.setText(i + "s重新获取");
                            tvGetVerifyCode.setEnabled(false);
                        }
                    });
                    try {
                        // One tick per second; an interrupt is only logged, and the loop keeps
                        // going.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the loop ends, either at zero or after isExit, and re-enables the
                // button.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvGetVerifyCode.setText("获取验证码");
                        tvGetVerifyCode.setEnabled(true);
                    }
                });
                // Reset so the next countdown starts from 60 again.
                i = 60;
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because isExit is volatile, the thread sees the change and leaves the loop at its next
        // check, within about a second.
        isExit = true;
    }
}
