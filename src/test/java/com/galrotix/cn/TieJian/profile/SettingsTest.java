/*
 * Drives the settings screen under Robolectric and checks three behaviours: the cache figure with
 * its clearing and the version-check dialog, logout and whether it persists across an application
 * restart, and the four links to other screens. Each test builds a fresh SettingActivity with
 * setup() and taps views by id. The static confirm and shadowOfAlert helpers both read the most
 * recent dialog, so a dialog must already be showing before either is called. Login state lives in
 * MyApplication statics and in SharedUtil, and the logout test inspects both directly.
 */
package com.galrotix.cn.TieJian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AboutWeActivity;
import com.galrotix.cn.TieJian.my.activity.AccountSafeActivity;
import com.galrotix.cn.TieJian.my.activity.FeedBackActivty;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.my.activity.MyMsgActivity;
import com.galrotix.cn.TieJian.my.activity.SettingActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class SettingsTest extends AppTestCase {

    /**
     * Clicks the positive button of the most recently shown AlertDialog. It then idles the looper
     * with zero delay so that work posted by the click runs before the caller's assertions.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    @Test
    public void showsAndClearsTheCacheAndTheVersion() throws Exception {
        // Writes 8192 zero bytes into the app cache directory before the screen is built. The
        // figure the screen shows on creation is then expected to reach at least 1.0, and the
        // later clear has a real file to delete.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[8192]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = setting.findViewById(R.id.tv_setting_cache);
        assertTrue(Float.parseFloat(cache.getText().toString()) >= 1.0f);

        setting.findViewById(R.id.tv_clear_cache).performClick();
        confirm();
        // After confirming, the label must read exactly "0.0" and the file must be gone, so
        // clearing both deletes files and refreshes the figure.
        assertEquals("0.0", cache.getText().toString());
        assertTrue(!junk.exists());

        setting.findViewById(R.id.tv_version).performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals("已经是最新版本", shadowOfAlert().getMessage().toString());
    }

    /**
     * Wraps the latest dialog in its Robolectric shadow so that its message text can be read.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOfAlert() {
        return org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsTheSessionAndStaysLoggedOutAfterRestart() {
        loginAs(1);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_exit_login).performClick();
        assertEquals("确定退出登录吗？", shadowOfAlert().getMessage().toString());
        confirm();

        assertEquals(LoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals(0, MyApplication.flagLogin);
        assertNull(MyApplication.mMid);
        // Logout must clear the persisted keys as well as the statics; otherwise the restart below
        // could restore the session.
        assertNull(SharedUtil.getString("mid"));
        assertNotEquals("login", SharedUtil.getString("login"));

        // a restart reads the saved session again
        new MyApplication() {{ attachBaseContext(RuntimeEnvironment.getApplication()); }}.onCreate();
        assertEquals(0, MyApplication.flagLogin);
        assertNull(MyApplication.mMid);
    }

    @Test
    public void linksOpenTheirScreens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // ids and screens are parallel arrays: entry i of ids must open entry i of screens, so
        // both must keep the same length and order. Each click is checked straight away with
        // nextStarted, so one pending start never carries into the next comparison.
        int[] ids = {R.id.ll_feedback, R.id.tv_about_we, R.id.tv_msg_setting, R.id.rl_account_safe};
        Class<?>[] screens = {FeedBackActivty.class, AboutWeActivity.class, MyMsgActivity.class, AccountSafeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            setting.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(setting).getComponent().getClassName());
        }
    }
}
