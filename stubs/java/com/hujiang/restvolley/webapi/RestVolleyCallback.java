/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley): only the members the app calls.
 */
package com.hujiang.restvolley.webapi;

import java.util.Map;

/**
 * Result of a request, delivered on the main thread: the HTTP status (0 when no answer came), the
 * parsed body, the response headers, whether the answer was 304, the time taken and a message
 * (the error's text on failure).
 */
public abstract class RestVolleyCallback<T> {

    public abstract void onSuccess(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                   long networkTimeMs, String message);

    public abstract void onFail(int statusCode, T data, Map<String, String> headers, boolean notModified,
                                long networkTimeMs, String message);
}
