/*
 * Runs runtime permission requests through a UI-less delegate fragment attached to the calling
 * activity, and shows the dialog that sends the user to the system settings page when permissions
 * are still missing. requestPermission finds or adds that fragment and hands it the permissions
 * and callback. goToSetting builds a dialog that cannot be cancelled. After showing it,
 * goToSetting replaces the button handlers so the positive button can open settings without
 * closing the dialog. It also registers an app-wide lifecycle listener that closes the dialog and
 * reports completion once a resumed activity finds every permission granted. The static flag and
 * the OBB dialog reference are shared by all calls.
 */
package com.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.base.permission.bridging.mutual.BasePermissionMutual;
import com.base.permission.inteface.IPermRequestCallBack;
import com.base.permission.inteface.IPermRequestCallBackExt;
import com.base.permission.inteface.PermissionCallBack;
import com.base.permission.jump.IntentUtils;
import com.base.util.ResourceUtil;
import com.base.util.ThreadUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限控制支持,具体功能
 * 1. 动态申请权限
 * 2. 权限提示窗和权限跳转控制
 */
public class PermissionManager {
    private static final String DELEGATE_FRAGMENT_TAG = "delegateFragment";

    /**
     * Ask types are distinct powers of two, but goToSetting and the window actions test them with
     * ==, so a value combining two flags would match neither the OBB nor the IMG checks.
     */
    public static final int ASK_PERMISSION_TYPE_VISITOR = 1;
    public static final int ASK_PERMISSION_TYPE_OBB = 1 << 1;
    public static final int ASK_PERMISSION_TYPE_IMG = 1 << 2;
    public static final int ASK_PERMISSION_TYPE_ACCOUNT = 1 << 3;
    public static final int ASK_PERMISSION_TYPE_SVAE_SHOOT = 1 << 4;
    public static final int ASK_PERMISSION_TYPE_DOWNLOADFORCE = 1 << 5;

    public static AtomicInteger sStepAtomicInteger = new AtomicInteger(0);
    /**
     * Assigned when an OBB-type dialog is shown by goToSetting or by the forced branch of
     * PermissionActionWithTwoWindow; each such show replaces the previous reference.
     */
    public static Dialog sObbDialog = null;
    public static Runnable sObbRunnable = null;

    /**
     * Makes the resume listener report completion only once, even if several activities resume
     * before the delayed unregister runs; reset at the start of every goToSetting call and shared
     * by all of them.
     */
    private static boolean isCallBackHasRunned = false;

    /**
     * Returns null for a null or finishing activity, and callers then do nothing; otherwise reuses
     * the fragment already tagged in this activity's FragmentManager or adds a new one, so
     * repeated requests share one delegate per activity.
     */
    private static PermissionDelegateFragment findDelegate(Activity act) {
        PermissionDelegateFragment fragment = null;
        if (act != null && !act.isFinishing()) {
            FragmentManager fragmentManager = act.getFragmentManager();
            fragment = (PermissionDelegateFragment) fragmentManager.findFragmentByTag(DELEGATE_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new PermissionDelegateFragment();
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state, where commit would throw.
                fragmentManager.beginTransaction().add(fragment, DELEGATE_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    public static void requestPermission(Activity activity, PermissionCallBack cb, String[] permissions) {
        PermissionDelegateFragment fragment = findDelegate(activity);
        if (fragment != null) {
            fragment.requestPermission(activity, cb, permissions);
        }
    }

    /**
     * getActivity() is null for a detached fragment; findDelegate then returns null and the
     * callback is never invoked.
     */
    public static void requestPermission(Fragment fragment, PermissionCallBack cb, String[] permissions) {
        Activity act = fragment.getActivity();
        requestPermission(act, cb, permissions);
    }

    public static void goToSetting(final Context context, BasePermissionMutual mutual, final IPermRequestCallBack callBack) {
        isCallBackHasRunned = false;

        final String[] permissions = mutual.getPermissions();
        int type = mutual.getAskType();
        String content = PermissionHelper.getContent(context, type);
        String setting = ResourceUtil.getResourceString(context, "ads_permission_setting_content");
        // The message is the ask-type text, then a CRLF, then the shared hint about opening
        // settings.
        content = content + "\r\n" + setting;
        String title = PermissionHelper.getTitle(context, permissions);
        String deauthorize = ResourceUtil.getResourceString(context, "ads_permission_setting_deauthorize");
        String cancel = ResourceUtil.getResourceString(context, "ads_permission_setting_cancel");
        // The positive button gets a null listener here and a real one after show(). AlertDialog's
        // own button handling dismisses on click, and replacing it keeps the dialog up while the
        // user is in settings.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(
                        content
                )
                .setPositiveButton(deauthorize, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming every key, Back included, together with setCancelable(false),
                        // leaves the buttons and the resume listener as the only ways to close the
                        // dialog.
                        return true;
                    }
                })
                .setCancelable(false);
        // This check must match the one before the negative-button listener below, because
        // getButton returns null for a button that was never set.
        if (PermissionHelper.isWithCancelButton(type)) {
            builder.setNegativeButton(cancel, null);
        }

        AlertDialog dialog = builder.create();

        dialog.show();

        // Done after show(), when the window and its decor view exist.
        if (type == ASK_PERMISSION_TYPE_OBB) {
            dialog.getWindow().getDecorView().bringToFront();
        }
        PermissionHelper.fixXibanya(context, dialog);

        if (type == ASK_PERMISSION_TYPE_OBB) {
            sObbDialog = dialog;
        }

        // 监听绑定在 Application 的 ActivityLifecycleCallbacks 上，而不是单个 Activity：
        // 从系统设置页返回任意 Activity 时，若权限已全部授予，则关闭弹窗并回调
        final Application.ActivityLifecycleCallbacks lifecycleListener = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resumes that arrive in the second before the delayed unregister would otherwise
                // dismiss and call back again.
                if (isCallBackHasRunned) {
                    return;
                }

                // Checked on the resume of any activity in the app, not only the one that opened
                // the dialog. Example: the user grants everything in settings and returns, the
                // check passes, the dialog closes and onFinishPermissionAsk runs.
                if (PermissionHelper.hasAllPermission(context, permissions)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();
                    final Application.ActivityLifecycleCallbacks listener = this;
                    //解注册
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(listener);
                        }
                    }, 1000);
                    isCallBackHasRunned = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };

        // getButton only yields the button after show(), so the listener is attached here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permissions were already granted, the dialog closes at once without
                // registering the listener or touching the flag.
                if (PermissionHelper.hasAllPermission(context, permissions)) {
                    if (dialog != null) {
                        dialog.dismiss();
                        callBack.onFinishPermissionAsk();
                    }
                } else {
                    // Dropped first so a repeated tap leaves one registration for the one unregister.
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleListener);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleListener);
                    // The dialog stays open behind the settings page; the resume listener closes
                    // it on return if everything was granted.
                    IntentUtils.gotoPermissionSetting(context);
                }
            }
        });

        if (PermissionHelper.isWithCancelButton(type)) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog and lets the callback tell a cancel apart only if
                    // it implements IPermRequestCallBackExt; plain callbacks see the same
                    // onFinishPermissionAsk as a grant.
                    dialog.dismiss();
                    if (callBack instanceof IPermRequestCallBackExt) {
                        ((IPermRequestCallBackExt) callBack).onCancel();
                    } else {
                        callBack.onFinishPermissionAsk();
                    }

                    //取消注册监听
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleListener);

                }
            });
        }
    }

    /**
     * 当前为空实现，不做处理
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
