/*
 * Builds the Retrofit client behind ApiService and turns network failures into error codes and
 * user-facing messages. The constructor sets up OkHttp with a 10-second connect timeout, Gson
 * conversion and RxJava call adaptation against a fixed base URL, then keeps the generated
 * ApiService. BaseObserver uses the two static helpers together: getErrorTypeByThrow sorts a
 * Throwable into an ERROR_TYPE code, and getErrorByType turns that code into a string resource.
 */
package com.gardavex.network;

import android.content.Context;

import com.gardavex.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {

    /**
     * Error types are negative strings, which keeps them apart from server status codes such as
     * CODE_SUCCESS that arrive in BaseResponse.code.
     */
    public static final String ERROR_TYPE_UNKNOW = "-1";//未知异常
    public static final String ERROR_TYPE_OFFLINE = "-2";//断网
    public static final String ERROR_TYPE_UNCONNECT = "-3";//连接失败
    public static final String ERROR_TYPE_TIMEOUT = "-4";//连接超时
    public static final String ERROR_TYPE_SERVER = "-5";//远程服务错误
    public static final String ERROR_TYPE_SSL = "-6";//SSL异常


    public static String CODE_SUCCESS = "200";//成功
    public static String CODE_FORCE_CANCEL = "60011";//取消强制更新
    public static String CODE_PASS_CANCEL = "60012";//跳过本次更新
    /**
     * BaseObserver.onError reads this flag to decide whether to show the error Toast. It is false
     * by default.
     */
    public static boolean isDebug = false;

    private static String BASE_URL = "https://service.example/";

    public ApiService apiService;

    public NetManager(Context context) {
        // Only the connect timeout is set here, so read and write timeouts keep OkHttp's defaults.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(10, TimeUnit.SECONDS);


        Retrofit retrofit = new Retrofit.Builder()
                .client(okBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BASE_URL)
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Returns the proxy created in the constructor. Each NetManager instance holds its own proxy.
     */
    public ApiService getInstance() {
        return apiService;
    }

    public static String getErrorByType(Context context, String errorType) {
        // Types that no case matches, including any unknown string, keep the generic unknown-error
        // message. A null errorType throws NullPointerException from the string switch.
        int errorResId = R.string.network_unknown_error;
        switch (errorType) {
            case NetManager.ERROR_TYPE_OFFLINE:
                errorResId = R.string.network_offline;
                break;
            case NetManager.ERROR_TYPE_TIMEOUT:
                errorResId = R.string.network_timeout;
                break;
            case NetManager.ERROR_TYPE_UNCONNECT:
                errorResId = R.string.network_unconnect;
                break;
            case NetManager.ERROR_TYPE_UNKNOW:
                errorResId = R.string.network_unknown_error;
                break;
            case NetManager.ERROR_TYPE_SERVER:
                errorResId = R.string.network_server_callback_error;
                break;
            case NetManager.ERROR_TYPE_SSL:
                errorResId = R.string.network_error_ssl;
                break;
        }
        return context.getResources().getString(errorResId);
    }

    /**
     * Matching runs on substrings of toString(), which holds the exception class name followed by
     * its message, so both must match. The first branch that matches wins. For example, an
     * HttpException whose message contains "HTTP 504" gives ERROR_TYPE_OFFLINE, while any other
     * HTTP status stays ERROR_TYPE_UNKNOW.
     */
    public static String getErrorTypeByThrow(Throwable ex) {
        String type = ERROR_TYPE_UNKNOW;
        if (ex != null) {
            String error = ex.toString();
            if (error.contains("retrofit2.adapter.rxjava.HttpException") && error.contains("HTTP 504")) {
                type = ERROR_TYPE_OFFLINE;
            } else if (error.contains("java.net.ConnectException") && error.contains("Failed to connect")) {
                type = ERROR_TYPE_UNCONNECT;
            } else if (error.contains("java.net.SocketTimeoutException") && error.contains("failed to connect")) {
                type = ERROR_TYPE_TIMEOUT;
            } else if (error.contains("javax.net.ssl.SSLHandshakeException")) {
                type = ERROR_TYPE_SSL;
            }
        }
        return type;
    }
}
