/*
 * Both helpers read the application's display metrics, so they need MainApplication.onCreate to
 * have run. dp2px rounds to nearest: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28 px.
 */
package com.gardavex.view;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.gardavex.MainApplication;

/**
 * Screen size and dp conversion from the app's display metrics.
 */
public class DisplayUtil {

    public static Point getScreenSize() {
        DisplayMetrics metrics = MainApplication.getApplication().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int dp2px(float dp) {
        return (int) (dp * MainApplication.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }
}
