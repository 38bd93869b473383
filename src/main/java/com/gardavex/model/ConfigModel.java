/*
 * Holds the app-shell configuration parsed from JSON, with each field bound to its key by
 * @SerializedName, and loads it through getConfigModel. That method reads the raw text with
 * StringUtils.getConfigContent in the task's onDoInBackground step and parses it with GsonUtils.
 * If parsing returns null it uses a new ConfigModel instead, then passes the model to
 * Callback.onFinished from onPostExecuteForeground. Most accessors read or write one field
 * directly. getTitleBarText fills an empty title from the name, and getSecureUrl adds a timestamp
 * query.
 */
package com.gardavex.model;

import android.content.Context;
import android.text.TextUtils;

import com.gardavex.util.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.hujiang.restvolley.GsonUtils;
import com.hujiang.restvolley.Task;
import com.hujiang.restvolley.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class ConfigModel {
    /**
     * Also the fallback title: getTitleBarText copies this value into mTitleBarText while that
     * field is null or empty.
     */
    @SerializedName("name")
    private String mName;
    @SerializedName("appVersion")
    private String mAppVersion;
    @SerializedName("packageName")
    private String mPackageName;
    /**
     * Raw int that getExitMode returns unchanged; a model built by the fallback in getConfigModel
     * reports 0.
     */
    @SerializedName("exitMode")
    private int mExitMode;

    @SerializedName("url")
    private String mUrl;
    /**
     * Two setters write this one field: setIsLoadRealAddressByUrl and setLoadRealAddressByUrl.
     * Both read back through isLoadRealAddressByUrl.
     */
    @SerializedName("isLoadRealAddressByUrl")
    private boolean mIsLoadRealAddressByUrl;
    @SerializedName("clearCookie")
    private boolean mClearCookie;
    /**
     * Raw int returned as parsed; 0 in a default-constructed model.
     */
    @SerializedName("guide")
    private int mGuide;

    @SerializedName("supportSplash")
    private boolean mSupportSplash;    //是否使用开屏图片

    /**
     * Int codes for status bar text and screen orientation are returned exactly as parsed, with no
     * mapping done in this class.
     */
    @SerializedName("statusBarTextColorMode")
    private int mStatusBarTextColorMode;
    /**
     * Colour values here and in the other colour fields are stored as strings and are not parsed
     * in this class. All except the menu background start as null.
     */
    @SerializedName("statusBarColor")
    private String mStatusBarColor;
    @SerializedName("screenOrientation")
    private int mScreenOrientation;

    @SerializedName("supportActionBar")
    private boolean mSupportActionBar;
    @SerializedName("hideNavigatorWhenLandscape")
    private boolean mHideNavigatorWhenLandscape;//横屏状态下是否隐藏导航

    @SerializedName("actionBarColor")
    private String mActionBarColor;
    @SerializedName("titleColor")
    private String mTitleColor;
    @SerializedName("titleBarText")
    private String mTitleBarText;

    /**
     * Starts as an empty list, so a default-constructed model, including the fallback in
     * getConfigModel, returns an empty list rather than null.
     */
    @SerializedName("leftActionBarIcons")
    private List<LeftActionBarIconsBean> mLeftActionBarIcons = new ArrayList<>();
    @SerializedName("rightActionBarIcons")
    private List<RightActionBarIconsBean> mRightActionBarIcons = new ArrayList<>();
    /**
     * The sideBar list uses the same MenuBean element type as menu but binds to its own key, so
     * the two lists are filled separately.
     */
    @SerializedName("menu")
    private List<MenuBean> mMenu = new ArrayList<>();
    @SerializedName("sideBar")
    private List<MenuBean> mSideBar = new ArrayList<>();
    /**
     * The only string field with a non-null default, so the fallback model returns this colour
     * while every other colour getter returns null.
     */
    @SerializedName("menuBackgroundColor")
    private String mMenuBackgroundColor = "#3F51B5";
    @SerializedName("menuTextColor")
    private String mMenuTextColor;
    @SerializedName("menuPressedTextColor")
    private String mMenuPressedTextColor;

    /**
     * Third-party identifiers here and below are plain strings passed through unchanged; each is
     * null in the fallback model.
     */
    @SerializedName("umengId")
    private String mUmengId;
    @SerializedName("jPushId")
    private String mJPushId;
    @SerializedName("wxAppId")
    private String mWxAppId;
    /**
     * The JSON key is spelled wxAppScrect, and the accessors keep that spelling. A document that
     * uses a different key leaves this field null.
     */
    @SerializedName("wxAppScrect")
    private String mWxAppScrect;
    @SerializedName("qqAppId")
    private String mQqAppId;

    /**
     * No boolean switch has an initializer, so every switch is false in a default-constructed
     * model.
     */
    @SerializedName("supportNavigator")
    private boolean mSupportNavigator;
    @SerializedName("supportRightSlideGoBack")
    private boolean mSupportRightSlideGoBack;
    @SerializedName("supportForwardBackGesture")
    private boolean mSupportForwardBackGesture;
    @SerializedName("supportPullToRefresh")
    private boolean mSupportPullToRefresh;
    @SerializedName("supportQRCodeScan")
    private boolean mSupportQRCodeScan;
    @SerializedName("supportScheme")
    private boolean mSupportScheme;
    /**
     * This key and the keys for long-press copy, share and splash time carry an "is" prefix in the
     * JSON, unlike most other switches. For example, a key written "supportZoom" would not bind
     * here.
     */
    @SerializedName("isSupportZoom")
    private boolean mSupportZoom;
    @SerializedName("supportLongPressSavePicture")
    private boolean mSupportLongPressSavePicture;
    @SerializedName("isSupportLongPressCopy")
    private boolean mSupportLongPressCopy;
    @SerializedName("supportVideoFullScreen")
    private boolean mSupportVideoFullScreen;
    @SerializedName("supportDownloadFile")
    private boolean mSupportDownloadFile;
    @SerializedName("supportUpgradeTip")
    private boolean mSupportUpgradeTip;
    @SerializedName("supportPhoneBook")
    private boolean mSupportPhoneBook;
    @SerializedName("supportSideBarLogo")
    private boolean mSupportSideBarLogo;
    @SerializedName("supportAdBlock")
    private boolean mSupportAdBlock;

    @SerializedName("sideBarBackgroundColor")
    private String mSideBarBackgroundColor;
    @SerializedName("sideBarTextAndIconColor")
    private String mSideBarTextAndIconColor;

    @SerializedName("isSupportShare")
    private boolean mSupportShare;

    /**
     * Read independently of mSplashTime; nothing in this class links the switch to the duration
     * value.
     */
    @SerializedName("isSupportSplashTime")
    private boolean mSupportSplashTime;

    @SerializedName("webViewType")
    private int mWebViewType;      //webview 类型


    @SerializedName("supportFullScreen")
    private boolean mSupportFullScreen;    //沉浸式全屏，状态栏不占位

    @SerializedName("loadingAnimationType")
    private int mLoadingAnimationType;    //加载动画样式
    @SerializedName("loadingAnimationColor")
    private String mLoadingAnimationColor;    //加载动画颜色

    @SerializedName("splashTime")
    private int mSplashTime;  //开屏页面停留时间

    @SerializedName("appId")
    private String mAppId;

    @SerializedName("secureId")
    private String mSecureId;//解密字段

    /**
     * Stored as given. getSecureUrl appends "?" and the current time on every read, so a value
     * passed to setSecureUrl does not come back unchanged.
     */
    @SerializedName("secureUrl")
    private String mSecureUrl;//解密地址

    @SerializedName("secureMsg")
    private String mSecureMsg;//解密校验字段

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public boolean isLoadRealAddressByUrl() {
        return mIsLoadRealAddressByUrl;
    }

    public void setIsLoadRealAddressByUrl(boolean isLoadRealAddressByUrl) {
        this.mIsLoadRealAddressByUrl = isLoadRealAddressByUrl;
    }

    public boolean isSupportActionBar() {
        return mSupportActionBar;
    }

    public void setSupportActionBar(boolean supportActionBar) {
        this.mSupportActionBar = supportActionBar;
    }

    public String getActionBarColor() {
        return mActionBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        this.mActionBarColor = actionBarColor;
    }

    public String getTitleColor() {
        return mTitleColor;
    }

    /**
     * Fills the title lazily and stores the result. With an empty title and name "Shop", the first
     * call sets mTitleBarText to "Shop", so a later setName no longer changes it. While the title
     * stays null or empty, each call copies the current name again.
     */
    public String getTitleBarText() {
        if (TextUtils.isEmpty(mTitleBarText)) {
            mTitleBarText = mName;
        }
        return mTitleBarText;
    }

    public void setTitleBarText(String titleBarText) {
        this.mTitleBarText = titleBarText;
    }

    public void setTitleColor(String titleColor) {
        this.mTitleColor = titleColor;
    }

    public boolean isClearCookie() {
        return mClearCookie;
    }

    public void setClearCookie(boolean clearCookie) {
        this.mClearCookie = clearCookie;
    }

    public boolean isSupportSplash() {
        return mSupportSplash;
    }

    public void setSupportSplash(boolean supportSplash) {
        this.mSupportSplash = supportSplash;
    }

    public boolean isSupportNavigator() {
        return mSupportNavigator;
    }

    public void setSupportNavigator(boolean supportNavigator) {
        this.mSupportNavigator = supportNavigator;
    }

    public boolean isHideNavigatorWhenLandscape() {
        return mHideNavigatorWhenLandscape;
    }

    public void setHideNavigatorWhenLandscape(boolean hideNavigatorWhenLandscape) {
        this.mHideNavigatorWhenLandscape = hideNavigatorWhenLandscape;
    }

    public boolean isSupportRightSlideGoBack() {
        return mSupportRightSlideGoBack;
    }

    public void setSupportRightSlideGoBack(boolean supportRightSlideGoBack) {
        this.mSupportRightSlideGoBack = supportRightSlideGoBack;
    }

    public boolean isSupportPullToRefresh() {
        return mSupportPullToRefresh;
    }

    public void setSupportPullToRefresh(boolean supportPullToRefresh) {
        this.mSupportPullToRefresh = supportPullToRefresh;
    }

    public boolean isSupportLongPressSavePicture() {
        return mSupportLongPressSavePicture;
    }

    public void setSupportLongPressSavePicture(boolean supportLongPressSavePicture) {
        this.mSupportLongPressSavePicture = supportLongPressSavePicture;
    }

    public boolean isSupportFullScreen() {
        return mSupportFullScreen;
    }

    public void setSupportFullScreen(boolean supportFullScreen) {
        this.mSupportFullScreen = supportFullScreen;
    }

    public boolean isSupportQRCodeScan() {
        return mSupportQRCodeScan;
    }

    public void setSupportQRCodeScan(boolean supportQRCodeScan) {
        this.mSupportQRCodeScan = supportQRCodeScan;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
    }

    public boolean isSupportScheme() {
        return mSupportScheme;
    }

    public void setSupportScheme(boolean supportScheme) {
        this.mSupportScheme = supportScheme;
    }

    public int getExitMode() {
        return mExitMode;
    }

    public void setExitMode(int exitMode) {
        this.mExitMode = exitMode;
    }

    public int getGuide() {
        return mGuide;
    }

    public void setGuide(int guide) {
        this.mGuide = guide;
    }


    public String getMenuBackgroundColor() {
        return mMenuBackgroundColor;
    }

    public void setMenuBackgroundColor(String menuBackgroundColor) {
        this.mMenuBackgroundColor = menuBackgroundColor;
    }

    public String getMenuTextColor() {
        return mMenuTextColor;
    }

    public void setMenuTextColor(String menuTextColor) {
        this.mMenuTextColor = menuTextColor;
    }


    public String getUmengId() {
        return mUmengId;
    }

    public void setUmengId(String umengId) {
        this.mUmengId = umengId;
    }

    public String getJPushId() {
        return mJPushId;
    }

    public void setJPushId(String jPushId) {
        this.mJPushId = jPushId;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.mWxAppId = wxAppId;
    }

    public String getWxAppScrect() {
        return mWxAppScrect;
    }

    public void setWxAppScrect(String wxAppScrect) {
        this.mWxAppScrect = wxAppScrect;
    }

    public String getQqAppId() {
        return mQqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.mQqAppId = qqAppId;
    }

    public boolean isSupportZoom() {
        return mSupportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.mSupportZoom = supportZoom;
    }

    public int getWebViewType() {
        return mWebViewType;
    }

    public void setWebViewType(int webViewType) {
        this.mWebViewType = webViewType;
    }

    public int getLoadingAnimationType() {
        return mLoadingAnimationType;
    }

    public void setLoadingAnimationType(int loadingAnimationType) {
        mLoadingAnimationType = loadingAnimationType;
    }

    public String getLoadingAnimationColor() {
        return mLoadingAnimationColor;
    }

    public void setLoadingAnimationColor(String loadingAnimationColor) {
        mLoadingAnimationColor = loadingAnimationColor;
    }

    public int getSplashTime() {
        return mSplashTime;
    }

    public void setSplashTime(int splashTime) {
        mSplashTime = splashTime;
    }

    public boolean isSupportShare() {
        return mSupportShare;
    }

    public void setSupportShare(boolean supportShare) {
        this.mSupportShare = supportShare;
    }

    public boolean isSupportLongPressCopy() {
        return mSupportLongPressCopy;
    }

    public void setSupportLongPressCopy(boolean supportLongPressCopy) {
        this.mSupportLongPressCopy = supportLongPressCopy;
    }

    public boolean isSupportSplashTime() {
        return mSupportSplashTime;
    }

    public void setSupportSplashTime(boolean supportSplashTime) {
        this.mSupportSplashTime = supportSplashTime;
    }

    public String getStatusBarColor() {
        return mStatusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        mStatusBarColor = statusBarColor;
    }

    public int getStatusBarTextColorMode() {
        return mStatusBarTextColorMode;
    }

    public void setStatusBarTextColorMode(int statusBarTextColorMode) {
        mStatusBarTextColorMode = statusBarTextColorMode;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getSecureId() {
        return mSecureId;
    }

    public void setSecureId(String secureId) {
        mSecureId = secureId;
    }

    /**
     * Builds a new string on each call from the stored value, "?", and System.currentTimeMillis().
     * For example, a stored "check" read at 12345 ms gives "check?12345", so calls made in
     * different milliseconds return different text.
     */
    public String getSecureUrl() {
        return mSecureUrl+"?"+System.currentTimeMillis();
    }

    public void setSecureUrl(String secureUrl) {
        mSecureUrl = secureUrl;
    }

    public String getSecureMsg() {
        return mSecureMsg;
    }

    public void setSecureMsg(String secureMsg) {
        mSecureMsg = secureMsg;
    }

    /**
     * Returns the live list here and in the other list getters; the list setters store the given
     * reference as-is.
     */
    public List<LeftActionBarIconsBean> getLeftActionBarIcons() {
        return mLeftActionBarIcons;
    }

    public void setLeftActionBarIcons(List<LeftActionBarIconsBean> leftActionBarIcons) {
        mLeftActionBarIcons = leftActionBarIcons;
    }

    public List<RightActionBarIconsBean> getRightActionBarIcons() {
        return mRightActionBarIcons;
    }

    public void setRightActionBarIcons(List<RightActionBarIconsBean> rightActionBarIcons) {
        mRightActionBarIcons = rightActionBarIcons;
    }

    public List<MenuBean> getMenu() {
        return mMenu;
    }

    public void setMenu(List<MenuBean> menu) {
        mMenu = menu;
    }

    public boolean isSupportForwardBackGesture() {
        return mSupportForwardBackGesture;
    }

    public void setSupportForwardBackGesture(boolean supportForwardBackGesture) {
        this.mSupportForwardBackGesture = supportForwardBackGesture;
    }

    public String getMenuPressedTextColor() {
        return mMenuPressedTextColor;
    }

    public void setMenuPressedTextColor(String menuPressedTextColor) {
        this.mMenuPressedTextColor = menuPressedTextColor;
    }

    /**
     * Same effect as setIsLoadRealAddressByUrl; both assign mIsLoadRealAddressByUrl.
     */
    public void setLoadRealAddressByUrl(boolean loadRealAddressByUrl) {
        this.mIsLoadRealAddressByUrl = loadRealAddressByUrl;
    }

    public boolean isSupportVideoFullScreen() {
        return mSupportVideoFullScreen;
    }

    public void setSupportVideoFullScreen(boolean supportVideoFullScreen) {
        this.mSupportVideoFullScreen = supportVideoFullScreen;
    }

    public boolean isSupportDownloadFile() {
        return mSupportDownloadFile;
    }

    public void setSupportDownloadFile(boolean supportDownloadFile) {
        this.mSupportDownloadFile = supportDownloadFile;
    }

    public boolean isSupportUpgradeTip() {
        return mSupportUpgradeTip;
    }

    public void setSupportUpgradeTip(boolean supportUpgradeTip) {
        this.mSupportUpgradeTip = supportUpgradeTip;
    }

    public boolean isSupportPhoneBook() {
        return mSupportPhoneBook;
    }

    public void setSupportPhoneBook(boolean supportPhoneBook) {
        this.mSupportPhoneBook = supportPhoneBook;
    }

    public boolean isSupportSideBarLogo() {
        return mSupportSideBarLogo;
    }

    public void setSupportSideBarLogo(boolean supportSideBarLogo) {
        this.mSupportSideBarLogo = supportSideBarLogo;
    }

    public boolean isSupportAdBlock() {
        return mSupportAdBlock;
    }

    public void setSupportAdBlock(boolean supportAdBlock) {
        this.mSupportAdBlock = supportAdBlock;
    }

    /**
     * Filled from the sideBar key, separate from getMenu, though both share the MenuBean element
     * type.
     */
    public List<MenuBean> getSideBar() {
        return mSideBar;
    }

    public void setSideBar(List<MenuBean> sideBar) {
        this.mSideBar = sideBar;
    }

    public String getSideBarBackgroundColor() {
        return mSideBarBackgroundColor;
    }

    public void setSideBarBackgroundColor(String sideBarBackgroundColor) {
        this.mSideBarBackgroundColor = sideBarBackgroundColor;
    }

    public String getSideBarTextAndIconColor() {
        return mSideBarTextAndIconColor;
    }

    public void setSideBarTextAndIconColor(String sideBarTextAndIconColor) {
        this.mSideBarTextAndIconColor = sideBarTextAndIconColor;
    }

    /**
     * Returns at once and delivers the model later through the callback. The model passed to
     * onFinished is never null: it is either the parsed one or a new default one. With a null
     * callback the read and parse still run, but the result is dropped.
     */
    public static void getConfigModel(final Context context, final Callback callback) {
        // The task's input is null because onDoInBackground takes nothing from the caller; context
        // and callback are captured from the final parameters instead.
        TaskScheduler.execute(new Task<Void, ConfigModel>(null) {
            @Override
            protected ConfigModel onDoInBackground(Void param) {
                String configContent = StringUtils.getConfigContent(context);
                ConfigModel model = GsonUtils.fromJsonString(configContent, ConfigModel.class);
                // A null result from GsonUtils becomes a model with false booleans, zero ints,
                // empty lists, the preset menu background and null strings.
                if (null == model) {
                    model = new ConfigModel();
                }
                return model;
            }
            @Override
            protected void onPostExecuteForeground(ConfigModel result) {
                // Guards against a null callback passed to getConfigModel; the loaded model is
                // simply not delivered in that case.
                if (null != callback) {
                    callback.onFinished(result);
                }
            }
        });
    }

    /**
     * LeftActionBarIconsBean
     */
    public static class LeftActionBarIconsBean {

        /**
         * Icon and action are raw strings; this class does not interpret or check them.
         */
        @SerializedName("icon")
        private String mIcon;
        @SerializedName("action")
        private String mAction;

        public String getIcon() {
            return mIcon;
        }

        public void setIcon(String icon) {
            this.mIcon = icon;
        }

        public String getAction() {
            return mAction;
        }

        public void setAction(String action) {
            this.mAction = action;
        }
    }

    /**
     * RightActionBarIconsBean
     */
    public static class RightActionBarIconsBean {

        /**
         * Same keys and shape as the left-side bean, but a separate type, so left and right icon
         * lists cannot be mixed up.
         */
        @SerializedName("icon")
        private String mIcon;
        @SerializedName("action")
        private String mAction;

        public String getIcon() {
            return mIcon;
        }

        public void setIcon(String icon) {
            this.mIcon = icon;
        }

        public String getAction() {
            return mAction;
        }

        public void setAction(String action) {
            this.mAction = action;
        }
    }

    /**
     * Called once per getConfigModel call, from the task's onPostExecuteForeground step, with a
     * non-null model.
     */
    public interface Callback {
        void onFinished(ConfigModel model);
    }
}
