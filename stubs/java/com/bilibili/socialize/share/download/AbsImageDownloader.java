/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.download;

public abstract class AbsImageDownloader implements IImageDownloader {

    protected abstract void downloadDirectly(String url, String dirPath, OnImageDownloadListener listener);
}
