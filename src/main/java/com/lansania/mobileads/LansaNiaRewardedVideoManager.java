package com.lansania.mobileads;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity rewarded videos show on. LansaNia's lifecycle calls hand it the current one
 * (through reflection).
 */
public class LansaNiaRewardedVideoManager {

    private static WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static void updateActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    static Activity getActivity() {
        return mActivity.get();
    }
}
