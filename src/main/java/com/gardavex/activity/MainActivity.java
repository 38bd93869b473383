/*
 * Hosts a configurable web page in one of two web view kernels and sends nearly every user action
 * to whichever kernel object was built: toolbar icons, bottom buttons, the back key,
 * pull-to-refresh, side bar rows, scanned codes and ActionUtils action strings. onCreate fixes the
 * order: views are looked up, the kernel is chosen and built, setData wires listeners and styling,
 * and EventBus registration then lets the sticky MessageEvent initialise the kernel. That event
 * also shows either the web view or a LoadExceptionView, based on the authority response held in
 * MainApplication. The isLoadX5Kernel flag is the shared switch that every delegating method
 * reads, and only the kernel it selects is ever constructed.
 */
package com.gardavex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.gardavex.handler.MainHandler;
import com.gardavex.impl.SystemKernelImpl;
import com.gardavex.impl.X5KernelImpl;
import com.gardavex.listener.OnWebViewExitListener;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.LoadingStatus;
import com.gardavex.model.MenuBean;
import com.gardavex.model.MessageEvent;
import com.gardavex.network.NetManager;
import com.gardavex.util.ActionUtils;
import com.gardavex.util.AndroidBug5497Workaround;
import com.gardavex.util.DebugUtils;
import com.gardavex.util.DrawerUtils;
import com.gardavex.util.ImageUtil;
import com.gardavex.util.SecureUtils;
import com.gardavex.util.ShareUtils;
import com.gardavex.util.ToastUtils;
import com.gardavex.view.CountDownView;
import com.gardavex.view.KeyboardChangeLayout;
import com.gardavex.view.LoadExceptionView;
import com.gardavex.view.MSWebView;
import com.gardavex.view.MSWebViewLoadingView;
import com.gardavex.view.X5WebView;
import com.hujiang.restvolley.image.RestVolleyImageLoader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * mConfigModel is inherited rather than declared here, and most methods null-check it before
 * reading configuration. The four interfaces make this activity the single receiver for view
 * clicks, loading-view buttons, swipe refresh and configured actions, so each callback below has
 * to pick the active kernel itself.
 */
