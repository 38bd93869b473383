/*
 * Drives the main screen built from the shipped config. Each test starts the activity and then
 * either clicks views by id or passes action strings to ActionUtils.doAction with the activity as
 * the callback. It then checks what Robolectric recorded: loaded URLs, reload counts, started
 * intents, toasts, dialogs, clipboard text and cookies. Tests that need other settings change
 * config() or create the debug file before start(), because startup reads them. Four helpers carry
 * the view work: drawerAfterFrames advances the drawer's animation by hand, iconOf reads the
 * resource behind a menu icon, textsOf gathers a dialog's texts, and clickText clicks a view by
 * its text.
 */
package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardavex.activity.TestCaptureActivity;
import com.gardavex.model.ConfigModel;
import com.gardavex.network.NetManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Action bar, bottom menu, side drawer, share, clear cache and the
 * debug dialog, on the system kernel with the shipped config.
 */
public class ScreenTest extends AppTest {

    @Before
    public void allowApp() {
        // Each test first answers with the success code, before start() runs.
        answer(NetManager.CODE_SUCCESS);
    }

    private WebView page() {
        return view(R.id.mswebview);
    }

    /** Runs the drawer's animation as the screen's frames would. */
    private DrawerLayout drawerAfterFrames() {
        // The drawer layout's id comes from the materialdrawer library, not from the app's own
        // resources.
        DrawerLayout drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        // Sixty steps of 16 ms give about one second of frame-paced time. Nothing is drawn under
        // Robolectric, so computeScroll is called by hand to let the drawer's drag helper settle a
        // step at a time.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
        return drawer;
    }

    @Test
    public void actionBarIconsRunTheirConfiguredActions() {
        start();
        view(R.id.leftFirstImageView).performClick(); // @back with no history: first press of exit mode 1
        assertEquals("连点两次退出应用", ShadowToast.getTextOfLatestToast());
        // Another page is loaded first, so the home URL shows up as a change in the last loaded
        // URL.
        page().loadUrl("http://localhost:8080/other");
        view(R.id.leftSecondImageView).performClick(); // @home
        assertEquals("http://localhost:8080/", shadowOf(page()).getLastLoadedUrl());
        view(R.id.rightFirstImageView).performClick(); // @share: the app sheet with other apps
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUIBottomSheet);

