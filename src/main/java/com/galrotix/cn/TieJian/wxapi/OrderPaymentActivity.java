/*
 * Shows one payment screen for either an order or a balance top-up, and onCreate chooses which
 * from the intent extras. The balance row hands the order on to BalancePayActivity. The Alipay and
 * WeChat rows go through payByThird, which posts either the order fields or the top-up amount
 * together with a pay code, then acts on the answer's state. The static instance points at the
 * live screen from onCreate until that same screen's onDestroy.
 */
package com.galrotix.cn.TieJian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.galrotix.cn.TieJian.classify.activity.BalancePayActivity;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.classify.utils.DialogUtils;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单界面：显示订单号和应付金额，选择支付方式。
 * 来源：提交订单/待付款（extra "succeedOrder"，SucceedOrder），余额充值（extra "recharge"，金额）。
 * 余额支付进入 BalancePayActivity；支付宝、微信支付交给第三方支付（此处为替身，答复未支付）。
 */
@ContentView(R.layout.activity_order_payment)
public class OrderPaymentActivity extends BaseActivity {

    /**
     * Public and static, so other classes can reach the current payment screen; it is null when
     * none is alive.
     */
    public static OrderPaymentActivity instance = null;

    @ViewInject(R.id.tv_common_centre)
    TextView tvTitle;
    @ViewInject(R.id.tv_payment_ordercode)
    TextView tvOrderCode;
    @ViewInject(R.id.tv_payment_amount)
    TextView tvAmount;
    @ViewInject(R.id.rl_pay_balance)
    RelativeLayout rlPayBalance;

    /**
     * At most one of these drives the screen. If neither extra is present, both stay null, no
     * branch in onCreate runs, and the layout's own texts remain.
     */
    private SucceedOrder succeedOrder;
    private String recharge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @OnClick methods; the text views are used
        // just below, so this must come first.
        ViewUtils.inject(this);
        instance = this;
        succeedOrder = (SucceedOrder) getIntent().getSerializableExtra("succeedOrder");
        recharge = getIntent().getStringExtra("recharge");
        // The order extra is checked first, so an intent carrying both extras is treated as an
        // order payment and the balance row stays visible.
        if (succeedOrder != null) {
            tvTitle.setText("支付订单");
            tvOrderCode.setText("订单编号：" + succeedOrder.getOCodes());
            tvAmount.setText("¥" + succeedOrder.getTotalAmount());
        } else if (recharge != null) {
            tvTitle.setText("余额充值");
            tvOrderCode.setText("充值金额");
            tvAmount.setText("¥" + recharge);
            // 充值不能用余额支付
            rlPayBalance.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_common_back)
    private void back(View v) {
        finish();
    }

    /**
     * 余额支付
     */
    @OnClick(R.id.rl_pay_balance)
    private void payByBalance(View v) {
        // A top-up has no order, so balance payment refuses it. The row is already hidden for
        // top-ups, so in practice this guards an order screen opened without its extra.
        if (succeedOrder == null) {
            Toast.makeText(this, "订单信息错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, BalancePayActivity.class);
        // Passes on the same SucceedOrder under the key this screen read it from.
        intent.putExtra("succeedOrder", succeedOrder);
        startActivity(intent);
    }

    @OnClick(R.id.rl_pay_alipay)
    private void payByAlipay(View v) {
        payByThird("alipay");
    }

    @OnClick(R.id.rl_pay_weixin)
    private void payByWeixin(View v) {
        payByThird("weixin");
    }

    /**
     * 第三方支付：提交到支付平台，按其答复显示结果
     */
    private void payByThird(String payCode) {
        // Both callbacks close this dialog first, so every answer and every transport failure ends
        // with it gone.
        DialogUtils.showProgressDialog(this, "支付中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "YOUR_APP_KEY");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("payCode", payCode);
        params.addBodyParameter("mid", MyApplication.mMid);
        // totalamount is sent in both cases, taken from the order total for an order or from the
        // recharge amount for a top-up.
        if (succeedOrder != null) {
            params.addBodyParameter("oids", succeedOrder.getOids());
            params.addBodyParameter("orderCodes", succeedOrder.getOCodes());
            params.addBodyParameter("totalamount", succeedOrder.getTotalAmount());
        } else {
            params.addBodyParameter("recharge", recharge);
            params.addBodyParameter("totalamount", recharge);
        }
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://mall-api.example/router/rest/pay/payOrder",
                params, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        DialogUtils.closeProgressDialog();
                        LogU.d("payByThird", responseInfo.result.toString());
                        try {
                            JSONObject object = new JSONObject(responseInfo.result.toString());
                            // A missing or non-numeric state reads as -1 and counts as not paid.
                            // For example, {"state":0} shows 支付成功 and finishes the screen, while
                            // {"state":2,"message":"x"} shows 未支付：x and keeps it open.
                            if (object.optInt("state", -1) == 0) {
                                Toast.makeText(OrderPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(OrderPaymentActivity.this, "未支付：" + object.optString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // An unparsable body is only logged: no toast appears and the screen
                            // stays open, with the dialog already closed.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        DialogUtils.closeProgressDialog();
                        Toast.makeText(OrderPaymentActivity.this, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only while it still names this screen, so an older screen destroyed
        // after a newer one was created does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
    }
}
