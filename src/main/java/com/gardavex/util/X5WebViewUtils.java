package com.gardavex.util;

import com.tencent.smtt.sdk.WebView;

/**
 * Life-cycle helpers for the X5 web view, as WebViewUtils for the system one.
 */
public class X5WebViewUtils {

    public static void resolveWebViewPlayVideoBug(WebView webView, String method) {
        // Same reflection as for the system web view, so a wrong method name fails just as
        // silently.
        WebViewUtils.call(webView, method);
    }

    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            WebViewUtils.detach(webView);
            webView.destroy();
        }
    }
}
