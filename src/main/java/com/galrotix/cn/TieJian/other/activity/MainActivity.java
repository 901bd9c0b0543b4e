/*
 * Hosts the app's main tabs in a RadioGroup and swaps the matching fragment into a shared
 * container through BaseActivity.fragmentManager. The starting tab comes from intent extras. The
 * cart and member tabs send the user to login when MyApplication.flagLogin is 0 and snap the
 * selection back to the last allowed tab. On start it also looks up the logged-in account's member
 * record and stores the first nickname in application state and shared preferences. Two back
 * presses within two seconds end the process.
 */
package com.galrotix.cn.TieJian.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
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
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.fragment.ClassifyFragment;
import com.galrotix.cn.TieJian.homepage.fragment.HomeFragment;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.my.entity.VipMsg;
import com.galrotix.cn.TieJian.my.fragment.MyFragment;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.galrotix.cn.TieJian.shoppingcart.fragment.ShoppingCartFragment;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.rg_tab)
    public RadioGroup rgHome;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    /**
     * Tab restored when a login-protected tab is refused; it starts as the home tab.
     */
    private int lastTabId = R.id.rb_home;//登录前所在的tab

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(MainActivity.this);
        init();
    }

    private void init() {
        ImmersedStatusbarUtils.initStatusbar(MainActivity.this, null);
        rgHome.setOnCheckedChangeListener(MainActivity.this);
        Intent intent = getIntent();
        String shop = intent.getStringExtra("shop");
        String hasLog = intent.getStringExtra("hasLog");
        // Tabs are chosen by child position, and performClick checks that button, which runs
        // onCheckedChanged. A shop extra other than "shop" selects no tab here.
        if (shop != null) {
            if ("shop".equals(shop)) {
                View childAt = rgHome.getChildAt(2);
                childAt.performClick();
            }
        } else {
            View childAt = rgHome.getChildAt(0);
            childAt.performClick();
        }
        // Checked after the shop extra, so a hasLog value of "1", "my" or "shopcar" overrides that
        // choice by clicking child 0, 3 or 2.
        if (hasLog != null) {
            if ("1".equals(hasLog)) {
                View childAt = rgHome.getChildAt(0);
                childAt.performClick();
            } else if ("my".equals(hasLog)) {
                View childAt = rgHome.getChildAt(3);
                childAt.performClick();
            }else if("shopcar".equals(hasLog)){
                View childAt = rgHome.getChildAt(2);
                childAt.performClick();
            }
        }
        requestRecommendPerson();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                fragmentManager(R.id.fl_fragment, HomeFragment.class);
                break;
            case R.id.rb_classify:
                fragmentManager(R.id.fl_fragment, ClassifyFragment.class);
                break;
            case R.id.rb_shopping:
                // When logged out, the login screen opens with a jump extra of "shopcar" and the
                // previous tab is checked again; return skips the lastTabId update so it still
                // names that tab.
                if (1 == MyApplication.flagLogin) {//0:未登录，1：已登陆
                    fragmentManager(R.id.fl_fragment, ShoppingCartFragment.class);
                } else if (MyApplication.flagLogin == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("jump", "shopcar");
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    // check() fires this listener again for lastTabId, which shows its cached
                    // fragment again.
                    group.check(lastTabId);
                    return;
                }
                break;
            case R.id.rb_my:
                if (1 == MyApplication.flagLogin) {//0:未登录，1：已登陆
                    fragmentManager(R.id.fl_fragment, MyFragment.class);
                } else if (MyApplication.flagLogin == 0) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    group.check(lastTabId);
                    return;
                }
                break;
        }
        // Reached for every allowed tab, and also when flagLogin is neither 0 nor 1, in which case
        // no fragment is switched.
        lastTabId = checkedId;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10000 ms and 11500 ms exit, while presses at 10000 ms and 12500
            // ms show the toast twice.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process after finishing, not just this activity.
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 请求查询是否有推荐人并将nickName存入app
     */
    private void requestRecommendPerson() {
        // Skipped entirely when no account is stored.
        if (MyApplication.mAccount != null) {
            //业务参数
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("appKey", "12345");
            rp.addBodyParameter("channelId", "45");
            rp.addBodyParameter("account", MyApplication.mAccount);
            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop-api.example/router/rest/member/getMemberList",
                    rp, new RequestCallBack<Object>() {


                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultMsg = responseInfo.result.toString();
                            LogU.d("goRegister", "请求会员列表成功" + resultMsg);
                            jsonByCheckRecommend(resultMsg);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogU.d("goRegister", "请求会员列表失败" + msg);
                        }
                    });
        }
    }

    /**
     * 解析查询是否有推荐人的json
     *
     * @param resultMsg
     */
    private void jsonByCheckRecommend(String resultMsg) {
        if (resultMsg != null) {
            VipMsg vipMsg = new Gson().fromJson(resultMsg, VipMsg.class);
            // Only state 0 with at least one record is used, and only the first record's nick_name
            // is kept, both in memory and in shared preferences under nick_name.
            if (vipMsg != null && vipMsg.getState() == 0) {
                if (vipMsg.getData() != null && vipMsg.getData().size() != 0) {
                    String nick_name = vipMsg.getData().get(0).getNick_name();
                    MyApplication.mName = nick_name;
                    SharedUtil.putString("nick_name", nick_name);
                    LogU.d("MainActivity", "nick_name" + MyApplication.mName);
                }
            }
        }
    }
}
