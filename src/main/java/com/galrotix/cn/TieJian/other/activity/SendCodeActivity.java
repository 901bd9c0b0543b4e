/*
 * Verifies the user's phone by SMS code, then opens either the bound-phone change screen or the
 * password revision screen. The "phone" intent extra picks the mode: init reads it, and it is
 * checked again after verification. Tapping the send button opens a ConfirmDialog and calls
 * getCode, which starts countDown and requests a code that is stored in the code field.
 * countDown's background thread and the dialog share countDownSeconds and the dialog's time label,
 * and that label tells the dialog callbacks whether the code has expired. The dialog must exist
 * before getCode runs, because the countdown writes into it.
 */
package com.galrotix.cn.TieJian.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import com.galrotix.cn.TieJian.my.activity.ChangeBoundActivity;
import com.galrotix.cn.TieJian.my.activity.ReviseActivity;
import com.galrotix.cn.TieJian.my.customview.ConfirmDialog;
import com.galrotix.cn.TieJian.my.entity.PNumberCode;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_send_code)
public class SendCodeActivity extends BaseActivity {
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_send_code)
    private TextView tvSend;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.tv_change_hint)
    private TextView tvHint;
    /**
     * Created on the main thread when the activity is constructed, so Runnables posted from the
     * countdown thread update views on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the current countdown. The first countdown runs from 120; countDown resets
     * this to 60 when a run ends, so later countdowns last 60 seconds.
     */
    private int countDownSeconds = 120;
    private ConfirmDialog confirmDialog;
    private String phone;
    /**
     * Code returned by the send-code request, later sent with the user's input for a server-side
     * check. It stays null until a request succeeds with state "0".
     */
    private String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();

    }

    private void init() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // An extra equal to "phone" selects the bound-phone flow; any other value, or no extra at
        // all, selects the password flow.
        if (phone != null && "phone".equals(phone)) {
            tvTitle.setText("修改绑定手机号");
            tvHint.setText("您正在修改绑定手机号，请先验证旧手机号");
        } else {
            tvTitle.setText("修改密码");
            tvHint.setText("您正在修改购通账户密码，请进行身份验证");
        }
        ivRight.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this, R.id.iv_common_right);
    }

    @OnClick(R.id.tv_send_code)
    private void sendCode(View view) {
        // The dialog is created first because countDown, started inside getCode, writes into
        // confirmDialog.
        showGetCodeDialog();
        getCode();

    }

    private void showGetCodeDialog() {
        confirmDialog = new ConfirmDialog(this, "验证手机", "获取验证码", "下一步",
                "取消");
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog
                .setClicklistener(new ConfirmDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // Both the typed code and a server code are required. An empty code field
                        // means no send-code request has succeeded yet.
                        if (TextUtils.isEmpty(confirmDialog.getCode())
                                || TextUtils.isEmpty(code)) {
                            Toast.makeText(SendCodeActivity.this,
                                    "验证手机号失败！请稍后重试", Toast.LENGTH_SHORT).show();
                        } else {
                            // countDown sets this label when the timer reaches zero, so seeing it
                            // here means the sent code is treated as expired.
                            if ("重新获取".equals(confirmDialog.getTime())) {
                                Toast.makeText(SendCodeActivity.this, "验证码已失效，请重新获取", Toast.LENGTH_SHORT).show();
                            } else {
                                verifyPhone(confirmDialog.getCode(), code);
                            }
                        }

                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void getCodeAgin() {
                        // Re-requests only once the previous countdown has finished, so a second
                        // countdown thread is never started from the dialog while one is running.
                        if ("重新获取".equals(confirmDialog.getTime())) {
                            getCode();
                        }
                    }
                });
    }

    /**
     * Posts the typed code and the code received from the server. A JSON reply whose "state" is
     * "0" counts as success: it opens the next screen and closes the dialog.
     */
    private void verifyPhone(String unverifiedCode, String verifiedCode) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("unverified", unverifiedCode);
        params.addBodyParameter("verified", verifiedCode);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example/router/rest/member/setMD5Validate", params,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("SendCodeActivity", "验证手机号成功" + resultMsg);
                        JSONObject object;
                        try {

                            object = new JSONObject(resultMsg);
                            String state = object.getString("state");
                            if ("0".equals(state)) {
                                Intent intent = new Intent();
                                // Same mode test as init, so the screen opened matches the title
                                // the user saw.
                                if (phone != null && "phone".equals(phone)) {
                                    intent.setClass(SendCodeActivity.this,
                                            ChangeBoundActivity.class);
                                } else {
                                    // Only the password screen gets the "save" extra; the
                                    // bound-phone screen gets none.
                                    intent.putExtra("save", "save");
                                    intent.setClass(SendCodeActivity.this,
                                            ReviseActivity.class);
                                }
                                startActivity(intent);
                                confirmDialog.dismiss();
                            } else {
                                Toast.makeText(SendCodeActivity.this, "验证手机号失败，请稍后再试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "state" is only printed; the
                            // dialog stays open and no message is shown.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure is only logged, so the dialog stays open with no
                        // feedback and the user can confirm again.
                        LogU.d("SendCodeActivity", "验证手机号失败" + msg);
                    }
                });
    }

    /**
     * Starts a background thread that decrements countDownSeconds once a second and posts label
     * updates through handler. Starting from 120, the first post shows about 119s and greys out
     * the send button, making it unclickable. Each posted Runnable reads the field when it runs,
     * not when it was posted, so the number shown can differ by one from the loop's value.
     */
    public void countDown() {


        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countDownSeconds > 0) {
                    countDownSeconds--;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            confirmDialog.setTime(countDownSeconds + "s");
                            tvSend.setText("发送验证码(" + countDownSeconds + "秒)");
                            tvSend.setClickable(false);
                            tvSend.setBackgroundColor(getResources().getColor(R.color.grey_color3));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After the loop, the dialog label becomes "重新获取" and the send button is
                // re-enabled in red. doConfirm and getCodeAgin both test for that label.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmDialog.setTime("重新获取");
                        tvSend.setText("发送验证码");
                        tvSend.setClickable(true);
                        tvSend.setBackgroundColor(getResources().getColor(R.color.color_txt_red));
                    }
                });
                // Sets the length of the next countdown; only the first one used the initial 120.
                countDownSeconds = 60;
            }
        }).start();

    }

    public void getCode() {
        // The countdown starts before the request is sent, so it runs even when the request fails.
        countDown();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        // The number is taken from MyApplication.mTempMobile, not from anything entered on this
        // screen.
        requestParams.addBodyParameter("mobile", MyApplication.mTempMobile);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example/router/rest/member/sendCode", requestParams,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        // the response carries the verification code, so it is not logged
                        LogU.d("getCode", "获取验证码成功");
                        if (resultMsg != null) {
                            Gson gson = new Gson();
                            PNumberCode resultCode = gson.fromJson(resultMsg,
                                    PNumberCode.class);
                            // Any state other than "0" leaves code unchanged, so a code from an
                            // earlier successful request, if there was one, is still what
                            // verifyPhone sends.
                            if (resultCode.getState().equals("0")) {
                                code = resultCode.getData().getCode();
                            } else {
                                Toast.makeText(SendCodeActivity.this, "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(SendCodeActivity.this, "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        LogU.d("getCode", "获取验证码失败" + msg);
                    }
                });
    }

    @OnClick(R.id.rl_common_left)
    private void goBack(View view) {
        finish();
    }
}
