/*
 * Checks account input rules. InputPNuberActivity refuses an empty number at once and waits for
 * the server's answer for an unbound one. ChangeBoundActivity, signed in as member 2, refuses an
 * empty and a malformed number without waiting. Registering a number that is already taken shows
 * the server's message, empties the code field and leaves member 1's password as it was.
 */
package com.galrotix.cn.TieJian.account;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.ChangeBoundActivity;
import com.galrotix.cn.TieJian.my.activity.InputPNuberActivity;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountRulesTest extends AccountTestCase {

    @Test
    public void phoneChecksRefuseEmptyBadAndUnboundNumbers() {
        InputPNuberActivity input = Robolectric.buildActivity(InputPNuberActivity.class).setup().get();
        click(input, R.id.btn_pNumber_verify);
        // Read straight after the click with no wait, so this check must run before any request is
        // sent.
        assertEquals("手机号码为空", toast());
        type(input, R.id.et_pNumber_login, "13711112222");
        click(input, R.id.btn_pNumber_verify);
        waitForToast("此号码没有被绑定，您可以重新注册此号码");

        loginAs(2);
        ChangeBoundActivity bound = Robolectric.buildActivity(ChangeBoundActivity.class).setup().get();
        click(bound, R.id.btn_change_bound_phone);
        assertEquals("您还没有输入手机号~", toast());
        // Eleven digits but starting with 2, so length alone does not make a number pass.
        type(bound, R.id.et_change_bound_phone, "23800138000");
        click(bound, R.id.btn_change_bound_phone);
        assertEquals("输入的手机号不合规范，请检查重试", toast());
    }

    @Test
    public void registeringATakenNumberShowsTheServerMessageAndClearsTheCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.home_rb_gift);
        type(login, R.id.et_pNumber_register, "13800138000");
        click(login, R.id.btn_verify);
        // The screen must keep the code from sendCode before it is typed. smsCode then reads the
        // code the server stored for this number.
        waitForKeptCode(login);
        type(login, R.id.et_pCode, smsCode("13800138000"));
        type(login, R.id.et_pPassword_register, "again123");
        type(login, R.id.et_confirm_password, "again123");
        click(login, R.id.btn_register);
        waitForToast("该账号已注册");
        assertEquals("", ((EditText) login.findViewById(R.id.et_pCode)).getText().toString());
        // The stored password is still the seeded one, so the refused registration changed nothing
        // on the server.
        assertEquals("abc12345", password(1));
    }
}
