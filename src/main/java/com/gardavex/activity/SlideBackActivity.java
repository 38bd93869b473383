package com.gardavex.activity;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;

/**
 * Base screen: holds the app's config, applies its screen orientation, and calls slide() when a
 * finger swipes to the right.
 */
public abstract class SlideBackActivity extends AppCompatActivity {

    /**
     * Values of the config's screenOrientation; any other value follows the sensor.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    protected ConfigModel mConfigModel;
    private GestureDetector mGestureDetector;

    /**
     * Reads the config and sets the orientation it names. Runs before super.onCreate.
     */
    protected void setScreenAndRientation() {
        mConfigModel = MainApplication.getConfigModel();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mConfigModel != null && mConfigModel.getScreenOrientation() == ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (mConfigModel != null && mConfigModel.getScreenOrientation() != ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * Called for a swipe to the right that is wider than it is tall.
     */
    protected abstract void slide();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    float dx = e1 == null ? 0 : e2.getX() - e1.getX();
                    float dy = e1 == null ? 0 : e2.getY() - e1.getY();
                    if (dx > 50 * getResources().getDisplayMetrics().density && dx > 2 * Math.abs(dy)) {
                        slide();
                        return true;
                    }
                    return false;
                }
            });
        }
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
