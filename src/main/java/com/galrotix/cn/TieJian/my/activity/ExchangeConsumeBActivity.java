/*
 * Shows the user's point balance, fetches an exchange ratio and an on/off switch from a config
 * endpoint, and lets the user trade points for coins. init puts MyApplication.integral on screen
 * and starts requestRatio, whose callback passes the JSON to jsonByRatio. jsonByRatio stores ratio
 * and mSwitch in fields and shows how many coins the whole balance buys. goToExchangeB reads those
 * two fields, so an exchange can only be confirmed after a config reply has set mSwitch to "1".
 * After confirmation it posts the amount to the convert endpoint and, on state "0", opens
 * IntegralActivity.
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
import com.galrotix.cn.TieJian.my.entity.ExchangeRatio;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.KeyBoardUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_exchange_consume_b)
public class ExchangeConsumeBActivity extends BaseActivity {
    @ViewInject(R.id.tv_total_exchange_integral)
    private TextView tvTotalIntegra;
    @ViewInject(R.id.et_exchange_integral)
    private EditText etInputIntrgra;
    @ViewInject(R.id.tv_use_exchange_integral)
    private TextView tvB;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    /**
     * Percentage from the config reply; coins are points divided by ratio/100, so "50" makes 100
     * points worth 200 coins. It stays null until jsonByRatio accepts a reply.
     */
    private String ratio;
    /**
     * Exchange switch from the same reply: "0" blocks the exchange with a toast and "1" allows the
     * confirm dialog. While it is still null, no dialog opens.
     */
    private String mSwitch;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers, so it must run before init touches
        // any view.
        ViewUtils.inject(this);
        init();
    }


    /**
     * 弹出窗口
     *
     * @param view
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(ExchangeConsumeBActivity.this,R.id.iv_common_right);
    }

    /**
     * 初始化
     */
    private void init() {
        tvTitle.setText("积分兑换消费币");
        ivRight.setVisibility(View.VISIBLE);
        KeyBoardUtils.popKeyBoard(etInputIntrgra);

        // String concatenation prints "null" here if the balance has not been set yet.
        tvTotalIntegra.setText(MyApplication.integral+"");
        // Asynchronous, so ratio and mSwitch are only filled in later from the callback.
        requestRatio();

    }

    private void requestRatio() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("appKey", "12345");
        params.addBodyParameter("channelId", "45");
        params.addBodyParameter("mid",MyApplication.mMid);
        // A failed request is only logged, which leaves ratio and mSwitch as they were.
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.example/router/rest/system/getSubSysConfigsByCache", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg = responseInfo.result.toString();
                LogU.d("TransferConsumeBActivity","获取兑换比例成功"+resultMsg);

                jsonByRatio(resultMsg);


            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogU.d("TransferConsumeBActivity","获取兑换比例失败"+s);
            }
        });

    }

    private void jsonByRatio(String resultMsg) {
        if(resultMsg!=null){
            Gson gson=new Gson();
            ExchangeRatio exchangeRatio=gson.fromJson(resultMsg,ExchangeRatio.class);
            // Only a reply with state "0" and a data object updates the fields; any other reply
            // keeps the previous values.
            if(exchangeRatio!=null&&"0".equals(exchangeRatio.getState())&&exchangeRatio.getData()!=null){
                ratio = exchangeRatio.getData().getPoints_coins_exchange_ratio();
                mSwitch = exchangeRatio.getData().getPoints_coins_exchange_switch();
                if(MyApplication.integral==null){
                    tvB.setText("0");
                }else {
                    // Example: integral "300" with ratio "50" gives 300 / 0.5 = 600.0, shown as a
                    // double string.
                    tvB.setText(Double.parseDouble(MyApplication.integral)/(Double.valueOf (ratio)/100) + "");
                }
            }

        }

    }

    /**
     * 返回
     *
     * @param view
     */
    @OnClick(R.id.iv_common_left)
    private void goBack(View view) {
        finish();
    }

    /**
     * 兑换消费币
     *
     * @param view
     */
    @OnClick(R.id.btn_exchanger_integral)
    private void goToExchangeB(View view) {
        final String trim = etInputIntrgra.getText().toString().trim();
        // The switch is checked before the input, so while exchange is off the amount is never
        // parsed.
        if ("0".equals(mSwitch)) {
            Toast.makeText(ExchangeConsumeBActivity.this, "积分兑换消费比暂时关闭，请稍后再试~", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(trim)) {
            Toast.makeText(ExchangeConsumeBActivity.this, "输入的数量为空", Toast.LENGTH_SHORT).show();
        } else {

            final long points = Long.parseLong(trim);

            // These toasts only warn and do not stop the method; the combined condition below
            // repeats every check, so an invalid amount never reaches the dialog.
            if (0 >= points) {
                Toast.makeText(ExchangeConsumeBActivity.this, "兑换的积分数量不能少于0", Toast.LENGTH_SHORT).show();
            }
            if(!TextUtils.isEmpty(MyApplication.integral)){
                if (Double.parseDouble(MyApplication.integral) < points) {
                    Toast.makeText(ExchangeConsumeBActivity.this, "兑换的积分数量数量超出最大额度", Toast.LENGTH_SHORT).show();
                }
            }

            // All must hold: non-empty text, a positive amount, an amount not above the balance,
            // and the switch set exactly to "1".
            if (!TextUtils.isEmpty(trim) && 0 < points &&  !TextUtils.isEmpty(MyApplication.integral) && Double.parseDouble(MyApplication.integral) >= points  && "1".equals(mSwitch)) {
                final AlertDialog alert= new AlertDialog.Builder(this).create();
                // Uses the same formula as jsonByRatio, e.g. 100 points at ratio "50" reads 200.0
                // coins.
                alert.setMessage("确定使用" + points +"积分兑换" +  points/(Double.valueOf (ratio)/100)  + "消费币吗？");
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 什么都不做，关闭对话框就好
                    }
                });

                // 设定OK按钮和其监听器
                alert.setButton(AlertDialog.BUTTON_POSITIVE,"确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)  {
                        // The progress dialog is closed in both state branches and in onFailure.
                        showProgressDialog();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("appKey", "12345");
                        params.addBodyParameter("channelId", "45");
                        params.addBodyParameter("mid",MyApplication.mMid);
                        // gold carries the trimmed input text rather than the parsed number.
                        params.addBodyParameter("type",String.valueOf(1));
                        params.addBodyParameter("gold",trim);
                        LogU.d("TransferConsumeBActivity数据：","gold:"+trim);
                        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,"https://api.example/router/rest/coins/convertCoins", params, new RequestCallBack<Object>() {
                            @Override
                            public void onSuccess(ResponseInfo<Object> responseInfo) {
                                String resultMsg = responseInfo.result.toString();
                                LogU.d("TransferConsumeBActivity","转让成功"+resultMsg);
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(resultMsg);
                                    String message = object.getString("message");
                                    String state = object.getString("state");
                                    // State "0" means success; the server's message is toasted in
                                    // both branches.
                                    if("0".equals(state)){

                                        closeProgressDialog();
                                        Toast.makeText(ExchangeConsumeBActivity.this,message, Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent();
                                        intent.setClass(ExchangeConsumeBActivity.this,IntegralActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭积分页之上的Activity
                                        // The receiver must read this extra with the key exactly
                                        // as written, including its trailing space.
                                        intent.putExtra("exchange ", "exchange");
                                        startActivity(intent);
                                    }else{
                                        closeProgressDialog();
                                        Toast.makeText(ExchangeConsumeBActivity.this,message, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                LogU.d("TransferConsumeBActivity","转让失败"+s);
                                closeProgressDialog();
                            }
                        });


                    }
                });
                // 显示一个对话框
                alert.show();

            }
        }

    }

}
