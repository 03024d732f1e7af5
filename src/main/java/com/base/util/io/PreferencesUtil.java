/*
 * Reads and writes boolean values in a named private SharedPreferences file.
 */
package com.base.util.io;

import android.content.Context;

/**
 * 读写指定文件名的SharedPreferences
 */
public class PreferencesUtil {

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        // apply writes to disk asynchronously, but an immediately following getBoolean already
        // sees the new value in memory.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
