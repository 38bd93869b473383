/*
 * Tests the start path. The manifest launches MainActivity under MainApplication, a status
 * document at the config's secure URL decides the expiry dialog, and the authority answer chooses
 * between showing the page, a forbidden screen and a trial-over screen. Each start goes through
 * AppTest.start, which waits for the sticky MessageEvent that marks the end of the authority
 * request. post replays that event with a chosen code to drive the activity without any network.
 * Config and authority changes are made before start, so the activity reads them as it builds.
 */
package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gardavex.activity.MainActivity;
import com.gardavex.model.MessageEvent;
import com.gardavex.network.NetManager;
import com.gardavex.sharepref.SharedPrefManager;
import com.gardavex.view.LoadExceptionView;
import com.gardavex.view.X5WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * The start, the expiry check and the app authority / trial check.
 */
public class ChecksTest extends AppTest {

    @Test
    public void startFromManifestShowsScreenExpiryDialogAndTrialOver() {
        // Asking the package manager for the launch intent proves the manifest's launcher entry
        // resolves to MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gardavex");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        start();

        assertEquals("Gardavex", ((TextView) view(R.id.title_text_view)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.rightSecondImageView).getVisibility());
        assertEquals(View.GONE, view(R.id.webview).getVisibility());
        // The system view has already loaded the config URL even though the failed authority check
        // hides it below.
        assertEquals("http://localhost:8080/", shadowOf((WebView) view(R.id.mswebview)).getLastLoadedUrl());
        assertEquals(3, ((ViewGroup) view(R.id.bottomMenu)).getChildCount());

        // no secure id in the config: the expiry dialog, which only its button closes
        SweetAlertDialog dialog = (SweetAlertDialog) latestDialog(SweetAlertDialog.class);
        assertTrue(dialog.isShowing());
        // Not cancelable, so neither the back key nor a tap outside closes it.
        assertFalse(shadowOf(dialog).isCancelable());

        // the authority service can't be reached: trial over, page hidden
        assertEquals(View.GONE, view(R.id.mswebview).getVisibility());
        LoadExceptionView exception = exceptionView();
        assertEquals(View.VISIBLE, exception.getVisibility());
        assertEquals("3天试用期已过", ((TextView) exception.findViewById(R.id.tv_illegal_description)).getText());
        // getCreatedFromResId checks which resource the image was built from, not just that it has
        // an image.
        assertEquals(R.mipmap.icon_launch_past,
                shadowOf(((android.widget.ImageView) exception.findViewById(R.id.iv_illegal_image)).getDrawable())
                        .getCreatedFromResId());

        // Confirming the expiry dialog finishes the activity.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authorityCodesDecideBetweenPageForbiddenAndTrialOver() {
        start();
        // A success code reveals the page and hides the exception view.
        post(NetManager.CODE_SUCCESS);
        assertEquals(View.VISIBLE, view(R.id.mswebview).getVisibility());
        assertEquals(View.GONE, exceptionView().getVisibility());

        // This code gives the forbidden text and shows the extra image; the next code switches the
        // same view to the trial-over text.
        post("60011");
        assertEquals(View.GONE, view(R.id.mswebview).getVisibility());
        assertEquals("由于您的APP违反平台规定", ((TextView) exceptionView().findViewById(R.id.tv_illegal_description)).getText());
        assertEquals(View.VISIBLE, exceptionView().findViewById(R.id.iv_enbrase).getVisibility());

        post("60012");
        assertEquals("3天试用期已过", ((TextView) exceptionView().findViewById(R.id.tv_illegal_description)).getText());
    }

    @Test
    public void x5KernelIsShownOnSuccess() {
        // The kernel and a stored success answer are set before start, so the activity picks the
        // X5 view and shows the page at once.
        config().setWebViewType(1);
        answer(NetManager.CODE_SUCCESS);
        start();
        X5WebView x5 = view(R.id.webview);
        assertEquals(View.VISIBLE, x5.getVisibility());
        assertEquals(View.GONE, view(R.id.mswebview).getVisibility());
        assertEquals("http://localhost:8080/", x5.getUrl());

        ViewGroup menu = view(R.id.bottomMenu);
        menu.getChildAt(1).performClick(); // @refresh: every icon keeps the menu's text colour
        for (int i = 0; i < menu.getChildCount(); i++) {
            ImageView icon = (ImageView) ((ViewGroup) menu.getChildAt(i)).getChildAt(0);
            // PorterDuffColorFilter compares by colour and mode, so this checks the exact tint.
            assertEquals(new PorterDuffColorFilter(Color.parseColor("#757575"), PorterDuff.Mode.SRC_IN), icon.getColorFilter());
        }
    }

