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
        main.findViewById(R.id.ll_scan).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent data = new Intent();
        if (content != null) data.putExtra("codedContent", content);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        idleFor(10);
    }

    @Test
    public void webAddressAsksBeforeOpening() {
        openHome();
        scan("https://Shop.example/Item?id=A7");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("安全提示"));
        assertTrue(shown.contains("可能存在风险，确定打开此链接？https://Shop.example/Item?id=A7"));
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(10);
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://Shop.example/Item?id=A7", view.getData().toString());
    }

    @Test
    public void otherContentOnlyToasts() {
        openHome();
        scan("6901234567892");
        assertEquals("网址不合法", ShadowToast.getTextOfLatestToast());
        scan(null);   // a result without content: the same toast, no crash
        assertEquals("网址不合法", ShadowToast.getTextOfLatestToast());
    }
}
