/*
 * Runs an Android WebView shell. It loads the configured home address, either directly or after
 * fetching a real address over HTTP. It also wires a callback object that receives page,
 * file-chooser, popup-window, fullscreen-video and URL-routing events from the MSWebView, and
 * builds the bottom navigation menu from ConfigModel. Most UI state lives in MainActivity fields
 * (mUrl, mRealHomeUrl, mIsLoadingError, loading view, progress bar, swipe layout), so the activity
 * must have created those views before init runs. A second web view, mNewWebView, exists only
 * while a popup window opened by a page is showing; the back, last, next and refreshView actions
 * act on it first and fall back to the main view once it is closed. Long-pressing an image offers
 * saving it or decoding a QR code from it through the nested RGBLuminanceSource.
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
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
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
import com.gardavex.model.MenuBean;
import com.gardavex.util.ActionUtils;
import com.gardavex.util.DownloadPictureUtils;
import com.gardavex.util.ImageUtil;
import com.gardavex.util.NetworkUtils;
import com.gardavex.util.ToastUtils;
import com.gardavex.util.WebViewUtils;
import com.gardavex.view.AutoChangeColorImageView;
import com.gardavex.view.DisplayUtil;
import com.gardavex.view.MSWebView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.hujiang.restvolley.webapi.request.GetRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Also acts as the main web view's download listener, but only when the config enables file
 * downloads (see initListener).
 */
public class SystemKernelImpl extends AbstractKernelImpl implements DownloadListener {
    private static final String TAG = "MainActivity";
    /**
     * Request code passed to startActivityForResult by every file-chooser variant; only the
     * Lollipop-and-later result path checks it.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * X position of the last ACTION_DOWN seen by the swipe listener in onTouch, kept between
     * events so ACTION_UP can measure the horizontal distance.
     */
    private int mStartX = 0;
    /**
     * Orientation saved by onShowCustomView and restored by onHideCustomView when fullscreen video
     * ends.
     */
    private int mOriginalOrientation;
    /**
     * System UI flags of the decor view before fullscreen video, restored by onHideCustomView.
     */
    private int mOriginalSystemUiVisibility;
    /**
     * Pending callback for the older single-result file chooser; set by the openFileChooser
     * overloads and consumed and cleared in onActivityResult.
     */
    private ValueCallback mUploadMessage;
    /**
     * Pending multi-URI callback for the Lollipop file chooser; when set, onActivityResult routes
     * to onActivityResultAboveL instead of the older callback.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private MainActivity mainActivity;
    private MSWebView mMSWebView;
    private ConfigModel mConfigModel;
    /**
     * Popup web view created by onCreateWindow; null when no popup is open, and at most one exists
     * at a time.
     */
    private MSWebView mNewWebView;

    public SystemKernelImpl(MainActivity mainActivity, ConfigModel configModel, MSWebView msWebView) {
        this.mainActivity = mainActivity;
        mMSWebView = msWebView;
        mConfigModel = configModel;
    }

    public void init() {
        // mUrl must be set before loadUrl because requestRealUrl reads it from the activity, not
        // from the arguments.
        mainActivity.mUrl = mConfigModel.getUrl();
        // With real-address loading enabled and no cached real URL, this only starts the HTTP
        // request; the page loads later in its callback.
        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        mMSWebView.setBackgroundColor(Color.WHITE);
        mMSWebView.getSettings().setSavePassword(true);
        // Routes page, chrome, file-chooser and popup events from the main view to the callback
        // built below; popup views get the same object in onCreateWindow.
        mMSWebView.setJSWebSettingsCallback(getJSWebSettingsCallback());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets pages start media without a tap; the setting exists only from API 17, hence the
            // version guard.
            mMSWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        initListener();
        // Requires a non-null config, since setMenu dereferences it without a check.
        setMenu(mConfigModel);
    }

    private void initListener() {
        // Long-press handling is attached to every web view this class owns; onCreateWindow also
        // calls it for popup views.
        setOnLongClickListener(mMSWebView);
        if (mConfigModel != null && mConfigModel.isSupportDownloadFile()) {
            mMSWebView.setDownloadListener(this);
        }
    }

