/*
 * Posts runnables to the main looper through one shared handler, either at once or after a delay.
 */
package com.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // Even with no delay, the runnable is queued and is not run inline, also when the caller
        // is on the main thread.
        runOnMainThread(runnable, 0);
    }

    public static void runOnMainThread(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
