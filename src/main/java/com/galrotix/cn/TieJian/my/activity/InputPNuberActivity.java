/*
 * Verifies that a phone number belongs to an existing member before moving on to rebind it. A tap
 * on the verify button checks the typed number, and checkBoundPhone asks the member list service
 * whether the number is bound. Only a successful, non-empty answer opens the code dialog and
 * requests an SMS code through getCode, which also starts a countdown that locks the verify button
 * and marks the dialog as expired when it ends. Confirming the dialog sends the typed code and the
 * server-issued code to verifyPhone; on success, surePhone fetches the member list again and hands
 * the first member's id to ReviseActivity. The fields pNumber, code, confirmDialog and i carry
 * state between these asynchronous steps.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :验证手机号码
 * */
@ContentView(R.layout.activity_input_pnuber)
public class InputPNuberActivity extends BaseActivity {
    @ViewInject(R.id.et_pNumber_login)
    private EditText etPNumber;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.btn_pNumber_verify)
    private Button btnSure;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    /**
     * Trimmed number captured on the last verify tap. getCode and surePhone read this field
     * instead of taking a parameter, so they always use the most recently verified number.
     */
    private String pNumber;
    /**
     * Created anew by each showGetCodeDialog call. The countdown's posted updates write into it,
     * so it must exist before countDown runs.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Code returned by the send-code service. It stays null until a response with state "0"
     * arrives, and doConfirm refuses to proceed while it is empty.
     */
    private String code;
    /**
     * Constructed with the activity on the main thread, so runnables posted to it from the
     * countdown thread touch views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the countdown, shared between the worker thread and the posted UI updates.
     * The first countdown starts from 120 and every later one from 60, because the worker sets it
     * to 60 when it finishes.
     */
    private int i = 120;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    /**
     * 箭头弹出菜单
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this, R.id.iv_common_right);
    }


    private void init() {
        tvTitle.setText("验证手机号");
        ivRight.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }

    /**
     * @Description :验证手机号码
     *
     */
    @OnClick(R.id.btn_pNumber_verify)
    private void pNumberVerify(View view) {
        // Empty input and input rejected by RegularUtils.isMobileNO each end with a toast; only a
        // number that passes both checks reaches the network lookup.
        pNumber = etPNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(pNumber)) {
            if (RegularUtils.isMobileNO(pNumber)) {
                checkBoundPhone(pNumber);
            } else {
                Toast.makeText(this, "手机号输入不合规范", Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.isEmpty(pNumber)) {
            Toast.makeText(this, "手机号码为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查手机号是否绑定过会员
     */
    private void checkBoundPhone(String pNumber) {
        // Asks the member list service for members bound to this number. The response is judged in
        // jsonByVipInfo, while a transport failure only shows a toast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mobile", pNumber);

        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMemberList", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogU.d("getCode", "获取用户列表信息成功" + data);
                jsonByVipInfo(data);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("getCode", "获取用户列表信息失败" + s);
                Toast.makeText(InputPNuberActivity.this, "查询手机号失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 对查询用户列表信息进行解析判断
     *
     * @param data 手机号返回的json串
     */
    private void jsonByVipInfo(String data) {
        // Only state 0 with at least one member continues. State 0 with an empty list means the
        // number is unbound, any other state is reported as a failed lookup, and a null parse
        // result is ignored without a message.
        if (data != null) {
            Gson gson = new Gson();
            VipMsg vipMsg = gson.fromJson(data, VipMsg.class);
            if (vipMsg != null) {
                int state = vipMsg.getState();
                if (state == 0) {
                    if (vipMsg.getData() != null && vipMsg.getData().size() != 0) {
                        // The dialog is shown before getCode so that confirmDialog is already set
                        // when the countdown's first posted update calls setTime on it.
                        showGetCodeDialog();
                        getCode();
                    } else {
                        Toast.makeText(InputPNuberActivity.this, "此号码没有被绑定，您可以重新注册此号码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(InputPNuberActivity.this, "查询手机号失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * @Description :验证码倒计时
     */
    public void countDown() {
        // Runs on a separate thread so the one-second sleeps don't block the UI. Each pass
        // decrements i, posts a view update and sleeps, so a start value of 120 keeps the button
        // locked for about two minutes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (i > 0) {
                    i--;
                    // The posted runnable reads i when it runs, not when it is posted, so the
                    // displayed number can already be one step further along than the loop pass
                    // that posted it.
                    handler.post(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void run() {
                            confirmDialog.setTime(i + "s");
                            btnSure.setText("发送验证码(" + i + "s)");
                            btnSure.setClickable(false);
                            // setBackground needs API level 16, which the TargetApi annotation
                            // acknowledges.
                            btnSure.setBackground(getResources().getDrawable(R.drawable.shape_common_btn1));

                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // The final text "重新获取" also serves as the expiry marker. doConfirm rejects codes
                // once the dialog shows it, and getCodeAgin only resends while it is showing.
                handler.post(new Runnable() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void run() {
                        confirmDialog.setTime("重新获取");
                        btnSure.setText("重新获取验证码");
                        btnSure.setClickable(true);
                        btnSure.setBackground(getResources().getDrawable(R.drawable.shape_common_btn));
                    }
                });
                i = 60;
            }
        }).start();
    }

    /**
     * @Description :获取验证码
     */
    public void getCode() {
        // The countdown starts before the request is sent, so the button stays locked for the full
        // period even if the request fails.
        countDown();
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mobile", pNumber);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/sendCode", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogU.d("getCode", "获取验证码成功");
                // On state "0" the server-issued code is kept in the code field for the later
                // check in verifyPhone. Any other state leaves the previous value untouched.
                if (data != null) {
                    Gson gson = new Gson();
                    PNumberCode pNumberCode = gson.fromJson(data, PNumberCode.class);
                    String state = pNumberCode.getState();
                    if (state.equals("0")) {
                        code = pNumberCode.getData().getCode();
                    } else {
                        Toast.makeText(InputPNuberActivity.this, "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(InputPNuberActivity.this, "验证码获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
                LogU.d("getCode", "获取验证码失败" + s);
            }
        });
    }

    /**
     * @Description :短信验证码弹出的dialog
     */
    private void showGetCodeDialog() {
        // A new dialog is built on every call, and its three listener callbacks drive the rest of
        // the flow.
        confirmDialog = new ConfirmDialog(this, "验证手机", "获取验证码", "下一步", "取消");
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.show();
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Both the typed code and the server code must be non-empty. A typed code with no
                // server response yet gets the same "empty" toast as a blank entry.
                if (!TextUtils.isEmpty(confirmDialog.getCode()) && !TextUtils.isEmpty(code)) {
                    if ("重新获取".equals(confirmDialog.getTime())) {
                        Toast.makeText(InputPNuberActivity.this, "验证码已失效，请重新获取", Toast.LENGTH_SHORT).show();
                    } else {
                        verifyPhone(confirmDialog.getCode(), code);
                    }
                } else if ((TextUtils.isEmpty(confirmDialog.getCode()) || TextUtils.isEmpty(code))) {
                    Toast.makeText(InputPNuberActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void getCodeAgin() {
                // Taps are ignored while the countdown is still running, so a new request and a
                // new countdown start only after the previous countdown has finished.
                if ("重新获取".equals(confirmDialog.getTime())) {
                    getCode();
                }
            }
        });
    }

    /***
     *@param code 短信中获取到的验证码
     * @param verifiedCode 服务端获取到的验证码
     */
    private void verifyPhone(String code, String verifiedCode) {
        // Sends both the typed code and the server-issued code to the validation service and
        // treats a response with state "0" as a match. Malformed JSON is only printed, and a
        // transport failure is logged without a toast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("unverified", code);
        params.addBodyParameter("verified", verifiedCode);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/setMD5Validate", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("SendCodeActivity", "验证手机号成功" + resultMsg);
                try {
                    JSONObject object = new JSONObject(resultMsg);
                    String state = object.getString("state");
                    if ("0".equals(state)) {
                        surePhone();
                    } else {
                        Toast.makeText(InputPNuberActivity.this, "验证手机号失败，请检查验证码是否正确", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("SendCodeActivity", "验证手机号失败" + s);
            }
        });
    }

    /**
     * 直接跳到更换绑定手机号（点击下一步）
     */
    private void surePhone() {
        // Re-queries the member list for pNumber after a successful code check. State 0 dismisses
        // the dialog and opens ReviseActivity with the first returned member's id as the "vipId"
        // extra, state 1 reports the number as unregistered, and any other state does nothing.
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mobile", pNumber);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMemberList", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogU.d("getVipMsg", "获取用户列表成功" + data);
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    VipMsg vipMsg = gson.fromJson(data, VipMsg.class);
                    int total = vipMsg.getState();
                    LogU.d("getVipMsg", "total:" + total);
                    if (total == 0) {
                        List<VipMsg.DataBean> dataBeanList = vipMsg.getData();
                        String vipId = dataBeanList.get(0).getId() + "";
                        LogU.d("getVipMsg", vipId);
                        confirmDialog.dismiss();
                        Intent intent = new Intent(InputPNuberActivity.this, ReviseActivity.class);
                        intent.putExtra("vipId", vipId);
                        startActivity(intent);
                    } else if (1 == total) {
                        Toast.makeText(InputPNuberActivity.this, "该手机号未注册！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(InputPNuberActivity.this, "该手机号验证失败，请稍微重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("getVipMsg", "获取用户列表失败" + s);
                Toast.makeText(InputPNuberActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
