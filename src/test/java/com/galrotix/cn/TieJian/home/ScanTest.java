/*
 * Checks how the home and 分类 tabs handle scan results. A scan button starts CaptureActivity for
 * result, and the helper returns RESULT_OK with the content under "codedContent". A web address
 * then raises a confirmation dialog and, once confirmed, an ACTION_VIEW intent for that address,
 * while any other content only shows a toast.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.galrotix.cn.TieJian.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import peng.library.zxing.android.CaptureActivity;

public class ScanTest extends HomeTestCase {

    /** ll_scan starts CaptureActivity; its result comes back as the host hands it in. */
    private void scan(String content) {
        scan(R.id.ll_scan, content);
    }

    private void scan(int button, String content) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent data = new Intent();
        // A null content leaves the extra out entirely, modelling a result that carries no decoded
        // text.
        if (content != null) data.putExtra("codedContent", content);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        idleFor(10);
    }

    @Test
    public void webAddressAsksBeforeOpeningWithItsCase() {
        openHome();
        // Mixed case in the host and path must survive unchanged into both the dialog text and the
        // opened address.
        scan("https://Shop.example/Item?id=A7");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("安全提示"));
        assertTrue(shown.contains("可能存在风险，确定打开此链接？https://Shop.example/Item?id=A7"));
        assertEquals("https://Shop.example/Item?id=A7", confirmAndOpened().getData().toString());

        // the 分类 tab's scan opens the address with its case too
        main.findViewById(R.id.rb_classify).performClick();
        // The 分类 tab's scan button exists only after that tab is shown, hence the wait.
        waitFor(() -> main.findViewById(R.id.clisfy_scan) != null);
        scan(R.id.clisfy_scan, "HTTP://www.Shop.example/Item/7.html");
        assertEquals("http://www.Shop.example/Item/7.html", confirmAndOpened().getData().toString());
    }

    /** Confirms the 安全提示 dialog (the tab's own loading dialog may have come up after it). */
    private Intent confirmAndOpened() {
        AlertDialog alert = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The last AlertDialog in the shown list that is still showing is the one that gets
            // confirmed.
            if (d instanceof AlertDialog && d.isShowing()) alert = (AlertDialog) d;
        }
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    @Test
    public void otherContentOnlyToasts() {
        openHome();
        // A bare barcode number is not a web address, so only the 网址不合法 toast appears and nothing
        // opens.
        scan("6901234567892");
        assertEquals("网址不合法", ShadowToast.getTextOfLatestToast());
        scan(null);   // a result without content: the same toast, no crash
        assertEquals("网址不合法", ShadowToast.getTextOfLatestToast());
    }
}
