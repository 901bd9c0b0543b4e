/*
 * Drives the login screen through Robolectric and checks both the on-screen toasts and the static
 * session fields in MyApplication and SharedUtil. The first test logs in and then rebuilds the app
 * to prove the session is read back. The second test registers from the login screen's register
 * tab and then expects an automatic login. Each step waits on async results with waitFor or
 * waitForToast before asserting, because the calls behind the buttons do not finish within the
 * click.
 */
package com.galrotix.cn.TieJian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mall.Store;

public class LoginTest extends AccountTestCase {

    @Test
    public void loginChecksFieldsAndPasswordStoresTheSessionAndSurvivesARestart() {
        // The "jump" extra is what comes back later as the "hasLog" extra on the MainActivity
        // intent, so "shopcar" here is checked again after login.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("jump", "shopcar");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        // Clicking with both fields empty is refused at once, before any request, so the toast can
        // be read without waiting.
        click(login, R.id.login_btn);
        assertEquals("用户名或密码为空", toast());

        type(login, R.id.et_username_login, "13800138000");
        type(login, R.id.et_password_login, "wrong123");
        click(login, R.id.login_btn);
        waitForToast("密码错误");
        // A wrong password must leave flagLogin at 0; only a successful login sets it to 1.
        assertEquals(0, MyApplication.flagLogin);

        type(login, R.id.et_password_login, "abc12345");
        click(login, R.id.login_btn);
        waitFor(() -> MyApplication.flagLogin == 1);
        assertEquals("1", MyApplication.mMid);
        assertEquals("13800138000", MyApplication.mAccount);
        assertEquals("13800138000", MyApplication.mTempMobile);
        assertEquals("1", SharedUtil.getString("mid"));
        assertEquals("login", SharedUtil.getString("login"));
        Intent next = nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "jump" value is passed through unchanged: "shopcar" in, "shopcar" out.
        assertEquals("shopcar", next.getStringExtra("hasLog"));
        // MainActivity saves the member's name, the last value the session needs
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> "小铁".equals(SharedUtil.getString("nick_name")));

        // A restart: the process statics are gone, MyApplication reads the session back.
        MyApplication.clearData();
        // clearData alone is not relied on to reset flagLogin, so it is zeroed by hand; otherwise
        // the check after onCreate would pass even if nothing were read back.
        MyApplication.flagLogin = 0;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, MyApplication.flagLogin);
        assertEquals("1", MyApplication.mMid);
        assertEquals("13800138000", MyApplication.mAccount);
    }

    @Test
    public void registerOnTheLoginScreenWithCodeAndRecommenderThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The home_rb_gift button switches the screen to its register panel, hiding the login
        // panel, as the two visibility checks confirm.
        click(login, R.id.home_rb_gift);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_regist1).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_login1).getVisibility());

        type(login, R.id.et_pNumber_register, "13600001111");
        click(login, R.id.btn_verify);
        waitForKeptCode(login);
        type(login, R.id.et_pCode, smsCode("13600001111"));
        type(login, R.id.et_pPassword_register, "abcdefgh");
        type(login, R.id.et_confirm_password, "abcdefgh");
        click(login, R.id.btn_register);
        // "abcdefgh" has eight letters and no digit, so the letters-and-digits rule rejects it
        // before the recommender is checked.
        assertEquals("密码必须为长度6-18位并且同时包含字母和数字", toast());

        type(login, R.id.et_pPassword_register, "newbie123");
        type(login, R.id.et_confirm_password, "newbie123");
        // A recommender account that matches no member fails the registration with a toast.
        type(login, R.id.et_recommend_person, "nobody");
        click(login, R.id.btn_register);
        waitForToast("没有此联系人，请检查后重试");

        type(login, R.id.et_recommend_person, "demo");
        click(login, R.id.btn_register);
        waitForToast("恭喜你注册成功~");
        JsonObject member = store().find("members", "account", "13600001111");
        assertEquals("newbie123", Store.str(member, "password"));
        // The "demo" recommender is stored on the new member as member id 2.
        assertEquals(2, Store.intOf(member, "recommender", 0));

        waitFor(() -> MyApplication.flagLogin == 1);
        assertEquals("13600001111", MyApplication.mAccount);
        Intent next = nextStarted(login);
        // Without a "jump" extra, the login that follows registration sends "my" as "hasLog" and
        // closes the login screen.
        assertEquals("my", next.getStringExtra("hasLog"));
        assertTrue(login.isFinishing());
    }
}
