/*
 * Builds a web view with JavaScript, DOM storage, script-opened windows and multiple windows
 * turned on, and takes pinch zoom from the app's config. It then relays page and browser events to
 * a single JSWebSettingsCallback. setJSWebSettingsCallback installs a WebViewClient and a
 * WebChromeClient, and each of their overrides calls the matching callback method and returns its
 * answer. Only the request-based shouldInterceptRequest adds its own fallback. Settings are fixed
 * when the view is built, so the callback can be set at any later time; until then the default
 * clients handle events.
 */
package com.gardavex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 web view, which is the system one where no X5 core is installed. Every page event goes to
 * the JSWebSettingsCallback that setJSWebSettingsCallback installs.
 */
public class X5WebView extends WebView {

    /**
     * Builds the view from code, with no layout attributes.
     */
    public X5WebView(Context context) {
        this(context, null);
    }

    /**
     * Used for layout inflation; every setting is applied here, once, before any page can load.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // With scripts allowed to open windows and multiple windows supported, window.open and
        // target links reach onCreateWindow instead of replacing the current page.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // The config is read only here, so a later change to its zoom flag does not reach a view
        // that already exists; a null config turns zoom off.
        ConfigModel configModel = MainApplication.getConfigModel();
        boolean zoom = configModel != null && configModel.isSupportZoom();
        settings.setSupportZoom(zoom);
        // Built-in zoom enables pinch zoom, and the next line hides the on-screen zoom buttons, so
        // with zoom on the user pinches with no overlay controls.
        settings.setBuiltInZoomControls(zoom);
        settings.setDisplayZoomControls(false);
    }

    /**
     * Each call installs a new pair of clients and replaces any installed earlier; callback is
     * captured and called on every event, so a null here fails at the first page event, not at
     * this call.
     */
    public void setJSWebSettingsCallback(final JSWebSettingsCallback callback) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True tells the web view the callback took care of the URL, so it does not load
                // it; false lets it load as usual.
                return callback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null answer lets the web view fetch the resource itself.
                return callback.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = callback.shouldInterceptRequest(view, request);
                // A null from the callback falls through to the default client's own answer for
                // the request rather than being returned as is.
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older error signature, carrying an error code, a description and the failing
                // URL.
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The three-argument chooser that the X5 core calls to pick files; its
                // ValueCallback takes a single Uri.
                callback.openFileChooser(uploadMsg, acceptType, capture);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The system chooser goes to the four-argument openFileChooser overload; true
                // means the callback takes on calling filePathCallback with the chosen files or
                // null.
                return callback.openFileChooser(webView, filePathCallback, fileChooserParams);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A true answer binds the callback to put the new web view into resultMsg's
                // WebViewTransport and send the message.
                return callback.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                callback.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                callback.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // True marks the console message as handled, so the default logging is skipped.
                return callback.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                return callback.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // For this and the other script dialog hooks, true means the callback shows its
                // own dialog and must confirm or cancel result, or the page's script stays
                // blocked.
                return callback.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return callback.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsTimeout() {
                return callback.onJsTimeout();
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return callback.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // The full-screen custom view, such as for video; customViewCallback is what the
                // callback uses to end it.
                callback.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                callback.onHideCustomView();
            }
        });
    }

    /**
     * The page events a kernel handles for this web view.
     */
    public interface JSWebSettingsCallback {
        /**
         * The one-, two- and three-argument forms follow the older chooser entry points, and only
         * the three-argument one is wired above.
         */
        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        /**
         * Matches onShowFileChooser; the boolean answer is passed straight back to the web view.
         */
        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams);

        boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedTitle(WebView view, String title);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        /**
         * A null answer is returned unchanged, so the web view loads the resource itself.
         */
        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        /**
         * A null answer is replaced by setJSWebSettingsCallback with the default client's answer.
         */
        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        boolean onJsTimeout();

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }
}
