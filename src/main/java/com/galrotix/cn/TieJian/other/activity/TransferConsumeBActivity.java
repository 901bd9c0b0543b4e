/*
 * Looks up the recipient account for a consumption-coin transfer and passes its details to the
 * next screen. The next button runs clickNext, which rejects an empty entry or the user's own
 * account (MyApplication.mAccount). Otherwise requestOtherInfo posts the account while a progress
 * dialog is showing. jsonByUserInfo parses the reply into VipMsg and either opens
 * OtherAccountInfoActivity with it or reports that the account does not exist. It closes the
 * progress dialog in each of those outcomes.
 */
package com.galrotix.cn.TieJian.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.OtherAccountInfoActivity;
import com.galrotix.cn.TieJian.my.entity.VipMsg;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

public class TransferConsumeBActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout ivLeft;
    private TextView tvTitle;
    private ImageView ivRight;
    private EditText etCollectAccount;//收款方
    private TextView tvNext;//下一步
    private String collectAccount;//购通账户(收款方)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_consume_b);
        init();
        initEvent();

    }

    private void init() {
        etCollectAccount = (EditText) findViewById(R.id.et_collectAccount);

        tvTitle = (TextView) findViewById(R.id.tv_common_centre);
        ivLeft = (RelativeLayout) findViewById(R.id.rl_common_left);
        ivRight = (ImageView) findViewById(R.id.iv_common_right);

        tvNext = (TextView) findViewById(R.id.tv_next);
        ivRight.setVisibility(View.VISIBLE);

        tvTitle.setText("转让消费币");
    }

    private void initEvent() {
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    //获取对方账户信息
    private void requestOtherInfo(String collectAccount) {
        // The progress dialog shown here is closed by onFailure or by jsonByUserInfo.
        showProgressDialog();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("account", collectAccount);
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.example/router/rest/member/getMemberList", requestParams,
                new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        String resultMsg = objectResponseInfo.result.toString();
                        LogU.d("TransferConsumeBActivity", "获取用户信息列表成功" + resultMsg);
                        // Success only means an HTTP reply arrived; jsonByUserInfo decides whether
                        // the account actually exists.
                        jsonByUserInfo(resultMsg);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogU.d("TransferConsumeBActivity", "获取用户信息列表失败" + s);
                        closeProgressDialog();
                    }
                });
    }

    //解析服务端数据
    private void jsonByUserInfo(String resultMsg) {
        // A malformed reply makes Gson throw JsonParseException, which is logged and leaves vipMsg
        // null. The early return below then closes the dialog without showing a toast.
        if (resultMsg != null) {
            Gson gson = new Gson();
            VipMsg vipMsg = null;
            try {
                vipMsg = gson.fromJson(resultMsg, VipMsg.class);
            } catch (JsonParseException e) {
                LogU.d("TransferConsumeBActivity", "获取用户信息列表解析失败" + e.getMessage());
            }
            if (vipMsg == null) {
                closeProgressDialog();
                return;
            }
            // The account counts as found only when state is 0 and data holds at least one entry.
            // A null or empty list falls through to the not-found toast.
            if (vipMsg.getState() == 0 && vipMsg.getData() != null && vipMsg.getData().size() != 0) {
                LogU.d("TransferConsumeBActivity", "获取用户信息列表成功嘿嘿嘿卧槽");
                closeProgressDialog();
                Intent intent = new Intent();
                intent.setClass(this, OtherAccountInfoActivity.class);
                Bundle bundle = new Bundle();
                // The whole VipMsg is passed under the key "vipMsg", which requires it to be
                // Serializable.
                bundle.putSerializable("vipMsg", vipMsg);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                LogU.d("TransferConsumeBActivity", "获取用户信息列表成功嘿嘿嘿");
                closeProgressDialog();
                Toast.makeText(TransferConsumeBActivity.this, "您输入的账户不存在！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_common_left:
                finish();
                break;
            case R.id.iv_common_right:
                showPopMenu(this, R.id.iv_common_right);
                break;
            case R.id.tv_next:

                clickNext();

                break;
        }
    }

    private void clickNext() {
        // The input is trimmed, so an entry of only spaces counts as empty.
        collectAccount = etCollectAccount.getText().toString().trim();
        if (!TextUtils.isEmpty(collectAccount)) {
            // Exact match against the logged-in account, so a transfer to oneself is refused
            // before any request is sent.
            if (MyApplication.mAccount.equals(collectAccount)) {
                Toast.makeText(TransferConsumeBActivity.this, "您不能自己给自己转让哦~", Toast.LENGTH_LONG).show();
            } else {

                requestOtherInfo(collectAccount);

            }

        } else {
            Toast.makeText(TransferConsumeBActivity.this, "输入的信息为空哦~", Toast.LENGTH_SHORT).show();
        }

    }

}
