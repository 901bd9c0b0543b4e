/*
 * Gives every test a fresh MallServer and a clean sign-in state. @Before starts the server, names
 * its address in the mall.server property and clears MyApplication's login fields; @After stops it
 * and removes the property. The static helpers turn asynchronous answers into blocking waits by
 * idling the main looper in a loop. loginAs writes the same fields a real sign-in writes, so
 * screens built afterwards see that member as signed in.
 */
package com.galrotix.cn.TieJian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.SharedUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mall.MallServer;
import mall.Store;

/**
 * Base of the app's tests: a fresh mall stand-in per test, in-process on a free port, with
 * mall.server pointing at it; helpers to wait for answers that HttpUtils posts to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MallServer mall;

    @Before
    public void startMall() {
        // The property is built from mall.port(), not from the 0 passed in, so it names the port
        // actually bound.
        mall = MallServer.start(0);
        System.setProperty("mall.server", "http://127.0.0.1:" + mall.port());
        // MyApplication's fields are static and outlive a test, so a member signed in by an
        // earlier test would otherwise still be present.
        MyApplication.clearData();
        MyApplication.flagLogin = 0;
    }

    @After
    public void stopMall() {
        mall.stop();
        // Cleared so no later code is pointed at a server that has stopped.
        System.clearProperty("mall.server");
    }

    protected Store store() {
        return mall.store();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // The condition is checked after each idle pass, so one that already holds returns after a
        // single pass. Each failed check costs a 20 ms sleep, which comes to about 500 passes
        // before the 10 s deadline.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so the lambdas and test methods need not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the screen keeps the SMS code from sendCode's answer (its field "code"). */
    protected static void waitForKeptCode(Object screen) {
        // Reads the private field by reflection, so the screen's class must declare a field named
        // code, or the lookup throws.
        waitFor(() -> ReflectionHelpers.getField(screen, "code") != null);
    }

    /** Moves the main looper's clock on, running what was posted with a delay. */
    protected static void idleFor(long millis) {
        // Moves only the virtual clock and never waits in real time, so it runs delayed posts but
        // does not wait for answers still travelling on other threads; use waitFor for those.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Signs the member in as LoginActivity does after memberLogin (MyApplication and SharedUtil). */
    protected void loginAs(int mid) {
        // The member must exist in the store. Missing strings become "", and a missing channelId
        // becomes "45".
        JsonObject m = store().member(mid);
        String mobile = Store.str(m, "mobile", "");
        MyApplication.flagLogin = 1;
        MyApplication.mMid = String.valueOf(mid);
        MyApplication.mAccountId = Store.str(m, "accountId", "");
        MyApplication.mAccount = Store.str(m, "account", "");
        MyApplication.mPassword = Store.str(m, "password", "");
        MyApplication.mChannelId = Store.str(m, "channelId", "45");
        MyApplication.mMType = "1";
        MyApplication.mTempMobile = mobile;
        SharedUtil.putString("login", "login");
        SharedUtil.putString("mid", MyApplication.mMid);
        SharedUtil.putString("accountId", MyApplication.mAccountId);
        SharedUtil.putString("account", MyApplication.mAccount);
        SharedUtil.putString("password", MyApplication.mPassword);
        SharedUtil.putString("channelId", MyApplication.mChannelId);
        SharedUtil.putString("mType", MyApplication.mMType);
        SharedUtil.putString("tempMobile", mobile);
    }

    /** The intent the activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call yields the one started
        // before it, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // The walk stops at any view that is not VISIBLE, so text under a hidden parent is never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        // Depth-first in child order, so a parent's own text comes before its children's.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
