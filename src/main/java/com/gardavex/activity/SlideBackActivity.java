package com.gardavex.activity;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;

/**
 * Base screen: holds the app's config, applies its screen orientation, and calls slide() when a
 * finger swipes to the right from the screen's left edge.
 */
public abstract class SlideBackActivity extends AppCompatActivity {

    /**
     * Values of the config's screenOrientation; any other value follows the sensor.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;

    /**
     * Width of the left edge where a slide back starts.
     */
    private static final int EDGE_WIDTH_DP = 24;

    protected ConfigModel mConfigModel;
    private float mDownX;
    private float mDownY;
    private boolean mFromEdge;
    private boolean mSliding;

    /**
     * Reads the config and sets the orientation it names. Runs before super.onCreate.
     */
    protected void setScreenAndOrientation() {
        mConfigModel = MainApplication.getConfigModel();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // A null config keeps portrait; 1 gives landscape; any value other than 0 or 1 follows the
        // sensor.
        if (mConfigModel != null && mConfigModel.getScreenOrientation() == ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (mConfigModel != null && mConfigModel.getScreenOrientation() != ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * Called for a swipe to the right that starts at the left edge and is wider than it is tall.
     */
    protected abstract void slide();

    /**
     * With supportRightSlideGoBack, a touch that starts at the left edge and moves to the right is
     * taken from the page (which gets a cancel) and calls slide() when lifted; every other touch
     * goes on to the page.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        // dx and dy are measured from the last ACTION_DOWN. On ACTION_DOWN itself they are stale
        // and unused.
        float dx = ev.getX() - mDownX;
        float dy = Math.abs(ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSliding = false;
                // The edge is converted to pixels, e.g. 24 dp at density 3 is 72 px. Without
                // supportRightSlideGoBack no touch is ever taken.
                mFromEdge = mDownX < EDGE_WIDTH_DP * density && mConfigModel != null && mConfigModel.isSupportRightSlideGoBack();
                break;
            case MotionEvent.ACTION_MOVE:
                // The move must pass the touch slop and be more horizontal than vertical before
                // the page loses the touch.
                if (mFromEdge && !mSliding && dx > ViewConfiguration.get(this).getScaledTouchSlop() && dx > dy) {
                    mSliding = true;
                    // The page gets one ACTION_CANCEL, so its views drop pressed states and
                    // gestures. The copy came from obtain() and is recycled.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting needs at least 50 dp to the right, at more than twice the vertical
                // distance. Otherwise the taken touch ends without slide().
                if (mSliding && dx > 50 * density && dx > 2 * dy) {
                    slide();
                }
                break;
        }
        // While sliding, every event up to ACTION_UP stays away from the page. mSliding is cleared
        // only by the next ACTION_DOWN.
        return mSliding || super.dispatchTouchEvent(ev);
    }
}
