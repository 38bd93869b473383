/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley): only the members the app calls. It does
 * the real download with okhttp 2.
 */
package com.hujiang.restvolley.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one URL into a folder, named by the URL's last path segment (or the time when it has
 * none). Every listener call runs on the main thread.
 */
public class RestVolleyDownload {

    static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private String mUrl;

    public RestVolleyDownload(Context context) {
    }

    public RestVolleyDownload url(String url) {
        mUrl = url;
        return this;
    }

    public void download(final String dirPath, final OnDownloadListener listener) {
        final String url = mUrl;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart(url);
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                Headers headers = null;
                try {
                    Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                    code = response.code();
                    headers = response.headers();
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    String name = Uri.parse(url).getLastPathSegment();
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    final File file = new File(dir, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name);
                    final long length = response.body().contentLength();
                    long done = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                    }
                    out.close();
                    in.close();
                    final long total = done;
                    final int httpCode = code;
                    final Headers httpHeaders = headers;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // This stub reports progress once, with the final count, just before
                            // success; the library reports it while the download runs.
                            listener.onDownloadProgress(url, total, length, file, httpCode, httpHeaders);
                            listener.onDownloadSuccess(url, file, httpCode, httpHeaders);
                        }
                    });
                } catch (final Exception e) {
                    final int httpCode = code;
                    final Headers httpHeaders = headers;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailure(url, e, httpCode, httpHeaders);
                        }
                    });
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadStart(String url);

        void onDownloadSuccess(String url, File file, int httpCode, Headers headers);

        void onDownloadFailure(String url, Exception e, int httpCode, Headers headers);

        void onDownloadProgress(String url, long downloadBytes, long contentLength, File file, int httpCode,
                                Headers headers);
    }
}
