package com.gardavex.util;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Life-cycle helpers for the system web view; X5WebViewUtils does the same for the X5 one.
 */
public class WebViewUtils {

    /**
     * Calls the web view's method of that name (onResume or onPause), so that video and timers stop
     * and go on with the screen.
     */
    public static void resolveWebViewPlayVideoBug(WebView webView, String method) {
        call(webView, method);
    }

    /**
     * Detaches the web view from its parent and destroys it.
     */
    public static void releaseWebView(WebView webView) {
        if (webView != null) {
            // Detached first, since a web view is to be destroyed only after it has left the view
            // tree.
            detach(webView);
            webView.destroy();
        }
    }

    /**
     * Takes a View so the system and X5 web views share it.
     */
    static void call(View webView, String method) {
        if (webView != null) {
            try {
                // Finds a public no-argument method by name through reflection. A wrong name or a
                // failing call is printed and ignored, so nothing happens.
                webView.getClass().getMethod(method).invoke(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void detach(View webView) {
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }
}
