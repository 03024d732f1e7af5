/*
 * Callback invoked when a permission ask flow finishes; it has one method, so a lambda can
 * implement it.
 */
package com.base.permission.inteface;

public interface IPermRequestCallBack {

    void onFinishPermissionAsk();
}
