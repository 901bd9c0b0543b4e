/*
 * Settings screen that shows the cache size and clears it, logs the user out and opens related
 * screens. The cache figure comes from DataCleanUtils.getTotalCacheSize. It is parsed as a float,
 * divided by 8 and written to tvCache, both at start-up and after a clear. Logout and cache
 * clearing each sit behind a confirmation dialog whose positive button calls the worker method.
 * Logout resets the login state in MyApplication and SharedUtil, removes the matching ShareSDK
 * authorisation, and replaces this screen with LoginActivity.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.DataCleanUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {


    @ViewInject(R.id.tv_setting_cache)
    private TextView tvCache;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before init, which writes to tvTitle, ivRight and tvCache.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 显示右侧的按钮
     * @param view
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View view) {
        // Calls the BaseActivity overload with this activity and the button id; this is not
        // recursion, because the parameter lists differ.
        showPopMenu(this,R.id.iv_common_right);
    }

    private void init() {
        //初始化标题
        tvTitle.setText("设置");
        //设置更多按钮可见
        ivRight.setVisibility(View.VISIBLE);
        //计算缓存
        calculateCache();
    }

    /**
     * 计算缓存
     */
    private void calculateCache() {
        try {
            // The returned string must parse as a plain number; otherwise parseFloat throws, the
            // catch below absorbs it, and tvCache keeps its layout text.
            String totalCacheSize = DataCleanUtils.getTotalCacheSize(getApplicationContext());
            if (totalCacheSize!=null) {
                // For example, a size string of "16" gives 2.0, which is displayed as "2.0".
                float cache=Float.parseFloat(totalCacheSize)/8.0f;
                LogU.d("calculateCache",""+cache);
                tvCache.setText(cache+"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录
     * @param view
     */
    @OnClick(R.id.tv_exit_login)
    private void exitLogin(View view) {
        // The dialog only asks for confirmation: the negative button does nothing and the positive
        // button runs the private exitLogin().
        final AlertDialog alert=new AlertDialog.Builder(this).create();
        alert.setMessage("确定退出登录吗？");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //取消登录，不做处理
            }
        });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resolves to the no-argument overload, not to this click handler.
                exitLogin();
            }
        });
        alert.show();
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        showProgressDialog();
        // Login state is cleared both in memory and in the stored "login" key.
        MyApplication.flagLogin=0;
        SharedUtil.putString("login", "noLogin");
        String loginType = SharedUtil.getString("loginType");
        // At most one of the three type checks can match, and removeAccount is called only when
        // that platform reports a valid authorisation.
        if ("qq".equals(loginType)) {
            //删除qq平台的授权
            Platform plat = ShareSDK.getPlatform(this, QQ.NAME);
            if (plat.isValid()) {
                plat.removeAccount();
            }
        }
        if ("sina".equals(loginType)) {
            //删除新浪微博平台授权
            Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            if (plat.isValid()) {
                plat.removeAccount();
            }
        }
        if ("weixin".equals(loginType)) {
            //删除微信平台授权
            Platform plat = ShareSDK.getPlatform(this, Wechat.NAME);
            if (plat.isValid()) {
                plat.removeAccount();
            }
        }
        // loginStrUrl and type are written after this cleanup, so after logout they hold "no" and
        // "1".
        DataCleanUtils.cleanSharedPreference(getApplicationContext());
        MyApplication.clearData();
        SharedUtil.putString("loginStrUrl","no");
        SharedUtil.putString("type","1"); //type默认为1
        closeProgressDialog();
        // Finishing after the start takes this screen off the stack, so Back from LoginActivity
        // does not return here.
        startActivity(new Intent(this,LoginActivity.class));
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
    /**
     * 清除缓存
     * @param view
     */
    @OnClick(R.id.tv_clear_cache)
    private void clearCache(View view) {
        // Same confirmation pattern as logout: only the positive button acts, by calling
        // clearCacheWay.
        final AlertDialog alert=new AlertDialog.Builder(this).create();
        alert.setMessage("确定清除本地缓存？");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //取消清除，不做处理
            }
        });
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCacheWay();
            }
        });
        alert.show();
    }

    private void clearCacheWay() {
        // Clears the cache, then measures it again with the same divide-by-8 rule as
        // calculateCache, so tvCache shows the size after clearing.
        try {
            showProgressDialog();
            DataCleanUtils.clearAllCache(getApplicationContext());
            closeProgressDialog();
            //计算缓存
            try {
                // A failure while measuring is caught by the inner handler and only leaves the
                // previous figure on screen.
                String totalCacheSize = DataCleanUtils.getTotalCacheSize(getApplicationContext());
                if (totalCacheSize!=null) {
                    float cache=Float.parseFloat(totalCacheSize)/8.0f;
                    tvCache.setText(cache+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 意见反馈
     * @param view
     */
    @OnClick(R.id.ll_feedback)
    private void feedback(View view) {
        startActivity(new Intent(this, FeedBackActivty.class));
    }

    /**
     * 当前版本
     * @param view
     */
    @OnClick(R.id.tv_version)
    private void checkVersion(View view) {
        // Shows a fixed message with a single dismiss button; no version lookup takes place.
        final AlertDialog alert=new AlertDialog.Builder(this).create();
        alert.setMessage("已经是最新版本");
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //不做处理
            }
        });
        alert.show();
    }

    /**
     * 关于我们
     * @param view
     */
    @OnClick(R.id.tv_about_we)
    private void goAboutWe(View view) {
        startActivity(new Intent(this,AboutWeActivity.class));
    }

    /**
     * 消息设置
     * @param view
     */
    @OnClick(R.id.tv_msg_setting)
    private void goMyMsg(View view) {
        startActivity(new Intent(this,MyMsgActivity.class));
    }

    /**
     * 账户安全
     * @param view
     */
    @OnClick(R.id.rl_account_safe)
    private void goAccountSafe(View view) {
        startActivity(new Intent(this,AccountSafeActivity.class));
    }
}
