/*
 * Logs the package name, version name, version code and SDK level once per process, guarded by a
 * static flag.
 */
package com.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 输出一次调试信息：包名、版本和系统版本
 */
public class DebugInfoUtil {

    private static boolean logged = false;

    public static void init(Context context) {
        if (logged) {
            return;
        }
        // The flag is set before the lookup, so the info is logged at most once even if the lookup
        // fails.
        logged = true;
        PackageInfo info = PackageUtil.getPackageInfo(context, context.getPackageName());
        // A null info from a package that is not found prints empty version fields.
        LogUtil.d("DebugInfo package:" + context.getPackageName()
                + " versionName:" + (info == null ? "" : info.versionName)
                + " versionCode:" + (info == null ? "" : info.versionCode)
                + " sdk:" + Build.VERSION.SDK_INT);
    }
}
