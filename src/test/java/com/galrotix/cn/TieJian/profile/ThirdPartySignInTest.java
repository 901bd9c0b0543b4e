/*
 * Exercises the third-party sign-in buttons of LoginActivity under Robolectric. Each test sets the
 * system properties "sharesdk.user.id" and "sharesdk.user.nickname" and expects that id to come
 * back on the intent to ThirdLoginActivity. From there the test follows the intents back to
 * LoginActivity and finally checks the "oauth" rows in the test store and the login statics on
 * MyApplication. A first-time user is bound either by logging into an existing account or by
 * registering a new one; once bound, the user signs in without the binding screen. With no
 * properties set, every provider must fail with its own toast and write nothing.
 */
package com.galrotix.cn.TieJian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.my.activity.ThirdLoginActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartySignInTest extends AppTestCase {

    /**
     * Clears both properties after every test, because system properties outlive a test and JUnit
     * fixes no test order. The failure test needs them to be absent.
     */
    @After
    public void clearStandInUser() {
        System.clearProperty("sharesdk.user.id");
        System.clearProperty("sharesdk.user.nickname");
    }

    private static void standInUser(String id, String nickname) {
        System.setProperty("sharesdk.user.id", id);
        System.setProperty("sharesdk.user.nickname", nickname);
    }

    /** Waits for the screen's next started activity and checks its class. */
    private static Intent started(Activity from, Class<?> screen) {
        // Waits first because the start can follow asynchronous work. nextStarted is read only
        // once the shadow reports a pending intent, and the returned intent is then used to build
        // the next screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Returns the oauth row whose sourceAccount matches; the tests read its mid to see which
     * member it is bound to.
     */
    private JsonObject oauthOf(String sourceAccount) {
        return store().find("oauth", "sourceAccount", sourceAccount);
    }

    @Test
    public void unknownWeChatUserLogsInAndBindsThenSignsInStraightAway() {
        standInUser("wx-union-77", "微信小铁");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_wx).performClick();
        Intent third = started(login, ThirdLoginActivity.class);
        assertEquals("wx-union-77", third.getStringExtra("id"));

        // Building the bind screen from the very intent that LoginActivity started carries its
        // extras over, so the greeting and nickname checked below depend on that intent.
        ThirdLoginActivity bind = Robolectric.buildActivity(ThirdLoginActivity.class, third).setup().get();
        assertTrue(texts(bind.getWindow().getDecorView()).contains("亲爱的微信用户:"));
        assertTrue(texts(bind.getWindow().getDecorView()).contains("微信小铁"));
        bind.findViewById(R.id.ll_third_login).performClick();
        // "Log in and bind" returns to LoginActivity with the extra "loB" set to "loB". The login
        // made from that intent is expected to write the binding.
        Intent back = started(bind, LoginActivity.class);
        assertEquals("loB", back.getStringExtra("loB"));

        LoginActivity bindLogin = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(bindLogin, R.id.et_username_login, "13800138000");
        type(bindLogin, R.id.et_password_login, "abc12345");
        bindLogin.findViewById(R.id.login_btn).performClick();
        assertEquals("my", started(bindLogin, MainActivity.class).getStringExtra("hasLog"));
        // Member 1 is the account that logged in as 13800138000; the second sign-in below must
        // restore the same id as "1" and the same account.
        assertEquals(1, oauthOf("wx-union-77").get("mid").getAsInt());

        // signed out, the same WeChat user now logs straight in
        MyApplication.clearData();
        MyApplication.flagLogin = 0;
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.iv_login_wx).performClick();
        started(again, MainActivity.class);
        assertEquals(1, MyApplication.flagLogin);
        assertEquals("1", MyApplication.mMid);
        assertEquals("13800138000", MyApplication.mAccount);
    }

    @Test
    public void unknownQqUserRegistersAndBinds() {
        standInUser("qq-openid-5", "QQ铁粉");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_login_qq).performClick();
        ThirdLoginActivity bind = Robolectric.buildActivity(ThirdLoginActivity.class,
                started(login, ThirdLoginActivity.class)).setup().get();
        bind.findViewById(R.id.ll_third_register).performClick();
        Intent back = started(bind, LoginActivity.class);
        // The register path returns with the extra "reB" instead of "loB".
        assertEquals("reB", back.getStringExtra("reB"));

        LoginActivity register = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(register, R.id.et_pNumber_register, "13912345678");
        register.findViewById(R.id.btn_verify).performClick();
        waitForKeptCode(register);
        // The code typed here is read from the store's "smsCodes" row for this number after
        // waitForKeptCode returns, so the form gets the exact code that the verify tap produced.
        type(register, R.id.et_pCode, store().find("smsCodes", "mobile", "13912345678").get("code").getAsString());
        type(register, R.id.et_pPassword_register, "qq123456");
        type(register, R.id.et_confirm_password, "qq123456");
        register.findViewById(R.id.btn_register).performClick();

        started(register, MainActivity.class);
        JsonObject member = store().find("members", "account", "13912345678");
        // The new member's id must equal the bound oauth row's mid (compared as an int) and the
        // logged-in mMid (compared as a string).
        assertEquals(member.get("id").getAsInt(), oauthOf("QQ铁粉").get("mid").getAsInt());
        assertEquals(member.get("id").getAsString(), MyApplication.mMid);
    }

    @Test
    public void failsWithTheCodesMessageWhenNoUserIsSet() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // buttons and messages are parallel arrays for WeChat, QQ and Weibo. idleFor(0) lets each
        // failure toast post before the latest toast is compared.
        int[] buttons = {R.id.iv_login_wx, R.id.ll_login_qq, R.id.iv_login_weibo};
        String[] messages = {"微信授权失败，请稍后重试！", "腾讯QQ授权失败，请稍后重试！", "新浪微博授权失败，请稍后重试！"};
        for (int i = 0; i < buttons.length; i++) {
            login.findViewById(buttons[i]).performClick();
            idleFor(0);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // After all three failures, no activity has been started and no oauth row exists.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(store().table("oauth").isEmpty());
    }
}