    @Test
    public void successfulAnswersKeepTheResponseAndSetTheUploadFlagOnce() throws Exception {
        SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        start();
        // With the authority service unreachable at first start, no response is kept and the
        // upload flag stays unset.
        assertNull(MainApplication.appAuthorityResponse);
        assertFalse(prefs.getIsUploadInfo());

        String base = serve("/check/is-unshelve", 200, "{\"code\":\"200\",\"data\":{\"code\":\"200\"}}".getBytes());
        Field baseUrl = NetManager.class.getDeclaredField("BASE_URL");
        baseUrl.setAccessible(true);
        baseUrl.set(null, base.replace("check/is-unshelve", ""));
        // The first start left a sticky event behind; without clearing it the wait below would
        // return before the new request ends.
        EventBus.getDefault().removeAllStickyEvents();
        // Rerunning the application's onCreate repeats the authority request against the local
        // server.
        RuntimeEnvironment.getApplication().onCreate();
        waitFor(() -> EventBus.getDefault().getStickyEvent(MessageEvent.class) != null);
        // assertEquals compares by equals, so the parsed code matches by content.
        assertEquals(NetManager.CODE_SUCCESS, MainApplication.appAuthorityResponse.code);
        assertEquals(View.VISIBLE, view(R.id.mswebview).getVisibility());
        assertTrue(prefs.getIsUploadInfo());
    }

    /**
     * Status 1 shows the config's own message and status 0 with a past date shows the default
     * expiry text; a future date or a failed request shows nothing.
     */
    @Test
    public void statusDocumentDecidesTheExpiryMessage() throws Exception {
        config().setSecureId("id");
        config().setSecureMsg("custom message");
        config().setSecureUrl(serve("/status1", 200, "{\"date\":\"2000-01-01\",\"status\":1}".getBytes()));
        start();
        // The status request runs in the background, so the dialog appears only after waiting.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("custom message", contentText());

        activity.finish();
        config().setSecureUrl(serve("/status0", 200, "{\"date\":\"2000-01-01\",\"status\":0}".getBytes()));
        // Clears the previous start's dialogs, so getLatestDialog reflects only the next start.
        ShadowDialog.reset();
        start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("应用已过期", contentText());

        // a date still to come, and a failing request: no dialog
        for (String url : new String[]{serve("/future", 200, "{\"date\":\"2999-01-01\",\"status\":0}".getBytes()),
                serve("/missing", 404, new byte[0])}) {
            config().setSecureUrl(url);
            ShadowDialog.reset();
            start();
            // Gives the background request time to end, so a missing dialog is not just one that
            // has not yet appeared.
            settle(1000);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /**
     * Reads the message line of the latest SweetAlert dialog.
     */
    private String contentText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text))
                .getText().toString();
    }

    private static Dialog latestDialog(Class<?> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with a clear assertion when the latest dialog is missing or of another type.
        assertTrue(type.isInstance(dialog));
        return dialog;
    }

    /**
     * Looks for the exception view by type among WebViewLayout's direct children, and fails the
     * test if there is none.
     */
    private LoadExceptionView exceptionView() {
        ViewGroup layout = view(R.id.WebViewLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LoadExceptionView) {
                return (LoadExceptionView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no LoadExceptionView");
    }

    /**
     * Stores an answer with this code, then posts the completion event as a sticky event, as the
     * app does when its request ends.
     */
    private static void post(String code) {
        answer(code);
        MessageEvent event = new MessageEvent();
        event.isAppLifeRequestComplete = MessageEvent.APPLIFEREQUESTCOMPLETE;
        EventBus.getDefault().postSticky(event);
    }
}
