/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.core;

import android.app.Activity;
import android.text.TextUtils;

import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;

/**
 * Shares to WeChat. WeChat's own SDK is another app's and is not here, so a share can never reach
 * it: each one reports an error through the listener, with a code that tells why.
 */
public class BiliShare {

    /** No WeChat app id was configured. */
    public static final int ERROR_NOT_CONFIGURED = -236;
    /** WeChat could not be reached from this app. */
    public static final int ERROR_UNREACHABLE = -234;

    private static final BiliShare GLOBAL = new BiliShare();

    private BiliShareConfiguration mConfiguration;

    public static BiliShare global() {
        return GLOBAL;
    }

    public void config(BiliShareConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void share(Activity activity, SocializeMedia type, ShareParamWebPage params,
                      SocializeListeners.ShareListener listener) {
        listener.onStart(type);
        // Unlike the library, which hands shares to WeChat, this stub always calls onError.
        if (mConfiguration == null || TextUtils.isEmpty(mConfiguration.mWeixinAppId)) {
            listener.onError(type, ERROR_NOT_CONFIGURED, new IllegalStateException("no WeChat app id configured"));
        } else {
            listener.onError(type, ERROR_UNREACHABLE, new IllegalStateException("WeChat can't be reached"));
        }
    }
}
