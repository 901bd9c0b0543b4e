/*
 * Converts the member's balance into consumption coins one for one. The screen shows the stored
 * balance string from MyApplication.capital and reads a whole-number amount. It checks that the
 * amount is positive and no larger than the balance, then asks for confirmation. Confirming POSTs
 * the transfer; a state of "0" opens MyWalletActivity with CLEAR_TOP, and any other state shows
 * the server's message.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_exchange_consume_b1)
public class ExchangeConsumeB1Activity extends BaseActivity {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.et_exchange_integral)
    private EditText etInputIntrgra;
    @ViewInject(R.id.tv_total_exchange_integral)
    private TextView tvTotalIntegra;

    /**
     * Shows the same balance as tvTotalIntegra; both are set once in init and are not refreshed
     * after a transfer.
     */
    @ViewInject(R.id.tv_use_exchange_integral)
    private TextView tvB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        showPopMenu(this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("余额兑换消费币");
        ivRight.setVisibility(View.VISIBLE);
        tvTotalIntegra.setText(MyApplication.capital + "");
        tvB.setText(MyApplication.capital + "");


    }

    @OnClick(R.id.iv_common_left)
    private void goBack(View v) {
        finish();
    }

    @OnClick(R.id.btn_exchange_next)
    private void goToExchangeB(View v) {
        // Trimmed, so input made only of spaces counts as empty.
        String trim = etInputIntrgra.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            Toast.makeText(this, "输入的数量为空", Toast.LENGTH_SHORT).show();
        } else {
            // Parsed as a long, so only whole-number amounts are accepted.
            final long l = Long.parseLong(trim);
            // These two toasts only report; they do not return, and the combined check below
            // decides whether the dialog appears.
            if (l <= 0) {
                Toast.makeText(this, "兑换的余额数量不能少于0", Toast.LENGTH_SHORT).show();
            }
            // The balance is a decimal string compared to the whole amount, so a balance of
            // "100.5" allows 100 but rejects 101.
            if (!TextUtils.isEmpty(MyApplication.capital) && Double.parseDouble(MyApplication.capital) < l) {
                Toast.makeText(this, "兑换的余额数量数量超出最大额度", Toast.LENGTH_SHORT).show();
            }
            // Repeats every check, so the dialog appears only for a positive amount within a
            // non-empty balance.
            if (!TextUtils.isEmpty(trim) && l > 0 && !TextUtils.isEmpty(MyApplication.capital) && Double.parseDouble(MyApplication.capital) >= l) {
                final AlertDialog alert = new AlertDialog.Builder(this).create();//创建对话框
                // The amount appears twice because balance and coins convert one for one.
                alert.setMessage("确定使用" + l + "余额兑换" + l + "消费币吗？");
                //添加取消按钮
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog; nothing is sent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The request is sent only from this button, so each confirmation sends one
                // transfer of the amount captured in the final l.
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("appKey", "YOUR_APP_KEY");
                        params.addBodyParameter("channelId", "45");
                        params.addBodyParameter("mid", MyApplication.mMid);
                        params.addBodyParameter("type",String.valueOf(2));
                        // The amount is sent as its decimal string, for example 50 becomes "50".
                        params.addBodyParameter("gold", String.valueOf(l));

                        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://mall-open.example/router/rest/coins/transferForCoins",
                                params, new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String resultMsg = responseInfo.result.toString();
                                LogU.d("TransferConsumeBActivity", "兑换成功" + resultMsg);
                                try {
                                    JSONObject object = new JSONObject(resultMsg);
                                    String state = object.getString("state");
                                    // State is compared as a string, and the progress dialog is
                                    // closed on both branches before any toast.
                                    if ("0".equals(state)) {
                                        closeProgressDialog();
                                        Toast.makeText(ExchangeConsumeB1Activity.this, "兑换消费币成功~", Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent();
                                        intent.setClass(ExchangeConsumeB1Activity.this, MyWalletActivity.class);

                                        // If MyWalletActivity is already in the back stack, the
                                        // activities above it are closed, including this one, so
                                        // the wallet shows as the top screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  //关闭目标页面之上的页面
                                        intent.putExtra("exchange ", "exchange");
                                        startActivity(intent);
                                    } else {
                                        closeProgressDialog();
                                        // optString gives an empty string when the reply has no
                                        // "message", so the toast may be blank.
                                        Toast.makeText(ExchangeConsumeB1Activity.this, object.optString("message"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // A network failure only logs and closes the progress dialog; no
                                // toast is shown, and the user stays on this screen.
                                LogU.d("TransferConsumeBActivity", "转让失败" + s);
                                closeProgressDialog();
                            }
                        });
                    }
                });
                alert.show();// 显示
            }

        }

    }
}
