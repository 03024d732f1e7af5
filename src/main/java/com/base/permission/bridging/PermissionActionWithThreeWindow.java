/*
 * Requests the mutual's permissions at once, without an explanation dialog. A grant finishes the
 * ask. Any denial stores the mutual's bean through PermissionHelper and starts the loop flow that
 * PermissionFactory builds for the same ask type and permissions, which then receives the
 * callback.
 */
package com.base.permission.bridging;

import android.content.Context;

import com.base.permission.PermissionBean;
import com.base.permission.PermissionFactory;
import com.base.permission.PermissionFix;
import com.base.permission.PermissionHelper;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.PermissionCallBack;

import java.util.List;

// 直接请求权限，被拒绝后交给循环申请流程继续引导
public class PermissionActionWithThreeWindow extends PermissionActionWithWindow {

    @Override
    public void showView(final Context context, final IPermRequestCallBack callBack) {
        // 先申请权限
        final PermissionBean bean = getMutual().getBean();
        PermissionFix.fixPermission(context, getMutual().getPermissions(), new PermissionCallBack() {
            @Override
            public void onGranted() {
                callBack.onFinishPermissionAsk();
            }

            @Override
            public void onDenied(List<String> perms) {
                // 有不给予的权限，需要提示去权限管理中打开
                PermissionHelper.setPermissionBean(bean);
                BasePermissionMutual mutual = PermissionFactory.createLoopMutual(context, getMutual().getAskType(), getMutual().getPermissions());
                mutual.loopRequestPermission(context, callBack);

            }
        });
    }
}
