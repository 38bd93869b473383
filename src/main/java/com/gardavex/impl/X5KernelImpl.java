/*
 * Drives a WebView-based browser screen for MainActivity. It loads the configured start address,
 * resolving it first through an HTTP GET when the config asks for that, wires page, chrome and
 * download callbacks, and builds a bottom navigation menu from ConfigModel. ConfigModel flags
 * switch most behaviour on or off, and results are written back into MainActivity fields such as
 * mLoadingView, mSwipeLayout, mProgressBar, mIsLoadingError and mRealHomeUrl. A popup window
 * opened by a page lives in mNewWebView on top of the main view, and onBackPressed, last, next and
 * refreshView act on it before the main view. File chooser callbacks are held in fields until
 * onActivityResult delivers the picked URIs, and long-pressed images can be saved or decoded as QR
 * codes with ZXing.
 */
package com.gardavex.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.gardavex.activity.MainActivity;
import com.gardavex.handler.MainHandler;
import com.gardavex.listener.OnWebViewExitListener;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.LoadingStatus;
import com.gardavex.util.ActionUtils;
import com.gardavex.util.DownloadPictureUtils;
import com.gardavex.util.ImageUtil;
import com.gardavex.util.NetworkUtils;
import com.gardavex.util.ToastUtils;
import com.gardavex.util.X5WebViewUtils;
import com.gardavex.view.AutoChangeColorImageView;
import com.gardavex.view.DisplayUtil;
import com.gardavex.view.X5WebView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.hujiang.restvolley.webapi.request.GetRequest;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Acts as the download listener itself, but it is only registered on the main view, and only when
 * the config enables file downloads.
 */
public class X5KernelImpl extends AbstractKernelImpl implements DownloadListener {
    private final static String TAG = "MainActivity";
    /**
     * Request code passed to every startActivityForResult for file picking; onActivityResultAboveL
     * ignores results carrying any other code.
     */
    private static final int        FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Host activity whose public fields (mUrl, mRealHomeUrl, mWebViewLayout, mLoadingView,
     * mMainHandler and others) this class reads and writes directly, so those fields form the
     * shared state between the two classes.
     */
    private MainActivity mainActivity;
    /**
     * 当前页面容器
     */
    private X5WebView mX5WebView;
    /**
     * 配置参数实体类
     */
    private ConfigModel mConfigModel;
    /**
     * 打开新页面容器
     */
    private X5WebView mNewWebView;
    /**
     * 选择文件
     */
    private ValueCallback          mUploadMessage;
    /**
     * For Android 5.0+
     */
    private ValueCallback<Uri[]>   mUploadCallbackAboveL;
    /**
     * X coordinate of the last ACTION_DOWN seen by the swipe listener from onTouch; it is compared
     * with the ACTION_UP position to choose a direction.
     */
    private int mStartX = 0;
    /**
     * Orientation saved when a full-screen custom view is shown and restored when it is hidden.
     */
    private int                                  mOriginalOrientation;
    /**
     * Decor view system UI flags saved before entering full screen, restored in onHideCustomView.
     */
    private int                                  mOriginalSystemUiVisibility;

    /**
     * Only stores references; nothing is loaded or wired until init is called.
     */
    public X5KernelImpl(MainActivity mainActivity, ConfigModel mConfigModel, X5WebView webView) {
        this.mainActivity = mainActivity;
        this.mX5WebView = webView;
        this.mConfigModel = mConfigModel;
    }

    /**
     * Copies the configured address into mainActivity.mUrl before loadUrl, because loadUrl,
     * updateUrl, onRetry and requestRealUrl all read the address from that field rather than from
     * the config.
     */
    public void init() {
        mainActivity.mUrl = mConfigModel.getUrl();
        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        mX5WebView.setBackgroundColor(Color.WHITE);
        mX5WebView.getSettings().setSavePassword(true);
        mX5WebView.setJSWebSettingsCallback(getJSWebSettingsCallback());
        // The setter only exists from API 17, so on older devices media keeps needing a user
        // gesture to start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mX5WebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Listeners are attached after the first loadUrl call, so they are in place before any
        // page callback can arrive on the UI thread.
        initListener();
        // setMenu dereferences the config without a null check, so init needs a non-null
        // ConfigModel.
        setMenu(mConfigModel);
    }

    /**
     * The download listener is attached only when file download is enabled; otherwise
     * onDownloadStart is never reached from the main view.
     */
    private void initListener() {
        setOnLongClickListener(mX5WebView);
        if (mConfigModel != null && mConfigModel.isSupportDownloadFile()) {
            mX5WebView.setDownloadListener(this);
        }
    }

