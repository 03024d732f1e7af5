/*
 * Keeps one static application Context: setAppContext stores the application context of a non-null
 * argument, and getAppContext returns it, or null until set.
 */
package com.base.log.config;

import android.content.Context;

/**
 * 容器
 */
public class AppContextHolder {

    private static Context appContext = null;

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

}
