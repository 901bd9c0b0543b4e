/*
 * Greets a user who arrives from a third-party login and offers to register or to log in to a
 * local account. init reads type, name, avatar url, thirdId and id from the launching intent and
 * shows them. Both buttons pass thirdId and id on to LoginActivity with a marker extra, reB or
 * loB, and then close this screen.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.customview.RoundImageView;
import com.squareup.picasso.Picasso;

/**
 * 第三方联系账户
 */

@ContentView(R.layout.activity_third_login)
public class ThirdLoginActivity extends BaseActivity {

    @ViewInject(R.id.tv_type)
    private TextView tvType;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.round_head)
    private RoundImageView ivBg;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;

    /**
     * Kept from the launching intent so the button handlers can pass them on; either one is null
     * when its extra is missing.
     */
    private String thirdId;
    private String id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        //初始化标题
        tvTitle.setText("联合登录");

        Intent intent=getIntent();
        String type=intent.getStringExtra("type");
        String name=intent.getStringExtra("name");
        String url=intent.getStringExtra("url");
        thirdId=intent.getStringExtra("thirdId");
        id=intent.getStringExtra("id");

        // Each extra is applied only when it is present; otherwise the layout's default text or
        // image stays.
        if (type!=null) {
            tvType.setText("亲爱的"+type+"用户:");
        }
        if (name!=null) {
            tvName.setText(name);
        }
        if (url!=null) {
            // The avatar loads asynchronously, and mine_profile_btn is shown while it loads and if
            // it fails.
            Picasso.with(this).load(url)
                    .placeholder(R.drawable.mine_profile_btn)
                    .error(R.drawable.mine_profile_btn)
                    .into(ivBg);
        }
    }

    @OnClick(R.id.ll_third_register)
    private void goRegister(View view) {
        //进入注册界面
        Intent intent=new Intent(this,LoginActivity.class);
        // The "reB" extra is the only thing that differs from goLogin, which sends "loB" instead.
        intent.putExtra("reB","reB");
        intent.putExtra("thirdId",thirdId);
        intent.putExtra("id",id);
        startActivity(intent);
        // Finishing here means Back from LoginActivity skips this screen.
        finish();
    }

    @OnClick(R.id.ll_third_login)
    private void goLogin(View view) {
        //进入登录界面
        Intent intent=new Intent(this,LoginActivity.class);
        intent.putExtra("loB","loB");
        intent.putExtra("thirdId",thirdId);
        intent.putExtra("id",id);
        startActivity(intent);
        finish();
    }


    /**
     * 返回
     * @param view
     */
    @OnClick(R.id.iv_common_left)
    private void goBack(View view) {
        finish();
    }


}
