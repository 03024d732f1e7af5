package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Replacement for the UT device-id library, which no registry serves: a 24-character device id,
 * made once and kept in the app's preferences. Left out of the packaged jar.
 */
public class UTDevice {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ut_device", Context.MODE_PRIVATE);
        String utdid = sp.getString("utdid", null);
        if (utdid == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(24);
            for (int i = 0; i < 24; i++) {
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            utdid = sb.toString();
            sp.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
