/*
 * Shows the about screen: it sets the title, reveals the top-right menu icon and renders a QR code
 * for a fixed web address into an image view. Clicks on the menu icon, the back button, the
 * service terms row and the usage help row are bound by xUtils annotations, which only take effect
 * after ViewUtils.inject runs in onCreate.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;

import peng.library.zxing.encode.CodeCreator;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_we)
public class AboutWeActivity extends BaseActivity {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;//标题
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;//右上角图标
    @ViewInject(R.id.iv_zxing)
    private ImageView tvZxing;//二维码图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers; init below dereferences those
        // fields, so it must come after this call.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 右上角弹出菜单
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        //传递上下文和image图片，show
        showPopMenu(AboutWeActivity.this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("关于我们");
        ivRight.setVisibility(View.VISIBLE);

        try {
            // CodeCreator throws WriterException if encoding fails; the image view then keeps
            // whatever its layout gave it.
            Bitmap imgBitmap = CodeCreator.createQRCode("http://mall-www.demo-shop.example");
            tvZxing.setImageBitmap(imgBitmap);

        } catch (WriterException e) {
            e.printStackTrace();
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
     * 服务条款
     */
    @OnClick(R.id.ll_service_deal)
    private void serviceDeal(View view) {
        // Opens the service terms screen on top of this one; this activity stays in the back
        // stack.
        startActivity(new Intent(AboutWeActivity.this, ServiceDealActivity.class));
    }

    /**
     * 使用帮助
     */
    @OnClick(R.id.ll_use_help)
    private void useHelp(View view) {
        startActivity(new Intent(AboutWeActivity.this,UserHelpActivity.class));
    }


}