    /**
     * Decides per long press whether to show the image menu, swallow the press, or let the web
     * view handle it by returning false.
     */
    private void setOnLongClickListener(MSWebView webView) {
        if (webView != null) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // False lets the WebView run its default long-press behaviour, such as text
                    // selection.
                    boolean handled = false;
                    if (mMSWebView != null) {
                        final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                        // Covers both plain images and images inside links; for these types
                        // getExtra holds the image URL used below.
                        if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            if (mConfigModel.isSupportLongPressSavePicture() && hitTestResult.getExtra() != null) {
                                // Choice index 0 saves the picture and index 1 decodes a QR code;
                                // the switch below depends on this order.
                                final String[] items = new String[]{"保存图片到本地", "识别二维码"};
                                AlertDialog dialog = new AlertDialog.Builder(mainActivity).setTitle("请选择相应操作").setIcon(R.drawable.icon).setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ToastUtils.getInstance().showToast(items[which]);
                                        switch (which) {
                                            case 0:
                                                // Saving goes through downloadPicture, which also
                                                // notifies the main handler once the file is
                                                // written.
                                                downloadPicture(hitTestResult.getExtra());
                                                break;
                                            case 1:
                                                // The image is downloaded to a file first, because
                                                // parseQRcodeBitmap decodes from a file path rather
                                                // than a URL.
                                                DownloadPictureUtils.downPic(hitTestResult.getExtra(), new DownloadPictureUtils.DownFinishListener() {
                                                    @Override
                                                    public void getDownPath(String path) {

                                                        Result result = parseQRcodeBitmap(path);
                                                        if (result != null) {
                                                            String resultStr = result.getText();
                                                            // Only results starting with "http" (trimmed and
                                                            // case-insensitive) are loaded; any other decoded
                                                            // text is only shown in a toast.
                                                            if (!TextUtils.isEmpty(resultStr) && resultStr.trim().toLowerCase().startsWith
                                                                    ("http") && mMSWebView != null) {
                                                                ToastUtils.getInstance().showToast("扫描结果：" + resultStr);
                                                                // The decoded address always opens in the main view,
                                                                // even when the long press came from a popup view.
                                                                mMSWebView.loadUrl(resultStr);

                                                            } else {
                                                                ToastUtils.getInstance().showToast("扫描结果：" + resultStr + ",不是网址，无法打开");
                                                            }
                                                        } else {
                                                            ToastUtils.getInstance().showToast("识别失败.");
                                                        }

                                                    }
                                                });
                                                break;
                                        }

                                        // The dialog is dismissed right after a choice; downloads
                                        // continue in the background and report back through their
                                        // listeners.
                                        dialog.dismiss();
                                    }
                                }).create();
                                dialog.show();
                                // Consuming the press stops the WebView's own long-press handling
                                // while the dialog is up.
                                handled = true;
                            }
                        } else if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE && !mConfigModel.isSupportLongPressCopy()) {
                            handled = true;
                        }


                    }
                    return handled;
                }
            });
        }
    }

    /**
     * Downloads the image at url and reports the local path both in a toast and to the activity's
     * handler.
     */
    private void downloadPicture(final String url) {

        DownloadPictureUtils.downPic(url, new DownloadPictureUtils.DownFinishListener() {
            @Override
            public void getDownPath(String path) {
                ToastUtils.getInstance().showToast("下载完成，保存路径：" + path);
                // notify the main handler that the picture has been saved
                Message msg = Message.obtain();
                msg.what = MainHandler.MSG_PICTURE_SAVED;
                msg.obj = path;
                mainActivity.mMainHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Returns the decoded QR result for the image file, or null when the file cannot be decoded as
     * a bitmap or no QR code is found.
     */
    private Result parseQRcodeBitmap(String bitmapPath) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // Decoded text is read as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options, without allocating pixels, so a
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bitmapPath, options);
        options.inJustDecodeBounds = false;

        int targetHeight = 400;
        // Scales the image down toward a height of about 400 pixels: a 1000-pixel-tall image gives
        // 1000 / 400 = 2.5, truncated to 2; a 300-pixel image gives 0, which the next line raises
        // to 1.
        int sampleSize = (int) (options.outHeight / (float) targetHeight);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        // The second decode reuses the same options, now with bounds-only off and the sample size
        // set.
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);

        Result result = null;
        if (bitmap != null) {
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            QRCodeReader reader = new QRCodeReader();
            try {
                // Decode failures such as no QR code found are caught, so the method returns null
                // instead of throwing.
                result = reader.decode(binaryBitmap, hints);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    /**
     * Hands the download URL to whatever activity handles ACTION_VIEW; the user agent,
     * disposition, MIME type and length are not used.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            // If no activity can open the URL, startActivity throws and the exception is only
            // logged.
            e.printStackTrace();
        }
    }

    /**
     * Back handling. A popup view is stepped back or closed first; in the main view, history
     * entries that repeat the current URL are skipped, and onWebViewExitListener is notified when
     * nothing earlier remains.
     */
    public void onBackPressed(OnWebViewExitListener onWebViewExitListener) {
        if (mNewWebView != null) {
            if (mNewWebView.canGoBack()) {
                mNewWebView.goBack();
            } else {
                // Once the popup has no history, it is detached and destroyed, and the field is
                // cleared so later calls act on the main view.
                mainActivity.mWebViewLayout.removeView(mNewWebView);
                mNewWebView.destroy();
                mNewWebView = null;
            }
        } else {
            String currentUrl = mMSWebView.getUrl();
            if (mMSWebView != null && mMSWebView.canGoBack()) {
                WebBackForwardList webBackForwardList = mMSWebView.copyBackForwardList();
                if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
                    // Counts how many entries, from the current one backwards, share the current
                    // URL, stopping at the first different one.
                    int number = 0;
                    for (int i = webBackForwardList.getCurrentIndex(); i >= 0; i--) {
                        WebHistoryItem item = webBackForwardList.getItemAtIndex(i);
                        String historyUrl = null;
                        if (item != null) {
                            historyUrl = item.getUrl();
                        }

                        if (!TextUtils.equals(historyUrl, currentUrl)) {
                            break;
                        } else {
                            number++;
                        }
                    }
                    if (number > 0) {
                        // If every entry from index 0 to the current one has the same URL, there
                        // is nowhere distinct to go. With history [B, B] at index 1, number is 2,
                        // which equals 1 + 1, so the exit listener fires.
                        if (number == webBackForwardList.getCurrentIndex() + 1) {
                            if (onWebViewExitListener != null) {
                                onWebViewExitListener.onExit();
                            }
                        } else {
                            // Jumps past all repeats at once. With history [A, B, B, B] at index 3
                            // on B, number is 3, and going back 3 lands on A.
                            mMSWebView.goBackOrForward(-number);
                        }
                    } else {
                        // A count of zero means the current entry's URL differs from getUrl, so a
                        // plain single step back is used.
                        mMSWebView.goBack();
                    }
                }
            } else {
                if (onWebViewExitListener != null) {
                    onWebViewExitListener.onExit();
                }
            }
        }
    }

    /**
     * Receives the file-chooser result forwarded by the activity and passes it to whichever
     * pending callback is set, preferring the Lollipop one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns early when no chooser is waiting, so unrelated activity results are ignored.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
        Uri result = null;
        // A cancelled or failed pick leaves result null, which the older callback receives as
        // "nothing chosen".
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            // Cleared after delivery so a pending callback is never answered twice.
            mUploadMessage = null;
        }
    }

    /**
     * Builds the URI array for the Lollipop callback; only results with FILE_CHOOSER_RESULT_CODE
     * are handled here.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // ClipData carries multiple selections; each item's URI fills the array in
                // selection order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data URI, when present, replaces any array built from ClipData.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Null is delivered on cancel too, so the web view is always answered and the field is
        // cleared.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Reloads only the main view, unlike refreshView, which reloads the popup first when one is
     * open.
     */
    public void refresh() {
        if (mMSWebView != null) {
            mMSWebView.reload();
        }
    }

    /**
     * Back-button action for the toolbar: it steps the popup back, closes it when it has no
     * history, or else steps the main view back.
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
        } else {
            if (mMSWebView.canGoBack()) {
                mMSWebView.goBack();
            }
        }
    }

    /**
     * Moves forward in the popup if one is open, otherwise in the main view; it does nothing when
     * there is no forward entry.
     */
    public void next() {
        if (mNewWebView != null) {
            if (mNewWebView.canGoForward()) {
                mNewWebView.goForward();
            }
        } else {
            if (mMSWebView.canGoForward()) {
                mMSWebView.goForward();
            }
        }
    }

    /**
     * Detaches any popup and reloads the home address in the main view through loadUrl, so
     * real-address lookup rules still apply.
     */
    public void returnHome() {
        mainActivity.mWebViewLayout.removeView(mNewWebView);
        mNewWebView = null;
        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    public void refreshView() {
        if (mNewWebView != null) {
            mNewWebView.reload();
        } else {
            mMSWebView.reload();
        }
    }

    /**
     * Reloads home after mUrl may have changed, using the same rules as init.
     */
    public void updateUrl() {
        loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
    }

    /**
     * Clears the error flag before reloading so the next onPageFinished can report success. The
     * last URL is reloaded if the view has one; otherwise the home address is loaded.
     */
    public void onRetry() {
        mainActivity.mIsLoadingError = false;
        String failUrl = mMSWebView == null ? "" : mMSWebView.getUrl();
        if (!TextUtils.isEmpty(failUrl)) {
            if (mMSWebView != null) {
                mMSWebView.loadUrl(failUrl);
            }
        } else {
            loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Swipe-right back action; it works only when the config enables it and the main view has
     * history.
     */
    public void slide() {
        if (mConfigModel != null && mConfigModel.isSupportRightSlideGoBack() && mMSWebView != null) {
            if (mMSWebView.canGoBack()) {
                mMSWebView.goBack();
            }
        }
    }

    /**
     * Same reload choice as onRetry, but it leaves mIsLoadingError untouched.
     */
    public void onRefresh() {
        String failUrl = mMSWebView == null ? "" : mMSWebView.getUrl();
        if (!TextUtils.isEmpty(failUrl)) {
            if (mMSWebView != null) {
                mMSWebView.loadUrl(failUrl);
            }
        } else {
            loadUrl(mMSWebView, mainActivity.mUrl, mainActivity.mRealHomeUrl);
        }
    }

    /**
     * Installs a swipe listener: a horizontal move of more than 100 pixels between press and
     * release goes back (rightward) or forward (leftward).
     */
    public void onTouch() {
        mMSWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        int endX = (int) event.getX();
                        // A press at x = 50 released at x = 200 moves 150 pixels right, which is
                        // over 100, so it goes back; a 60-pixel move does nothing.
                        if (endX > mStartX && endX - mStartX > 100) {
                            if (mMSWebView.canGoBack()) {
                                mMSWebView.goBack();
                            } else {
                                Log.i(TAG, "onTouch: 最后一页，没法后退啦");
                            }
                        } else if (endX < mStartX && mStartX - endX > 100) {
                            if (mMSWebView.canGoForward()) {
                                mMSWebView.goForward();
                            } else {
                                Log.i(TAG, "onTouch: 最前一页，没法前进啦");
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mStartX = (int) event.getX();
                        break;
                }
                // Returning false keeps the touch flowing to the WebView, so scrolling and taps
                // still work.
                return false;
            }
        });
    }

    public void onResume() {
        // Passes the lifecycle event to WebViewUtils with a tag naming the phase.
        WebViewUtils.resolveWebViewPlayVideoBug(mMSWebView, "onResume");
    }

    public void onDestroy() {
        // Releases the main view only; a popup view still open is not released here.
        WebViewUtils.releaseWebView(mMSWebView);
        ToastUtils.getInstance().showToast(MainApplication.getApplication().getString(R.string.you_have_exit_app));
    }

    public void onPause() {
        WebViewUtils.resolveWebViewPlayVideoBug(mMSWebView, "onPause");
    }

    /**
     * Chooses what to load. With real-address loading enabled, a cached realHomeUrl is loaded;
     * without one, a network lookup is started. Otherwise, or with no config, url is loaded
     * directly. Nothing happens when webView is null.
     */
    public void loadUrl(WebView webView, String url, String realHomeUrl) {
        if (webView != null) {
            if (mConfigModel != null) {
                if (mConfigModel.isLoadRealAddressByUrl()) {
                    if (!TextUtils.isEmpty(realHomeUrl)) {
                        webView.loadUrl(realHomeUrl);
                    } else {
                        // The lookup loads its result into mMSWebView, not into the webView passed
                        // here.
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
     * Fetches mUrl with an HTTP GET and treats the response body as the real home address; the
     * body must itself start with "http" to be used.
     */
    private void requestRealUrl() {
        if (mainActivity != null && !TextUtils.isEmpty(mainActivity.mUrl)) {
            if (mainActivity == null || mainActivity.mUrl == null || mainActivity.mUrl.startsWith("http")) {
                new GetRequest(mainActivity).url(mainActivity.mUrl).execute(new RestVolleyCallback<String>() {
                    @Override
                    public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean fromCache, long networkTimeMs, String myTag) {
                        if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
                            // Caching the address in mRealHomeUrl makes later loadUrl calls load
                            // it directly without another request.
                            mainActivity.mRealHomeUrl = data;
                            mMSWebView.loadUrl(mainActivity.mRealHomeUrl);
                        } else {
                            // A non-URL body is treated like a failed request and shows the
                            // loading view's error state.
                            mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                                    mainActivity.getString(R.string.web_browser_loading_fail));
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String data, Map<String, String> headers, boolean fromCache, long networkTimeMs, String myTag) {
                        mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_ERROR,
                                mainActivity.getString(R.string.web_browser_loading_fail));
                    }
                });
            }
        }
    }

    /**
     * Builds the single callback object shared by the main view and any popup view; its fields
     * track the one fullscreen custom view that can be showing.
     */
    @NonNull
    private MSWebView.JSWebSettingsCallback getJSWebSettingsCallback() {
        return new MSWebView.JSWebSettingsCallback() {
            // Fullscreen view handed over by onShowCustomView; null when none is showing.
            private View mCustomView;
            private WebChromeClient.CustomViewCallback mCustomViewCallback;
            // Not read or written by any method here; orientation is saved in the outer
            // mOriginalOrientation.
            private int mOriginOrientation;

            @Override
            public void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // This variant and the three-argument one limit the chooser to images; the
                // two-argument one allows any type, and none uses acceptType or capture.
                intent.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

            // Lollipop file chooser; the accept types in fileChooserParams are not applied, so any
            // file type can be picked.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                mainActivity.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_CHOOSER_RESULT_CODE);
                // True tells the web view the chooser is being shown and the callback will be
                // answered later.
                return true;
            }

            // Serves a page's request for a new window with a full-size popup view laid over the
            // main one; any previous popup is destroyed first, so there is only ever one.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (mNewWebView != null) {
                    mainActivity.mWebViewLayout.removeView(mNewWebView);
                    mNewWebView.destroy();
                }
                mNewWebView = new MSWebView(mainActivity);
                mNewWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                // The popup shares this callback and the long-press handler, so its pages get the
                // same routing, upload and fullscreen behaviour.
                mNewWebView.setJSWebSettingsCallback(this);
                setOnLongClickListener(mNewWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // The new view must be put in the transport and the message sent back, or the
                // page's window.open receives no window.
                transport.setWebView(mNewWebView);
                resultMsg.sendToTarget();
                // Added after the handoff, on top of the existing children of the web view layout.
                mainActivity.mWebViewLayout.addView(mNewWebView);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page starts with no error, so an error from an earlier load does not
                // carry over.
                mainActivity.mIsLoadingError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Records every finished URL, not only failed ones.
                mainActivity.mFailingUrl = url;
                // The flag was set by onReceivedError during this load; network availability then
                // picks between the generic error and the no-network error.
                if (mainActivity.mIsLoadingError) {
                    if (NetworkUtils.isNetWorkAvailable(mainActivity)) {
                        mainActivity.mLoadingView.updateStatus(LoadingStatus
                                        .STATUS_ERROR,
                                mainActivity.getString(R.string
                                        .web_browser_loading_fail));
                    } else {
                        mainActivity.mLoadingView.updateStatus(LoadingStatus
                                        .STATUS_NETWORK_ERROR,
                                mainActivity.getString(R.string.web_browser_loading_fail_no_network));
                    }
                } else {
                    mainActivity.mLoadingView.updateStatus(LoadingStatus.STATUS_GONE);
                }
                // With no config, or with splash time not enabled, the splash is hidden 1000 ms
                // after each page finishes and the share state is refreshed.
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
            public void onReceivedTitle(WebView webView, String title) {
            }

            // Returning true consumes the URL; false lets the WebView load it. All routing applies
            // only when the config enables schemes, so without it every URL loads normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e("rkk", "shouldOverrideUrlLoading: " + url);
                if (mConfigModel != null && mConfigModel.isSupportScheme()) {
                    if (url.startsWith("http")) {
                        // An http(s) URL containing this host is loaded into the same view and
                        // consumed; other http(s) URLs fall through to false.
                        if (url.contains("wpa.qq.com")) {
                            webView.loadUrl(url);
                            return true;
                        }
                    } else if (url.startsWith("intent://")) {
                        String[] intentArrays = url.split(";");
                        if (intentArrays.length > 1) {
                            String[] schemeArrays = intentArrays[1].split("=");
                            if (schemeArrays.length > 1) {
                                // If there are too few segments or no '=', nothing is opened and
                                // the method returns false.
                                String scheme = intentArrays[0].replace("intent://", schemeArrays[1] + "://");
                                return openScheme(scheme);
                            }
                        }
                    } else if (url.startsWith("mqqwpa://")) {
                        try {
                            URI uri = new URI(url);
                            String query = uri.getQuery();
                            if (query != null) {
                                String[] temp = query.split("&");
                                // Scans the query for a "uin" pair and opens a chat URI built from
                                // it; since openScheme always returns true, the first match
                                // returns.
                                for (int i = 0; i < temp.length; i++) {
                                    String[] map = temp[i].split("=");
                                    if (map != null && map.length >= 2) {
                                        if (TextUtils.equals(map[0], "uin")) {
                                            String result = "mqqwpa://im/chat?uin=" + map[1];
                                            boolean opened = openScheme(result);
                                            if (opened) {
                                                return opened;
                                            }
                                        }
                                    }
                                }
                            }
                            // Consumed even when no uin was found, so the raw URL is never loaded.
                            return true;
                        } catch (URISyntaxException e) {
                            // A malformed URL is only logged and falls through to return false.
                            e.printStackTrace();
                        }
                    } else {
                        // Any other non-http scheme is handed to an external app and never loaded
                        // in the view.
                        openScheme(url);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (mConfigModel != null && mConfigModel.isSupportScheme()
                        && !url.startsWith("http") && !url.startsWith("https")) {
                    openScheme(url);
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return null;
            }

            // Progress drives two indicators. With pull-to-refresh on, the swipe spinner runs
            // until 100; whenever the loading animation type is 1, the progress bar shows the
            // percentage and hides at 100.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (mConfigModel != null && mConfigModel.isSupportPullToRefresh()) {
                    // At 100 both indicators are cleared.
                    if (newProgress == 100) {
                        mainActivity.mSwipeLayout.setRefreshing(false);
                        mainActivity.mProgressBar.setVisibility(View.GONE);
                    } else {
                        // Checked first to avoid restarting the refresh animation on each progress
                        // update.
                        if (!mainActivity.mSwipeLayout.isRefreshing()) {
                            mainActivity.mSwipeLayout.setRefreshing(true);
                        }
                        if (mConfigModel.getLoadingAnimationType() == 1) {
                            mainActivity.mProgressBar.setVisibility(View.VISIBLE);
                            mainActivity.mProgressBar.setProgress(newProgress);
                        } else {
                            mainActivity.mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
                // Handles the progress bar for animation type 1 whether or not pull-to-refresh is
                // on.
                if (mConfigModel != null && mConfigModel.getLoadingAnimationType() == 1) {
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only http(s) failures mark the page as failed for onPageFinished; a failure on
                // another scheme is handed to an external app instead.
                if (failingUrl.startsWith("http")) {
                    mainActivity.mIsLoadingError = true;
                } else {
                    openScheme(failingUrl);
                }
            }

            // The JavaScript dialog and console hooks below all return false, so none of those
            // events is consumed here.
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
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
            public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
                return false;
            }

            // Shows fullscreen content, such as video, over the whole window. A second call while
            // a view is showing hides the current view instead of showing the new one.
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (mCustomView != null) {
                    onHideCustomView();
                } else {
                    mCustomView = view;
                    // UI flags and orientation are saved before anything changes, so
                    // onHideCustomView can put both back.
                    mOriginalSystemUiVisibility = mainActivity.getWindow().getDecorView()
                            .getSystemUiVisibility();
                    mOriginalOrientation = mainActivity.getRequestedOrientation();
                    mCustomViewCallback = callback;
                    // Adding to the decor view places the custom view above the activity's whole
                    // layout.
                    FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                    if (decor != null && mCustomView != null) {
                        decor.addView(mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                .LayoutParams.MATCH_PARENT));
                    }
                    if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView() != null) {
                        // Flags by API level: 16 to 18 get stable fullscreen layout with hidden
                        // navigation; below 16 only navigation is hidden; 19 and up add immersive
                        // mode so the bars stay hidden during interaction.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        } else {
                            mainActivity.getWindow().getDecorView().setSystemUiVisibility(View
                                    .SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
                        }
                    }
                    // Fullscreen content always switches to landscape until onHideCustomView
                    // restores the saved orientation.
                    mainActivity.setRequestedOrientation(ActivityInfo
                            .SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            // Order matters: the view is removed and UI flags and orientation are restored before
            // the web view is told, through the callback, that the custom view is gone.
            @Override
            public void onHideCustomView() {
                FrameLayout decor = (FrameLayout) mainActivity.getWindow().getDecorView();
                if (decor != null && mCustomView != null) {
                    decor.removeView(mCustomView);
                }
                mCustomView = null;
                if (mainActivity.getWindow() != null && mainActivity.getWindow().getDecorView() != null) {
                    mainActivity.getWindow().getDecorView()
                            .setSystemUiVisibility(mOriginalSystemUiVisibility);
                }
                mainActivity.setRequestedOrientation(mOriginalOrientation);
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    // Cleared so a repeated hide does not notify the web view twice.
                    mCustomViewCallback = null;
                }
            }
        };
    }

    /**
     * Opens the URI in an external app only when an activity can resolve it. It returns true
     * whether or not an app was started, and parse or start errors are only logged.
     */
    private boolean openScheme(String scheme) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            // The browsable category and a null component limit resolution to activities that
            // accept links from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
                mainActivity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds one vertical cell per config menu item in mBottomMenu and wires click handling; it
     * does nothing unless there is at least one item and navigation is enabled.
     */
    private void setMenu(final ConfigModel configModel) {
        if (configModel.getMenu().size() > 0 && configModel.isSupportNavigator()) {
            mainActivity.mBottomMenu.setBackgroundColor(Color.parseColor(configModel.getMenuBackgroundColor()));
            int menuSize = configModel.getMenu().size();
            for (int i = 0; i < menuSize; i++) {
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        DisplayUtil.getScreenSize().x / menuSize, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(linearLayoutParams);
                AutoChangeColorImageView imageView = new AutoChangeColorImageView(mainActivity);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dp2px(36));
                int resIdFirst = mainActivity.getResources().getIdentifier(mConfigModel.getMenu().get(i).getIcon(), "drawable",
                        mainActivity.getPackageName());
                // A pressed icon is looked up as the icon name plus "_press"; getIdentifier
                // returns 0 when it is absent, and the plain icon is then used for both states.
                int resIdPress = mainActivity.getResources()
                        .getIdentifier(mConfigModel.getMenu().get(i).getIcon() + "_press", "drawable",
                                mainActivity.getPackageName());
                if (resIdPress == 0) {
                    resIdPress = resIdFirst;
                }
                int padding = 0;
                // Without a matching drawable, no icon view is added and padding stays 0, so the
                // cell holds only the text.
                if (resIdFirst != 0) {
                    int resId = resIdFirst;
                    // The first item starts in the pressed state, marking it as selected.
                    if (i == 0) {
                        resId = resIdPress;
                    }
                    imageView.setImageResource(resId);
                    padding = DisplayUtil.dp2px(4);
                    imageView.setPadding(padding,padding,padding,padding);
                    imageView.setResourceId(resId);


                    imageView.setNormalColor(configModel.getMenuTextColor());
                    imageView.setPressedColor(configModel.getMenuPressedTextColor());
                    linearLayout.addView(imageView, layoutParams);
                    if (!TextUtils.isEmpty(configModel.getMenuTextColor())) {
                        ImageUtil.setImageColor(imageView, Color.parseColor(configModel.getMenuTextColor()));
                    }
                }
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                if (!TextUtils.isEmpty(configModel.getMenu().get(i).getText())) {
                    TextView textView = new TextView(mainActivity);
                    textView.setText(mConfigModel.getMenu().get(i).getText());
                    ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DisplayUtil.dp2px(26));
                    textView.setLayoutParams(textLayoutParams);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(14);
                    textView.setMaxLines(1);
                    // Bottom text padding matches the icon padding, which is 4 dp only when the
                    // cell has an icon.
                    textView.setPadding(0,0,0,padding);
                    if (!TextUtils.isEmpty(mConfigModel.getMenuTextColor())) {
                        textView.setTextColor(Color.parseColor(mConfigModel.getMenuTextColor()));
                    }
                    linearLayout.addView(textView);
                }

                mainActivity.mBottomMenu.addView(linearLayout);
            }
            mainActivity.mBottomMenu.setPadding(0, DisplayUtil.dp2px(6), 0, DisplayUtil.dp2px(6));
            mainActivity.mBottomMenu.invalidate();
            mainActivity.mBottomMenu.setVisibility(View.VISIBLE);
            // Click listeners are wired by child index and matched to menu entries by that same
            // index, so mBottomMenu must hold only the cells added above.
            for (int i = 0; i < mainActivity.mBottomMenu.getChildCount(); i++) {
                final int finalI = i;
                View view = mainActivity.mBottomMenu.getChildAt(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mainActivity != null) {
                            // On each click, every cell's icon is redrawn: the pressed drawable
                            // for the clicked index and the plain one for the rest, giving a
                            // single selected tab.
                            for (int j = 0; j < mainActivity.mBottomMenu.getChildCount(); j++) {
                                if (j < mainActivity.mBottomMenu.getChildCount()) {
                                    LinearLayout child = (LinearLayout) mainActivity.mBottomMenu.getChildAt(j);
                                    if (child != null && child.getChildCount() > 0) {
                                        View viewIcon = child.getChildAt(0);
                                        if (viewIcon != null && viewIcon instanceof ImageView) {
                                            ImageView iconView = (ImageView) viewIcon;
                                            // Guards against more children than menu entries
                                            // before indexing the config list.
                                            if (j < configModel.getMenu().size()) {
                                                MenuBean bean = configModel.getMenu().get(j);
                                                int resIdFirst = mainActivity.getResources().getIdentifier(bean.getIcon(),
                                                        "drawable", mainActivity.getPackageName());
                                                int resIdPress = mainActivity.getResources()
                                                        .getIdentifier(bean.getIcon() + "_press", "drawable",
                                                                mainActivity.getPackageName());
                                                if (resIdPress == 0) {
                                                    resIdPress = resIdFirst;
                                                }
                                                int resId = resIdFirst;
                                                if (j == finalI) {
                                                    resId = resIdPress;
                                                }
                                                if (resId != 0) {
                                                    iconView.setImageResource(resId);
                                                    if (!TextUtils.isEmpty(configModel.getMenuTextColor())) {
                                                        ImageUtil.setImageColor(iconView, Color.parseColor(configModel.getMenuTextColor()));
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                            // A link starting with "@" is passed to ActionUtils as an in-app
                            // action; any other non-empty link loads in the main view, and an
                            // empty link only updates the icons.
                            String url = configModel.getMenu().get(finalI).getLink();
                            if (!TextUtils.isEmpty(url)) {
                                if (url.startsWith("@")) {
                                    ActionUtils.doAction(url, mainActivity);
                                } else {
                                    if (mMSWebView != null) {
                                        mMSWebView.loadUrl(url);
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
     * Supplies the grayscale pixels that ZXing's binarizer reads when decoding a QR code from an
     * Android bitmap.
     */
    public class RGBLuminanceSource extends LuminanceSource {
        /**
         * One luminance byte per pixel, row by row; length is width times height.
         */
        private byte bitmapPixels[];

        protected RGBLuminanceSource(Bitmap bitmap) {
            super(bitmap.getWidth(), bitmap.getHeight());
            int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
            this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
            for (int i = 0; i < data.length; i++) {
                // Luminance is (R + 2G + B) / 4, which weights green double. Pixel 0xFF102030
                // gives (16 + 64 + 48) / 4 = 32. Values above 127 read as negative in the signed
                // Java byte.
                this.bitmapPixels[i] = (byte) ((((data[i] >> 16) & 0xff) + ((data[i] >> 8) & 0xff) * 2 + (data[i] & 0xff)) / 4);
            }
        }

        @Override
        public byte[] getMatrix() {
            // Returns the internal array itself, not a copy.
            return bitmapPixels;
        }

        @Override
        public byte[] getRow(int y, byte[] row) {
            // Copies row y into the caller's buffer. row must be non-null and at least width long,
            // and y must be within 0 to height - 1, or arraycopy throws.
            System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
            return row;
        }
    }
}
