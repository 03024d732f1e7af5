/*
 * Fragment that issues runtime permission requests for its activity and routes the answers back to
 * PermissionCallBack objects. requestPermission builds a task that checks which permissions are
 * missing; it runs at once if the fragment is attached, otherwise it is queued and onAttach runs
 * the queue. Only permissions not yet granted go to the system, with the callback stored under the
 * joined permission names. onRequestPermissionsResult reports failure when any permission was
 * refused and also records the refusal in PermissionHelper.
 */
package com.base.permission;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.base.permission.inteface.PermissionCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于把动态权限的方法与Activity生命周期隔离
 */
public class PermissionDelegateFragment extends Fragment {

    /**
     * Callbacks keyed by PermissionHelper.array2String of the requested array, so requesting the
     * same set again replaces the earlier callback.
     */
    private HashMap<String, PermissionCallBack> callBacks;
    private ArrayList<Runnable> mRunnables;
    private boolean hasAttached;
    private String[] requestPerm;
    private static final int PERMISSION_REQUEST_CODE = 10001;

    public PermissionDelegateFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set before running the queue so that requestPermission calls from then on run directly
        // instead of being queued.
        hasAttached = true;
        try {
            // Runs the queued requests in the order they were made; an exception in one stops the
            // rest and is only printed.
            if (mRunnables != null) {
                if (!mRunnables.isEmpty()) {
                    for (int i = 0; i < mRunnables.size(); i++) {
                        Runnable r = mRunnables.get(i);
                        r.run();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Context activity = getActivity();
        //回调采用主动循环遍历的方式,若有拒绝则返回fail
        // A delegate the system made anew with its activity holds no callbacks, so it drops the answer.
        if (requestCode == PERMISSION_REQUEST_CODE && callBacks != null && grantResults != null && grantResults.length > 0) {
            // Collects every permission whose result is not granted; the two arrays match by
            // index, so permissions[i] belongs to grantResults[i].
            ArrayList<String> deniedPerms = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    deniedPerms.add(permission);
                }
            }

            // Looks up the callback by the most recent requestPerm, so the answer goes to the last
            // request that asked the system.
            PermissionCallBack callBack = callBacks.get(PermissionHelper.array2String(requestPerm));

            if (deniedPerms.size() > 0) {
                // The stored refusal flag later makes PermissionHelper.isUiCanShow ask the system
                // for the rationale instead of allowing the UI outright.
                PermissionHelper.setHasRefused(activity);
                callBack.onDenied(deniedPerms);
            } else {
                callBack.onGranted();
            }
        }
    }


    @TargetApi(23)
    public void requestPermission(final Context context, final PermissionCallBack callBack, final String[] perms) {

        // Created lazily here because requests can arrive before the fragment is attached.
        if (mRunnables == null) {
            mRunnables = new ArrayList<>();
        }
        if (callBacks == null) {
            callBacks = new HashMap<>();
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                //所有未获得的权限
                List<String> unGrantedPerms = new ArrayList<>();
                for (String p : perms) {
                    // Uses the caller's context, which is available even while the fragment is not
                    // yet attached.
                    if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                        unGrantedPerms.add(p);
                    }
                }
                //动态请求
                if (unGrantedPerms.size() > 0) {
                    // Kept for the result lookup; each request that asks the system overwrites it.
                    requestPerm = perms;
                    callBacks.put(PermissionHelper.array2String(perms), callBack);
                    // Asks only for the missing permissions, e.g. of {A, B} with A already granted
                    // only {B} goes to the system, while the callback is stored under "AB".
                    requestPermissions(unGrantedPerms.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                } else {
                    // When everything is already granted the callback fires synchronously, with no
                    // system dialog.
                    callBack.onGranted();
                }
            }
        };
        if (hasAttached) {
            r.run();
        } else {
            mRunnables.add(r);
        }
    }
}
