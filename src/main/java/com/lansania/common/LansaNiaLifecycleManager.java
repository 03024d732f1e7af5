/*
 * Keeps one shared dispatcher that passes each activity lifecycle call on to the listeners
 * registered with it. getInstance creates it lazily on the first call and returns the same object
 * afterwards. addLifecycleListener appends to its list, and each callback walks that list in
 * registration order, so a listener added later only hears the calls made after it joined.
 */
package com.lansania.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One per app: forwards each lifecycle call to the listeners registered with it.
 */
public class LansaNiaLifecycleManager implements LifecycleListener {

    private static LansaNiaLifecycleManager instance;

    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Synchronized so two threads cannot each build an instance; the activity argument is not
     * read, so any value, null included, gives the same singleton.
     */
    public static synchronized LansaNiaLifecycleManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new LansaNiaLifecycleManager();
        }
        return instance;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // Null is ignored and a listener already present by equals is not added again, so each
        // listener hears each call exactly once.
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onBackPressed(activity);
        }
    }
}
