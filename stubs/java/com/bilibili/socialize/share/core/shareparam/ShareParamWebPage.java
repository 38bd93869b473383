/*
 * Stand-in for part of BiliShare (com.bilibili.socialize.share), not served for this app: only the
 * members the app calls, written from its callers. WeChat is another app that it cannot reach.
 */
package com.bilibili.socialize.share.core.shareparam;

/**
 * A web page to share: its title, a line of content and its address.
 */
public class ShareParamWebPage {

    final String mTitle;
    final String mContent;
    final String mTargetUrl;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        mTitle = title;
        mContent = content;
        mTargetUrl = targetUrl;
    }
}
