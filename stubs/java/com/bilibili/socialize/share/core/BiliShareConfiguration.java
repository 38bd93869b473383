/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.core;

import com.bilibili.socialize.share.download.IImageDownloader;

/**
 * What the share library is set up with: the image downloader and the WeChat app id.
 */
public class BiliShareConfiguration {

    final IImageDownloader mImageDownloader;
    final String mWeixinAppId;

    BiliShareConfiguration(IImageDownloader imageDownloader, String weixinAppId) {
        mImageDownloader = imageDownloader;
        mWeixinAppId = weixinAppId;
    }

    public static class Builder {
        private IImageDownloader mImageDownloader;
        private String mWeixinAppId;

        public Builder imageDownloader(IImageDownloader imageDownloader) {
            mImageDownloader = imageDownloader;
            return this;
        }

        public Builder weixin(String appId) {
            mWeixinAppId = appId;
            return this;
        }

        public BiliShareConfiguration build() {
            return new BiliShareConfiguration(mImageDownloader, mWeixinAppId);
        }
    }
}
