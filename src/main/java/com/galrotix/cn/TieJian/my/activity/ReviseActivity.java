/*
 * Lets the user set a new password: two fields are checked on the device, then the password is
 * POSTed with a member id to a password-change endpoint, and on success the user is sent on to
 * another screen. The launching intent sets the mode: a "vipId" extra picks the title, and a
 * "save" extra set to "save" switches `flag` to 1. `flag` then decides both which member id is
 * sent and which screen follows a successful change. `init` runs in `onCreate` after view
 * injection, so the mode is fixed before the submit button can be pressed.
 */
package com.galrotix.cn.TieJian.my.activity;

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
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_revise)
public class ReviseActivity extends BaseActivity {


    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;

    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;

    @ViewInject(R.id.et_password_new)
    private EditText etNewPassword;
    @ViewInject(R.id.et_password_new_verify)
    private EditText etNewPasswordVerify;

    private String vipId;
    /**
     * Mode of the screen. With 0, `vipId` is sent as the member id and success returns to
     * `MainActivity`. With 1, `MyApplication.mMid` is sent and success opens
     * `AccountSafeActivity`. It is set only in `init`.
     */
    private int flag = 0;

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        // Calls the inherited two-argument overload, anchored on the right-hand title-bar icon.
        showPopMenu(this, R.id.iv_common_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `init`, because `init` reads `ivRight` and `tvTitle`, which are only
        // filled in by the injection.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 界面初始化
     */
    private void init() {
        // The right-hand icon is hidden by default in the shared title bar; showing it makes the
        // popup menu reachable.
        ivRight.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        vipId = intent.getStringExtra("vipId");

        // The presence of `vipId` alone picks the title ("重设密码" or "修改密码"); the member id sent
        // later depends on `flag`, not on this check.
        if (vipId != null) {
            tvTitle.setText("重设密码");
        } else {
            tvTitle.setText("修改密码");
        }

        String save = intent.getStringExtra("save");
        // Only the exact value "save" gives `flag` 1. Any other value, or no extra at all, leaves
        // `flag` at 0.
        if (save != null) {
            if ("save".equals(save)) {
                flag = 1;
            }

        } else {
            flag = 0;
        }


    }


    /**
     * 密码修改
     */
    @OnClick(R.id.btn_password_revise)
    private void passwordRevise(View view) {
        String newPassword = etNewPassword.getText().toString().trim();
        String newPasswordVerify = etNewPasswordVerify.getText().toString().trim();

        // The length is taken after `trim`, so outer spaces don't count: "  abc123  " has length 6
        // and passes the range check.
        int length = newPassword.length();

        // The checks run in order (empty, mismatch, length 6 to 18 inclusive, letters-and-digits
        // rule). The first one that fails shows its toast and stops the request. For example,
        // "abc12" matches its confirmation but fails the length check with 5 characters.
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordVerify)) {

            ToUtil.showToast(this, "密码输入为空");

        } else if (!newPassword.equals(newPasswordVerify)) {

            ToUtil.showToast(this, "两次输入密码不一致");

        } else if (6 > length || 18 < length) {
            ToUtil.showToast(this, "输入密码字数范围为6~18");

        } else if (!RegularUtils.isPassword(newPassword)) {
            ToUtil.showToast(this, "密码应该包含字母和数字");

        } else {
            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordVerify) || !newPassword.equals(newPasswordVerify) || !RegularUtils.isPassword(newPassword)) {

            } else {


                //修改密码请求的地方
                //开启等待
                showProgressDialog();

                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
                requestParams.addBodyParameter("channelId", "45");
                // Chooses the member id that the server will update, using the mode set in `init`.
                if (flag == 0) {
                    requestParams.addBodyParameter("mid", vipId);
                } else if (1 == flag) {
                    requestParams.addBodyParameter("mid", MyApplication.mMid);
                }
                requestParams.addBodyParameter("password", newPassword);
                MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://open.mall.example/router/rest/member/modPwd", requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        // The response body is read as JSON. A "state" of "0" counts as success;
                        // any other value shows the failure toast and keeps the user on this
                        // screen.
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("passwordRevise", "修改密码成功" + resultMsg);
                        try {
                            if (resultMsg != null) {
                                JSONObject jsonObject = new JSONObject(resultMsg);
                                String state = jsonObject.getString("state");
                                if ("0".equals(state)) {
                                    //关闭进度条
                                    closeProgressDialog();
                                    Toast.makeText(ReviseActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    if (flag == 0) {
                                        intent.setClass(ReviseActivity.this, MainActivity.class);
                                        // `FLAG_ACTIVITY_CLEAR_TOP` removes any activities stacked
                                        // above an existing `MainActivity`, so back navigation
                                        // doesn't return to the password screens.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else if (1 == flag) {
                                        //跳转到账户安全
                                        intent.setClass(ReviseActivity.this, AccountSafeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }


                                    // Closes this screen after navigation, so it is not left in
                                    // the back stack when no existing instance was cleared.
                                    finish();

                                } else {
                                    //关闭进度条
                                    closeProgressDialog();
                                    Toast.makeText(ReviseActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP errors land here. The user stays on the screen with the
                        // fields filled in and can submit again.
                        LogU.d("passwordRevise", "修改密码失败" + msg);
                        Toast.makeText(ReviseActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                        //关闭进度条
                        closeProgressDialog();
                    }
                });

            }


        }
    }

    /**
     * 返回
     */
    @OnClick(R.id.rl_common_left)
    private void goBack(View view) {
        // Leaves without sending anything.
        finish();
    }

}
