/*
 * Runs every test twice through the parameterized runner: once with the system web view (type 0)
 * and once with X5WebView (type 1). chooseKernel sets the type and a success answer before each
 * test, so the page is shown rather than an authority screen. page() returns the android WebView
 * behind whichever kernel is active, so the same Robolectric shadow checks apply to both: the
 * loaded URL, back and forward counts, and the installed clients. Page events are replayed by
 * calling those stored clients directly, and outcomes are read from the activity's views, started
 * intents and dialogs.
 */
package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.network.NetManager;
import com.gardavex.view.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/**
 * Page loading, loading states, navigation and page hooks in both kernels: system (webViewType
 * 0) and X5 (1). The page events are sent the way the web view sends them, through the clients
 * that the app installed.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class KernelTest extends AppTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "webViewType {0}")
    public static Collection<Object[]> types() {
        // Two parameter sets, 0 and 1, each passed to the constructor as type.
        return Arrays.asList(new Object[][]{{0}, {1}});
    }

    private final int type;

    public KernelTest(int type) {
        this.type = type;
    }

    @Before
    public void chooseKernel() {
        // Runs before any test calls start, so the activity reads this type when it builds its
        // views.
        config().setWebViewType(type);
        // A stored success answer keeps the page visible instead of the trial-over screen.
        answer(NetManager.CODE_SUCCESS);
    }

    /** The android web view that shows the page: MSWebView, or the one inside X5WebView. */
    private WebView page() {
        // The cast relies on X5WebView running on the system web view, as it does here with no X5
        // core present.
        return type == 1 ? (WebView) ((X5WebView) view(R.id.webview)).getView() : (WebView) view(R.id.mswebview);
    }

    /** Loads url as a link would, so that it enters the page's history. */
    private void visit(String url) {
        page().loadUrl(url);
        // The shadow's history, which decides canGoBack and canGoForward, is not changed by
        // loadUrl alone.
        shadowOf(page()).pushEntryToHistory(url);
    }

    private String loaded() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    @Test
    public void loadsConfigUrlInTheChosenViewOnly() {
        start();
        assertEquals("http://localhost:8080/", loaded());
        // Only the chosen kernel's view is visible, and the other stays gone.
        assertEquals(type == 1 ? View.VISIBLE : View.GONE, view(R.id.webview).getVisibility());
        assertEquals(type == 1 ? View.GONE : View.VISIBLE, view(R.id.mswebview).getVisibility());
        assertTrue(page().getSettings().getJavaScriptEnabled());
        assertTrue(page().getSettings().getDomStorageEnabled());
        // Zoom is on because the shipped config enables it.
        assertTrue(page().getSettings().supportZoom());
    }

    @Test
    public void startsWithoutAUrlInTheConfig() {
        // A null URL must neither crash the start nor finish the activity.
        config().setUrl(null);
        start();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void swipesGoBackAndForwardWhenConfigured() {
        config().setSupportForwardBackGesture(true); // slide back from the edge is on too
        start();
        visit("http://localhost:8080/");
        visit("http://localhost:8080/second");
        visit("http://localhost:8080/third");
        // Robolectric's web view never takes a size from layout, so no touch would hit it: the
        // page's frame hands it each touch that reaches the page.
        view(R.id.WebViewLayout).setOnTouchListener((v, event) -> {
            page().dispatchTouchEvent(event);
            return true;
        });
        // Later swipes start 100 ms apart, so each one is a separate gesture.
        long t = android.os.SystemClock.uptimeMillis();
        // x = 10 lies in the left edge strip, so only the slide-back handles it and the count is
        // 1, not 2.
        swipe(t, 10, 300); // from the left edge: slide back alone
        assertEquals(1, shadowOf(page()).getGoBackInvocations());
        // Starting at x = 150 leaves the edge, so the page's own swipe gesture goes back; a
        // right-to-left swipe below goes forward.
        swipe(t + 100, 150, 300); // across the page: the page's gesture
        assertEquals(2, shadowOf(page()).getGoBackInvocations());
        swipe(t + 200, 300, 150);
        assertEquals(1, shadowOf(page()).getGoForwardInvocations());
    }

    @Test
    public void realAddressIsAskedFromTheUrl() throws Exception {
        // The config URL answers with the real page's address as its body, which the activity
        // fetches and loads.
        String real = serve("/real", 200, "page".getBytes());
        config().setIsLoadRealAddressByUrl(true);
        config().setUrl(serve("/address", 200, real.getBytes()));
        start();
        // The address is fetched in the background, so the test waits for the load.
        waitFor(() -> real.equals(loaded()));
        assertEquals(real, loaded());
        assertEquals(real, activity.mRealHomeUrl);
    }

    @Test
    public void emptyRealAddressShowsLoadingError() throws Exception {
        config().setIsLoadRealAddressByUrl(true);
        // An empty body gives no address to load, so the failure text and the retry button appear.
        config().setUrl(serve("/empty", 200, new byte[0]));
        start();
        TextView text = view(R.id.loading_text_view);
        waitFor(() -> "加载失败".contentEquals(text.getText()));
        assertEquals("加载失败", text.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.web_view_retry_button).getVisibility());
    }

    @Test
    public void pageErrorShowsErrorStateAndRetryReloads() {
        start();
        WebView page = page();
        // Replays a failed load: start shows the loading view, then an error followed by finish
        // turns it into the failure state.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://localhost:8080/", null);
        assertEquals(View.VISIBLE, view(R.id.loading_view).getVisibility());
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "failed", "http://localhost:8080/");
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8080/");
        assertEquals("加载失败", ((TextView) view(R.id.loading_text_view)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.web_view_retry_button).getVisibility());

        page.loadUrl("http://localhost:8080/other");
        // Retry reloads the page's current URL ("other"), not the config URL.
        view(R.id.web_view_retry_button).performClick();
        assertEquals("http://localhost:8080/other", loaded());

        // With no active network, the same error shows the network-unavailable text instead of the
        // generic failure.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "failed", "http://localhost:8080/");
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8080/");
        assertEquals("网络不可用，请检查网络设置", ((TextView) view(R.id.loading_text_view)).getText().toString());

        // A clean start and finish with no error hides the loading view again, so the error state
        // does not persist.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://localhost:8080/", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8080/");
        assertEquals(View.GONE, view(R.id.loading_view).getVisibility());

        // The close button finishes the activity.
        view(R.id.web_browse_close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesBackThenExitsByTheConfiguredMode() {
        // Exit mode 2 asks through a dialog once there is no history left to go back to.
        config().setExitMode(2);
        start();
        visit("http://localhost:8080/");
        visit("http://localhost:8080/second");
        // The first press goes back, since the history holds two entries.
        activity.onBackPressed();
        assertEquals(1, shadowOf(page()).getGoBackInvocations());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The mode is read at each press, so changing it after start takes effect.
        config().setExitMode(1);
        activity.onBackPressed();
        // Mode 1 shows a toast on the first press and finishes on a second press made right after
        // it.
        assertEquals("连点两次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directExitModeFinishesAtOnceWhenHistoryHoldsOnlyThisPage() {
        config().setExitMode(0);
        start();
        visit("http://localhost:8080/");
        // Both history entries are the same URL, so there is no other page to return to.
        visit("http://localhost:8080/");
        // The back key is sent as a down and an up event, the way a hardware key arrives.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigatorViewsAndPullToRefreshActOnThePage() {
        start();
        visit("http://localhost:8080/");
        visit("http://localhost:8080/second");
        view(R.id.backView).performClick();
        assertEquals(1, shadowOf(page()).getGoBackInvocations());
        view(R.id.forwardView).performClick();
        assertEquals(1, shadowOf(page()).getGoForwardInvocations());
        view(R.id.refreshView).performClick();
        assertEquals(1, shadowOf(page()).getReloadInvocations());
        // The page is moved away from the config URL first, so the home button's reload of it is
        // visible.
        page().loadUrl("http://localhost:8080/second");
        view(R.id.homeView).performClick();
        assertEquals("http://localhost:8080/", loaded());

        page().loadUrl("http://localhost:8080/third");
        // Pull to refresh keeps the current page rather than going home.
        activity.onRefresh();
        assertEquals("http://localhost:8080/third", loaded());
    }

    @Test
    public void newWindowOpensOverThePageAndBackClosesIt() {
        start();
        ViewGroup layout = view(R.id.WebViewLayout);
        int children = layout.getChildCount();
        WebView page = page();
        // The Message needs a target Handler, so sending it after the transport is filled can be
        // delivered.
        Message message = Message.obtain(new android.os.Handler(), 1);
        WebView.WebViewTransport transport = page.new WebViewTransport();
        message.obj = transport;
        // true means the callback took the window; idle(0) then runs the posted work that adds it.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, message));
        idle(0);
        // The new window is added as one more child of WebViewLayout, and its web view is placed
        // in the transport.
        assertEquals(children + 1, layout.getChildCount());
        assertNotNull(transport.getWebView());
        // Back closes the new window first instead of leaving the activity.
        activity.onBackPressed();
        assertEquals(children, layout.getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void chosenFileReturnsToThePage() {
        start();
        WebView page = page();
        // A one-element array, so the lambda can store what the page receives.
        Uri[][] received = new Uri[1][];
        if (type == 1) {
            // the X5 kernel takes files through the chooser that X5 calls for them
            shadowOf(page).getWebChromeClient().openFileChooser(value -> received[0] = new Uri[]{value}, "*/*", "");
        } else {
            shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> received[0] = value, null);
        }
        // The chooser is started for a result; receiveResult feeds the picked URI back through
        // onActivityResult to the page's callback.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://file/1")));
        assertEquals(Uri.parse("content://file/1"), received[0][0]);
    }

    @Test
    public void downloadsAndSchemesGoToOutsideApps() {
        start();
        // Drops activities started at launch, such as the permission request, so the next one read
        // is the download.
        forgetStartedActivities();
        WebView page = page();
        // A download hands the URL to an outside app through ACTION_VIEW.
        shadowOf(page).getDownloadListener().onDownloadStart("http://localhost:8080/f.zip", "", "", "", 1);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost:8080/f.zip", download.getDataString());

        // Registers handlers for these schemes, so the activity finds an app to open each link.
        for (String scheme : new String[]{"weixin", "mqqwpa", "other"}) {
            registerOutsideApp(scheme);
        }
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "intent://open/chat#Intent;scheme=weixin;end"));
        assertEquals("weixin://open/chat#Intent", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mqqwpa://im/chat?uin=123"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("uin=123"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "other://x"));
        assertEquals("other://x", shadowOf(activity).getNextStartedActivity().getDataString());
        // Plain http is left to the web view, so false is returned.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost:8080/p"));

        // With schemes off, the link is neither handled nor intercepted, and no activity starts.
        config().setSupportScheme(false);
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "other://x"));
        assertNull(shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "other://x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuTapsWorkWithoutAMenuTextColour() {
        // An empty menu text colour must not stop the menu from working.
        config().setMenuTextColor("");
        start();
        ((ViewGroup) view(R.id.bottomMenu)).getChildAt(1).performClick(); // @refresh
        assertEquals(1, shadowOf(page()).getReloadInvocations());
    }

    @Test
    public void lifecycleReachesTheWebView() {
        start();
        // Pausing and resuming the activity reaches the web view's onPause and onResume.
        controller.pause();
        assertTrue(shadowOf(page()).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(page()).wasOnResumeCalled());
    }
}
