/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley): only the members the app calls. It does
 * the real HTTP GET with okhttp 2 and parses the body with Gson.
 */
package com.hujiang.restvolley.webapi.request;

import android.content.Context;

import com.hujiang.restvolley.GsonUtils;
import com.hujiang.restvolley.Task;
import com.hujiang.restvolley.TaskScheduler;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * GET of one URL off the main thread; the callback runs on the main thread.
 */
public class GetRequest {

    static final OkHttpClient CLIENT = new OkHttpClient();

    static {
        CLIENT.setConnectTimeout(10, TimeUnit.SECONDS);
        CLIENT.setReadTimeout(20, TimeUnit.SECONDS);
    }

    private String mUrl;

    public GetRequest(Context context) {
    }

    public GetRequest url(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Hands the body on as text.
     */
    public void execute(RestVolleyCallback<String> callback) {
        execute(String.class, callback);
    }

    /**
     * Hands the body on parsed into clazz; a body that doesn't parse arrives as null.
     */
    public <T> void execute(final Class<T> clazz, final RestVolleyCallback<T> callback) {
        TaskScheduler.execute(new Task<String, Answer<T>>(mUrl) {
            @Override
            protected Answer<T> onDoInBackground(String url) {
                Answer<T> answer = new Answer<>();
                long start = System.currentTimeMillis();
                try {
                    Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                    String body = response.body().string();
                    for (String name : response.headers().names()) {
                        answer.headers.put(name, response.header(name));
                    }
                    answer.code = response.code();
                    answer.ok = response.isSuccessful() || answer.code == 304;
                    answer.message = response.message();
                    answer.data = clazz == String.class ? clazz.cast(body) : GsonUtils.fromJsonString(body, clazz);
                } catch (Exception e) {
                    answer.message = String.valueOf(e);
                }
                answer.time = System.currentTimeMillis() - start;
                return answer;
            }

            @Override
            protected void onPostExecuteForeground(Answer<T> a) {
                if (a.ok) {
                    callback.onSuccess(a.code, a.data, a.headers, a.code == 304, a.time, a.message);
                } else {
                    callback.onFail(a.code, a.data, a.headers, false, a.time, a.message);
                }
            }
        });
    }

    static class Answer<T> {
        boolean ok;
        int code;
        T data;
        Map<String, String> headers = new HashMap<>();
        long time;
        String message;
    }
}
