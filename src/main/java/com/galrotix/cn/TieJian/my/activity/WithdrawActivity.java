/*
 * Runs a member's cash withdrawal. The typed amount is checked against the balance cached in
 * MyApplication, then a phone code is sent and entered in a ConfirmDialog, and the server checks
 * it before the withdrawal request is posted. Control goes from withDraw to showGetCodeDialog and
 * getCode, then through doConfirm to verifyPhone, and on success to withdrawApply. The fields
 * confirmDialog, code and countDownSeconds are shared by these steps, the network callbacks and a
 * countdown thread. The dialog text "重新获取" marks an expired code and is what the confirm and
 * resend handlers test.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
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
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.KeyBoardUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员提现
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.tv_balance)
    private TextView tvBalance;
    @ViewInject(R.id.et_collectAccount)
    private EditText etMoney;
    /**
     * Rebuilt on each showGetCodeDialog call; the callbacks, the countdown and withdrawApply all
     * act on whichever dialog is current, so it must be set before getCode starts the countdown.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the countdown
     * thread run there and may update the dialog.
     */
    private Handler handler = new Handler();
    /**
     * Code returned by the sendCode request; it stays null until that request succeeds, and
     * doConfirm refuses to verify while it is empty.
     */
    private String code;
    /**
     * Seconds left before the code counts as expired; countDown brings it down to 0 and resets it
     * to 80 after each run.
     */
    private int countDownSeconds = 80;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @OnClick methods; init reads those fields, so
        // it must come after.
        ViewUtils.inject(this);
        init();
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        showPopMenu(this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("提现");
        ivRight.setVisibility(View.VISIBLE);
        // Shows the cached balance string as it is; withDraw and withdrawApply parse the same
        // string as a number.
        tvBalance.setText("¥" + MyApplication.vipBalance);
        etMoney.addTextChangedListener(mTextWatcher);
        KeyBoardUtils.popKeyBoard(etMoney);
    }

    @OnClick(R.id.iv_common_left)
    private void goBack(View view) {
        finish();
    }

    @OnClick(R.id.bt_withdraw)
    private void withDraw(View view) {
        // Only an amount that is not empty, above zero and not above the balance opens the code
        // dialog.
        String money = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "输入的充值金额为空", Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(money)) {
                // Float.parseFloat throws NumberFormatException for text that is not a number.
                float dMoney = Float.parseFloat(money);
                float dMax = 0;
                // dMax is fixed at 0, so this rejects zero and negative amounts; for example
                // "0.00" parses to 0.0 and shows the toast.
                if (dMax >= dMoney) {
                    Toast.makeText(this, "输入的充值金额不能小于0", Toast.LENGTH_SHORT).show();
                } else {
                    if (dMax < dMoney) {
                        Double txMax = Double.valueOf(money);
                        // With no cached balance the tap does nothing: no toast and no dialog.
                        if (MyApplication.vipBalance != null) {
                            Double balance = Double.valueOf(MyApplication.vipBalance);
                            // Compared as doubles, so "100" passes against a balance of "100.00",
                            // while "100.01" shows the toast.
                            if (txMax > balance) {
                                ToUtil.showToast(this, "您输入的提现金额超过最大提现额度");
                            } else {
                                // The dialog must exist before getCode, because getCode starts the
                                // countdown that writes the dialog's time text.
                                showGetCodeDialog();
                                getCode();
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * 显示验证手机号弹窗
     */
    private void showGetCodeDialog() {
        confirmDialog = new ConfirmDialog(WithdrawActivity.this, "验证手机", "获取验证码", "下一步", "取消");
        // Requested before show so that the dialog's window is built without a title bar.
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.show();
        // Touching outside does not close the dialog.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Needs both the typed code and the code from sendCode; if sendCode has not
                // answered yet or has failed, code is still null and a toast is shown instead of a
                // request.
                if (!(TextUtils.isEmpty(confirmDialog.getCode())) && !(TextUtils.isEmpty(code))) {
                    // Once the countdown has ended, the time text reads "重新获取", so a code entered
                    // after that is refused on the client without asking the server.
                    if ("重新获取".equals(confirmDialog.getTime())) {
                        ToUtil.showToast(WithdrawActivity.this, "验证码已失效，请重新获取");
                    } else {
                        LogU.d("getCode", "进行体现");
                        // Passes the typed code first and the server's code second; verifyPhone
                        // goes on to withdrawApply only when the server answers state "0".
                        verifyPhone(confirmDialog.getCode(), code);
                    }
                } else {
                    ToUtil.showToast(WithdrawActivity.this, "验证手机号失败！请稍后重试");
                }
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void getCodeAgin() {
                // A resend is allowed only after the countdown has shown "重新获取"; before that, taps
                // do nothing.
                if ("重新获取".equals(confirmDialog.getTime())) {
                    getCode();
                }
            }
        });

    }

    /**
     * 提现申请
     */
    private void withdrawApply() {

        // Checks the amount against the balance again before posting, with the same rule as
        // withDraw; an empty field or a missing balance posts nothing.
        String amount = etMoney.getText().toString().trim();
        if (!TextUtils.isEmpty(amount)) {
            Double txMax = Double.valueOf(amount);
            if (MyApplication.vipBalance != null) {
                Double balance = Double.valueOf(MyApplication.vipBalance);
                if (txMax > balance) {
                    ToUtil.showToast(this, "您输入的提现金额超过最大提现额度");
                } else {
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
                    requestParams.addBodyParameter("channelId", "45");
                    requestParams.addBodyParameter("mid", MyApplication.mMid);
                    requestParams.addBodyParameter("amount", amount);
                    requestParams.addBodyParameter("phone", MyApplication.mTempMobile);
                    requestParams.addBodyParameter("memberAccount", MyApplication.mAccount);
                    LogU.d("getCode", "mid:" + MyApplication.mMid + "amount:" + amount + "phone:" + MyApplication.mTempMobile + "memberAccount:" + MyApplication.mAccount);
                    // The server answers with JSON holding a "state"; "0" means the request was
                    // accepted, and any other state shows the server's "message".
                    MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example/router/rest/member/addCashWithdraw", requestParams, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultAdd = responseInfo.result.toString();
                            LogU.d("getCode", "提交申请成功" + resultAdd);
                            if (resultAdd != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(resultAdd);
                                    String state = jsonObject.getString("state");
                                    if ("0".equals(state)) {
                                        ToUtil.showToast(WithdrawActivity.this, "提交申请成功，稍后客服人员会与您联系，请耐心等待~");
                                        confirmDialog.dismiss();
                                        // Closes the activity after a successful request, which
                                        // ends the flow.
                                        finish();
                                    } else {
                                        ToUtil.showToast(WithdrawActivity.this, jsonObject.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not JSON or has no "state" only closes the
                                    // dialog, with no toast.
                                    e.printStackTrace();
                                    confirmDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogU.d("getCode", "提交申请失败" + s);
                            confirmDialog.dismiss();
                            ToUtil.showToast(WithdrawActivity.this, "提现失败，请稍后再试");
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // The countdown starts before the request is sent, so the 80 seconds run even if sendCode
        // fails.
        countDown();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mobile", MyApplication.mTempMobile);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example/router/rest/member/sendCode", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultJson = responseInfo.result.toString();
                LogU.d("getCode", "获取验证码成功");
                if (resultJson != null) {
                    Gson gson = new Gson();
                    // On state "0" the code is stored in the field that doConfirm and verifyPhone
                    // use; each new successful request overwrites the previous code.
                    PNumberCode number = gson.fromJson(resultJson, PNumberCode.class);
                    if (number.getState().equals("0")) {
                        code = number.getData().getCode();
                    } else {
                        ToUtil.showToast(WithdrawActivity.this, "验证码获取失败，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToUtil.showToast(WithdrawActivity.this, "验证码获取失败，请稍后再试");
                LogU.d("getCode", "获取验证码失败" + s);
            }
        });
    }

    /**
     * 验证手机号是否正确
     */
    private void verifyPhone(String mCode, final String verCode) {
        // The typed code goes as "unverified" and the code from sendCode as "verified"; the server
        // compares the two.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("unverified", mCode);
        params.addBodyParameter("verified", verCode);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall.example/router/rest/member/setMD5Validate", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                if (!confirmDialog.isShowing()) return; // a second tap's answer: the first one has gone on
                String resultJson = responseInfo.result.toString();
                LogU.d("SendCodeActivity", "验证手机号成功" + resultJson);
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    String state = jsonObject.getString("state");
                    // State "0" closes the dialog and posts the withdrawal; any other state closes
                    // it with a toast, so the user must tap withdraw again to get a new code.
                    if ("0".equals(state)) {
                        confirmDialog.dismiss();
                        withdrawApply();
                    } else {
                        confirmDialog.dismiss();
                        Toast.makeText(WithdrawActivity.this, "验证手机号失败，请稍后再试", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    confirmDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure closes the dialog, and only the log records why.
                confirmDialog.dismiss();
                LogU.d("SendCodeActivity", "验证手机号失败" + s);
            }
        });
    }

    /**
     * Limits the amount text as it is typed; withDraw still runs its own checks on submit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            //如果第一个数字为.的话，清除
            if (s.toString().length() == 1 && temp.equals(".")) {
                // A lone "." is cleared so the amount cannot start with a dot.
                s.clear();
            }
            if (temp.contains(".")) {
                int posDot = temp.indexOf(".");
                // Keeps at most two digits after the dot: "12.345" has the dot at 2 and length 6 >
                // 5, so it is cut to "12.34". The setText call runs this watcher again, but then 5
                // is not greater than 5 and it stops.
                if (temp.length() > posDot + 3) {
                    etMoney.setText(etMoney.getText().toString().substring(0, posDot + 3));
                }
                // Keeps the cursor at the end of the text after any trimming.
                etMoney.setSelection(etMoney.getText().toString().length());
            }
        }
    };

    /**
     * Each call starts a new background thread, and all such threads share countDownSeconds.
     */
    public void countDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts one label per second (79s, 78s, down to 0s), then "重新获取", about 80 seconds
                // after the start. Each posted runnable reads the field when it runs on the main
                // thread, not when it was posted.
                while (countDownSeconds > 0) {
                    countDownSeconds--;
                    handler.post(new Runnable() {  //在handler中更新UI
                        @Override
                        public void run() {
                            confirmDialog.setTime(countDownSeconds + "s");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmDialog.setTime("重新获取");
                    }
                });
                // Reset after the loop so the next getCode counts a full 80 seconds again.
                countDownSeconds = 80;
            }
        }).start();
    }
}
