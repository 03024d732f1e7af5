/*
 * Variant whose bean is marked not forced; it shows the request by passing the callback unchanged
 * to the permission action.
 */
package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermisionAction;

/**
 * 允许用户拒绝的权限
 *
 */
public class NonForcePermissionMutual extends BasePermissionMutual {
    public NonForcePermissionMutual(IPermisionAction permisionAction, int type, String[] permissions) {
        super(permisionAction, type, permissions);
        // Set after the base constructor, so a bean reused from PermissionHelper is also switched
        // to not forced.
        getBean().setForce(false);
    }

    @Override
    void showView(Context context, IPermRequestCallBack callBack) {
        mPermisionAction.askPermission(context, callBack);
    }
}
