package com.gardavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gardavex.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void starts() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals("Gardavex", ((TextView) a.findViewById(R.id.title_text_view)).getText().toString());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog=" + d + " showing=" + (d != null && d.isShowing()));
        for (int i = 0; i < 50; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
        System.out.println("resp=" + MainApplication.appAuthorityResponse);
        System.out.println("ms url=" + shadowOf((android.webkit.WebView) a.findViewById(R.id.mswebview)).getLastLoadedUrl());
        System.out.println("ms vis=" + a.findViewById(R.id.mswebview).getVisibility());
        android.widget.FrameLayout fl = a.findViewById(R.id.WebViewLayout);
        for (int i = 0; i < fl.getChildCount(); i++) System.out.println(" child " + fl.getChildAt(i) + " vis=" + fl.getChildAt(i).getVisibility());
        System.out.println("menu children=" + ((android.view.ViewGroup) a.findViewById(R.id.bottomMenu)).getChildCount());
    }
}
