/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.download;

/**
 * Fetches an image that a share needs to a local file.
 */
public interface IImageDownloader {

    interface OnImageDownloadListener {
        void onStart();

        void onSuccess(String filePath);

        void onFailed(String url);
    }
}
