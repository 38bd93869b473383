/*
 * Supplies the image download step for the sharing library's AbsImageDownloader. It fetches a URL
 * into a directory with RestVolleyDownload and relays the result to the share listener. Start maps
 * to onStart, success passes the saved file's path to onSuccess, and failure passes only the URL
 * to onFailed. Progress is ignored, and each relay is skipped when the listener is null.
 */
package com.gardavex.share;

import android.content.Context;

import com.bilibili.socialize.share.download.AbsImageDownloader;
import com.bilibili.socialize.share.download.IImageDownloader;
import com.hujiang.restvolley.download.RestVolleyDownload;
import com.squareup.okhttp.Headers;

import java.io.File;

public class ShareDownloadImageListener extends AbsImageDownloader {

    /**
     * Handed to every RestVolleyDownload that downloadDirectly creates.
     */
    private Context mContext;

    public ShareDownloadImageListener(Context context) {
        mContext = context;
    }

    @Override
    protected void downloadDirectly(String url, String dirPath, final IImageDownloader.OnImageDownloadListener listener) {
        new RestVolleyDownload(mContext).url(url)
                .download(dirPath, new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadStart(String downloadUrl) {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onDownloadSuccess(String downloadUrl, File file, int httpCode, Headers headers) {
                        if (listener != null) {
                            // Only the file path is handed on; the URL, HTTP code and headers are
                            // dropped.
                            listener.onSuccess(file.getPath());
                        }
                    }

                    @Override
                    public void onDownloadFailure(String downloadUrl, Exception e, int httpCode, Headers headers) {
                        if (listener != null) {
                            // Neither the exception nor the HTTP code is forwarded, so the share
                            // listener learns only which URL failed.
                            listener.onFailed(downloadUrl);
                        }
                    }

                    @Override
                    public void onDownloadProgress(String downloadUrl, long downloadBytes, long contentLength, File file,
                            int httpCode, Headers headers) {

                    }
                });
    }
}
