/*
 * Shows an explanation dialog built from the ask type's title and content, and requests the system
 * permissions only after the user taps allow. Forced mutuals get a strict variant: a denial hands
 * off to the loop flow, the refuse button appears only for ask types that allow cancelling, and an
 * OBB dialog is published in PermissionManager.sObbDialog. Other mutuals always offer refuse and
 * report onFinishPermissionAsk on every outcome. Both variants ignore Back and outside taps.
 */
package com.base.permission.bridging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.base.permission.PermissionFactory;
import com.base.permission.PermissionFix;
import com.base.permission.PermissionHelper;
import com.base.permission.PermissionManager;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionCallBack;
import com.base.util.ResourceUtil;

import java.util.List;

// 先弹出说明窗，用户点"允许"后再请求系统权限；强制类型被拒绝后进入循环申请流程
public class PermissionActionWithTwoWindow extends PermissionActionWithWindow {

    @Override
    public void showView(final Context context, final IPermRequestCallBack callBack) {
        Dialog dialog;
        // Force is decided by the mutual's class, not by the ask type. Example: an OBB-type mutual
        // that is not a ForcePermissionMutual takes the lenient branch.
        boolean isForce = getMutual() instanceof ForcePermissionMutual;
        final int askType = getMutual().getAskType();
        String title = PermissionHelper.getTitle(context, getMutual().getPermissions());
        String content = PermissionHelper.getContent(context, askType);
        String allow = ResourceUtil.getResourceString(context, "ads_permission_allow");
        String refuse = ResourceUtil.getResourceString(context, "ads_permission_refuse");
        if (isForce) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(
                            content
                    )
                    .setPositiveButton(allow,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 请求权限
                                    PermissionFix.fixPermission(context, getMutual().getPermissions(), new PermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            callBack.onFinishPermissionAsk();
                                        }

                                        @Override
                                        public void onDenied(List<String> perms) {
                                            // The loop mutual is rebuilt from the same ask type
                                            // and permissions and is handed the callback; nothing
                                            // else is called on this path.
                                            BasePermissionMutual mutual = PermissionFactory.createLoopMutual(context, askType, getMutual().getPermissions());
                                            mutual.loopRequestPermission(context, callBack);
                                        }
                                    });
                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Swallowing every key, together with setCancelable(false), means only
                            // a button tap closes the dialog.
                            return true;
                        }
                    })
                    .setCancelable(false);

            // When the ask type does not allow cancelling, allow is the only button, so the user
            // cannot leave without going through the permission request.
            if (PermissionHelper.isWithCancelButton(askType)) {
                builder.setNegativeButton(refuse,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only callbacks implementing IPermRequestCallBackExt learn that
                                // the user refused; others get the same call as a grant.
                                if (callBack instanceof IPermRequestCallBackExt) {
                                    ((IPermRequestCallBackExt) callBack).onCancel();
                                } else {
                                    callBack.onFinishPermissionAsk();
                                }
                            }
                        });
            }

            dialog = builder.create();
            dialog.show();

            // Done after show(), once the window and decor view exist; the dialog is then stored
            // so it can be reached through PermissionManager.
            if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
                dialog.getWindow().getDecorView().bringToFront();
            }
            PermissionHelper.fixXibanya(context, dialog);

            if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
                PermissionManager.sObbDialog = dialog;
            }
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(
                            content
                    )
                    .setPositiveButton(allow,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionFix.fixPermission(context, getMutual().getPermissions(), new PermissionCallBack() {
                                        @Override
                                        public void onGranted() {
                                            callBack.onFinishPermissionAsk();
                                        }

                                        @Override
                                        public void onDenied(List<String> perms) {
                                            // A denial is reported with the same call as a grant,
                                            // so a caller on this branch must check the
                                            // permissions itself to know the outcome.
                                            callBack.onFinishPermissionAsk();
                                        }
                                    });
                                }
                            })
                    .setNegativeButton(refuse,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Refusing also finishes the ask without requesting anything.
                                    callBack.onFinishPermissionAsk();
                                }
                            })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    })
                    .setCancelable(false);
            dialog = builder.create();
            dialog.show();
            // The lenient OBB dialog is brought to front but, unlike the forced one, is not stored
            // in sObbDialog.
            if (askType == PermissionManager.ASK_PERMISSION_TYPE_OBB) {
                dialog.getWindow().getDecorView().bringToFront();
            }
            PermissionHelper.fixXibanya(context, dialog);
        }
    }
}
