package com.base.util;

import android.content.Context;

/**
 * 按名字读取应用的资源
 */
public class ResourceUtil {

    /**
     * Looks the string up by name in the app's own package. An unknown name gives "".
     */
    public static String getResourceString(Context context, String name) {
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return context.getString(id);
        } catch (Exception e) {
            LogUtil.e("getResourceString error:" + name);
            return "";
        }
    }
}
