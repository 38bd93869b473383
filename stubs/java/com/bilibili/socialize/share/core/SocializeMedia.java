/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.core;

public enum SocializeMedia {
    WEIXIN,
    WEIXIN_MONMENT
}
