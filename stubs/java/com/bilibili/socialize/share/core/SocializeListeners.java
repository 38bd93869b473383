/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.core;

public class SocializeListeners {

    public interface ShareListener {
        void onStart(SocializeMedia type);

        void onProgress(SocializeMedia type, String progressDesc);

        void onSuccess(SocializeMedia type, int code);

        void onError(SocializeMedia type, int code, Throwable error);

        void onCancel(SocializeMedia type);
    }
}
