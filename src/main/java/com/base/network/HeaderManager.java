/*
 * Lazily created singleton holding a mutable map of HTTP header names to values. init fills the
 * fixed device and app headers from a Context and the game id, putHeader and removeHeader change
 * entries later, and getHeadersMap returns the live map itself, so callers read and can alter the
 * shared state.
 */
package com.base.network;

import android.content.Context;

import com.base.id.Puid;
import com.base.util.PackageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于管理当前上下文环境的header参数，用于通信
 */
public class HeaderManager {

    public static final String HEADER_KEY_SESSION_TOKEN = "session-token";


    Map<String, String> headers = new HashMap<>();

    private HeaderManager() {
    }

    public static HeaderManager getInstance() {
        // Holder-class idiom: the instance is created on the first call, and class initialisation
        // makes that creation happen once.
        return HeaderManager.Instance.instance;
    }

    public void init(Context context, String gameid) {
        // A null context leaves the map as it was; no headers are added.
        if (context != null) {
            headers.put("game-id", gameid);
            headers.put("package-name", context.getPackageName());
            headers.put("device-id", Puid.getPuid(context));
            headers.put("system", "android");
            // The version header is the package's versionCode as decimal text.
            headers.put("package_version", String.valueOf(PackageUtil.getPackageInfo(context, context.getPackageName()).versionCode));
        }
    }

    public void putHeader(String key, String val) {
        headers.put(key, val);
    }

    public void removeHeader(String key) {
        if (key != null) {
            headers.remove(key);
        }
    }

    public Map<String, String> getHeadersMap() {
        return this.headers;
    }


    private static class Instance {
        static HeaderManager instance = new HeaderManager();
    }
}
