/*
 * Covers the password and phone flows: forgot-password, change-password from account safety,
 * binding a phone, and RegisterActivity. Each flow moves screen to screen by reading the intent
 * the last screen started and building the next activity from it. SMS checks go through
 * confirmCode, and the store is read afterwards to confirm the change was saved. nextStartedPeek
 * lets a waitFor poll for the next intent without taking it, so the nextStarted call that follows
 * can still read it.
 */
package com.galrotix.cn.TieJian.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AccountSafeActivity;
import com.galrotix.cn.TieJian.my.activity.ChangeBoundActivity;
import com.galrotix.cn.TieJian.my.activity.InputPNuberActivity;
import com.galrotix.cn.TieJian.my.activity.RegisterActivity;
import com.galrotix.cn.TieJian.my.activity.ReviseActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.activity.SendCodeActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import mall.Store;

public class PasswordPhoneTest extends AccountTestCase {

    @Test
    public void forgotPasswordVerifiesThePhoneAndSetsTheNewPassword() {
        InputPNuberActivity input = Robolectric.buildActivity(InputPNuberActivity.class).setup().get();
        // "1380013800" has ten digits, one short of a mobile number, so the phone-format check
        // refuses it before any code is sent.
        type(input, R.id.et_pNumber_login, "1380013800");
        click(input, R.id.btn_pNumber_verify);
        assertEquals("手机号输入不合规范", toast());

        type(input, R.id.et_pNumber_login, "13800138000");
        click(input, R.id.btn_pNumber_verify);
        // After the code is confirmed, the next screen starts asynchronously, so the test polls
        // with nextStartedPeek before taking the intent.
        confirmCode(input, "13800138000", null);
        waitFor(() -> nextStartedPeek(input) != null);
        Intent revise = nextStarted(input);
        assertEquals(ReviseActivity.class.getName(), revise.getComponent().getClassName());
        // ReviseActivity gets the member id found for that phone, here member 1, as "vipId".
        assertEquals("1", revise.getStringExtra("vipId"));

        ReviseActivity reviseScreen = Robolectric.buildActivity(ReviseActivity.class, revise).setup().get();
        // The title reads as the reset-password variant because this intent has no "save" extra,
        // unlike the one from SendCodeActivity below.
        assertEquals("重设密码", ((TextView) reviseScreen.findViewById(R.id.tv_common_centre)).getText().toString());
        type(reviseScreen, R.id.et_password_new, "newpass1");
        type(reviseScreen, R.id.et_password_new_verify, "newpass2");
        click(reviseScreen, R.id.btn_password_revise);
        // The two passwords differ only in their last digit, so the mismatch check refuses them
        // before the length and content checks matter.
        assertEquals("两次输入密码不一致", toast());
        type(reviseScreen, R.id.et_password_new_verify, "newpass1");
        click(reviseScreen, R.id.btn_password_revise);
        waitForToast("修改密码成功");
        assertEquals("newpass1", password(1));
        // After a forgotten-password reset the flow ends on MainActivity, while the
        // change-password flow below returns to AccountSafeActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(reviseScreen).getComponent().getClassName());
    }

