/*
 * Result callback of a permission request: onGranted on success, onDenied with the list of
 * permissions that were refused.
 */
package com.base.permission.inteface;

import java.util.List;

public interface PermissionCallBack {

    void onGranted();

    void onDenied(List<String> perms);
}