        view(R.id.rightSecondImageView).performClick(); // @sideBar, which is on the right
        assertTrue(drawerAfterFrames().isDrawerOpen(Gravity.RIGHT));
        // A second click on the same icon toggles the drawer closed again.
        view(R.id.rightSecondImageView).performClick();
        assertFalse(drawerAfterFrames().isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void exitViewAsksAndConfirmFinishes() {
        start();
        view(R.id.exitView).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm button, after which the activity is
        // finishing.
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void defaultIconsWithoutConfiguredOnes() {
        // Empty icon lists make the app fall back to default icons. The right second icon reloads,
        // the right first starts the scanner, and the left second goes home.
        config().setLeftActionBarIcons(new ArrayList<ConfigModel.LeftActionBarIconsBean>());
        config().setRightActionBarIcons(new ArrayList<ConfigModel.RightActionBarIconsBean>());
        start();
        view(R.id.rightSecondImageView).performClick();
        assertEquals(1, shadowOf(page()).getReloadInvocations());
        view(R.id.rightFirstImageView).performClick();
        assertEquals(TestCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        page().loadUrl("http://localhost:8080/other");
        view(R.id.leftSecondImageView).performClick();
        assertEquals("http://localhost:8080/", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void bottomMenuMarksTheClickedItemAndRunsItsLink() {
        start();
        ViewGroup menu = view(R.id.bottomMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("刷新", ((TextView) ((ViewGroup) menu.getChildAt(1)).getChildAt(1)).getText().toString());
        // The first item starts with its pressed icon; clicking another item moves the pressed
        // icon there and restores the first.
        assertEquals(R.drawable.icon_home_press, iconOf(menu, 0));

        menu.getChildAt(1).performClick(); // @refresh
        assertEquals(1, shadowOf(page()).getReloadInvocations());
        assertEquals(R.drawable.icon_home, iconOf(menu, 0));
        assertEquals(R.drawable.icon_refresh_press, iconOf(menu, 1));

        page().loadUrl("http://localhost:8080/other");
        menu.getChildAt(0).performClick(); // a link
        assertEquals("http://localhost:8080/", shadowOf(page()).getLastLoadedUrl());

        com.gardavex.view.KeyboardChangeLayout root = view(R.id.activity_main);
        // The keyboard is simulated by measuring the root 200 px shorter. That hides the bottom
        // menu and stacks the toolbar at the top padding, the page below it, and the navigator at
        // the bottom.
        int width = root.getWidth(), height = root.getHeight() - 200; // the keyboard takes 200 px
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        assertEquals(View.GONE, menu.getVisibility());
        View navigator = view(R.id.navigator), page = view(R.id.swipe_container);
        assertEquals(height - root.getPaddingBottom(), navigator.getBottom());
        assertEquals(root.getPaddingTop(), view(R.id.activity_main_toolbar).getTop());
        assertEquals(view(R.id.activity_main_toolbar).getBottom(), page.getTop());
        assertEquals(navigator.getTop(), page.getBottom());
        // Measuring again at the same short height must keep the menu hidden, and only a return to
        // full height shows it.
        root.requestLayout(); // measured again, keyboard still up
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        assertEquals(View.GONE, menu.getVisibility());
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height + 200, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, menu.getVisibility());
    }

    private static int iconOf(ViewGroup menu, int index) {
        ImageView icon = (ImageView) ((ViewGroup) menu.getChildAt(index)).getChildAt(0);
        // Robolectric remembers which resource a drawable was loaded from, so the test can tell
        // normal icons from pressed ones.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sideBarRowsLoadLinksAndRunActions() {
        start();
        activity.toggleSideBar();
        DrawerLayout drawer = drawerAfterFrames();
        ListView rows = drawer.findViewById(R.id.listview);
        assertEquals(3, rows.getAdapter().getCount());
        // The row is built straight from the adapter rather than from the laid-out list; index 1
        // is the share row of the shipped sidebar.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("分享", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        row.performClick(); // @share|system
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Running a row's action also closes the drawer.
        assertFalse(drawerAfterFrames().isDrawerOpen(Gravity.RIGHT));

        page().loadUrl("http://localhost:8080/other");
        rows.getAdapter().getView(0, null, rows).performClick();
        assertEquals("http://localhost:8080/", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void withoutSideBarATipShows() {
        // An empty sidebar list set before start() makes toggling show a tip dialog instead of
        // opening a drawer.
        config().setSideBar(new ArrayList<com.gardavex.model.MenuBean>());
        start();
        activity.toggleSideBar();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof QMUIDialog && tip.isShowing());
        assertTrue(textsOf(tip.getWindow().getDecorView()).contains("没有配置侧边栏"));
    }

    private static String textsOf(View view) {
        // A TextView yields its text followed by a newline. Any other view yields its children's
        // texts in order, or "" when it has none.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    public void systemShareSendsTitleAndUrlToTheChooser() {
        start();
        com.gardavex.util.ActionUtils.doAction("@share|system", activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent, whose text ends with the current page URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://localhost:8080/"));
    }

    @Test
    public void appShareToUnreachableWeChatShowsTheErrorDialogWithCopy() {
        start();
        com.gardavex.util.ActionUtils.doAction("@share|app", activity);
        QMUIBottomSheet sheet = (QMUIBottomSheet) ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(android.R.id.content);
        ViewGroup line = (ViewGroup) items.getChildAt(0);
        // The sheet's first line holds two share targets; tapping the first closes the sheet and
        // opens an error dialog.
        assertEquals(2, line.getChildCount());
        line.getChildAt(0).performClick(); // WeChat
        assertFalse(sheet.isShowing());

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof QMUIDialog && error.isShowing());
        String texts = textsOf(error.getWindow().getDecorView());
        assertTrue(texts.contains("分享失败"));
        clickText(error.getWindow().getDecorView(), "点击复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().startsWith("错误码："));
        assertFalse(error.isShowing());
    }

    private static boolean clickText(View view, String text) {
        // contentEquals accepts any CharSequence, including styled text. The search stops at the
        // first match whose performClick reports a handled click.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void clearCacheClearsCookiesAndCacheThenReloads() {
        start();
        // A cookie is set first, so hasCookies going false shows that clearing really happened.
        CookieManager.getInstance().setCookie("http://localhost:8080/", "session=1");
        com.gardavex.util.ActionUtils.doAction("@clearCache", activity);
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(shadowOf(page()).wasClearCacheCalled());
        assertEquals(1, shadowOf(page()).getReloadInvocations());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemBrowserOpensTheGivenUrl() {
        start();
        registerOutsideApp("http");
        // A handler for http is registered, and earlier started intents are dropped, so the next
        // started intent is the browser one.
        forgetStartedActivities();
        com.gardavex.util.ActionUtils.doAction("@systemBrowser|http://localhost:8080/b", activity);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8080/b", browser.getDataString());
    }

    @Test
    public void debugFileShowsTheConfigAtStart() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The camera is granted and the file debug/debug is created in external storage before
        // start(), so the config dialog shows at launch.
        java.io.File debug = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "debug/debug");
        debug.getParentFile().mkdirs();
        debug.createNewFile();
        start();
        assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("配置文件"));
    }

    @Test
    public void elevenQuickTitleTapsShowTheConfigWithCopy() {
        start();
        // Ten taps with no clock advance still show nothing; the eleventh opens the config dialog.
        for (int i = 0; i < 10; i++) {
            view(R.id.title_text_view).performClick();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof QMUIDialog);
        view(R.id.title_text_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QMUIDialog && dialog.isShowing());
        assertTrue(textsOf(dialog.getWindow().getDecorView()).contains("配置文件"));
        clickText(dialog.getWindow().getDecorView(), "点击复制");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied config is pretty-printed JSON, so the url key and value appear separated by a
        // colon and a space.
        assertTrue(clipboard.getText().toString().contains("\"url\": \"http://localhost:8080/\""));
    }
}
