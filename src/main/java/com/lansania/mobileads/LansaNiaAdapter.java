package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * One ad of one ad network: what a placement's custom event class name names. The class needs a
 * public constructor without arguments.
 */
public interface LansaNiaAdapter {

    interface Listener {

        /**
         * @param adView the ad's view, placed inside a banner; full-screen formats ignore it
         */
        void onAdLoaded(View adView);

        void onAdFailed(LansaNiaErrorCode errorCode);

        void onAdShown();

        void onAdClicked();

        /**
         * A rewarded ad was watched to its end.
         */
        void onAdCompleted();

        void onAdDismissed();
    }

    void load(Context context, Map<String, String> serverExtras, Listener listener);

    /**
     * Shows a loaded full-screen ad on a running activity.
     */
    void show(Activity activity);
}