    @Test
    public void changePasswordFromAccountSafeThroughSendCode() {
        loginAs(1);
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // The bound phone is masked, keeping the first three and last four digits, so 13800138000
        // shows as 138****8000.
        assertEquals("138****8000", ((TextView) safe.findViewById(R.id.tv_account_safa_phone)).getText().toString());
        click(safe, R.id.rl_change_password);
        Intent send = nextStarted(safe);
        assertEquals(SendCodeActivity.class.getName(), send.getComponent().getClassName());

        SendCodeActivity sendCode = Robolectric.buildActivity(SendCodeActivity.class, send).setup().get();
        click(sendCode, R.id.tv_send_code);
        // A code of "000000x" fails verification, and the screen stays put; the valid code can
        // then still be confirmed on the same activity.
        confirmCode(sendCode, "13800138000", "000000x");
        waitForToast("验证手机号失败，请稍后再试");
        confirmCode(sendCode, "13800138000", null);
        waitFor(() -> nextStartedPeek(sendCode) != null);
        Intent revise = nextStarted(sendCode);
        // The "save" extra marks the change-password variant, whose title and return screen differ
        // from the reset flow.
        assertEquals("save", revise.getStringExtra("save"));

        ReviseActivity reviseScreen = Robolectric.buildActivity(ReviseActivity.class, revise).setup().get();
        assertEquals("修改密码", ((TextView) reviseScreen.findViewById(R.id.tv_common_centre)).getText().toString());
        type(reviseScreen, R.id.et_password_new, "onlyletters");
        type(reviseScreen, R.id.et_password_new_verify, "onlyletters");
        click(reviseScreen, R.id.btn_password_revise);
        // "onlyletters" is long enough but has no digit, so only the letters-and-digits message
        // appears.
        assertEquals("密码应该包含字母和数字", toast());
        type(reviseScreen, R.id.et_password_new, "changed99");
        type(reviseScreen, R.id.et_password_new_verify, "changed99");
        click(reviseScreen, R.id.btn_password_revise);
        waitForToast("修改密码成功");
        assertEquals("changed99", password(1));
        assertEquals(AccountSafeActivity.class.getName(), nextStarted(reviseScreen).getComponent().getClassName());
    }

    @Test
    public void bindAPhoneRefusesOneBoundElsewhereAndShowsItMasked() {
        // Member 2 has no phone, so the safety screen shows an empty phone and the bind screen
        // opens in its bind, not change, variant.
        loginAs(2); // demo: no phone bound
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals("", ((TextView) safe.findViewById(R.id.tv_account_safa_phone)).getText().toString());
        click(safe, R.id.rl_change_phone);
        Intent bind = nextStarted(safe);
        assertEquals(ChangeBoundActivity.class.getName(), bind.getComponent().getClassName());

        ChangeBoundActivity bound = Robolectric.buildActivity(ChangeBoundActivity.class, bind).setup().get();
        assertEquals("绑定手机号", ((TextView) bound.findViewById(R.id.tv_common_centre)).getText().toString());
        type(bound, R.id.et_change_bound_phone, "13800138000"); // member 1's phone
        click(bound, R.id.btn_change_bound_phone);
        // A phone already held by another member is refused before any code is sent.
        waitForToast("该手机已被绑定");

        type(bound, R.id.et_change_bound_phone, "13900001111");
        click(bound, R.id.btn_change_bound_phone);
        confirmCode(bound, "13900001111", null);
        waitForToast("绑定13900001111的手机号成功");
        // A successful bind writes the phone to the member row, MyApplication.mTempMobile and the
        // "tempMobile" preference together.
        assertEquals("13900001111", Store.str(store().member(2), "mobile"));
        assertEquals("13900001111", MyApplication.mTempMobile);
        assertEquals("13900001111", SharedUtil.getString("tempMobile"));
        assertEquals(AccountSafeActivity.class.getName(), nextStarted(bound).getComponent().getClassName());

        AccountSafeActivity again = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        // A freshly built AccountSafeActivity shows the new phone masked, 139****1111, so the
        // stored value is what it reads.
        assertEquals("139****1111", ((TextView) again.findViewById(R.id.tv_account_safa_phone)).getText().toString());
    }

    @Test
    public void registerActivityRegistersWithTheSmsCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_pNumber_register, "13700001234");
        click(register, R.id.btn_verify);
        waitForKeptCode(register);
        type(register, R.id.et_pCode, smsCode("13700001234"));
        type(register, R.id.et_pPassword_register, "reg12345");
        type(register, R.id.et_confirm_password, "reg12346");
        click(register, R.id.btn_goRegister_next);
        // RegisterActivity uses its own mismatch message, with different wording from
        // ReviseActivity's.
        assertEquals("两次密码输入不一致", toast());

        type(register, R.id.et_confirm_password, "reg12345");
        click(register, R.id.btn_goRegister_next);
        waitForToast("注册成功，登陆吧");
        assertEquals("reg12345", Store.str(store().find("members", "account", "13700001234"), "password"));
    }

    /** The intent the activity started last, left in place. */
    private static Intent nextStartedPeek(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
    }
}
