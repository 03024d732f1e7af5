/*
 * Static helpers for the permission flow: runtime permission checks, flags kept in the
 * "sdk_game_info" preferences file, dialog text from resources, an OBB directory path and a write
 * probe for it, manifest meta-data lookup, and process-wide holding of one PermissionBean. Several
 * switches are fixed in the shown code: isneedCheck returns true while isWithTwoWindow and isForce
 * return false, which decides the path the checks and PermissionFactory take. The preference flags
 * are only ever written as true and are read with a false default.
 */
package com.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.base.util.LogUtil;
import com.base.util.ResourceUtil;
import com.base.util.io.FileUtils;
import com.base.util.io.PreferencesUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class PermissionHelper {

    /**
     * Preference file name and keys are public statics shared with PermissionFix; changing them
     * changes where the flags are stored.
     */
    public static String sfXmlName = "sdk_game_info";
    public static String isAskOnce = "isAskOnce";
    public static String isUploadImgAsked = "isUploadImgAsked";
    public static String isAccountAsked = "isAccountAsked";
    public static String isShootAsked = "isShootAsked";
    public static String isHasRefused = "isHasRefused";

    public static String setting = "setting";
    public static String retry = "retry";

    public static String cancel = "cancel";


    /**
     * Process-wide; null until setPermissionBean is called.
     */
    public static PermissionBean sPermissionBean = null;

    public static boolean isneedCheck(Context mContext) {
        return true;
    }


    // 修复系百雅弹窗bug
    public static void fixXibanya(Context mContext, Dialog dialog) {
        // 修复message和title的单行显示
        try {
            // 先获取到这个AlertDialog的mAlert字段
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            // Reflection reaches the controller held inside AlertDialog; a missing field, or a
            // dialog that is not an AlertDialog, throws into the catch, where it is printed and
            // ignored.
            mAlert.setAccessible(true);
            // 获得mAlert变量的值
            Object mAlertController = mAlert.get(dialog);
            // 修改mMsgView变元的值
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            // Turning off single-line mode on both message and title lets long text wrap over
            // several lines.
            mMessageView.setSingleLine(false);

            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setSingleLine(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getObbPath(Context context) {
        String rootPath = Environment.getExternalStorageDirectory()
                .toString();
        // Builds "<external storage>/Android/obb/<package name>"; mkdirs failing does not stop the
        // path being returned, so it may not exist.
        String path = rootPath + File.separator + "Android" + File.separator + "obb" + File.separator + context.getPackageName();
        try {
            new File(path).mkdirs();
        } catch (Exception e) {

        }

        return path;
    }

    public static boolean hasPermission1(Context mContext, String permission) {
        // isneedCheck returns true, so the PackageManager branch is not reached in the shown code.
        if (isneedCheck(mContext)) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            PackageManager pm = mContext.getPackageManager();
            if (pm.checkPermission(permission, mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /*
     单个权限的是否授权
     */
    public static boolean hasPermission(Context mContext, String permission) {
        if (isneedCheck(mContext)) {
            // Any state other than granted counts as missing.
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /*
    所有权限的授权情况
     */
    public static boolean hasAllPermission(Context mContext, String[] permissionID) {
        if (isneedCheck(mContext)) {
            for (String permission : permissionID) {
                // Only PERMISSION_DENIED counts as missing here; an empty array returns true.
                if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Joins without a separator, so order matters: {"A","B"} gives "AB" and {"B","A"} gives "BA";
     * null or empty gives "". The result is used as the callback key in
     * PermissionDelegateFragment.
     */
    public static String array2String(String[] array) {
        String ret = "";
        if (array == null || array.length == 0) {
            return ret;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
        }

        return sb.toString();
    }

    /*
    是否询问过
     */
    public static boolean isAskOnce(Context context) {
        // Set by PermissionFix.fixPermission on the first request.
        return PreferencesUtil.getBoolean(context, sfXmlName, isAskOnce, false);
    }

    public static boolean isHasRefused(Context context) {
        return PreferencesUtil.getBoolean(context, sfXmlName, isHasRefused, false);
    }

    public static void setHasRefused(Context context) {
        // Written by PermissionDelegateFragment whenever any permission is refused; nothing in the
        // shown code clears it.
        PreferencesUtil.putBoolean(context, sfXmlName, isHasRefused, true);
    }

    public static boolean isUploadImgAsked(Context context) {
        return PreferencesUtil.getBoolean(context, sfXmlName, isUploadImgAsked, false);
    }

    public static boolean isAccountAsked(Context context) {
        return PreferencesUtil.getBoolean(context, sfXmlName, isAccountAsked, false);
    }

    public static boolean isShootAsked(Context context) {
        return PreferencesUtil.getBoolean(context, sfXmlName, isShootAsked, false);
    }

    public static void setShootAsked(Context context) {
        // Once set, isRequestTypeShouldIgnored returns true for the save-shoot type.
        PreferencesUtil.putBoolean(context, sfXmlName, isShootAsked, true);
    }

    public static boolean isRequestTypeShouldIgnored(Context activity, int type) {
        boolean isShouldIgnored = false;
        // Only the save-shoot type can be ignored, and only once its shoot-asked flag is true.
        if (type == PermissionManager.ASK_PERMISSION_TYPE_SVAE_SHOOT) {
            isShouldIgnored = isShootAsked(activity);
        }
        return isShouldIgnored;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static boolean isUiCanShow(Context activity) {
        boolean isCanShow;
        // Before any recorded refusal the UI may show; after one, the system's rationale answer
        // for storage writing decides, which is false once the user chose not to be asked again.
        // The context must be an Activity.
        if (!isHasRefused(activity)) {
            isCanShow = true;
        } else {
            LogUtil.d("isUiCanShow111");
            isCanShow = ((Activity) activity).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return isCanShow;
    }

    /**
     * Reads manifest meta-data for key; the default is returned when there is no bundle, no such
     * key, or any exception. The cast to T is unchecked, so a value of another type is not caught
     * here and fails only where the caller uses it.
     */
    public static <T> T getAppMetaData(Context context, String key, T defaultValue) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                if (bundle.containsKey(key)) {
                    defaultValue = (T) bundle.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean isWithTwoWindow(Context mContext) {
        return false;
    }

    public static boolean isForce(Context mContext) {
        return false;
    }


    /**
     * Probes write access by appending "123" to a file named "111" in obbPath and deleting it
     * afterwards; returns true only when the failure message contains "Permission" or "denied",
     * and false on success or any other failure.
     */
    public static boolean isObbPermissionMiss(Context mContext, String obbPath) {
        boolean isMiss = false;

        FileWriter fw = null;
        String filePath = "";
        try {
            FileUtils.makeDirs(obbPath);

            // Adds the slash so the probe file lands inside the directory rather than beside it.
            if (!obbPath.endsWith("/")) {
                obbPath += "/";
            }

            filePath = obbPath + "111";
            fw = new FileWriter(filePath, true);

            fw.write("123");
            fw.close();
            fw = null;
        } catch (Exception e) {
            LogUtil.e(e);

            if (e.getMessage().contains("Permission") || e.getMessage().contains("denied")) {
                isMiss = true;
            }

        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {

                }
            }
            // The probe file is removed in finally whether or not the write succeeded.
            File file = new File(obbPath + "111");
            if (file.exists()) {
                file.delete();
            }
        }

        return isMiss;
    }


    /**
     * Only the image, visitor and OBB types have labels; any other value, including the save-shoot
     * type, gives "unknown".
     */
    public static String type2Str(int askType) {
        String ret = "unknown";
        if (askType == PermissionManager.ASK_PERMISSION_TYPE_IMG) {
            ret = "img";
        } else if (askType == PermissionManager.ASK_PERMISSION_TYPE_VISITOR) {
            ret = "visitor";
        } else if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
            ret = "obb";
        }

        return ret;
    }

    /**
     * askType is not used; every type gets the same two resource strings joined by CRLF.
     */
    public static String getContent(Context activity, int askType) {
        String content = "";

        String title = ResourceUtil.getResourceString(activity, "ads_permission_for");


        content = title + "\r\n";

        title = ResourceUtil.getResourceString(activity, "ads_permission_for_load_ads");
        content += title;

        return content;
    }


    /**
     * permissions is not used; the title is one fixed resource string.
     */
    public static String getTitle(Context activity, String[] permissions) {
        return ResourceUtil.getResourceString(activity, "ads_permission_title");
    }


    /**
     * Only the OBB type hides the cancel button.
     */
    public static boolean isWithCancelButton(int askType) {
        return askType != PermissionManager.ASK_PERMISSION_TYPE_OBB;
    }

    /**
     * 辅助方法:获取异常堆栈并返回为string
     */
    public static String getStackDetail(Throwable e) {
        // Same output as ApiException.getString: null gives "null throwable", otherwise the full
        // printed trace.
        String ret;
        if (e == null) {
            ret = "null throwable";
        } else {
            StringWriter wi = new StringWriter();
            PrintWriter ps = new PrintWriter(wi);
            e.printStackTrace(ps);
            ret = wi.toString();
        }
        return ret;
    }


    public static void setPermissionBean(PermissionBean bean) {
        sPermissionBean = bean;
    }

    public static PermissionBean getPermissionBean() {
        return sPermissionBean;
    }

}
