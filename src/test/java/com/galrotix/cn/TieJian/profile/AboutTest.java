/*
 * Checks the about screen and its articles. The screen's QR image is read back from the ImageView
 * and decoded with ZXing to check the address it holds. The agreement and help rows open their
 * activities. The article screens fetch their HTML from the mall and load it into a WebView; when
 * that fetch fails they show an error view, and tapping it retries.
 */
package com.galrotix.cn.TieJian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AboutWeActivity;
import com.galrotix.cn.TieJian.my.activity.ServiceDealActivity;
import com.galrotix.cn.TieJian.my.activity.UserHelpActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends AppTestCase {

    @Test
    public void aboutShowsTheShopQrCodeAndOpensTheArticles() throws Exception {
        AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        // The QR drawable's bitmap is copied into one ARGB int per pixel, row by row, as
        // RGBLuminanceSource expects.
        Bitmap qr = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.iv_zxing)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes the
        // code's text.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("http://mall-www.demo-shop.example", text);

        about.findViewById(R.id.ll_service_deal).performClick();
        assertEquals(ServiceDealActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        about.findViewById(R.id.ll_use_help).performClick();
        assertEquals(UserHelpActivity.class.getName(), nextStarted(about).getComponent().getClassName());

        UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        WebView helpWeb = help.findViewById(R.id.web_use_help);
        // The help text arrives asynchronously, so the test waits until the WebView's
        // loadDataWithBaseURL has been called.
        waitFor(() -> shadowOf(helpWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(helpWeb).getLastLoadDataWithBaseURL().data.contains("用户帮助"));
    }

    @Test
    public void serviceAgreementShowsLoadErrorAndRetries() {
        String server = System.getProperty("mall.server");
        // Port 1 on the loopback address refuses connections, so the agreement fetch fails and the
        // error view appears.
        System.setProperty("mall.server", "http://127.0.0.1:1");
        ServiceDealActivity deal = Robolectric.buildActivity(ServiceDealActivity.class).setup().get();
        View error = deal.findViewById(R.id.tv_load_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        // The real server address is restored before the error view is tapped, so the retry
        // succeeds.
        System.setProperty("mall.server", server);
        error.performClick();
        WebView web = deal.findViewById(R.id.web_use_help);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("铁建商城服务协议"));
        // A successful reload hides the error view again.
        assertEquals(View.GONE, error.getVisibility());
    }
}
