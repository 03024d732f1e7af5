/*
 * Gives a device fingerprint whose uid is the per-install id that Puid generates and keeps.
 */
package com.base.device;

import android.content.Context;

import com.base.id.Puid;

/**
 * 设备指纹，与Puid是同一个id
 */
public class FingerInfo {

    public static FingerInfo getFinger(Context context) {
        return new FingerInfo();
    }

    public String getUid(Context context) {
        return Puid.getPuid(context);
    }
}
