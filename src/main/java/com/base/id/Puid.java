/*
 * Returns an id that is made once per app data store. The first call generates a random UUID and
 * saves it in private preferences, and later calls read it back.
 */
package com.base.id;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 每次安装唯一的id：第一次生成后保存在应用的preferences中
 */
public class Puid {

    private static final String SP_NAME = "sdk_puid";
    private static final String KEY_PUID = "puid";

    public static synchronized String getPuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String puid = sp.getString(KEY_PUID, null);
        if (puid == null) {
            puid = UUID.randomUUID().toString();
            // commit writes synchronously, and the method is synchronized, so concurrent first
            // calls in one process cannot save two different ids.
            sp.edit().putString(KEY_PUID, puid).commit();
        }
        return puid;
    }
}
