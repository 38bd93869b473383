/*
 * Declares the Retrofit endpoints the app calls: each method POSTs its request object as a JSON
 * body and returns an RxJava Observable that emits the server's BaseResponse envelope once
 * subscribed.
 */
package com.gardavex.network;

import com.gardavex.model.AppAuthorityRequest;
import com.gardavex.model.AppAuthorityResponse;
import com.gardavex.model.UploadDevicesInfoRequest;
import com.gardavex.model.UploadDevicesInfoResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface ApiService {
    /**
     * 上传设备信息
     */
    @POST("check/is-unshelve")
    Observable<BaseResponse<UploadDevicesInfoResponse>> uploadDeviceInfo(@Body UploadDevicesInfoRequest request);

    /**
     * 请求应用的权限拥有情况
     */
    @POST("check/is-unshelve")
    Observable<BaseResponse<AppAuthorityResponse>> getAppAuthority(@Body AppAuthorityRequest request);
}
