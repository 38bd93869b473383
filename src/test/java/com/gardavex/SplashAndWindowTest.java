/*
 * Robolectric tests of the main activity's window and start-up behaviour, each reading views by
 * id, window flags and the intents that the shadow activity records. A test changes settings
 * through config() before start() when the activity should pick them up as it opens. Some settings
 * are changed after start(), and the test still expects them to apply to the next configuration
 * change or swipe, so the activity has to read them at event time. The countdown is checked after
 * idle(1000) and again after idle(2000), which ties each countdown step to one second.
 */
package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.activity.TestCaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splash and countdown, status bar, full screen, orientation, the landscape rule,
 * slide back, and the permission paths.
 */
public class SplashAndWindowTest extends AppTest {

    /**
     * The countdown starts at 3 and reads 2 one second later, while the share icon is still
     * hidden. After two more seconds (3000 ms in all) the splash and countdown are gone and the
     * share icon shows. Clicking the icon is expected to open a chooser, not a share target
     * directly.
     */
    @Test
    public void splashCountsDownThenGivesWayAndShowsShareIcon() {
        start();
        assertEquals(View.VISIBLE, view(R.id.splash_image_view).getVisibility());
        TextView countdown = view(R.id.countdownView);
        assertEquals("跳过 3", countdown.getText().toString());
        idle(1000);
        assertEquals("跳过 2", countdown.getText().toString());
        assertEquals(View.GONE, view(R.id.iv_share).getVisibility());
        idle(2000);
        assertEquals(View.GONE, view(R.id.splash_image_view).getVisibility());
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_share).getVisibility());
        view(R.id.iv_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * A click on the countdown ends the splash at once. With sharing turned off, the share icon
     * stays hidden even after the splash has ended, unlike the first test.
     */
    @Test
    public void skipEndsTheSplashAndShareIconFollowsConfig() {
        config().setSupportShare(false);
        start();
        view(R.id.countdownView).performClick();
        assertEquals(View.GONE, view(R.id.splash_image_view).getVisibility());
        assertEquals(View.GONE, view(R.id.iv_share).getVisibility());
    }

    /**
     * With the countdown turned off, its view is gone from the start, yet the splash still ends
     * after 3000 ms, the same span the countdown covers.
     */
    @Test
    public void withoutCountdownTheSplashDelayEndsIt() {
        config().setSupportSplashTime(false);
        start();
        assertEquals(View.GONE, view(R.id.countdownView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.splash_image_view).getVisibility());
        idle(3000);
        assertEquals(View.GONE, view(R.id.splash_image_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.iv_share).getVisibility());
    }

    /**
     * Only the text mode is set here, so the background colour, portrait orientation and the
     * absent FLAG_FULLSCREEN are what the activity applies by default. Mode 1 is expected to set
     * the light-status-bar flag.
     */
    @Test
    public void statusBarColourAndTextModeFollowConfig() {
        config().setStatusBarTextColorMode(1);
        start();
        assertEquals(0xFF303F9F, ((ColorDrawable) view(R.id.activity_main).getBackground()).getColor());
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Orientation value 1 is expected to give landscape. Text mode 0 must leave the
     * light-status-bar flag clear, the opposite of mode 1 in the test above.
     */
    @Test
    public void fullScreenAndLandscapeFromConfig() {
        config().setSupportFullScreen(true);
        config().setScreenOrientation(1);
        config().setStatusBarTextColorMode(0);
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void landscapeHidesTheBottomMenuWhenConfigSays() {
        start();
        // The activity is handed copied configurations directly, so only the orientation differs
        // from the current one.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertEquals(View.GONE, view(R.id.bottomMenu).getVisibility());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        activity.onConfigurationChanged(portrait);
        assertEquals(View.VISIBLE, view(R.id.bottomMenu).getVisibility());

        // The option is turned off after start(), and the next landscape change must already
        // honour it by keeping the menu visible.
        config().setHideNavigatorWhenLandscape(false);
        activity.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, view(R.id.bottomMenu).getVisibility());
    }

    @Test
    public void swipeFromTheLeftEdgeGoesBackAndOtherTouchesReachThePage() {
        start();
        WebView page = view(R.id.mswebview);
        // Three history entries give the page somewhere to go back to.
        shadowOf(page).pushEntryToHistory("http://localhost:8080/");
        shadowOf(page).pushEntryToHistory("http://localhost:8080/second");
        shadowOf(page).pushEntryToHistory("http://localhost:8080/third");
        List<Integer> reached = new ArrayList<>(); // touches that reach the page, which takes them
        view(R.id.WebViewLayout).setOnTouchListener((v, event) -> reached.add(event.getActionMasked()));
        long t = SystemClock.uptimeMillis();
        swipe(t, 10, 300); // from the left edge
        // The left-edge swipe calls goBack once, and the page sees only the DOWN and then a
        // CANCEL, because the moves and the UP are withheld once the gesture counts as a swipe.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), reached);

        reached.clear(); // a tap near the middle
        // At x = 160 the touch is away from the left edge, so both DOWN and UP reach the page
        // unchanged.
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 160, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 160, 300, 0));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), reached);

        // With slide-back turned off, the same swipe leaves the goBack count at 1, and all three
        // events, DOWN, MOVE and UP, reach the page.
        config().setSupportRightSlideGoBack(false);
        reached.clear();
        swipe(t + 200, 10, 300);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP), reached);
    }

    @Test
    public void permissionsAskedAndTheirDenialLeadsToSettings() {
        start();
        // Opening the activity is expected to ask for a permission at once, which shows up as a
        // started-for-result intent with ACTION_REQUEST_PERMISSIONS.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Denying storage is expected to do two things at once: show the toast and open this app's
        // details screen in Settings.
        answer(request, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertEquals("请在设置中打开权限后继续", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        activity.scan(); // no camera permission yet: it is asked for
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The permission is granted on the application as well as in the answer, so a later check
        // of the current grant agrees with the result array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(request, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertEquals(TestCaptureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Answers a permission request as the system's permission screen does. */
    private void answer(Intent request, String permission, int result) {
        // The names and results extras are parallel arrays: index 0 of the result belongs to index
        // 0 of the names, as in the system's own reply.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }
}