public class MainActivity extends SlideBackActivity implements View.OnClickListener,
        MSWebViewLoadingView.OnLoadingViewClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        ActionUtils.ActionCallback {

    private final static String TAG = "MainActivity";
    /**
     * The three exit modes are compared with mConfigModel.getExitMode() in onBackPressed; any
     * other configured value makes the back key do nothing once the kernel hands over the exit.
     */
    public static final int DIRECT_EXIT_MODE = 0;
    public static final int DOUBLE_CLICK_EXIT_MODE = 1;
    public static final int DIALOG_EXIT_MODE = 2;
    /**
     * Only results carrying this request code are forwarded to the kernel's onActivityResult. The
     * scanner is started with request code 0 and is recognised by its result code instead.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;

    private X5WebView mX5WebView;
    private MSWebView mMSWebView;
    public MSWebViewLoadingView mLoadingView;
    public ProgressBar mProgressBar;
    public ImageView mSplashView;
    private KeyboardChangeLayout mRootView;

    private LinearLayout mBackView;
    private LinearLayout mForwardView;
    private LinearLayout mHomeView;
    private LinearLayout mRefreshView;
    private LinearLayout mExitView;
    public SwipeRefreshLayout mSwipeLayout;
    public FrameLayout mWebViewLayout;
    public LinearLayout mBottomMenu;
    private CountDownView countdownView;
    private ImageView ivShare;

    private ImageView mLeftFirstImageView;
    private ImageView mLeftSecondImageView;
    public TextView mTitleTextView;
    private ImageView mRightFirstImageView;
    private ImageView mRightSecondImageView;
    private View mNavigatorView;
    private View mActionBar;
    /**
     * Set once in onCreate from getWebViewType() == 1 and never changed afterwards, so exactly one
     * of mX5Kernel and mSystemKernel is non-null for the activity's whole life.
     */
    private boolean isLoadX5Kernel;
    private X5KernelImpl mX5Kernel;
    private SystemKernelImpl mSystemKernel;
    private LoadExceptionView loadExceptionView;
    /**
     * An opaque ARGB tint for the first left icon, used only when no title color is configured.
     */
    public static final int MAIN_ICON_COLOR = 0xFF057BEF;
    /**
     * Receives MSG_SPLASH_DELAY 3000 ms after setData runs; this fixed delay runs independently of
     * the configurable countdown.
     */
    public MainHandler mMainHandler = new MainHandler(this);
    private Drawer mSideBarDrawer;
    /**
     * mDebugClickCount and mLastClickTitleTime together count rapid taps on the title;
     * mLastClickBackTime times the two presses of double-click exit.
     */
    private int mDebugClickCount;
    private long mLastClickTitleTime;
    private long mLastClickBackTime;

    public String mUrl;
    /**
     * When non-empty, onRetryClicked retries the failed load; when empty, it asks the kernel to
     * update its URL instead.
     */
    public String mFailingUrl;
    public boolean mIsLoadingError;
    /**
     * Passed with every URL that goes through a kernel's loadUrl, both from the action callback
     * and from side bar links.
     */
    public String mRealHomeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever screen and orientation
        // settings it applies are in place before the layout is inflated.
        setScreenAndOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The status bar is made translucent here; setStatusBar then paints mRootView, and that
        // color shows through behind the bar.
        QMUIStatusBarHelper.translucent(this);

        if (mConfigModel != null && mConfigModel.isSupportFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        SecureUtils.check(this);
        // initView has to come before setStatusBar and setData, because both of them dereference
        // the view fields it fills.
        initView();
        setStatusBar();

        // Both web views are in the layout and one is hidden. A webViewType of 1 selects
        // X5WebView, while any other value, or no config at all, selects MSWebView.
        if (mConfigModel != null && mConfigModel.getWebViewType() == 1) {

            isLoadX5Kernel = true;
            mMSWebView.setVisibility(View.GONE);
            mX5WebView.setVisibility(View.VISIBLE);
            mX5Kernel = new X5KernelImpl(this, mConfigModel, mX5WebView);
        } else {
            isLoadX5Kernel = false;
            mMSWebView.setVisibility(View.VISIBLE);
            mX5WebView.setVisibility(View.GONE);
            mSystemKernel = new SystemKernelImpl(this, mConfigModel, mMSWebView);
        }

        // Must follow the kernel choice: setData clears the cache and installs the scroll
        // callback, and both read isLoadX5Kernel.
        setData();

        // The subscriber is sticky, so a MessageEvent posted before this point is delivered during
        // registration. That delivery runs the kernel's init, which is why the kernel must already
        // exist here.
        EventBus.getDefault().register(this);

        //按屏幕方向调整底部导航
        setViewBySystemConfig(getResources().getConfiguration());
        //键盘弹出挤压内容
        if (mConfigModel != null && mConfigModel.isSupportFullScreen()) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        initListener(savedInstanceState);

        // The same debug information can also be opened by tapping the title quickly, as handled
        // in onClick.
        if (DebugUtils.isDebug(this)) {
            //如果是调试模式，显示其他功能
            DebugUtils.showDebugInfo(this);
        }

        // A URL not starting with "http" is also handed to an outside app when one can resolve
        // it. The activity itself is not finished.
        if (mConfigModel != null && mConfigModel.getUrl() != null && !mConfigModel.getUrl().startsWith("http")) {
            //如果不是以http开头，就用系统浏览器打开
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(mConfigModel.getUrl()));
            if (in.resolveActivity(getPackageManager()) != null) {
                startActivity(in);
            }
        }

        // Only the read permission is checked; if it is missing, both storage permissions are
        // requested under code 201, which onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            int code = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (code != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 201);
            }
        }

        // Called last, after the config-driven views exist. When no side bar is configured,
        // mSideBarDrawer stays null and toggleSideBar shows a tip instead.
        initDrawer();
    }

    /**
     * Reads the config from MainApplication.getConfigModel() rather than from mConfigModel. An
     * empty status bar color returns early and leaves the text mode untouched. Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse, such as one without a leading
     * '#'.
     */
    private void setStatusBar() {
        ConfigModel configModel = MainApplication.getConfigModel();
        if (configModel == null || TextUtils.isEmpty(configModel.getStatusBarColor())) {
            return;
        }

        mRootView.setBackgroundColor(Color.parseColor(configModel.getStatusBarColor()));

        if (!TextUtils.isEmpty(configModel.getStatusBarColor())) {
            // Mode 0 selects the dark variant and mode 1 the light variant. Any other value keeps
            // whatever mode the status bar already has.
            switch (configModel.getStatusBarTextColorMode()) {
                case 0:
                    QMUIStatusBarHelper.setStatusBarDarkMode(this);
                    break;
                case 1:
                    QMUIStatusBarHelper.setStatusBarLightMode(this);
                    break;
            }
        }
    }

    private void initDrawer() {
        // With no config or an empty side bar list, no drawer is built.
        if (mConfigModel == null || mConfigModel.getSideBar().size() <= 0) {
            return;
        }
        View sidebar = LayoutInflater.from(this).inflate(R.layout.side_bar_header, null);
        sidebar.setBackgroundColor(Color.parseColor(mConfigModel.getSideBarBackgroundColor()));

        ImageView headerIconImageView = sidebar.findViewById(R.id.headerIconImageView);

        // The row list takes its items from the config side bar entries; each row's color is read
        // again from the config inside the adapter's getView.
        headerIconImageView.setVisibility(mConfigModel.isSupportSideBarLogo() ? View.VISIBLE : View.GONE);
        ListView listView = sidebar.findViewById(R.id.listview);
        //集合数据
        listView.setAdapter(new SidebarListAdapter(this, mConfigModel.getSideBar()));

        int gravity = DrawerUtils.getGravity(mConfigModel);

        //通过建造者模式，完成设置
        mSideBarDrawer = new DrawerBuilder().withActivity(this)
                .withFullscreen(true).withDrawerGravity(gravity)
                .withCustomView(sidebar)
                .withActionBarDrawerToggleAnimated(true)
                .withActionBarDrawerToggle(true)
                .build();
    }


    /**
     * EventBus finds this method by its annotation, not by its name. Because the subscription is
     * sticky, the last posted MessageEvent is replayed on registration, and every delivery calls
     * the kernel's init again.
     */
    @Subscribe(sticky = true)
    public void Event(MessageEvent messageEvent) {

        if (messageEvent == null) {
            return;
        }
        // Kernel init runs for any non-null event, whatever the event's request-complete flag
        // says.
        if (isLoadX5Kernel) {
            mX5Kernel.init();
        } else {
            mSystemKernel.init();
        }
        // The visibility switch only happens when the request-complete flag matches and a config
        // exists; otherwise the web view and the error view stay as they are.
        if (messageEvent.isAppLifeRequestComplete == MessageEvent.APPLIFEREQUESTCOMPLETE && mConfigModel!=null) {

            // The codes are strings parsed from the response, so all of them are compared with
            // equals().
            if (MainApplication.appAuthorityResponse != null && NetManager.CODE_SUCCESS.equals(MainApplication.appAuthorityResponse.code)) {
                if (loadExceptionView != null) {
                    loadExceptionView.setVisibility(View.GONE);
                }
                if (isLoadX5Kernel) {
                    mX5WebView.setVisibility(View.VISIBLE);
                } else {
                    mMSWebView.setVisibility(View.VISIBLE);

                }
            } else {
                if (isLoadX5Kernel) {
                    mX5WebView.setVisibility(View.GONE);
                } else {
                    mMSWebView.setVisibility(View.GONE);

                }
                if (loadExceptionView != null) {
                    loadExceptionView.setVisibility(View.VISIBLE);
                }
                // A missing response and CODE_PASS_CANCEL both select typePassTime, and
                // CODE_FORCE_CANCEL selects typeInvalid. Any other code shows the error view
                // without calling initData.
                if (MainApplication.appAuthorityResponse == null) {
                    if (loadExceptionView != null) {
                        loadExceptionView.initData(LoadExceptionView.typePassTime);
                    }
                } else if (NetManager.CODE_FORCE_CANCEL.equals(MainApplication.appAuthorityResponse.code)) {
                    if (loadExceptionView != null) {
                        loadExceptionView.initData(LoadExceptionView.typeInvalid);
                    }
                } else if (NetManager.CODE_PASS_CANCEL.equals(MainApplication.appAuthorityResponse.code)) {
                    if (loadExceptionView != null) {
                        loadExceptionView.initData(LoadExceptionView.typePassTime);
                    }
                }
            }

        }
    }


    /**
     * Both countdown callbacks hide the splash and the countdown and then set the share icon.
     * Within this class these are the only places where updateShareState is called, so the share
     * icon appears only after the splash ends. The savedInstanceState argument is not read.
     */
    private void initListener(Bundle savedInstanceState) {

        //首页图片结束回调
        countdownView.setAddCountDownListener(new CountDownView.OnCountDownFinishListener() {
            @Override
            public void countDownFinished() {
                mSplashView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                updateShareState();
            }
        });
        //首页跳过广告
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSplashView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);

                updateShareState();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShare(ShareUtils.ShareType.SYSTEM);
            }
        });
    }

    /**
     * The title and URL come from whichever web view is active; the current URL is passed as both
     * the third and the fourth argument to ShareUtils.share.
     */
    private void onShare(ShareUtils.ShareType shareType) {
        String title;
        if (isLoadX5Kernel) {
            title = mX5WebView.getTitle();
        } else {
            title = mMSWebView.getTitle();
        }
        String content;
        if (isLoadX5Kernel) {
            content = mX5WebView.getUrl();
        } else {
            content = mMSWebView.getUrl();
        }

        ShareUtils.share(this, title, content, isLoadX5Kernel ? mX5WebView.getUrl() : mMSWebView.getUrl(), shareType);

    }

    /**
     * 初始化View
     */
    private void initView() {

        // Only looks up views; every other method relies on these fields, so this must run first
        // in onCreate.
        mRootView = findViewById(R.id.activity_main);
        mSplashView = findViewById(R.id.splash_image_view);
        mX5WebView = findViewById(R.id.webview);
        mMSWebView = findViewById(R.id.mswebview);
        mLoadingView = findViewById(R.id.loading_view);

        mBackView = findViewById(R.id.backView);
        mForwardView = findViewById(R.id.forwardView);
        mHomeView = findViewById(R.id.homeView);
        mRefreshView = findViewById(R.id.refreshView);
        mExitView = findViewById(R.id.exitView);
        mTitleTextView = findViewById(R.id.title_text_view);

        mNavigatorView = findViewById(R.id.navigator);
        mActionBar = findViewById(R.id.activity_main_toolbar);

        mSwipeLayout = findViewById(R.id.swipe_container);
        mBottomMenu = findViewById(R.id.bottomMenu);
        mWebViewLayout = findViewById(R.id.WebViewLayout);

        countdownView = findViewById(R.id.countdownView);
        ivShare = findViewById(R.id.iv_share);


        mProgressBar = findViewById(R.id.progressBar);
        mLeftFirstImageView = findViewById(R.id.leftFirstImageView);
        mLeftSecondImageView = findViewById(R.id.leftSecondImageView);
        mRightFirstImageView = findViewById(R.id.rightFirstImageView);
        mRightSecondImageView = findViewById(R.id.rightSecondImageView);
    }

    private void setData() {


        // With splash time enabled, the countdown view shows the configured time and starts at
        // once. Its finish and its tap both end the splash through the listeners installed in
        // initListener.
        if (mConfigModel != null && mConfigModel.isSupportSplashTime()) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setCountdownTime(mConfigModel.getSplashTime());
            countdownView.setCountdownColor(Color.WHITE);
            countdownView.startCountDown();
        } else {
            countdownView.setVisibility(View.GONE);
        }

        // Loading animation type 1 uses the thin horizontal ProgressBar; any other type, or no
        // config, uses the spinner inside mLoadingView.
        if (mConfigModel != null && mConfigModel.getLoadingAnimationType() == 1) {
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(mConfigModel.getLoadingAnimationColor())) {

                int color = Color.parseColor(mConfigModel.getLoadingAnimationColor());
                ColorDrawable progressDrawable = new ColorDrawable(color);
                // The configured color is wrapped in a ClipDrawable anchored left and clipped
                // horizontally, so the bar fills from left to right as its level grows.
                ClipDrawable drawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                mProgressBar.setProgressDrawable(drawable);
                // Drawable levels run from 0 to 10000. A ClipDrawable at 10000 draws its full
                // width and at 5000 only its left half, and the ProgressBar drives the level from
                // its progress afterwards.
                drawable.setLevel(10000);
            }

        } else {
            mProgressBar.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);

            // MULTIPLY tints the spinner's indeterminate drawable with the configured color, or
            // with opaque grey when no color is set. A missing inner ProgressBar skips the tint.
            if (mConfigModel != null && !TextUtils.isEmpty(mConfigModel.getLoadingAnimationColor())) {
                int color = Color.parseColor(mConfigModel.getLoadingAnimationColor());
                if (mLoadingView.getProgressBar() != null)
                    mLoadingView.getProgressBar().getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            } else {
                if (mLoadingView.getProgressBar() != null)
                    mLoadingView.getProgressBar().getIndeterminateDrawable().setColorFilter(0xFF999999,
                            PorterDuff.Mode.MULTIPLY);
            }
        }
        
        if (mConfigModel != null) {
            mActionBar.setVisibility(mConfigModel.isSupportActionBar() ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(mConfigModel.getActionBarColor())) {
                mActionBar.setBackgroundColor(Color.parseColor(mConfigModel.getActionBarColor()));
            }
            if (!TextUtils.isEmpty(mConfigModel.getTitleColor())) {
                mTitleTextView.setTextColor(Color.parseColor(mConfigModel.getTitleColor()));
            } else {
                // The title color branch of setActionBarButtonData retints all four icons later,
                // so this default tint only lasts when no title color is configured.
                ImageUtil.setImageColor(mLeftFirstImageView, MAIN_ICON_COLOR);
            }
            mTitleTextView.setText(mConfigModel.getTitleBarText());
            //清除缓存
            if (mConfigModel.isClearCookie()) {
                // Clears cookies in both cookie stores and the active web view's cache before the
                // first page loads, whenever the config asks for it.
                clearCookies(this);
                clearWebViewCache();
            }
            boolean supportSplash = mConfigModel.isSupportSplash();
            mSplashView.setVisibility(supportSplash ? View.VISIBLE : View.GONE);
            // Pull-to-refresh follows the config. The callback below stops the gesture unless the
            // page is scrolled to its top.
            mSwipeLayout.setEnabled(mConfigModel.isSupportPullToRefresh());
            mSwipeLayout.setColorSchemeColors(Color.BLUE);
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                @Override
                public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                    // The X5 view is queried through its inner getView() for the scroll offset. A
                    // positive offset means the child can still scroll up, so the swipe gesture is
                    // not started.
                    if (isLoadX5Kernel) {
                        return mX5WebView != null && mX5WebView.getView() != null && mX5WebView.getView().getScrollY() > 0;
                    } else {
                        return mMSWebView != null && mMSWebView.getScrollY() > 0;
                    }
                }
            });
        }

        // The loading view starts in the loading state even when the thin progress bar replaced it
        // and it is hidden.
        mLoadingView.updateStatus(LoadingStatus.STATUS_LOADING);

        try {
            try {
                mSplashView.setImageResource(R.drawable.splash);
            } catch (OutOfMemoryError e) {
                try {
                    RestVolleyImageLoader.instance(this).displayImage("drawable://" + R.drawable.splash, mSplashView);
                } catch (Exception eq) {
                    eq.printStackTrace();
                }
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // FIT_XY stretches the splash to fill the view in both directions, ignoring its aspect
        // ratio.
        mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
        //开屏延迟3s
        mMainHandler.sendEmptyMessageDelayed(MainHandler.MSG_SPLASH_DELAY, 3000);

        // These default listeners send clicks to onClick. setActionBarButtonData, called just
        // below, can replace the listeners on configured icons, and then onClick's cases for those
        // ids no longer run.
        mLeftFirstImageView.setOnClickListener(this);
        mRightSecondImageView.setOnClickListener(this);

        mLoadingView.setOnLoadingViewClickListener(this);

        mBackView.setOnClickListener(this);
        mForwardView.setOnClickListener(this);
        mHomeView.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        mExitView.setOnClickListener(this);
        mRightFirstImageView.setOnClickListener(this);
        mLeftSecondImageView.setOnClickListener(this);
        mTitleTextView.setOnClickListener(this);
        setOnKeyboardListener();
        setActionBarButtonData();
        // Detects two-finger pinches on the system web view only and reports them to the page by
        // setting a script variable. The listener returns false, so the web view still receives
        // every event.
        mMSWebView.setOnTouchListener(new View.OnTouchListener() {

            // Hold the previous and the current positions of the two fingers; -1 in the old
            // coordinates is the reset value written on ACTION_UP.
            private float OldX1, OldY1, OldX2, OldY2;
            private float NewX1, NewY1, NewX2, NewY2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_POINTER_2_DOWN:
                        if (event.getPointerCount() == 2) { //有两个点按下时
                            //记录最开始的两个点坐标
                            OldX1 = event.getX(0);
                            OldY1 = event.getY(0);
                            OldX2 = event.getX(1);
                            OldY2 = event.getY(1);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 2) { //有两个点在屏幕上
                            if (OldX1 != -1 || OldX2 != -1) {//不是第一次
                                NewX1 = event.getX(0);
                                NewY1 = event.getY(0);
                                NewX2 = event.getX(1);
                                NewY2 = event.getY(1);
                                //计算两点在X轴和Y轴上的距离，使用两点间距离公式
                                float disOld = (float) Math.sqrt(Math.pow(OldX2 - OldX1, 2) + Math.pow(OldY2 - OldY1, 2));
                                float disNew = (float) Math.sqrt(Math.pow(NewX2 - NewX1, 2) + Math.pow(NewY2 - NewY1, 2));
                                Log.e("onTouch", "disOld=" + disOld + "|disNew=" + disNew);
                                // The distance between the fingers must change by at least 25 px
                                // between two moves. For example, an old distance of 100 and a new
                                // one of 70 gives 30, so mapScale=1 is set. A new distance of 110
                                // gives only 10, so no script runs.
                                if ((disOld - disNew) >= 25) {
                                    mMSWebView.loadUrl("javascript:mapScale=1;");
                                    Log.e("onTouch", "zoomOut");
                                } else if ((disNew - disOld) >= 25) {
                                    mMSWebView.loadUrl("javascript:mapScale=-1;");
                                    Log.e("onTouch", "zoomIn");
                                }
                                // The old positions advance on every two-finger move, even when
                                // nothing fired. A slow pinch that changes less than 25 px per
                                // event therefore never triggers a scale change.
                                OldX1 = NewX1;
                                OldX2 = NewX2;
                                OldY1 = NewY1;
                                OldY2 = NewY2;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getPointerCount() < 2) {
                            //重置坐标
                            OldX1 = -1;
                            OldY1 = -1;
                            OldX2 = -1;
                            OldY2 = -1;
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so scrolling and the page's own
                // handling continue.
                return false;
            }
        });
    }

    /**
     * Configures the action bar icons from the config lists. Exactly one or two entries per side
     * are handled; an empty list or more than two entries leaves that side as the layout and
     * setData left it.
     */
    private void setActionBarButtonData() {
        if (mConfigModel != null) {


            final List<ConfigModel.LeftActionBarIconsBean> leftActionBarIcons = mConfigModel.getLeftActionBarIcons();
            if (leftActionBarIcons != null && leftActionBarIcons.size() > 0) {
                // A single left entry goes to the first slot and hides the second. An entry with
                // an empty icon name changes nothing, so the default listener stays.
                if (leftActionBarIcons.size() == 1) {
                    if (!TextUtils.isEmpty(leftActionBarIcons.get(0).getIcon())) {
                        mLeftFirstImageView.setVisibility(View.VISIBLE);
                        mLeftSecondImageView.setVisibility(View.GONE);
                        // getIdentifier returns 0 for a drawable name that does not exist, and
                        // setImageResource(0) then shows no image.
                        int firstId = getResources().getIdentifier(leftActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mLeftFirstImageView.setImageResource(firstId);
                        mLeftFirstImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The list is final so the listener can read it on each click; the
                                // action string is run through ActionUtils with this activity as
                                // the callback.
                                ActionUtils.doAction(leftActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }
                } else if (leftActionBarIcons.size() == 2) {
                    if (!TextUtils.isEmpty(leftActionBarIcons.get(0).getIcon())) {
                        mLeftFirstImageView.setVisibility(View.VISIBLE);
                        int firstId = getResources().getIdentifier(leftActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mLeftFirstImageView.setImageResource(firstId);
                        mLeftFirstImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionUtils.doAction(leftActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(leftActionBarIcons.get(1).getIcon())) {
                        mLeftSecondImageView.setVisibility(View.VISIBLE);
                        int secondId = getResources().getIdentifier(leftActionBarIcons.get(1).getIcon(), "drawable", getPackageName());
                        mLeftSecondImageView.setImageResource(secondId);
                        mLeftSecondImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionUtils.doAction(leftActionBarIcons.get(1).getAction(), MainActivity.this);
                            }
                        });
                    }
                }
            }

            final List<ConfigModel.RightActionBarIconsBean> rightActionBarIcons = mConfigModel.getRightActionBarIcons();
            if (rightActionBarIcons != null && rightActionBarIcons.size() > 0) {
                // A single right entry goes to the second right slot and hides the first, unlike
                // the left side, which uses its first slot.
                if (rightActionBarIcons.size() == 1) {
                    if (!TextUtils.isEmpty(rightActionBarIcons.get(0).getIcon())) {
                        mRightFirstImageView.setVisibility(View.GONE);
                        mRightSecondImageView.setVisibility(View.VISIBLE);
                        int firstId = getResources().getIdentifier(rightActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mRightSecondImageView.setImageResource(firstId);
                        mRightSecondImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionUtils.doAction(rightActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }
                } else if (rightActionBarIcons.size() == 2) {

                    if (!TextUtils.isEmpty(rightActionBarIcons.get(0).getIcon())) {
                        int firstId = getResources().getIdentifier(rightActionBarIcons.get(0).getIcon(), "drawable", getPackageName());
                        mRightFirstImageView.setVisibility(View.VISIBLE);
                        mRightFirstImageView.setImageResource(firstId);
                        mRightFirstImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionUtils.doAction(rightActionBarIcons.get(0).getAction(), MainActivity.this);
                            }
                        });
                    }
                    if (!TextUtils.isEmpty(rightActionBarIcons.get(1).getIcon())) {
                        int secondId = getResources().getIdentifier(rightActionBarIcons.get(1).getIcon(), "drawable", getPackageName());
                        mRightSecondImageView.setVisibility(View.VISIBLE);
                        mRightSecondImageView.setImageResource(secondId);
                        mRightSecondImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionUtils.doAction(rightActionBarIcons.get(1).getAction(), MainActivity.this);
                            }
                        });
                    }
                }
            }

            // With a title color configured, all four icon slots are tinted with it, including
            // slots that stay hidden.
            if (!TextUtils.isEmpty(mConfigModel.getTitleColor())) {
                ImageUtil.setImageColor(mLeftFirstImageView, Color.parseColor(mConfigModel.getTitleColor()));
                ImageUtil.setImageColor(mLeftSecondImageView, Color.parseColor(mConfigModel.getTitleColor()));
                ImageUtil.setImageColor(mRightFirstImageView, Color.parseColor(mConfigModel.getTitleColor()));
                ImageUtil.setImageColor(mRightSecondImageView, Color.parseColor(mConfigModel.getTitleColor()));
            }

        }
    }

    /**
     * While the soft keyboard is showing, the bottom menu is hidden, and it returns when the
     * keyboard closes. Both steps happen only when the navigator is enabled and the menu has
     * entries.
     */
    private void setOnKeyboardListener() {
        mRootView.setOnKeyboardListener(new KeyboardChangeLayout.OnKeyboardListener() {
            @Override
            public void onShow() {

                if (mBottomMenu != null && mConfigModel.getMenu().size() > 0 && mConfigModel.isSupportNavigator()) {
                    mBottomMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHide() {
                if (mBottomMenu != null && mConfigModel.getMenu().size() > 0 && mConfigModel.isSupportNavigator()) {
                    mBottomMenu.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * The kernel receives the listener, and the exit policy below runs only if the kernel calls
     * onExit.
     */
    @Override
    public void onBackPressed() {

        OnWebViewExitListener listener = new OnWebViewExitListener() {
            @Override
            public void onExit() {
                //没有配置时直接退出
                if (mConfigModel != null) {
                    switch (mConfigModel.getExitMode()) {
                        case DIRECT_EXIT_MODE:
                            MainActivity.this.finish();
                            break;
                        // Two presses less than 500 ms apart finish the activity. For example, a
                        // press at t=1000 shows the toast and stores 1000, and a press at t=1400
                        // gives 400 < 500 and finishes. A press at t=1600 instead gives 600,
                        // toasts again and restarts the window.
                        case DOUBLE_CLICK_EXIT_MODE:
                            if (System.currentTimeMillis() - mLastClickBackTime < 500) {
                                MainActivity.this.finish();
                            } else {
                                ToastUtils.getInstance().showToast("连点两次退出应用");
                            }
                            mLastClickBackTime = System.currentTimeMillis();
                            break;
                        case DIALOG_EXIT_MODE:
                            showExitDialog();
                            break;
                    }
                } else {
                    MainActivity.this.finish();
                }

            }
        };
        if (isLoadX5Kernel) {
            mX5Kernel.onBackPressed(listener);
        } else {
            mSystemKernel.onBackPressed(listener);
        }
    }

    /**
     * Clears the cookie store of the com.tencent.smtt.sdk classes and then the platform
     * android.webkit store, whichever kernel is active. From API 22 on, removeAllCookies runs with
     * no callback and flush writes the store to disk. Older versions use CookieSyncManager to
     * remove all cookies and session cookies and then sync.
     */
    public void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().flush();
        } else {
            android.webkit.CookieSyncManager cookieSyncMngr = android.webkit.CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // File chooser results go to the active kernel, which owns the pending file callback.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (isLoadX5Kernel) {
                mX5Kernel.onActivityResult(requestCode, resultCode, data);
            } else {
                mSystemKernel.onActivityResult(requestCode, resultCode, data);
            }

        }
        // Scanner results are recognised by their result code, since the scanner is launched with
        // request code 0. This check runs for every result, including the file chooser's.
        if (resultCode == TestCaptureActivity.RESULT_CODE_SCAN) {
            final String scanResult = data.getStringExtra(TestCaptureActivity.SCAN_RESULT);
            Log.e("rkk", "onActivityResult: " + scanResult);
            // An http or https result loads straight into the active web view, bypassing the
            // kernel's loadUrl. Any other text containing "://" is offered to an outside app if
            // one resolves it. Anything else, such as "tel:123", which has no "://", is shown in a
            // dialog.
            if (!TextUtils.isEmpty(scanResult) && (scanResult.startsWith("http://") || scanResult.startsWith("https://"))) {
                if (isLoadX5Kernel) {
                    mX5WebView.loadUrl(scanResult);
                } else {
                    mMSWebView.loadUrl(scanResult);
                }
            } else if (!TextUtils.isEmpty(scanResult) && scanResult.contains("://")) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult));
                if (in.resolveActivity(getPackageManager()) != null) {
                    startActivity(in);
                }
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("扫描的内容是：")
                        .setContentText(scanResult)
                        .setConfirmText("点击复制")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(MainActivity.CLIPBOARD_SERVICE);
                                if (clipboard != null) {
                                    // The scanned text is trimmed of surrounding whitespace only
                                    // when it is copied; the dialog shows it unchanged.
                                    clipboard.setText(scanResult.trim());
                                    ToastUtils.getInstance().showToast("复制成功");
                                }
                            }
                        }).show();
            }
        }
    }

    /**
     * Only runs for views that still have this activity as their listener; configured action bar
     * icons replace it in setActionBarButtonData.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.homeView:
            case R.id.leftSecondImageView:
                if (isLoadX5Kernel) {
                    mX5Kernel.returnHome();
                } else {
                    mSystemKernel.returnHome();
                }
                break;
            // Taps no more than 600 ms apart keep counting, and a longer gap resets the count to 0
            // before this tap is counted. The eleventh quick tap in a row makes the count exceed
            // 10, opens the debug info and resets the count.
            case R.id.title_text_view:
                if (System.currentTimeMillis() - mLastClickTitleTime > 600) {
                    mDebugClickCount = 0;
                }
                mLastClickTitleTime = System.currentTimeMillis();
                mDebugClickCount++;
                if (mDebugClickCount > 10) {
                    mDebugClickCount = 0;
                    DebugUtils.showDebugInfo(this);
                }
                break;
            // Starts the scanner with request code 0; its result is recognised by result code in
            // onActivityResult.
            case R.id.rightFirstImageView:
                Intent openCameraIntent = new Intent(this, TestCaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.rightSecondImageView:
                if (isLoadX5Kernel) {
                    mX5Kernel.refresh();
                } else {
                    mSystemKernel.refresh();
                }
                break;
            case R.id.backView:
                if (isLoadX5Kernel) {
                    mX5Kernel.last();
                } else {
                    mSystemKernel.last();
                }
                break;
            case R.id.forwardView:
                if (isLoadX5Kernel) {
                    mX5Kernel.next();
                } else {
                    mSystemKernel.next();
                }
                break;
            case R.id.refreshView:
                if (isLoadX5Kernel) {
                    mX5Kernel.refreshView();
                } else {
                    mSystemKernel.refreshView();
                }
                break;
            // The exit button always asks through the dialog, whatever exit mode is configured.
            case R.id.exitView:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Android only calls this when the activity handles the change itself; otherwise the activity
     * is recreated and onCreate applies the layout for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setViewBySystemConfig(newConfig);
    }

    /**
     * Replaces any LoadExceptionView in the web view container with a fresh, hidden one, so a
     * shown error view is hidden after rotation until the next event. In landscape the bottom menu
     * follows the hide-when-landscape setting, and in portrait it is shown. The menu is only
     * touched when the navigator is enabled and has entries.
     */
    private void setViewBySystemConfig(Configuration configuration) {
        int orientation = configuration.orientation;
        for (int i = 0; i < mWebViewLayout.getChildCount(); i++) {
            if (mWebViewLayout.getChildAt(i) instanceof LoadExceptionView) {
                mWebViewLayout.removeViewAt(i);
            }
        }
        loadExceptionView = new LoadExceptionView(this);
        loadExceptionView.setVisibility(View.GONE);
        mWebViewLayout.addView(loadExceptionView);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏时按配置显示或隐藏底部导航
            if (mBottomMenu != null && mConfigModel != null && mConfigModel.isSupportNavigator() && mConfigModel.getMenu().size() > 0) {
                mBottomMenu.setVisibility(mConfigModel.isHideNavigatorWhenLandscape() ? View.GONE : View.VISIBLE);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mBottomMenu != null && mConfigModel != null && mConfigModel.isSupportNavigator() && mConfigModel.getMenu().size() > 0) {
                mBottomMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The confirm button dismisses the dialog and finishes the activity; cancel only dismisses it.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(MainActivity.this).setMessage("确认退出吗？")
                .setTitle("提示:").setIcon(R.drawable.icon)
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MainActivity.this.finish();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    /**
     * A recorded failing URL leads to the kernel's retry. Without one, the kernel is asked to
     * update its URL instead.
     */
    @Override
    public void onRetryClicked() {
        if (!TextUtils.isEmpty(mFailingUrl)) {
            if (isLoadX5Kernel) {
                mX5Kernel.onRetry();
            } else {
                mSystemKernel.onRetry();
            }
        } else {
            if (isLoadX5Kernel) {
                mX5Kernel.updateUrl();
            } else {
                mSystemKernel.updateUrl();
            }
        }
    }

    @Override
    public void onCloseClicked() {
        finish();
    }

    /**
     * The hook called by SlideBackActivity for the slide gesture; the gesture handling itself is
     * left to the active kernel.
     */
    @Override
    protected void slide() {
        if (isLoadX5Kernel) {
            mX5Kernel.slide();
        } else {
            mSystemKernel.slide();
        }
    }

    @Override
    public void onRefresh() {
        if (isLoadX5Kernel) {
            mX5Kernel.onRefresh();
        } else {
            mSystemKernel.onRefresh();
        }
    }


    /**
     * With the forward and back gesture enabled, the kernel is told about each touch before normal
     * dispatch. The event itself is not passed to it, and both branches dispatch the event the
     * same way.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mConfigModel != null && mConfigModel.isSupportForwardBackGesture()) {
            if (isLoadX5Kernel) {
                mX5Kernel.onTouch();
            } else {
                mSystemKernel.onTouch();
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * onResume, onPause and onDestroy forward the lifecycle to the one kernel that exists, so its
     * web view pauses and resumes with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isLoadX5Kernel) {
            mX5Kernel.onResume();
        } else {
            mSystemKernel.onResume();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isLoadX5Kernel) {
            mX5Kernel.onDestroy();
        } else {
            mSystemKernel.onDestroy();
        }

        // The isRegistered check keeps the unregister call from failing for a subscriber that is
        // not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isLoadX5Kernel) {
            mX5Kernel.onPause();
        } else {
            mSystemKernel.onPause();
        }

    }

    public ImageView getSplashView() {
        return mSplashView;
    }

    /**
     * Shows the share icon only when a config exists and enables sharing; otherwise the icon is
     * hidden.
     */
    public void updateShareState() {
        ivShare.setVisibility(mConfigModel != null && mConfigModel.isSupportShare() ? View.VISIBLE : View.GONE);
    }


    /**
     * From here down to clearCache are the ActionUtils callbacks. Most of them delegate to the
     * same kernel calls that the toolbar buttons use.
     */
    @Override
    public void home() {

        if (isLoadX5Kernel) {
            mX5Kernel.returnHome();
        } else {
            mSystemKernel.returnHome();
        }
    }

    @Override
    public void forward() {

        if (isLoadX5Kernel) {
            mX5Kernel.next();
        } else {
            mSystemKernel.next();
        }
    }

    /**
     * Goes through onBackPressed, so the back action steps back in the web history and, at the
     * start of that history, applies the configured exit policy.
     */
    @Override
    public void back() {
        this.onBackPressed();
    }

    @Override
    public void refresh() {

        if (isLoadX5Kernel) {
            mX5Kernel.refresh();
        } else {
            mSystemKernel.refresh();
        }
    }

    /**
     * Always asks through the dialog, whatever exit mode is configured.
     */
    @Override
    public void exit() {
        showExitDialog();
    }

    /**
     * On API 23 and above, a missing camera permission is requested under code 200. When it is
     * granted, onRequestPermissionsResult calls scan() again, which then finds the permission and
     * starts the scanner. Below API 23 the permission is granted at install, so the scanner starts
     * directly.
     */
    @Override
    public void scan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA};
            int code = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (code != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 200);
            } else {
                Intent openCameraIntent = new Intent(this, TestCaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
            }
        } else {
            Intent openCameraIntent = new Intent(this, TestCaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // Code 200 belongs to the camera request from scan() and code 201 to the storage request
        // from onCreate. A grant for 201 does nothing more.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    scan();
            } else {
                // On denial, a toast is shown and the app's system settings page is opened,
                // identified by a "package" URI for this app. That result comes back with request
                // code 200 or 201, which onActivityResult's request-code check does not match.
                Toast.makeText(this, "请在设置中打开权限后继续", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,200);
            }
        }if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 201) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(this, "请在设置中打开权限后继续", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent,201);
            }
        }


    }

    @Override
    public void systemBrowser(String url) {
        // Starts only when some app resolves the URL; otherwise nothing happens and no message is
        // shown.
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (in.resolveActivity(getPackageManager()) != null) {
            startActivity(in);
        }
    }

    /**
     * Opens or closes the drawer depending on its current state. When initDrawer built no drawer,
     * a tip is shown instead.
     */
    @Override
    public void toggleSideBar() {
        if (mSideBarDrawer != null) {
            if (mSideBarDrawer.isDrawerOpen()) {
                mSideBarDrawer.closeDrawer();
            } else {
                mSideBarDrawer.openDrawer();
            }
        } else {
            ToastUtils.showTip(this, getString(R.string.tip), getString(R.string.no_side_bar));
        }
    }

    /**
     * Loads through the active kernel with mRealHomeUrl, unlike scanned http links, which load
     * straight into the web view.
     */
    @Override
    public void loadUrl(String url) {
        if (isLoadX5Kernel) {
            mX5Kernel.loadUrl(mX5WebView, url, mRealHomeUrl);
        } else {
            mSystemKernel.loadUrl(mMSWebView, url, mRealHomeUrl);
        }
    }

    @Override
    public void share(ShareUtils.ShareType shareType) {
        onShare(shareType);
    }

    /**
     * Clears both cookie stores and the active web view's cache, reloads through the kernel and
     * confirms with a toast.
     */
    @Override
    public void clearCache() {
        clearCookies(this);
        clearWebViewCache();
        refresh();
        ToastUtils.showQMUIToast(this, "清除成功");
    }

    private void clearWebViewCache() {
        if (isLoadX5Kernel) {
            mX5WebView.clearCache(true);
        } else {
            mMSWebView.clearCache(true);
        }
    }

    /**
     * An inner class, not a static one, because its rows read mConfigModel, mSideBarDrawer, the
     * kernels and the activity's resources. It holds the config's side bar list directly.
     */
    public class SidebarListAdapter extends BaseAdapter {

        private Context mContext;
        private List<MenuBean> mSidebarMenus = new ArrayList<>();

        public SidebarListAdapter(Context context, List<MenuBean> sidebarMenus) {
            mContext = context;
            mSidebarMenus = sidebarMenus;
        }

        @Override
        public int getCount() {
            return mSidebarMenus.size();
        }

        @Override
        public Object getItem(int i) {
            return mSidebarMenus.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Builds a new row on every call without reusing the passed view. The icon is looked up by
         * drawable name, and the text and icon color are parsed from the config for each row.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_side_bar, null);
            TextView textView = itemView.findViewById(R.id.titleTextView);
            ImageView imageView = itemView.findViewById(R.id.iconImageView);
            textView.setText(mSidebarMenus.get(i).getText());
            imageView.setImageResource(getResources().getIdentifier(mSidebarMenus.get(i).getIcon(), "drawable", getPackageName()));
            int color = Color.parseColor(mConfigModel.getSideBarTextAndIconColor());
            textView.setTextColor(color);
            ImageUtil.setImageColor(imageView, color);

            // A click first closes the drawer and then handles the link by its form. A link
            // starting with "@" goes to ActionUtils, one starting with "http" loads through the
            // kernel, and any other link containing "://" goes to an outside app if one resolves
            // it. An empty link, or one matching none of these forms, does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSideBarDrawer != null) {
                        mSideBarDrawer.closeDrawer();
                    }
                    final String link = mSidebarMenus.get(i).getLink();
                    if (!TextUtils.isEmpty(link)) {
                        if (link.startsWith("@")) {
                            ActionUtils.doAction(link, MainActivity.this);
                        } else if (link.startsWith("http")) {
                            if (isLoadX5Kernel) {
                                mX5Kernel.loadUrl(mX5WebView, link, mRealHomeUrl);
                            } else {
                                mSystemKernel.loadUrl(mMSWebView, link, mRealHomeUrl);
                            }
                        } else if (link.contains("://")) {
                            try {
                                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                if (in.resolveActivity(getPackageManager()) != null) {
                                    startActivity(in);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

            return itemView;
        }
    }


    /**
     * A plain holder for a side bar entry's icon resource, title and action. The constructor sets
     * only the icon and the title, so the action stays null until setAction is called.
     */
    public static class SidebarMenu {
        private String mTitle;
        private int mIconRes;
        private String mAction;

        public SidebarMenu(@DrawableRes int iconRes, String title) {
            mIconRes = iconRes;
            mTitle = title;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public void setIconRes(int iconRes) {
            mIconRes = iconRes;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getAction() {
            return mAction;
        }

        public void setAction(String action) {
            mAction = action;
        }
    }
}
