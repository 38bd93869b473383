/*
 * Calls the app's helpers directly and checks the rules they keep. It covers ConfigModel's
 * asynchronous loading of the shipped config, NetManager's mapping from exceptions to error types
 * and from types to texts, ActionUtils.doAction routing action strings to an ActionCallback, and
 * DrawerUtils.getGravity choosing the drawer side. It also checks that a failing RestVolley
 * GetRequest is delivered on the main thread. Only the video and pinch tests call start(), because
 * they need the page's WebView and its chrome client. Asynchronous results land in array cells
 * written by callbacks, which waitFor polls.
 */
package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gardavex.model.ConfigModel;
import com.gardavex.network.NetManager;
import com.gardavex.util.ActionUtils;
import com.gardavex.util.DrawerUtils;
import com.gardavex.util.ShareUtils;
import com.google.gson.Gson;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.hujiang.restvolley.webapi.request.GetRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The public calls and the rules that the app rests on: action strings, the drawer's
 * side, error mapping, the page's full-screen video and pinch hooks, and failing requests.
 */
public class RulesTest extends AppTest {

    @Test
    public void getConfigModelLoadsTheShippedConfigAsync() {
        // A one-element array lets the lambda store its result while the local variable stays
        // effectively final.
        ConfigModel[] loaded = new ConfigModel[1];
        ConfigModel.getConfigModel(RuntimeEnvironment.getApplication(), model -> loaded[0] = model);
        waitFor(() -> loaded[0] != null);
        // These values belong to the shipped config: its start URL, three menu items, and @sideBar
        // as the second right-hand icon.
        assertEquals("http://localhost:8080/", loaded[0].getUrl());
        assertEquals(3, loaded[0].getMenu().size());
        assertEquals("@sideBar", loaded[0].getRightActionBarIcons().get(1).getAction());
    }

    @Test
    public void netManagerMapsFailuresToTypesAndTexts() {
        // The mapping goes by exception class, not message; for example, a ConnectException is
        // unconnected and an SSLHandshakeException is SSL.
        assertEquals(NetManager.ERROR_TYPE_UNCONNECT,
                NetManager.getErrorTypeByThrow(new ConnectException("Failed to connect to host")));
        assertEquals(NetManager.ERROR_TYPE_TIMEOUT,
                NetManager.getErrorTypeByThrow(new SocketTimeoutException("failed to connect in time")));
        assertEquals(NetManager.ERROR_TYPE_SSL,
                NetManager.getErrorTypeByThrow(new javax.net.ssl.SSLHandshakeException("bad")));
        // A null throwable is accepted and maps to the unknown type.
        assertEquals(NetManager.ERROR_TYPE_UNKNOW, NetManager.getErrorTypeByThrow(null));
        assertEquals("连接超时",
                NetManager.getErrorByType(RuntimeEnvironment.getApplication(), NetManager.ERROR_TYPE_TIMEOUT));
        // Any type string the map does not know falls back to the unknown-error text.
        assertEquals("未知错误", NetManager.getErrorByType(RuntimeEnvironment.getApplication(), "other"));
    }

    @Test
    public void actionStringsReachTheirCalls() {
        final List<String> calls = new ArrayList<>();
        ActionUtils.ActionCallback callback = new ActionUtils.ActionCallback() {
            public void home() { calls.add("home"); }
            public void back() { calls.add("back"); }
            public void forward() { calls.add("forward"); }
            public void refresh() { calls.add("refresh"); }
            public void exit() { calls.add("exit"); }
            public void scan() { calls.add("scan"); }
            public void systemBrowser(String url) { calls.add("browser " + url); }
            public void loadUrl(String url) { calls.add("load " + url); }
            public void share(ShareUtils.ShareType type) { calls.add("share " + type); }
            public void clearCache() { calls.add("clear"); }
            public void toggleSideBar() { calls.add("side"); }
        };
        // There are 16 inputs but only 14 calls expected. "@unknown" and "" call nothing, bare
        // "@share" means ALL, "@share|other" means SYSTEM, a non-http browser target reaches
        // systemBrowser as an empty string, and a plain URL goes to loadUrl.
        for (String action : new String[]{"@home", "@back", "@forward", "@refresh", "@exit", "@scan", "@sideBar",
                "@clearCache", "@share", "@share|app", "@share|other", "@systemBrowser|http://a", "@systemBrowser|ftp://a",
                "http://b", "@unknown", ""}) {
            ActionUtils.doAction(action, callback);
        }
        assertEquals("[home, back, forward, refresh, exit, scan, side, clear, share ALL, share APP, share SYSTEM, "
                + "browser http://a, browser , load http://b]", calls.toString());
    }

