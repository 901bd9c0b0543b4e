/*
 * Collects a top-up amount, checks that it parses as a positive float, and passes it to
 * OrderPaymentActivity as the string extra "recharge". The keyboard opens on the amount field as
 * the screen starts.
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.utils.KeyBoardUtils;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;

/**
 * 充值
 */
@ContentView(R.layout.activity_rechar_balancege)
public class RecharBalancegeActivity extends BaseActivity {
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.et_collectAccount)//充值金额
    private EditText etMoney;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, because init uses tvTitle, ivRight and etMoney.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        tvTitle.setText("充值");
        ivRight.setVisibility(View.VISIBLE);
        //弹出键盘
        KeyBoardUtils.popKeyBoard(etMoney);
    }

    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        showPopMenu(this, R.id.iv_common_right);
    }

    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }

    @OnClick(R.id.btn_recharge_next)//充值
    private void recharge(View view) {
      //获取充值金额
        String money = etMoney.getText().toString().trim();
        //判断充值金额是否为空
        if (TextUtils.isEmpty(money)){
            Toast.makeText(RecharBalancegeActivity.this,"输入的充值金额为空",Toast.LENGTH_SHORT).show();
        }else if (!TextUtils.isEmpty(money)){
            //不是空
            float v;
            try {
                // parseFloat also accepts exponents, so "1e2" becomes 100.0.
                v = Float.parseFloat(money);
            } catch (NumberFormatException e) {
                Toast.makeText(RecharBalancegeActivity.this,"输入的充值金额格式不正确",Toast.LENGTH_SHORT).show();
                return;
            }
            // An input of "NaN" parses without error but matches neither branch, so the click does
            // nothing.
            if (0>=v){
                //充值金额小于等于0
                Toast.makeText(RecharBalancegeActivity.this,"输入的充值金额小于0",Toast.LENGTH_SHORT).show();
            }else if (0<v){
                //输入的金额大于0，可以充值了
                Intent intent = new Intent();
                intent.setClass(RecharBalancegeActivity.this,OrderPaymentActivity.class);
                // The float is turned back into text, so "10" becomes "10.0" and "12.50" becomes
                // "12.5".
                intent.putExtra("recharge",v+"");
                startActivity(intent);

            }
        }
    }






}
