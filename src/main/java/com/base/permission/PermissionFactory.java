/*
 * Builds BasePermissionMutual objects by pairing an IPermisionAction, the two-window or
 * three-window variant, with a forced or non-forced mutual. create(Context, int, String[]) lets
 * PermissionHelper's flags choose both, createLoopMutual fixes the two-window action, and the
 * five-argument create and the Builder take both choices explicitly. readPermissionFromManifest
 * lists the permissions the app's manifest requests.
 */
package com.base.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.base.permission.bridging.PermissionActionWithThreeWindow;
import com.base.permission.bridging.PermissionActionWithTwoWindow;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.bridging.mutual.NonForcePermissionMutual;
import com.base.permission.inteface.IPermisionAction;

public class PermissionFactory {

    /**
     * Package-private builder; type starts at -1 as an unset marker, so create requires both a
     * permission array and an explicit type.
     */
    public static class Builder {

        private Context mContext;
        private boolean isWithTwoWindow = false;
        private boolean isForce = false;
        private int type;
        private String[] permissions;

        Builder(Context context) {
            this.mContext = context;
            this.type = -1;
        }

        Builder setIsForce(boolean force) {
            isForce = force;
            return this;
        }

        Builder setIsWithTwoWindow(boolean w) {
            isWithTwoWindow = w;
            return this;
        }

        Builder setType(int type) {
            this.type = type;
            return this;
        }

        Builder setPermission(String[] permission) {
            this.permissions = permission;
            return this;
        }

        /**
         * Throws a plain Exception when permissions are null or type is still -1, then delegates
         * to the five-argument create; with both booleans left at false this gives a non-forced
         * three-window mutual.
         */
        BasePermissionMutual create() throws Exception {
            if (permissions == null) {
                throw new Exception("must has permission");
            }
            if (type == -1) {
                throw new Exception("must has type");
            }
            return PermissionFactory.create(mContext, isWithTwoWindow, isForce, type, permissions);
        }
    }

    /*
        执行创建
        必须得到的对象无需判断具体等级
     */
    static public BasePermissionMutual doCreate(IPermisionAction action, Context context, int type, String[] permission) {
        // PermissionHelper.isForce returns false in the shown code, so this path builds a
        // NonForcePermissionMutual.
        boolean isForce = PermissionHelper.isForce(context);
        if (isForce) {
            return new ForcePermissionMutual(action, type, permission);
        } else {
            return new NonForcePermissionMutual(action, type, permission);
        }
    }

    /*
        法1（创建具体互斥器）
     */
    public static BasePermissionMutual create(Context mContext, int type, String[] permission) {
        // PermissionHelper.isWithTwoWindow also returns false, so this overload pairs a
        // three-window action with the non-forced mutual from doCreate.
        IPermisionAction action = PermissionHelper.isWithTwoWindow(mContext) ? new PermissionActionWithTwoWindow() : new PermissionActionWithThreeWindow();
        return doCreate(action, mContext, type, permission);
    }


    public static BasePermissionMutual createLoopMutual(Context mContext, int type, String[] permission) {
        // Always uses the two-window action whatever the helper flags say; forcing is still
        // decided by doCreate.
        IPermisionAction action = new PermissionActionWithTwoWindow();
        return doCreate(action, mContext, type, permission);
    }

    /*
        法2（创建具体互斥器，强制）
     */
    static public BasePermissionMutual create(Context mContext, boolean isWithTwoWindow, boolean isForce, int type, String[] permission) {
        // Uses the caller's flags directly instead of PermissionHelper's, without going through
        // doCreate.
        IPermisionAction action = isWithTwoWindow ? new PermissionActionWithTwoWindow() : new PermissionActionWithThreeWindow();
        if (isForce) {
            return new ForcePermissionMutual(action, type, permission);
        } else {
            return new NonForcePermissionMutual(action, type, permission);
        }
    }

    public static String[] readPermissionFromManifest(Context context) {
        PackageInfo info;
        String[] permissions = null;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled; it is still null
            // when the manifest requests none.
            info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is only logged, and the method then returns null.
            Log.e("LManager", e.getMessage());
        }

        return permissions;
    }
}