    @Test
    public void drawerSideFollowsTheSideBarIcon() {
        // With @sideBar only on the right, the drawer opens on the right. When both sides have it,
        // the left wins, and a config with no icons also gives LEFT.
        ConfigModel config = new Gson().fromJson("{\"rightActionBarIcons\":[{\"action\":\"@sideBar\"}]}", ConfigModel.class);
        assertEquals(Gravity.RIGHT, DrawerUtils.getGravity(config));
        config = new Gson().fromJson("{\"rightActionBarIcons\":[{\"action\":\"@sideBar\"}],"
                + "\"leftActionBarIcons\":[{\"action\":\"@sideBar\"}]}", ConfigModel.class);
        assertEquals(Gravity.LEFT, DrawerUtils.getGravity(config));
        assertEquals(Gravity.LEFT, DrawerUtils.getGravity(new ConfigModel()));
    }

    @Test
    public void failedRequestReachesOnFailOnTheMainThread() throws Exception {
        String missing = serve("/missing", 404, "gone".getBytes());
        // Cell 0 takes the status code, or "success"; cell 1 records whether onFail ran on the
        // main thread.
        final Object[] result = new Object[2];
        new GetRequest(RuntimeEnvironment.getApplication()).url(missing).execute(new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean notModified,
                                  long networkTimeMs, String message) {
                result[0] = "success";
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean notModified,
                               long networkTimeMs, String message) {
                result[0] = statusCode;
                // The check compares the callback's thread with the main looper's thread.
                result[1] = Thread.currentThread() == android.os.Looper.getMainLooper().getThread();
            }
        });
        waitFor(() -> result[0] != null);
        assertEquals(404, result[0]);
        assertEquals(true, result[1]);
    }

    @Test
    public void videoFullScreenCoversTheWindowAndReturns() {
        start();
        WebView page = view(R.id.mswebview);
        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The lambda is the CustomViewCallback, and hidden records that the app called it when
        // leaving full screen.
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The video is added directly to the decor view so it covers the whole window, and the
        // screen turns landscape while it shows.
        assertSame(decor, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Hiding removes the video, returns to portrait and calls the callback.
        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(hidden[0]);
    }

    @Test
    public void pinchOnTheSystemViewTellsThePage() {
        start();
        WebView page = view(R.id.mswebview);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Both PointerProperties default to id 0, and two pointers may not share an id, so the
        // second finger gets id 1.
        fingers[1].id = 1;
        // The fingers start 300 px apart, at x 100 and x 400.
        page.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_2_DOWN, fingers, 100, 400));
        // Moving to 150 and 350 brings them to 200 px apart. That pinch in is told to the page as
        // mapScale=1; spreading to 400 px apart gives mapScale=-1.
        page.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, fingers, 150, 350));
        assertEquals("javascript:mapScale=1;", shadowOf(page).getLastLoadedUrl());
        page.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, fingers, 50, 450));
        assertEquals("javascript:mapScale=-1;", shadowOf(page).getLastLoadedUrl());
    }

    private static MotionEvent twoFingers(long t, int action, MotionEvent.PointerProperties[] fingers, float x1, float x2) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = x1;
        b.x = x2;
        a.y = b.y = 100;
        // Both fingers share y 100, so only their horizontal distance changes. The arguments after
        // the coordinates are metaState, buttonState, x and y precision 1, deviceId, edgeFlags,
        // source and flags.
        return MotionEvent.obtain(t, t, action, 2, fingers, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
