/*
 * Starts a RestVolley download of the URL into the public pictures folder, using the application
 * context. Only success reaches the caller: the listener gets the file's absolute path. A failure
 * is only logged with the URL, so a caller waiting on the listener never hears of it.
 */
package com.gardavex.util;

import android.os.Environment;
import android.util.Log;

import com.gardavex.MainApplication;
import com.hujiang.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import java.io.File;

/**
 * Saves an image from the page into the pictures folder.
 */
public class DownloadPictureUtils {

    /**
     * Downloads in the background; the listener gets the saved file's path on the main thread.
     */
    public static void downPic(String url, final DownFinishListener listener) {
        // The shared public pictures folder, not app-private storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        new RestVolleyDownload(MainApplication.getApplication()).url(url)
                .download(dir.getAbsolutePath(), new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                    }

                    @Override
                    public void onDownloadSuccess(String url, File file, int httpCode, Headers headers) {
                        // The listener must not be null, or a successful download throws here.
                        listener.getDownPath(file.getAbsolutePath());
                    }

                    @Override
                    public void onDownloadFailure(String url, Exception e, int httpCode, Headers headers) {
                        Log.e("DownloadPictureUtils", "downPic: " + url, e);
                    }

                    @Override
                    public void onDownloadProgress(String url, long downloadBytes, long contentLength, File file,
                                                   int httpCode, Headers headers) {
                    }
                });
    }

    /**
     * Called only after a successful download.
     */
    public interface DownFinishListener {
        void getDownPath(String path);
    }
}
