/*
 * Shows the account security screen with the bound mobile number masked, and routes the
 * change-password and change-phone rows to verification or binding screens. The number is read
 * from shared preferences in onResume rather than onCreate, so it refreshes each time the user
 * returns from those screens. changePhone picks its route from the text currently displayed, so it
 * depends on onResume having run first.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.activity.SendCodeActivity;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;

/**
 * 账户安全
 */
@ContentView(R.layout.activity_account_safe)
public class AccountSafeActivity extends BaseActivity {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_account_safa_phone)
    private TextView tvPhone;

    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        init();
    }

    /**
     * 右上角弹出菜单
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        //传递上下文和image图片，show
        showPopMenu(AccountSafeActivity.this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("账户安全");
        ivRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        phone = SharedUtil.getString("tempMobile");
        if (phone != null && RegularUtils.isMobileNO(phone)) {
            // Keeps the first three characters and everything from the eighth on, hiding four in
            // between: an 11-digit number shows as its first 3 digits, four asterisks and its last
            // 4 digits. This relies on isMobileNO having accepted a string of at least 7
            // characters.
            String maskNumber = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            tvPhone.setText(maskNumber);
        }else{
            tvPhone.setText("");
        }
    }

    /**
     * 返回上一级
     */
    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.rl_change_password)
    private void changePassword(View view) {
        Intent i = new Intent();
        i.setClass(AccountSafeActivity.this, SendCodeActivity.class);
        startActivity(i);
    }

    /**
     * 修改手机
     */
    @OnClick(R.id.rl_change_phone)
    private void changePhone(View view) {
        // The displayed text is empty exactly when onResume found no valid stored number, so this
        // chooses between changing an existing number through code verification and binding a
        // first number.
        String phone = tvPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            Intent itf = new Intent();
            itf.putExtra("phone", "phone");
            itf.setClass(AccountSafeActivity.this, SendCodeActivity.class);
            startActivity(itf);
        } else {
            Intent itf = new Intent();
            itf.putExtra("firstBound", "firstBound");
            itf.setClass(AccountSafeActivity.this, ChangeBoundActivity.class);
            startActivity(itf);
        }

    }
}
