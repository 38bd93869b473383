/*
 * Parses an action string and dispatches it to one method of an ActionCallback. Strings starting
 * with "@" are commands, matched either exactly or by prefix; any other string is treated as a URL
 * to load. SimpleActionCallback supplies empty implementations so a subclass overrides only the
 * commands it handles. Nothing happens for a null callback or an empty action.
 */
package com.gardavex.util;

import android.text.TextUtils;

public class ActionUtils {

    // @scan 扫描二维码
    // @home 返回首页
    // @back 返回上一次页面
    // @refresh 刷新当前页面
    // @exit 退出应用
    // @systemBrowser 打开系统浏览器, @systemBrowser|http://...
    // @share 分享当前页面,
    // @share|system / @share|app
    // 其他 加载这个URL

    public static void doAction(String action, ActionCallback callback) {
        if (callback != null && !TextUtils.isEmpty(action)) {
            // Exact commands are tested before the prefix checks for "@share" and
            // "@systemBrowser". An "@" string that matches none of the checks does nothing, since
            // it cannot also start with "http".
            if (action.startsWith("@")) {
                // 指令
                if (TextUtils.equals(action, "@home")) {
                    callback.home();
                } else if (TextUtils.equals(action, "@forward")) {
                    callback.forward();
                } else if (TextUtils.equals(action, "@back")) {
                    callback.back();
                } else if (TextUtils.equals(action, "@refresh")) {
                    callback.refresh();
                } else if (TextUtils.equals(action, "@exit")) {
                    callback.exit();
                } else if (action.startsWith("@share")) { // @share/@share|system/@share|app
                    if (TextUtils.equals(action, "@share|system")) {
                        callback.share(ShareUtils.ShareType.SYSTEM);
                    } else if (TextUtils.equals(action, "@share|app")) {
                        callback.share(ShareUtils.ShareType.APP);
                    } else if (TextUtils.equals(action, "@share")) {
                        callback.share(ShareUtils.ShareType.ALL);
                    } else {
                        callback.share(ShareUtils.ShareType.SYSTEM);
                    }
                } else if (action.startsWith("@systemBrowser")) {
                    // The URL is the text between the first and second "|" and is kept only if it
                    // starts with "http"; for example, "@systemBrowser|httpX|y" yields "httpX".
                    // Plain "@systemBrowser", or a part after the bar that does not start with
                    // "http", passes an empty string, which the callback has to handle.
                    String url = "";
                    if (action.contains("|")) {
                        String[] temp = action.split("\\|");
                        if (temp.length > 1 && !TextUtils.isEmpty(temp[1]) && temp[1].startsWith("http")) {
                            url = temp[1];
                        }
                    }
                    callback.systemBrowser(url);
                } else if (TextUtils.equals(action, "@scan")) {
                    callback.scan();
                } else if (TextUtils.equals(action, "@sideBar")) { // 开启或隐藏侧边栏
                    callback.toggleSideBar();
                } else if (TextUtils.equals(action, "@clearCache")) { // 清空缓存
                    callback.clearCache();
                } else if (action.startsWith("http")) {
                    callback.loadUrl(action);
                }
            } else {
                // Non-command text, including a relative path, is passed on unchanged.
                callback.loadUrl(action);
            }
        }
    }

    /**
     * One method per command; doAction calls at most one of them for each action.
     */
    public interface ActionCallback {
        void home();

        void back();

        void forward();

        void refresh();

        void exit();

        void scan();

        void systemBrowser(String url);

        void loadUrl(String url);

        void share(ShareUtils.ShareType shareType);

        void clearCache();

        void toggleSideBar();

    }

    /**
     * Gives empty defaults for every ActionCallback method so a subclass overrides only what it
     * needs.
     */
    public abstract class SimpleActionCallback implements ActionCallback {

        @Override
        public void home() {

        }

        @Override
        public void back() {

        }

        @Override
        public void forward() {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void exit() {

        }

        @Override
        public void scan() {

        }

        @Override
        public void systemBrowser(String url) {

        }

        @Override
        public void loadUrl(String url) {

        }

        @Override
        public void share(ShareUtils.ShareType shareType) {

        }

        @Override
        public void clearCache() {

        }

        @Override
        public void toggleSideBar() {

        }
    }
}
