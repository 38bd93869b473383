/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley): only the members the app calls.
 */
package com.hujiang.restvolley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared worker pool and hands each result to the main thread.
 */
public class TaskScheduler {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <IN, OUT> void execute(final Task<IN, OUT> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final OUT result = task.onDoInBackground(task.mParam);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecuteForeground(result);
                    }
                });
            }
        });
    }
}
