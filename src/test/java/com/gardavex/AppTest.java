package com.gardavex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.gardavex.activity.MainActivity;
import com.gardavex.model.AppAuthorityResponse;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.MessageEvent;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does (the manifest's application, then MainActivity) with the shipped
 * config, changed where a test says so; serves files on this machine where a test needs answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected HttpServer server;

    /**
     * Sticky events and the static answer outlive one test in the same process. A leftover
     * MessageEvent would let start() return before the request ends.
     */
    @Before
    public void clearState() {
        EventBus.getDefault().removeAllStickyEvents();
        MainApplication.appAuthorityResponse = null;
    }

    @After
    public void stop() {
        // Skips an activity that is already destroyed.
        if (controller != null && !activity.isDestroyed()) {
            controller.destroy();
        }
        if (server != null) {
            server.stop(0);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Keeps an authority answer with this code, as the app does with a received one. */
    protected static AppAuthorityResponse answer(String code) {
        AppAuthorityResponse response = new AppAuthorityResponse();
        response.code = new String(code); // parsed from an answer: not the same object as the constant
        MainApplication.appAuthorityResponse = response;
        return response;
    }

    protected static ConfigModel config() {
        return MainApplication.getConfigModel();
    }

    /** Starts MainActivity and waits until the authority request has ended. */
    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The app posts a sticky MessageEvent when the authority request ends, whether or not the
        // service answered.
        waitFor(new Condition() {
            public boolean met() {
                return EventBus.getDefault().getStickyEvent(MessageEvent.class) != null;
            }
        });
        return activity;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** A finger moving to the right or left across the screen, as the activity gets it. */
    protected void swipe(long t, float fromX, float toX) {
        // For example, swipe(t, 10, 300) goes down at x 10, moves through 155 and comes up at 300
        // over 60 ms. The y drift of 4 px keeps the move horizontal.
        float midX = (fromX + toX) / 2;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, midX, 202, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 204, 0));
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main thread until the condition holds, for at most 10 seconds. */
    protected static void waitFor(Condition condition) {
        // 200 rounds of 50 ms give the 10 seconds. A timeout returns without failing, and the
        // caller's own assertion reports it.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs what a background result posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread for about ms while background work goes on. */
    protected static void settle(final long ms) {
        // Uses wall-clock time, because the background work runs on real threads.
        final long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    protected interface Condition {
        boolean met();
    }

    /** Installs an outside app that opens links of this scheme. */
    protected void registerOutsideApp(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName outside = new ComponentName("outside." + scheme, "outside.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(outside);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(outside, filter);
    }

    /** Forgets the activities started so far, such as the permission request made at start. */
    protected void forgetStartedActivities() {
        // Each call removes one started activity, and the loop ends when none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Serves body at path on localhost and returns the URL of path. */
    protected String serve(String path, final int status, final byte[] body) throws Exception {
        if (server == null) {
            // Port 0 takes a free port. One server holds every path of a test, and stop() shuts
            // it.
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.start();
        }
        // Each path can be served once per server, because createContext throws for a path already
        // registered.
        server.createContext(path, exchange -> {
            // A length of -1 sends no body, as an empty answer needs; otherwise the length is sent
            // ahead of the bytes.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://localhost:" + server.getAddress().getPort() + path;
    }
}
