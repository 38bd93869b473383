/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley): only the members the app calls.
 */
package com.hujiang.restvolley;

/**
 * A unit of work for TaskScheduler: onDoInBackground runs on a worker thread with the given
 * parameter, onPostExecuteForeground on the main thread with its result.
 */
public abstract class Task<IN, OUT> {

    final IN mParam;

    public Task(IN param) {
        mParam = param;
    }

    protected abstract OUT onDoInBackground(IN param);

    protected void onPostExecuteForeground(OUT result) {
    }
}