    /**
     * Shared by the main view and each popup view from onCreateWindow, so both get the same image
     * long-press menu. The listener's return value tells the view whether the press was consumed.
     */
    private void setOnLongClickListener(X5WebView webView) {
        if (webView != null) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    boolean result = false;
                    // The hit test is taken at press time and captured by the dialog listener
                    // below, so its extra (the image URL) is still available when the user picks
                    // an option.
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                    // Images and image links get the menu; UNKNOWN_TYPE is handled below, and any
                    // other type returns false so the view's default long-press handling still
                    // runs.
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // 如果是图片类型或者是带有图片链接的类型
                        if (!mConfigModel.isSupportLongPressSavePicture()) {
                            // Returning false here leaves the press unconsumed, so the view's
                            // default behaviour applies instead of the menu.
                            return false;
                        } else {
                            // With no image URL there is nothing to save or decode, so the press
                            // is left to the default handling.
                            if (hitTestResult.getExtra() == null) {
                                return false;
                            }

                            // Menu item order matters: the switch below maps index 0 to saving and
                            // index 1 to QR decoding.
                            final String[] items = new String[]{"保存图片到本地", "识别二维码"};

                            // 弹出AlertDialog
                            AlertDialog dialog = new AlertDialog.Builder(mainActivity)
                                    .setTitle("请选择相应操作").setIcon(R.drawable.icon).setSingleChoiceItems(
                                            items, -1, new DialogInterface.OnClickListener() {

                                                // Each tap shows the chosen label as a toast, runs
                                                // the matching action, then dismisses the dialog, so
                                                // at most one action runs per press.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // 判断选择的是哪个
                                                    ToastUtils.getInstance().showToast(
                                                            items[which]);
                                                    switch (which) {
                                                        case 0:
                                                            downloadPicture(hitTestResult.getExtra());
                                                            break;
                                                        case 1:
                                                            // For QR decoding the image is first downloaded to a
                                                            // local file, then decoded from that file path
                                                            // inside the finish callback.
                                                            DownloadPictureUtils
                                                                    .downPic(hitTestResult.getExtra(),
                                                                             new DownloadPictureUtils.DownFinishListener() {
                                                                                 @Override
                                                                                 public void getDownPath(String path) {
                                                                                     // parseQRcodeBitmap returns null when the file
                                                                                     // cannot be decoded as a bitmap or no QR code is
                                                                                     // found, which leads to the failure toast.
                                                                                     Result result = parseQRcodeBitmap(path);
                                                                                     if (result!=null) {
                                                                                         String resultString = result.getText();
                                                                                         if (!TextUtils.isEmpty(resultString) && resultString.trim().toLowerCase().startsWith("http") && mX5WebView != null) {
                                                                                             ToastUtils.getInstance().showToast("扫描结果：" + resultString);
                                                                                             mX5WebView.loadUrl(resultString);
                                                                                         } else {
                                                                                             ToastUtils.getInstance().showToast("扫描结果：" + resultString + ",不是网址，无法打开");
                                                                                         }
                                                                                     }else {
                                                                                         ToastUtils.getInstance().showToast("识别失败.");
                                                                                     }
                                                                                 }
                                                                             });
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }).create();
                            dialog.show();
                        }
                        // Set whether or not the dialog was shown, so an image press that reaches
                        // here is always reported as consumed.
                        result = true;
                    } else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        // When copying is allowed the press is left unconsumed so the view can
                        // start text selection; otherwise it is consumed and selection does not
                        // start.
                        if (mConfigModel.isSupportLongPressCopy()) {
                            result = false;
                        } else {
                            result = true;
                        }
                    }
                    return result;
                }
            });
        }
    }

    /**
     * Downloads the image and, once a local path is known, both shows it in a toast and posts
     * MSG_PICTURE_SAVED with the path as obj to the activity's handler.
     */
    private void downloadPicture(String imgUrl) {
        DownloadPictureUtils.downPic(imgUrl, new DownloadPictureUtils.DownFinishListener() {
            @Override
            public void getDownPath(String path) {
                ToastUtils.getInstance().showToast("下载完成，保存路径：" + path);
                Message message = Message.obtain();
                message.what = MainHandler.MSG_PICTURE_SAVED;
                message.obj = path;
                mainActivity.mMainHandler.sendMessage(message);
            }
        });
    }

    /**
     * 解析二维码图片
     * @param path 二维码图片绝对路径
     * @return 二维码内容
     */
    private Result parseQRcodeBitmap(String path){
        // Hints handed to QRCodeReader.decode so decoded text is read as UTF-8.
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置二维码内容的编码


        // 获取到待解析的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true，只是解析图片边沿，这样节省内存，加快速度。
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set this call returns no bitmap and only fills outWidth and
        // outHeight, which the sample size below needs.
        BitmapFactory.decodeFile(path, options);
        // 按图片高度计算采样率，缩小到约400像素高
        options.inSampleSize = options.outHeight / 400;
        // Integer division can give 0 for images under 400 pixels high; for example a 300-pixel
        // image gives 0 and is raised to 1, while a 1600-pixel image gives 4 and is decoded at a
        // quarter of its size.
        if (options.inSampleSize <= 0)
            options.inSampleSize = 1;

        options.inJustDecodeBounds = false;
        // Second decode with the computed sample size; it returns null when the file is missing or
        // not an image.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Result result = null;
        // A null bitmap skips decoding entirely and the method returns null.
        if (bitmap != null) {
            /**
             * 新建一个RGBLuminanceSource对象，将bitmap图片传给此对象
             */
            RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(bitmap);
            /**
             * 将图片转换成二进制图片
             */
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                    rgbLuminanceSource));
            QRCodeReader reader = new QRCodeReader();// 初始化解析对象
            try {
                // Any ZXing failure, including no QR code found, is caught and leaves result null.
                result = reader.decode(binaryBitmap, hints);// 开始解析
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Hands the download URL to whichever app handles ACTION_VIEW for it; the user agent,
     * disposition, MIME type and length are not used. A failure to start an activity is caught and
     * only logged.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            mainActivity.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides between navigating back and letting the caller exit. A popup view is stepped back
     * through first and removed and destroyed once it has no history; only then is the main view's
     * history considered.
     */
    public void onBackPressed(OnWebViewExitListener listener) {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                mainActivity.mWebViewLayout.removeView(mNewWebView);
                mNewWebView.destroy();
                mNewWebView = null;
            }
        } else {
            // The URL is captured before the history walk so that consecutive history entries with
            // the same address can be counted and skipped together.
            String currentUrl = mX5WebView.getUrl();
            if (mX5WebView != null && mX5WebView.canGoBack()) {
                WebBackForwardList webBackForwardList = mX5WebView.copyBackForwardList();

                // Requires at least one entry behind the current one; when canGoBack is true but
                // the index is 0, nothing happens.
                if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
                    int number = 0;
                    // Walks backward from the current entry and counts how many consecutive
                    // entries share the current URL. For history A, B, B, B at index 3 with
                    // current URL B, the count stops at 3 when A is reached.
                    for (int i = webBackForwardList.getCurrentIndex(); i >= 0; i--) {
                        WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(i);
                        String historyUrl = null;
                        if (historyItem != null) {
                            historyUrl = historyItem.getUrl();
                        }
                        if (TextUtils.equals(historyUrl, currentUrl)) {
                            number++;
                        } else {
                            // 如果地址不相同的，说明有页面跳转过
                            break;
                        }
                    }
                    // number is 0 only when the current entry's own URL differs from getUrl, in
                    // which case a plain goBack is used.
                    if (number > 0) {
                        // Every entry from index 0 up to the current one equals the current URL,
                        // so there is no different page to return to and the listener is asked to
                        // exit. For example history B, B at index 1 gives number 2, which equals 1
                        // + 1.
                        if (number == webBackForwardList.getCurrentIndex() + 1) {
                            if (listener != null) {
                                listener.onExit();
                            }
                        } else {
                            // Jumps past all the duplicate entries in one step; in the A, B, B, B
                            // example this goes back 3 entries and lands on A.
                            mX5WebView.goBackOrForward(-number);
                        }
                    } else {
                        mX5WebView.goBack();
                    }
                }
            } else {
                // With no history to go back to, the exit decision is handed to the caller; a null
                // listener makes the back press do nothing.
                if (listener != null) {
                    listener.onExit();
                }
            }
        }
    }

    /**
     * Routes a file chooser result to whichever callback is pending, giving priority to the Uri[]
     * callback. A cancelled picker still delivers null to the single-Uri callback so the page is
     * answered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mUploadMessage != null || mUploadCallbackAboveL != null) {
            Uri result = null;

            // Only a successful result with data yields a URI; a cancel or an empty intent leaves
            // result null.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }

            // The Uri[] path re-checks the request code itself, so it is handed the raw arguments
            // rather than the URI extracted above.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                // The callback is cleared after one delivery so a later result cannot answer the
                // same request twice.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }
    /**
     * For Android 5.0+
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // A result carrying another request code returns early and leaves the pending callback in
        // place for a matching result.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        // Any result other than RESULT_OK delivers null, which the page receives as no file
        // selected.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // Multiple selections arrive as ClipData, and each item's URI is copied into the
                // array in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // Checked after the clip data, so when the intent also has a data string the
                // result becomes a single-element array of that URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        // Delivered exactly once per request, then cleared so onActivityResult no longer routes to
        // this callback.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Reloads only the main view, even while a popup view is showing; refreshView is the variant
     * that targets the popup first.
     */
    public void refresh() {
        if (mX5WebView != null) {
            mX5WebView.reload();
        }
    }

    /**
     * Same popup-first rule as onBackPressed, but on the main view it is a plain goBack with no
     * duplicate skipping and no exit callback.
     */
    public void last() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                mainActivity.mWebViewLayout.removeView(mNewWebView);
                mNewWebView.destroy();
                mNewWebView = null;
            }
        } else if (mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        }
    }

    /**
     * When a popup view is present the main view is never moved forward, even if the popup has no
     * forward history.
     */
    public void next() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoForward()) {
                mNewWebView.goForward();
            }
        } else if (mX5WebView.canGoForward()) {
            mX5WebView.goForward();
        }
    }

    /**
     * Removes the popup view from the layout without destroying it, then reloads the home address
     * through loadUrl so the real-address rule still applies.
     */
    public void returnHome() {
        mainActivity.mWebViewLayout.removeView(mNewWebView);
        mNewWebView = null;
        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    /**
     * Reloads whichever view is on top: the popup when present, otherwise the main view.
     */
    public void refreshView() {
        if (mNewWebView != null) {
            mNewWebView.reload();
        } else {
            mX5WebView.reload();
        }
    }

    /**
     * Re-reads mainActivity.mUrl and mRealHomeUrl, so callers change those fields first and then
     * call this to load the new address.
     */
    public void updateUrl() {
        loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    /**
     * Clears the error flag before reloading so onPageFinished judges the new load on its own.
     * With no current URL, for example when the first load never started, it falls back to the
     * home address.
     */
    public void onRetry() {
        mainActivity.mIsLoadingError = false;
        String currentUrl = mX5WebView == null ? "" : mX5WebView.getUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            if (mX5WebView != null) {
                mX5WebView.loadUrl(currentUrl);
            }
        } else {
            loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Back navigation driven by a right-slide gesture, applied only when the config allows it and
     * the main view has history.
     */
    public void slide() {
        if (mConfigModel != null && mConfigModel.isSupportRightSlideGoBack() && mX5WebView != null
                && mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        }
    }

    /**
     * Acts only on the main view, like redLeft and redRight.
     */
    public void redRefresh() {
        if (mX5WebView != null) {
            mX5WebView.reload();
        }
    }

    public void redLeft() {
        if (mX5WebView != null && mX5WebView.canGoBack()) {
            mX5WebView.goBack();
        }
    }

    /**
     * Unlike redLeft, this does not check canGoForward before calling goForward.
     */
    public void redRight() {
        if (mX5WebView != null) {
            mX5WebView.goForward();
        }
    }

    /**
     * Same fallback as onRetry but without clearing mainActivity.mIsLoadingError, so an earlier
     * error flag stays set until onPageStarted runs.
     */
    public void onRefresh() {
        String currentUrl = mX5WebView == null ? "" : mX5WebView.getUrl();
        if (!TextUtils.isEmpty(currentUrl)) {
            if (mX5WebView != null) {
                mX5WebView.loadUrl(currentUrl);
            }
        } else {
            loadUrl(mX5WebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Replaces any touch listener on the main view with a horizontal swipe detector; nothing is
     * attached until this method is called.
     */
    public void onTouch() {
        mX5WebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Position is truncated to whole pixels and held in mStartX until the
                        // matching ACTION_UP.
                        mStartX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getX();
                        // A move of more than 100 pixels decides the direction: starting at 50 and
                        // lifting at 200 gives 150 to the right and goes back, while lifting at
                        // 120 gives only 70 and does nothing.
                        if (endX > mStartX && endX - mStartX > 100) {
                            //向右
                            if (mX5WebView.canGoBack()) {
                                mX5WebView.goBack();
                            }
                        } else if (endX < mStartX && mStartX - endX > 100) {
                            //向左
                            if (mX5WebView.canGoForward()) {
                                mX5WebView.goForward();
                            }
                        } else {
                            // Both this branch and the fall-through return false, so the touch is
                            // never consumed and the view still scrolls and clicks normally.
                            return false;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Lifecycle hook that forwards the activity's resume to X5WebViewUtils for the main view,
     * paired with onPause.
     */
    public void onResume() {
        X5WebViewUtils.resolveWebViewPlayVideoBug(mX5WebView, "onResume");
    }

    /**
     * Releases only the main view and then shows the exit toast; the popup view is not touched
     * here.
     */
    public void onDestroy() {
        X5WebViewUtils.releaseWebView(mX5WebView);
        ToastUtils.getInstance().showToast(MainApplication.getApplication().getString(R.string.you_have_exit_app));
    }

    public void onPause() {
        X5WebViewUtils.resolveWebViewPlayVideoBug(mX5WebView, "onPause");
    }

    /**
     * Chooses between the configured address and the resolved real address. When the config asks
     * for the real address and none is known yet, nothing is loaded synchronously and
     * requestRealUrl fetches one. A null web view makes the call a no-op.
     */
    public void loadUrl(WebView webView, String url, String realHomeUrl) {
        if (webView != null) {
            if (mConfigModel != null) {
                // Once mRealHomeUrl has been set by requestRealUrl, later calls load it directly
                // and do not repeat the request.
                if (mConfigModel.isLoadRealAddressByUrl()) {
                    if (!TextUtils.isEmpty(realHomeUrl)) {
                        webView.loadUrl(realHomeUrl);
                    } else {
                        // Always resolves mainActivity.mUrl and loads the answer into mX5WebView,
                        // whatever view and URL were passed in.
                        requestRealUrl();
                    }
                } else {
                    webView.loadUrl(url);
                }
            } else {
                webView.loadUrl(url);
            }
        }
    }
    /**
     * Fetches mainActivity.mUrl as text and expects the body itself to be the address to load. A
     * body that does not start with "http", an empty body or a failed request all show the
     * loading-failed status instead.
     */
    private void requestRealUrl() {
        GetRequest restVolleyRequest = new GetRequest(mainActivity);
        restVolleyRequest.url(mainActivity.mUrl).execute(
                new RestVolleyCallback<String>() {

                    @Override
                    public void onSuccess(int statusCode, String data, Map<String, String> headers,
                                          boolean notModified, long networkTimeMs, String message) {
                        //请求成功
                        if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
                            // Cached in the activity so loadUrl can later load it without another
                            // request.
                            mainActivity.mRealHomeUrl = data;
                            mX5WebView.loadUrl(mainActivity.mRealHomeUrl);
                        } else {
                            //请求失败
                            mainActivity.mLoadingView
                                    .updateStatus(LoadingStatus.STATUS_ERROR, mainActivity.getString(
                                            R.string.web_browser_loading_fail));
                        }

                    }

                    // Network and HTTP failures end in the same error status as an unusable body.
                    @Override
                    public void onFail(int statusCode, String data, Map<String, String> headers,
                                       boolean notModified, long networkTimeMs, String message) {
                        //请求失败
                        mainActivity.mLoadingView
                                .updateStatus(LoadingStatus.STATUS_ERROR, mainActivity.getString(
                                        R.string.web_browser_loading_fail));
                    }
                }
        );
    }

    @NonNull
    private X5WebView.JSWebSettingsCallback getJSWebSettingsCallback() {
        // Single callback object serving the main view and every popup view, since onCreateWindow
        // passes this same instance to each new view.
        return new X5WebView.JSWebSettingsCallback() {
            // Full-screen view currently added to the window decor; it is non-null only between
            // onShowCustomView and onHideCustomView.
            private View mCustomView;
            // Callback that must be told when the custom view goes away; it is cleared after use
            // so it is told only once.
            private WebChromeClient.CustomViewCallback mCustomViewCallback;

            @Override
            public void openFileChooser(ValueCallback uploadMsg) {
                // Stores the single-Uri callback for onActivityResult, then offers openable images
                // only.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
                                                    FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public void openFileChooser(ValueCallback callback, String acceptType) {
                // Same flow as the image picker, but the accept type argument is ignored and any
                // MIME type is offered.
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                                                    FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public void openFileChooser(ValueCallback callback, String acceptType, String capture) {
                // The capture argument is ignored; only a picker for openable images is started.
                mUploadMessage = callback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"),
                                                    FILE_CHOOSER_RESULT_CODE);
            }

            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
                // Returns false and leaves filePathCallback unstored, so this overload never
                // starts a picker and onActivityResult never answers it.
                return false;
            }

            public boolean openFileChooser(WebView webView,
                                            ValueCallback<Uri[]> filePathCallback,
                                            WebChromeClient.FileChooserParams fileChooserParams) {
                // Stores the Uri[] callback, which onActivityResult prefers over the single-Uri
                // one, and returns true to report that the callback will be answered.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"),
                                                    FILE_CHOOSER_RESULT_CODE);
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                          Message resultMsg) {
                // Only one popup is kept: an existing one is removed from the layout and destroyed
                // before the new one is created.
                if (mNewWebView != null) {
                    mainActivity.mWebViewLayout.removeView(mNewWebView);
                    mNewWebView.destroy();
                }
                // The popup gets the same callback and long-press menu as the main view, so links
                // and images behave alike in it.
                mNewWebView = new X5WebView(mainActivity);
                mNewWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mNewWebView.setJSWebSettingsCallback(this);
                setOnLongClickListener(mNewWebView);
                // The requesting view expects the new view in the transport carried by resultMsg;
                // sending the message completes the handover so the page's new window loads into
                // mNewWebView.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mNewWebView);
                resultMsg.sendToTarget();
                // Added last to the layout, so it is drawn above the main view until removed by
                // back, last or returnHome.
                mainActivity.mWebViewLayout.addView(mNewWebView);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new load starts with a clean error flag; onReceivedError may set it again
                // before onPageFinished reads it.
                mainActivity.mIsLoadingError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Recorded on every finished load, successful or not.
                mainActivity.mFailingUrl = url;
                // The flag is set by onReceivedError for http(s) failures during this load; the
                // status then shows either a general failure or a no-network message depending on
                // connectivity at this moment.
                if (mainActivity.mIsLoadingError) {
                    if (NetworkUtils.isNetWorkAvailable(mainActivity)) {
                        mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                                                               mainActivity.getString(
                                                                       R.string.web_browser_loading_fail));

                    } else {
                        mainActivity.mLoadingView
                                .updateStatus(LoadingStatus.STATUS_NETWORK_ERROR, mainActivity
                                        .getString(R.string.web_browser_loading_fail_no_network));
                    }
                } else {
                    mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_GONE);
                }

                // With splash timing off, the splash view is hidden 1000 ms after each page
                // finishes and the share state is refreshed; with it on, this method leaves the
                // splash alone.
                if (mConfigModel == null || !mConfigModel.isSupportSplashTime()) {
                    mainActivity.mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.mSplashView.setVisibility(View.GONE);
                            mainActivity.updateShareState();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Logs every URL the view asks about, at error level.
                Log.e("rkk", "shouldOverrideUrlLoading: " + url);
                // With scheme support off, every URL is left to the view by returning false.
                if (mConfigModel != null && mConfigModel.isSupportScheme()) {
                    if (url.startsWith("http")) {
                        // http(s) URLs are loaded in the view; the one host named here is loaded
                        // explicitly and reported as handled, and all others return false.
                        if (url.contains("wpa.qq.com")) {
                            /**
                             * QQ 客服页面在当前 WebView 中加载
                             */
                            webView.loadUrl(url);
                            return true;
                        }
                    } else {
                        if (url.startsWith("intent://")) {
                            String[] intentArrays = url.split(";");
                            if (intentArrays.length > 1) {
                                String[] schemeArrays = intentArrays[1].split("=");
                                if (schemeArrays.length > 1) {
                                    // Uses whatever value follows "=" in the second segment; when
                                    // no parsable second segment exists, the method falls through
                                    // and returns false.
                                    String scheme = intentArrays[0].replace("intent://",
                                                                            schemeArrays[1] +
                                                                                    "://");
                                    if (openScheme(scheme)) {
                                        return true;
                                    }
                                }
                            }
                        } else if (url.startsWith("mqqwpa://")) {
                            // For this scheme only the uin query parameter is kept, and the link
                            // is rebuilt in a fixed chat form before being opened externally.
                            URI uri;
                            try {
                                uri = new URI(url);
                                String query = uri.getQuery();
                                if (query != null) {
                                    String[] temp = query.split("&");
                                    for (int i = 0; i < temp.length; i++) {
                                        String[] map = temp[i].split("=");
                                        if (map.length >= 2) {
                                            if (TextUtils.equals(map[0], "uin")) {
                                                String result = "mqqwpa://im/chat?chat_type=wpa&uin=" + map[1];
                                                if (openScheme(result)) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reported as handled even when no uin parameter was found, so the
                                // view never tries to load this scheme itself.
                                return true;
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        } else if (openScheme(url)) {
                            // Any other non-http scheme goes to an external app; openScheme
                            // returns true, so the view never loads it.
                            return true;
                        }
                    }
                }
                // Reached with scheme support off, for http(s) URLs other than the special host,
                // and for intent or custom URLs that could not be parsed.
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Returning null lets the view load every request normally; non-http requests are
                // additionally handed to an external app when scheme support is on.
                if (mConfigModel != null && mConfigModel.isSupportScheme()
                        && !url.startsWith("http") && !url.startsWith("https")) {
                    openScheme(url);
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView,
                                                                  WebResourceRequest webResourceRequest) {
                if (mConfigModel != null && mConfigModel.isSupportScheme() && webResourceRequest != null
                        && webResourceRequest.getUrl() != null && webResourceRequest.getUrl().toString() != null) {
                    String url = webResourceRequest.getUrl().toString();
                    // This variant also requires "://" in the URL before opening it externally,
                    // which the string-based variant does not check.
                    if (!url.startsWith("http") && !url.startsWith("https") && url.contains("://")) {
                        openScheme(url);
                    }
                }
                return null;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // With pull-to-refresh on, the swipe spinner tracks loading: it runs while
                // progress is below 100 and stops at 100.
                if (mConfigModel != null && mConfigModel.isSupportPullToRefresh()) {
                    if (newProgress == 100) {
                        mainActivity.mSwipeLayout.setRefreshing(false);
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        // Only started when not already refreshing, so repeated progress updates
                        // do not restart the spinner.
                        if (!mainActivity.mSwipeLayout.isRefreshing()) {
                            mainActivity.mSwipeLayout.setRefreshing(true);
                        }
                        // Loading animation type 1 selects the horizontal progress bar; any other
                        // type keeps it hidden.
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(newProgress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
                // Drives the progress bar independently of pull-to-refresh, so type 1 shows
                // progress even when pull-to-refresh is off.
                if (mConfigModel != null &&
                        mConfigModel.getLoadingAnimationType() == 1) {
                    if (newProgress == 100) {
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(newProgress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // A failing non-http URL is treated as an app link and opened externally when some
                // activity can handle it, and it does not mark the page as failed.
                if (!failingUrl.startsWith("http")) {
                    try {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                        in.addCategory(Intent.CATEGORY_BROWSABLE);
                        if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                            mainActivity.startActivity(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Read by onPageFinished to choose the error status; it is cleared again by
                    // onPageStarted and onRetry.
                    mainActivity.mIsLoadingError = true;
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // This and the JavaScript dialog hooks below all return false, leaving console
                // messages, alerts, confirms, prompts and before-unload dialogs to the view's
                // default handling.
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
                                      JsPromptResult jsPromptResult) {
                return false;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return false;
            }

            @Override
            public boolean onJsTimeout() {
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String url, String message,
                                            JsResult jsResult) {
                return false;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

            }

            // Enters full screen for a custom view such as a playing video. A second show request
            // while one is already visible hides the current view instead of replacing it.
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (mCustomView != null) {
                    onHideCustomView();
                } else {
                    mCustomView = view;
                    // The current UI flags and orientation are saved before anything changes, so
                    // onHideCustomView can restore them exactly.
                    mOriginalSystemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();
                    mOriginalOrientation = mainActivity.getRequestedOrientation();
                    mCustomViewCallback = callback;
                    // The view is laid over the whole window by adding it to the decor view with
                    // match-parent size.
                    FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                    if (decor != null && mCustomView != null) {
                        decor.addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView()!=null) {
                        // API 16 to 18 gets the layout and hide flags, API 15 and lower only hides
                        // navigation, and API 19 and up also adds immersive mode so the bars stay
                        // hidden during interaction.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        } else {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }
                    }
                    // Full-screen content is always forced to landscape, whatever orientation the
                    // activity had.
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onHideCustomView() {
                // Removes the custom view from the decor and restores the saved UI flags and
                // orientation; with no custom view showing, only the restore steps run.
                FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                if (decor != null && mCustomView != null) {
                    decor.removeView(mCustomView);
                }

                // Cleared before restoring, so a new show request after this call starts full
                // screen again rather than hiding.
                mCustomView = null;
                if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView()!=null) {
                    mainActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
                }
                // Restores the orientation saved in onShowCustomView, or the field's initial 0 if
                // no custom view was ever shown.
                mainActivity.setRequestedOrientation(mOriginalOrientation);
                // The view is told the custom view is gone once, and the callback is dropped so it
                // is not called again.
                if (mCustomViewCallback!=null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }
            }
        };
    }

    /**
     * 通过外部应用打开相应协议的地址
     *
     * @param url 相应的协议
     * @return 总是返回 true
     */
    private boolean openScheme(String url) {
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            in.addCategory(Intent.CATEGORY_BROWSABLE);
            // Starts the activity only when one resolves for the intent; when none does, or Uri
            // parsing or launching throws, nothing opens, yet the method still returns true.
            if (in.resolveActivity(mainActivity.getPackageManager()) != null) {
                mainActivity.startActivity(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 设置菜单
     */
    private void setMenu(ConfigModel configModel) {
        // Builds the bottom menu only when the config has at least one item and navigation is
        // enabled; otherwise the menu view keeps its current visibility.
        if (configModel.getMenu().size() > 0 && configModel.isSupportNavigator()) {
            mainActivity.mBottomMenu.setBackgroundColor(Color.parseColor(configModel.getMenuBackgroundColor()));
            int size = configModel.getMenu().size();
            for (int i = 0; i < size; i++) {
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // Each item gets an equal share of the screen width, for example 1080 pixels over
                // 4 items gives 270 pixels each.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.getScreenSize().x / size, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(layoutParams);
                AutoChangeColorImageView imageView = new AutoChangeColorImageView(mainActivity);
                ViewGroup.LayoutParams imgParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(36));
                // Icons are looked up by name at run time; getIdentifier returns 0 when no
                // drawable has that name, and the pressed icon is the same name with "_press"
                // appended.
                int normal = mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(i).getIcon(), "drawable", mainActivity.getPackageName());
                int press = mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(i).getIcon() + "_press", "drawable", mainActivity.getPackageName());

                // Without a pressed drawable the normal icon is used for both states.
                if (press == 0) {
                    press = normal;
                }
                int padding = 0;
                // With no normal drawable the item gets no image and padding stays 0, so the label
                // below gets no bottom padding either.
                if (normal != 0) {
                    // The first item starts out showing its pressed icon, marking it as selected
                    // before any tap.
                    imageView.setImageResource(i == 0 ? press : normal);
                    padding = DisplayUtil.dp2px(4);
                    imageView.setPadding(padding, padding, padding, padding);
                    imageView.setResourceId(i == 0 ? press : normal);
                    imageView.setNormalColor(configModel.getMenuTextColor());
                    imageView.setPressedColor(configModel.getMenuPressedTextColor());
                    linearLayout.addView(imageView, imgParam);
                    if (!TextUtils.isEmpty(configModel.getMenuTextColor())) {
                        ImageUtil.setImageColor(imageView, Color.parseColor(configModel.getMenuTextColor()));
                    }
                }
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                // The label is optional; an item with an empty text shows only its icon.
                if (!TextUtils.isEmpty(configModel.getMenu().get(i).getText())) {

                    TextView textView = new TextView(mainActivity);
                    textView.setText(mConfigModel.getMenu().get(i).getText());
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(26)));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14f);
                    textView.setMaxLines(1);
                    textView.setPadding(0, 0, 0, padding);
                    if (!TextUtils.isEmpty(mConfigModel.getMenuTextColor())) {
                        textView.setTextColor(Color.parseColor(mConfigModel.getMenuTextColor()));
                    }
                    linearLayout.addView(textView);
                }
                mainActivity.mBottomMenu.addView(linearLayout);
            }
            // Vertical padding and visibility are applied only after all items are added.
            mainActivity.mBottomMenu.setPadding(0, DisplayUtil.dp2px(6), 0, DisplayUtil.dp2px(6));
            mainActivity.mBottomMenu.invalidate();
            mainActivity.mBottomMenu.setVisibility(View.VISIBLE);

            // Child index i matches menu item index i because the loop above adds exactly one
            // child per menu item in order.
            for (int i = 0; i < mainActivity.mBottomMenu.getChildCount(); i++) {
                View view = mainActivity.mBottomMenu.getChildAt(i);
                // Copied into a final local so each click listener remembers which item it belongs
                // to.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mainActivity != null) {
                            // On each tap every item is reset: the tapped one shows its pressed
                            // icon and all others show their normal icon, then the tint from the
                            // text color is reapplied.
                            for (int j = 0; j < mainActivity.mBottomMenu.getChildCount(); j++) {
                                if (j < mainActivity.mBottomMenu.getChildCount()) {
                                    LinearLayout linearLayout = (LinearLayout) mainActivity.mBottomMenu.getChildAt(j);
                                    if (linearLayout != null && linearLayout.getChildCount() > 0) {
                                        View firstChild = linearLayout.getChildAt(0);
                                        if (firstChild != null) {
                                            if (firstChild instanceof ImageView) {
                                                ImageView image = (ImageView) firstChild;
                                                if (j < mConfigModel.getMenu().size()) {
                                                    int normal = mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(j).getIcon(), "drawable", mainActivity.getPackageName());
                                                    int press = mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(j).getIcon() + "_press", "drawable", mainActivity.getPackageName());
                                                    if (press == 0) {
                                                        press = normal;
                                                    }
                                                    // Any item other than the tapped one falls back to
                                                    // its normal icon.
                                                    if (j != finalI) {
                                                        press = normal;
                                                    }

                                                    if (press != 0) {
                                                        image.setImageResource(press);
                                                        if (!TextUtils.isEmpty(configModel.getMenuTextColor())) {
                                                            ImageUtil.setImageColor(image, Color.parseColor(configModel.getMenuTextColor()));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A link beginning with "@" is treated as an app action for
                            // ActionUtils; any other non-empty link is loaded in the main view,
                            // and an empty link only changes the icons.
                            String link = configModel.getMenu().get(finalI).getLink();
                            if (!TextUtils.isEmpty(link)) {
                                if (link.startsWith("@")) {
                                    ActionUtils.doAction(link, mainActivity);
                                } else {
                                    if (mX5WebView != null) {
                                        mX5WebView.loadUrl(link);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 图片二维码解析转码
     */
    public class RGBLuminanceSource extends LuminanceSource {
        /**
         * One luminance byte per pixel, stored row by row, width times height in total.
         */
        private byte[] bitmapPixels;

        /**
         * Reads all ARGB pixels once and converts them up front, so getMatrix and getRow only copy
         * or return this array.
         */
        protected RGBLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());

            // 首先，要取得该图片的像素数组内容
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
            // The stride equals the width, so pixel (x, y) ends up at index y * width + x.
            bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());

            // 将int数组转换为byte数组，也就是取像素的亮度（红、两份绿、蓝的平均）作为辨析内容
            for (int i = 0; i < data.length; i++) {
                // Weighted average (R + 2G + B) / 4 with alpha ignored; for R=128, G=64, B=192
                // this gives (128 + 128 + 192) / 4 = 112. Values above 127 wrap to negative bytes,
                // and ZXing reads them as unsigned.
                this.bitmapPixels[i] = (byte) ((((data[i] >> 16) & 0xff) + ((data[i] >> 8) & 0xff) * 2 + (data[i] & 0xff)) / 4);
            }
        }

        /**
         * Returns the internal array itself rather than a copy.
         */
        @Override
        public byte[] getMatrix() {
            // 返回我们生成好的像素数据
            return bitmapPixels;
        }

        /**
         * Copies one full row starting at y * width into the row array passed in and returns that
         * array.
         */
        @Override
        public byte[] getRow(int y, byte[] row) {
            // 这里要得到指定行的像素数据
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }
    }
}
