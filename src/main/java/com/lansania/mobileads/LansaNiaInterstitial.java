/*
 * Wraps an AdViewController for one interstitial ad unit and turns its adapter events into
 * InterstitialAdListener calls that name this object. loadInManager starts the waterfall with the
 * activity as context. setCurrentTryToShowGameEntry should come before showInManager, because the
 * game entry it sets is attached to the play, click and close reports. Completion events are
 * dropped.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.view.View;

/**
 * One interstitial ad unit. It loads down the unit's waterfall and shows on its activity; the
 * listener set on it, then the game's global one through JDInterstitalManager, hear its events.
 */
public class LansaNiaInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(LansaNiaInterstitial interstitial);

        void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode);

        void onInterstitialShown(LansaNiaInterstitial interstitial);

        void onInterstitialClicked(LansaNiaInterstitial interstitial);

        void onInterstitialDismissed(LansaNiaInterstitial interstitial);
    }

    /**
     * One slot for the whole process: each setGameInterstitialListener call replaces it for every
     * interstitial, and being public it can also be assigned directly.
     */
    public static InterstitialAdListener globalInterstitialListener = null;

    private final Activity mActivity;
    private final AdViewController mAdViewController;
    /**
     * The only per-instance listener; while it is null, each event is a no-op here.
     */
    private InterstitialAdListener mInterstitialAdListener;
    private boolean insideObject = false;
    private String currentTryToShowGameEntry;

    public LansaNiaInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdViewController = new AdViewController("interstitial", adUnitId, new LansaNiaAdapter.Listener() {
            @Override
            public void onAdLoaded(View adView) {
                // Each callback reads the field at event time, so a listener swapped between load
                // and show hears the later events.
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialLoaded(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onAdFailed(LansaNiaErrorCode errorCode) {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialFailed(LansaNiaInterstitial.this, errorCode);
                }
            }

            @Override
            public void onAdShown() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialShown(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialClicked(LansaNiaInterstitial.this);
                }
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdDismissed() {
                if (mInterstitialAdListener != null) {
                    mInterstitialAdListener.onInterstitialDismissed(LansaNiaInterstitial.this);
                }
            }
        });
    }

    /**
     * Marks an interstitial made and cached by JDInterstitalManager rather than by the game.
     */
    public void setInsideObject(boolean insideObject) {
        this.insideObject = insideObject;
    }

    /**
     * Replaces any earlier listener rather than adding one; passing null silences this
     * interstitial.
     */
    public void setInterstitialAdListenerButNotCacheToMap(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    public void loadInManager() {
        mAdViewController.load(mActivity);
    }

    /**
     * False when no ad is loaded or the activity is finishing.
     */
    public boolean showInManager() {
        // An absent or finishing activity stops the show before the controller is asked; the
        // controller itself returns false when nothing is loaded or the ad was already dismissed.
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        // If no game entry was set, null is passed on as the entry.
        return mAdViewController.show(mActivity, currentTryToShowGameEntry);
    }

    public void setCurrentTryToShowGameEntry(String gameEntry) {
        currentTryToShowGameEntry = gameEntry;
    }

    public String getCurrentTryToShowGameEntry() {
        return currentTryToShowGameEntry;
    }

    public static void setGameInterstitialListener(InterstitialAdListener listener) {
        globalInterstitialListener = listener;
    }
}
