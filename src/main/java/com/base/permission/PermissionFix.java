/*
 * Entry points for requesting runtime permissions without blocking the caller. fixPermission does
 * nothing when every permission is already held; otherwise it records in preferences that the user
 * was asked once and hands the request to PermissionManager, casting the context to Activity. fix
 * applies this to external storage writing alone.
 */
package com.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.base.permission.inteface.PermissionCallBack;
import com.base.util.LogUtil;
import com.base.util.io.PreferencesUtil;

/*Android动态权限适配辅助工具类*/
public class PermissionFix {

    private static final String PERMISSION_TAG = PermissionFix.class.getName();
    private static final String Separator = ":";
    /**
     * Logs at error level with the class name and ":" as prefix; a null argument is logged as the
     * text "null".
     */
    static void out(Object str) {
        if (str == null) {
            LogUtil.e(PERMISSION_TAG + Separator + "null");
            return;
        }

        LogUtil.e(PERMISSION_TAG + Separator + str.toString());
    }



    /**
     * 解决需要运行时权限的问题,非阻塞式
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void fixPermission(Context context, String[] permissionStrings, PermissionCallBack callBack) {
        // When all permissions are already held the method returns without calling callBack.
        if (!PermissionHelper.hasAllPermission(context, permissionStrings)) {
            // The asked-once flag is written only on the first request and stays true afterwards.
            if (!PermissionHelper.isAskOnce(context)) {
                //第一次请求后进行记录
                PreferencesUtil.putBoolean(context, PermissionHelper.sfXmlName, PermissionHelper.isAskOnce, true);
            }
            // The context must be an Activity, or this cast throws ClassCastException.
            PermissionManager.requestPermission((Activity) context, callBack, permissionStrings);
        }
    }


    /**
     * 默认以写权限作为唯一权限资源
     *
     * @param context
     */
    public static void fix(Context context, PermissionCallBack callBack) {
        fixPermission(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                callBack);
    }

    public interface ResultCallBack {
        void onSwitchChange(boolean isChecked);

        void onSure();

        void onRefuse();
    }

}
