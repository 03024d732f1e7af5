/*
 * Abstract base that ties a permission action to a PermissionBean and runs an explicit permission
 * request. The constructor registers itself with the action through setMutual, then reuses the
 * bean from PermissionHelper when its type matches or builds a new one. askPermission drops repeat
 * requests of the same type within 1000 ms, using static timestamp and type fields shared by every
 * instance. After that it calls showView when a permission is missing, or finishes the callback at
 * once; subclasses decide what showView does.
 */
package com.base.permission.bridging.mutual;

import android.content.Context;

import com.base.permission.PermissionBean;
import com.base.permission.PermissionHelper;
import com.base.permission.PermissionManager;
import com.base.permission.bridging.PermissionActionWithThreeWindow;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.IPermisionAction;
import com.base.util.LogUtil;

/**
 * 显示的调用
 */
public abstract class BasePermissionMutual {

    /**
     * Request type, compared with the reused bean's type and with the static lastAskType for
     * throttling.
     */
    private int askType;
    protected IPermisionAction mPermisionAction;
    private String[] permissions;

    public PermissionBean getBean() {
        return bean;
    }

    public void setBean(PermissionBean bean) {
        this.bean = bean;
    }

    private PermissionBean bean;




    public String[] getPermissions() {
        return permissions;
    }

    public IPermisionAction getPermisionAction() {
        return mPermisionAction;
    }

    public int getAskType() {
        return askType;
    }

    public BasePermissionMutual(IPermisionAction permisionAction, int type, String[] permissions) {
        this.permissions = permissions;
        mPermisionAction = permisionAction;
        mPermisionAction.setMutual(this);
        askType = type;

        bean = PermissionHelper.getPermissionBean();
        //相同类型的不用重复设置
        if (bean == null || bean.getType() != type) {
            bean = new PermissionBean();
            bean.setPermissionName(permissions);
            // Only a PermissionActionWithThreeWindow action gets sdkWindowFirst false; every other
            // action gets true.
            if (permisionAction instanceof PermissionActionWithThreeWindow) {
                bean.setSdkWindowFirst(false);

            } else {
                bean.setSdkWindowFirst(true);

            }
            bean.setType(type);
        }
    }

    public static int step = 0;
    /**
     * Both fields are static, so the throttle spans all instances; -1 means no request has passed
     * yet.
     */
    private static long lastAskTimeStamp = -1;
    private static long lastAskType = -1;

    // 显式调用权限申请
    public void askPermission(final Context context, final IPermRequestCallBack callBack) {
        long current = System.currentTimeMillis();
        long costTime = current - lastAskTimeStamp;

        LogUtil.d("askPermission-costTime:" + costTime);
        LogUtil.d("askPermission-askType:" + askType);

        LogUtil.d("askPermission-return111");
        // Example: type 2 passes at t=5000 and type 2 again at t=5600 gives costTime 600, so it is
        // dropped without calling the callback; type 3 at t=5600 would pass.
        if (lastAskTimeStamp != -1 && lastAskType == askType && costTime < 1000) {
            /**
             * lastAskTimeStamp != -1  意思就是排除初始状态
             * 控制同一份权限1000ms之内不重复申请
             */
            LogUtil.d("askPermission-return222");
        } else {
            LogUtil.d("askPermission-return333");
            // Recorded before the permission check, so a second call within 1000 ms is dropped
            // even when the first finished at once.
            lastAskTimeStamp = System.currentTimeMillis();
            lastAskType = askType;

            IPermRequestCallBack wrappedCallBack;
            // The wrapper keeps the IPermRequestCallBackExt type, so onCancel stays reachable
            // through it; a plain callback gets a plain wrapper.
            if (callBack instanceof IPermRequestCallBackExt) {
                wrappedCallBack = new IPermRequestCallBackExt() {
                    @Override
                    public void onFinishPermissionAsk() {
                        callBack.onFinishPermissionAsk();
                    }

                    @Override
                    public void onCancel() {
                        ((IPermRequestCallBackExt) callBack).onCancel();
                    }
                };
            } else {
                wrappedCallBack = new IPermRequestCallBack() {
                    @Override
                    public void onFinishPermissionAsk() {
                        callBack.onFinishPermissionAsk();
                    }
                };
            }

            try {
                // If every permission is held or the type is ignored, the original callback, not
                // the wrapper, finishes at once.
                if (!PermissionHelper.hasAllPermission(context, permissions)
                        && !PermissionHelper.isRequestTypeShouldIgnored(context, askType)) {
                    PermissionManager.sStepAtomicInteger.set(0);
                    showView(context, wrappedCallBack);
                } else {
                    callBack.onFinishPermissionAsk();
                }

            } catch (Exception e) {
                // On an exception it is only logged and no callback method is called.
                LogUtil.e(e);
            }
        }
    }

    /**
     * 已有全部权限时直接回调，否则再次展示申请界面
     */
    public void loopRequestPermission(final Context context, final IPermRequestCallBack callBack) {
        // Unlike askPermission, this path has no throttle, no ignored-type check, no step reset
        // and no wrapping.
        try {
            if (PermissionHelper.hasAllPermission(context, permissions)) {
                callBack.onFinishPermissionAsk();
            } else {
                showView(context, callBack);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void showView(final Context context, IPermRequestCallBack callBack);


}
