/*
 * At process start, onCreate stores the instance and the parsed config in static fields,
 * configures the sharing library, then sends two requests through one NetManager. Both requests
 * run on the io scheduler and report on the main thread, so their callbacks run on the same thread
 * as activity code. The authority answer goes into a public static field and its completion into a
 * sticky event. The device-info upload is gated by a shared-preferences flag, which only a reply
 * carrying NetManager.CODE_SUCCESS sets.
 */
package com.gardavex;

import android.app.Application;

import com.bilibili.socialize.share.core.BiliShare;
import com.bilibili.socialize.share.core.BiliShareConfiguration;
import com.gardavex.model.AppAuthorityRequest;
import com.gardavex.model.AppAuthorityResponse;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.MessageEvent;
import com.gardavex.model.UploadDevicesInfoRequest;
import com.gardavex.model.UploadDevicesInfoResponse;
import com.gardavex.network.BaseObserver;
import com.gardavex.network.NetManager;
import com.gardavex.share.ShareDownloadImageListener;
import com.gardavex.sharepref.SharedPrefManager;
import com.gardavex.util.CommonUtils;
import com.gardavex.util.StringUtils;
import com.hujiang.restvolley.GsonUtils;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the config before any activity reads it, sets up sharing, and at start asks for the app's
 * authority (answered by a sticky MessageEvent) and uploads the device info once.
 */
public class MainApplication extends Application {

    /**
     * Set first in onCreate. The static helpers that need a Context without being given one
     * (toasts, display metrics, downloads) read it here, so they get null if used before onCreate.
     */
    private static MainApplication sApplication;
    /**
     * A null parse result is replaced by a default ConfigModel, so after onCreate this is never
     * null.
     */
    private static ConfigModel sConfigModel;
    /**
     * The authority answer's data; null until it came, and when the request failed.
     */
    public static AppAuthorityResponse appAuthorityResponse;

    public static MainApplication getApplication() {
        return sApplication;
    }

    public static ConfigModel getConfigModel() {
        return sConfigModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // Parsed before anything else because the sharing setup and the authority request below
        // both read it.
        sConfigModel = GsonUtils.fromJsonString(StringUtils.getConfigContent(this), ConfigModel.class);
        if (sConfigModel == null) {
            sConfigModel = new ConfigModel();
        }
        BiliShare.global().config(new BiliShareConfiguration.Builder()
                .imageDownloader(new ShareDownloadImageListener(this))
                .weixin(sConfigModel.getWxAppId())
                .build());
        // One NetManager serves both requests; neither reads the other's result.
        NetManager netManager = new NetManager(this);
        requestAppAuthority(netManager);
        uploadDeviceInfo(netManager);
    }

    private void requestAppAuthority(NetManager netManager) {
        netManager.getInstance().getAppAuthority(new AppAuthorityRequest(sConfigModel.getAppId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AppAuthorityResponse>() {
                    @Override
                    protected void onRequestSuccess(String code, AppAuthorityResponse response) {
                        // Readers must check for null, since they may run before this callback or
                        // after a failure.
                        appAuthorityResponse = response;
                    }

                    @Override
                    protected void onRequestError(Throwable e, String errCode, String errMsg) {
                    }

                    @Override
                    protected void onRequestComplete() {
                        // Posted sticky so a subscriber that registers after this point still
                        // receives the latest event on registration.
                        MessageEvent event = new MessageEvent();
                        event.isAppLifeRequestComplete = MessageEvent.APPLIFEREQUESTCOMPLETE;
                        EventBus.getDefault().postSticky(event);
                    }
                });
    }

    private void uploadDeviceInfo(NetManager netManager) {
        final SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // Once an earlier launch saved the flag, no upload is sent again.
        if (sharedPrefManager.getIsUploadInfo()) {
            return;
        }
        netManager.getInstance().uploadDeviceInfo(new UploadDevicesInfoRequest(CommonUtils.getDeviceId(this)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadDevicesInfoResponse>() {
                    @Override
                    protected void onRequestSuccess(String code, UploadDevicesInfoResponse response) {
                        // Any other code leaves the flag unset, so the next launch retries the
                        // upload.
                        if (NetManager.CODE_SUCCESS.equals(code)) {
                            sharedPrefManager.setIsUploadInfo(true);
                        }
                    }

                    @Override
                    protected void onRequestError(Throwable e, String errCode, String errMsg) {
                    }

                    @Override
                    protected void onRequestComplete() {
                    }
                });
    }
}
