/*
 * Common base for the app's activities: it locks the screen to portrait, adds slide animations to
 * every startActivity, and offers helpers for swapping fragments, showing a progress dialog and
 * showing a navigation popup menu. A NetState receiver for connectivity changes is registered in
 * onResume and unregistered in onPause or onDestroy, and the registed flag keeps the two sides
 * paired. Touch dispatch is intercepted so that tapping outside a focused EditText hides the soft
 * keyboard. Subclasses such as MainActivity call fragmentManager to show one cached instance per
 * fragment class in a container.
 */
package com.galrotix.cn.TieJian.other.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.find.ui.activities.PublicActivity;
import com.galrotix.cn.TieJian.other.broadcastreceiver.NetState;
import com.galrotix.cn.TieJian.other.customview.CustomProgressDialog;
import com.galrotix.cn.TieJian.other.customview.PopupMenu;
import com.galrotix.cn.TieJian.other.fragment.BaseFragment;
import com.galrotix.cn.TieJian.other.utils.NetworkUtil;
import com.galrotix.cn.TieJian.other.utils.Px2BDpUtil;
import com.galrotix.cn.TieJian.other.utils.ScreenSizeUtils;

public class BaseActivity extends FragmentActivity implements NetState.OnNetStateChangeListener{
    private FragmentManager fm;
    private WindowManager wManager;
    private WindowManager.LayoutParams mParams;
    /**
     * Fragment currently visible through fragmentManager; it is hidden before the next one is
     * shown.
     */
    private Fragment showFragment;
    private View view;
    /**
     * True while netState is registered, so unregisterReceiver runs at most once per registration.
     */
    private boolean registed;
    private NetState netState;
    public PopupMenu popupMenu;
    /**
     * Holds only the most recently created progress dialog.
     */
    public CustomProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        initPopMenu();
        setSettings();
        listenState();
    }

    private void listenState() {
        // WelcomeActivity skips the network check; every other subclass runs it on creation.
        if(!(BaseActivity.this instanceof WelcomeActivity)){
            NetworkUtil.checkNetworkState(BaseActivity.this);
        }
    }

    private void registerNetStateReceiver() {
        netState = new NetState(BaseActivity.this);
        netState.setOnNetStateChangeLisrtener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netState, filter);
        // Called once by hand with a null intent so the current connection state is reported at
        // once, not only on the next change.
        netState.onReceive(BaseActivity.this, null);
        registed = true;
    }

    private void setSettings() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //开启Activity的动画
    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity, including the calls in the popup menu handler, goes through
        // the animated overload.
        startActivity(intent, R.anim.activity_in_right, R.anim.activity_out);
    }

    public void startActivity(Intent intent, int inAnim, int outAnim){
        super.startActivity(intent);
        // overridePendingTransition has to follow the start call for it to apply to this
        // transition.
        overridePendingTransition(inAnim, outAnim);
    }

    /**
     * 切换fragment
     *
     * @param resid  BaseFragment的id
     * @param tClass BaseFragment的字节码文件
     * @param <T>    <T extends BaseFragment>是为了切换BaseFragment和BaseFragment的派生类
     */
    public <T extends BaseFragment> void fragmentManager(int resid, Class<T> tClass) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        BaseFragment baseFragment;
        // Fragments are tagged with their class name, so each class has at most one instance here.
        // For example, switching Home, then Classify, then Home shows the existing Home again
        // instead of creating another.
        Fragment fragmentByTag = fm.findFragmentByTag(tClass.getName());
        if (showFragment != null) {
            fragmentTransaction.hide(showFragment);
        }
        if (fragmentByTag != null) {
            fragmentTransaction.show(fragmentByTag);
            showFragment = fragmentByTag;
        } else {
            baseFragment = BaseFragment.newInstance(tClass);
            fragmentTransaction.add(resid, baseFragment, tClass.getName());
            showFragment = baseFragment;
        }
        // commit() schedules the transaction to run later, so showFragment is updated before the
        // change is visible.
        fragmentTransaction.commit();
    }

    /**
     * 显示自定义的进度窗
     */
    public void showProgressDialog() {
        // Each call creates a new dialog and replaces the field, so closeProgressDialog dismisses
        // only the latest one.
        dialog = new CustomProgressDialog(this, "正在加载中...", R.anim.frame);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.8f;
        // The window is 350 by 350 pixels and 80% opaque.
        dialogWindow.setLayout(350, 350);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 关闭自定义的进度窗
     */
    public void closeProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化PopMenu
     */
    public void initPopMenu(){
        popupMenu = new PopupMenu(this);
    }

    /**
     * 设置PopMenu
     *
     * @param context
     * @param reisd
     */
    public void showPopMenu(final Context context, int reisd){
        // Menu entries are matched by their label text. Home and cart both return to MainActivity
        // with CLEAR_TOP, and the cart adds a shop extra that MainActivity reads to pick its tab.
        popupMenu.showLocation(reisd);
        popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void onClick(PopupMenu.MENUITEM item, String text) {
                if ("首页".equals(text)) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if ("发现".equals(text)) {
                    Intent intent = new Intent();
                    intent.setClass(context, PublicActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                } else if ("购物车".equals(text)) {
                    Intent intent = new Intent();
                    intent.setClass(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("shop", "shop");
                    startActivity(intent);
                } else if ("分享".equals(text)) {
                    share();
                }
            }
        });
    }

    public void share() {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, and the event always continues to normal dispatch, so
        // taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isHideInput(v, ev)) {
                HideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isHideInput(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are exclusive, so a touch exactly on an edge counts as outside. For an
            // EditText at left 0 and top 100 that is 200 wide and 50 high, a touch at (50, 120)
            // keeps the keyboard and one at (50, 200) hides it.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void HideSoftInput(IBinder token) {
        // A null token, as from a view not attached to a window, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 悬浮窗
     */
    private void showNetErrorWindow() {
        view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_checknet, null);
        wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        /**
         * 系统级别框
         */
        mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.TRANSLUCENT;
        /**
         * 窗口不获取焦点
         */
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = ScreenSizeUtils.getWidth(BaseActivity.this);
        mParams.height = Px2BDpUtil.Dp2Px(BaseActivity.this, 60);
        mParams.x = 0;
        mParams.y = -(ScreenSizeUtils.getHeight(BaseActivity.this) / 2 - Px2BDpUtil.Dp2Px(BaseActivity.this, 45) - 60);
        wManager.addView(view, mParams);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT > 10) {
                        hideNetErrorWindow();
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        BaseActivity.this.startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded by registed because onPause has normally already unregistered the receiver
        // before onDestroy.
        if (registed) {
            unregisterReceiver(netState);
            registed = false;
            hideNetErrorWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, paired with the unregister in onPause.
        registerNetStateReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registed) {
            unregisterReceiver(netState);
            registed = false;
            hideNetErrorWindow();
        }
    }

    @Override
    public void NetError() {
    }

    @Override
    public void NetOn() {
            hideNetErrorWindow();
    }

    private void hideNetErrorWindow() {
        if (wManager != null && view != null) {
        }
    }
}
