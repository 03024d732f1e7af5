/*
 * Sends debug and error logging to android.util.Log under one fixed tag.
 */
package com.base.util;

import android.util.Log;

/**
 * 日志输出，统一使用一个tag
 */
public class LogUtil {

    private static final String TAG = "LManager";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf turns a null message into the text "null", and the throwable's stack
        // trace is logged with it.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
