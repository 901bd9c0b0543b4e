/*
 * Applies one fixed WebView setup: JavaScript on, UTF-8 default text encoding, the page fitted to
 * the viewport width, and zoom off.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView的统一设置
 */
public class InitWebView {

    public static void initWeb(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // 链接在本WebView中打开
        webView.setWebViewClient(new WebViewClient());
    }
}
