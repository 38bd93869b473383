/*
 * Adapts an RxJava Observer of BaseResponse into three hooks for subclasses: success with the
 * server's code and data, error with a classified error code and message, and completion. onError
 * also calls the completion hook, so a subclass gets onRequestComplete after either outcome. In
 * debug mode a long Toast shows the error type and message before the error hook runs.
 */
package com.gardavex.network;

import android.widget.Toast;

import com.gardavex.MainApplication;

import rx.Observer;

/**
 * 基于RxJava封装的Retrofit请求的Observer
 */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {

    protected BaseObserver() {
    }

    /**
     * 请求成功时调用 关联onNext
     */
    protected abstract void onRequestSuccess(String code, T t);

    /**
     * 请求失败时调用 关联onError
     */
    protected abstract void onRequestError(Throwable e, String errCode, String errMsg);

    /**
     * 请求完成时调用 关联onCompleted
     */
    protected abstract void onRequestComplete();

    @Override
    public void onCompleted() {
        onRequestComplete();
    }

    /**
     * 拦截onNext，取出code和data后调用onRequestSuccess
     */
    @Override
    public void onNext(BaseResponse<T> result) {
        // The code is passed on without checking it, so a non-success server code still reaches
        // onRequestSuccess; a subclass that needs to tell them apart compares it itself, for
        // example with NetManager.CODE_SUCCESS.
        String code = result.code;
        T t = result.data;
        onRequestSuccess(code, t);
    }

    /////////////////////////////////////////////////////////////////////////
    // 底下是关于异常处理的逻辑和Toast提示
    /////////////////////////////////////////////////////////////////////////

    @Override
    public void onError(Throwable e) {
        String errorCode = NetManager.getErrorTypeByThrow(e);
        String errorMsg = NetManager.getErrorByType(MainApplication.getApplication(), errorCode);
        if (NetManager.isDebug) {
            Toast.makeText(MainApplication.getApplication(), "network error:type=" + errorCode + ";msg=" + errorMsg,
                    Toast.LENGTH_LONG).show();
        }
        onRequestError(e, errorCode, errorMsg);
        // RxJava delivers either onCompleted or onError, not both, so this call gives subclasses
        // one completion hook for both paths.
        onRequestComplete();
    }

}
