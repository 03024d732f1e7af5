/*
 * Decides how a permission ask is presented. When PermissionHelper reports that UI can show, the
 * subclass's showView draws its dialogs. Otherwise forced mutuals and image-type asks go to
 * PermissionManager.goToSetting, and every other ask ends at once with onFinishPermissionAsk.
 */
package com.base.permission.bridging;

import android.content.Context;

import com.base.permission.PermissionHelper;
import com.base.permission.PermissionManager;
import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.bridging.mutual.ForcePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermisionAction;

// UI 可展示时弹出窗口；否则强制类型或图片类型直接去设置页，其余直接结束申请
public abstract class PermissionActionWithWindow implements IPermisionAction {
    /**
     * Must be set through setMutual before askPermission, since both branches and showView read
     * it.
     */
    private BasePermissionMutual mMutual;
    public int step = 1;

    public BasePermissionMutual getMutual() {
        return mMutual;
    }

    @Override
    public void setMutual(BasePermissionMutual mMutual) {
        this.mMutual = mMutual;
    }

    @Override
    public void askPermission(Context context, IPermRequestCallBack callBack) {
        if (PermissionHelper.isUiCanShow(context)) {
            showView(context, callBack);
        } else {
            int type = mMutual.getAskType();
            // Example: a non-forced IMG ask still goes to settings, while a non-forced OBB ask
            // finishes without any prompt.
            if (mMutual instanceof ForcePermissionMutual) {
                PermissionManager.goToSetting(context, getMutual(), callBack);
            } else {
                if (type == PermissionManager.ASK_PERMISSION_TYPE_IMG) {
                    PermissionManager.goToSetting(context, getMutual(), callBack);
                } else {
                    callBack.onFinishPermissionAsk();
                }
            }
        }
    }
}
