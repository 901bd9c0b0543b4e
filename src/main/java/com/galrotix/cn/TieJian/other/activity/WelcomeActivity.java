/*
 * Splash screen that waits 1500 ms and then opens either the guide or the main screen, finishing
 * itself in both cases. getAppInfo builds a string from the package name, version name and version
 * code, which is used as a SharedUtil key. A stored value of "true" under that key means the guide
 * was already shown for that build. A new version name or code changes the key, so the guide shows
 * once per installed version.
 */
package com.galrotix.cn.TieJian.other.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.utils.ImmersedStatusbarUtils;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;

public class WelcomeActivity extends BaseActivity {

    /**
     * Key for the guide-shown flag; it is null if getAppInfo failed.
     */
    private String versionName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ImmersedStatusbarUtils.initStatusbar(this,null);
        versionName = getAppInfo();

        //延时操作
        new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // The flag is written only on the guide path. The first launch of a build finds no
                // "true" and goes to GuideActivity, and every later launch goes straight to
                // MainActivity.
                if ("true".equals(SharedUtil.getString(versionName))) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                    SharedUtil.putString(versionName,"true");
                    finish();
                }

                return false;

            }
        }).sendEmptyMessageDelayed(0,1500);
    }



    /**
     * The key is the package name, three spaces, the version name, two spaces, then the version
     * code. Any exception, such as the package lookup failing, is swallowed and null is returned.
     */
    private String getAppInfo() {
        String info = null;
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            int versionCode = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            info = pkName + "   " + versionName + "  " + versionCode;
        } catch (Exception e) {
        }
        return info;
    }
}
