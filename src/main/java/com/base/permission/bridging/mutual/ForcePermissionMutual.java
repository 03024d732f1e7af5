/*
 * Variant whose bean is marked forced; it shows the request by handing the callback straight to
 * the permission action.
 */
package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermisionAction;

public class ForcePermissionMutual extends BasePermissionMutual {
    public ForcePermissionMutual(IPermisionAction permisionAction, int type, String[] permissions) {
        super(permisionAction, type, permissions);
        // Runs after the base constructor, so it also sets the flag on a bean reused from
        // PermissionHelper.
        getBean().setForce(true);
    }

    @Override
    void showView(Context context, IPermRequestCallBack callBack) {
        mPermisionAction.askPermission(context, callBack);
    }
}
