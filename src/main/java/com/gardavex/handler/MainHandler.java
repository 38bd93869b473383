package com.gardavex.handler;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.gardavex.MainApplication;
import com.gardavex.activity.MainActivity;
import com.gardavex.model.ConfigModel;

import java.lang.ref.WeakReference;

/**
 * Main-thread messages of MainActivity: 10001 ends the splash delay, 10002 makes a saved picture
 * (its path in obj) known to the gallery.
 */
public class MainHandler extends Handler {

    public static final int MSG_SPLASH_DELAY = 10001;
    public static final int MSG_PICTURE_SAVED = 10002;

    /**
     * A weak reference, so delayed messages still queued do not keep a closed activity alive.
     */
    private final WeakReference<MainActivity> mActivity;

    public MainHandler(MainActivity activity) {
        // Bound to the main looper, so messages are handled on the UI thread wherever the handler
        // is created.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity activity = mActivity.get();
        // Messages that arrive after the activity is gone or finishing are dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_SPLASH_DELAY:
                // With a countdown the splash waits for it; otherwise the delay ends it.
                ConfigModel configModel = MainApplication.getConfigModel();
                if (configModel == null || !configModel.isSupportSplashTime()) {
                    activity.getSplashView().setVisibility(View.GONE);
                    activity.updateShareState();
                }
                break;
            case MSG_PICTURE_SAVED:
                // obj must be a String path, or the cast throws. No listener is given, so the
                // scan's end is not reported.
                MediaScannerConnection.scanFile(activity, new String[]{(String) msg.obj}, null, null);
                break;
            default:
                break;
        }
    }
}
