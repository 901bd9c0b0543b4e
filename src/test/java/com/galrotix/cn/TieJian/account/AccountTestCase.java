/*
 * Adds view, toast and store helpers shared by the account and address tests. type and click act
 * on views directly without touch events. The toast checks read Robolectric's latest toast, and
 * waitForToast and settle build on AppTestCase.waitFor. confirmCode chains the waits an SMS step
 * needs, first for the kept code and then for the ConfirmDialog, before typing into that dialog.
 */
package com.galrotix.cn.TieJian.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

/** Helpers shared by the account and address tests. */
public abstract class AccountTestCase extends AppTestCase {

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with this text. */
    protected static void waitForToast(String text) {
        // Compares only the latest toast, so a matching toast that was followed by another one
        // does not satisfy the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper for this much real time (answers that change no view arrive meanwhile). */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition ignores the app and only watches real time, so the looper keeps running
        // until the given time has passed.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The code the SMS stand-in last sent to this mobile (null until sent). */
    protected String smsCode(String mobile) {
        JsonObject row = store().find("smsCodes", "mobile", mobile);
        // Returns null while the server holds no code row for this mobile.
        return row == null ? null : Store.str(row, "code");
    }

    /** Waits until the screen keeps the code sent to the mobile and the ConfirmDialog shows, types the code and taps 下一步. */
    protected void confirmCode(Activity screen, String mobile, String typed) {
        waitForKeptCode(screen);
        // The dialog is waited for on its own, after the kept code, because it may appear on a
        // later looper pass.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_confirm_code)).setText(typed == null ? smsCode(mobile) : typed);
        dialog.findViewById(R.id.tv_confirm_ok).performClick();
    }

    protected String password(int mid) {
        return Store.str(store().member(mid), "password");
    }
}
