/*
 * Contract for a permission action that takes a mutual through setMutual and can ask for
 * permission or show its view for a context, reporting to the given callback.
 */
package com.base.permission.inteface;

import android.content.Context;

import com.base.permission.bridging.mutual.BasePermissionMutual;

public interface IPermisionAction {

    void setMutual(BasePermissionMutual mutual);

    void askPermission(Context context, IPermRequestCallBack callBack);

    void showView(Context context, IPermRequestCallBack callBack);
}
