/*
 * Starts the app under Robolectric the way a launcher would and prints an indented dump of what is
 * visible, twice. run resolves the launcher activity from the package manager's launch intent and
 * sets it up, then calls show once right away and once after a sticky MessageEvent appears on the
 * default EventBus or about ten seconds pass. show dumps the activity's decor view and, if one is
 * showing, the latest dialog; dump walks the view tree depth first.
 */
package com.gardavex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardavex.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start on Robolectric, its host here: the manifest's application is created, its
 * launcher activity is started as Android starts it, and what the screen shows is printed, before
 * and after the authority request has ended. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so the dump follows whichever
        // activity is declared there; asSubclass throws ClassCastException if it is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("application " + app.getClass().getName() + ", launcher " + launcher.getName());
        show(activity, "at start");
        // At most 100 rounds of 100 ms, so roughly 10 s. Each round idles the main looper so that
        // posted work can run and post the sticky event.
        for (int i = 0; i < 100 && EventBus.getDefault().getStickyEvent(MessageEvent.class) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // One more idle lets main-thread work queued by the event's arrival run before the second
        // dump, including when the loop timed out.
        ShadowLooper.idleMainLooper();
        show(activity, "after the authority request");
    }

    private static void show(Activity activity, String when) {
        System.out.println("---- screen " + when + " ----");
        dump(activity.getWindow().getDecorView(), "");
        // The latest dialog may already be dismissed, so it is printed only while it still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog over it: " + dialog.getClass().getSimpleName() + " ----");
            dump(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void dump(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // View.NO_ID is -1, so views without an id print no id. Ids with no resource entry, such
        // as generated ones, fall back to the number.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" loaded ").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // A WebView's own children are not walked; its last loaded URL stands for its content.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
