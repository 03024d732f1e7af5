/*
 * Keeps a static map from ad unit id to its AdViewController, creating each controller on that
 * unit's first load and reusing it for reloads. Each controller's listener captures the unit id
 * and forwards load, start, click, completion and close to the single static game listener, which
 * it reads again on every event. showRewardedVideo asks GalviZoManager which unit suits a game
 * entry and plays it on the activity held by LansaNiaRewardedVideoManager.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.galvizo.AdStatus;
import com.galvizo.GalviZoManager;
import com.galvizo.LansaNiaAdManager;
import com.lansania.common.LansaNiaReward;
import com.lansania.common.SdkConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The rewarded-video module: one AdViewController per rewarded ad unit; the game's listener hears
 * what each one does.
 */
public class LansaNiaRewardedVideos {

    /**
     * Static and shared by all units; it is null until set, and each event is skipped while it is
     * null.
     */
    private static LansaNiaRewardedVideoListener gameListener;
    /**
     * Entries are only added here, never removed, so a unit keeps its controller and its last
     * response for the life of the process.
     */
    private static final HashMap<String, AdViewController> rewardedVideos = new HashMap<>();

    /**
     * Only records the activity; the configuration is not read.
     */
    public static void initializeRewardedVideo(Activity activity, SdkConfiguration sdkConfiguration) {
        LansaNiaRewardedVideoManager.updateActivity(activity);
    }

    public static void setGameRewardedVideoListener(LansaNiaRewardedVideoListener listener) {
        gameListener = listener;
    }

    public static void loadRewardedVideo(Context context, final String adUnitId) {
        AdViewController rewardedVideo = rewardedVideos.get(adUnitId);
        if (rewardedVideo == null) {
            rewardedVideo = new AdViewController("reward", adUnitId, new LansaNiaAdapter.Listener() {
                @Override
                public void onAdLoaded(View adView) {
                    if (gameListener != null) {
                        gameListener.onRewardedVideoLoadSuccess(adUnitId);
                    }
                }

                @Override
                public void onAdFailed(LansaNiaErrorCode errorCode) {
                    if (gameListener != null) {
                        gameListener.onRewardedVideoLoadFailure(adUnitId, errorCode);
                    }
                }

                @Override
                public void onAdShown() {
                    if (gameListener != null) {
                        gameListener.onRewardedVideoStarted(adUnitId);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (gameListener != null) {
                        gameListener.onRewardedVideoClicked(adUnitId);
                    }
                }

                @Override
                public void onAdCompleted() {
                    if (gameListener != null) {
                        // Reads the reward from the filled step's response: the extras
                        // reward_label "coins" and reward_amount "5" give label coins and amount
                        // 5. A missing amount gives 0 and a missing label gives null; a present
                        // amount must be a decimal integer, because Integer.parseInt throws
                        // otherwise.
                        Map<String, String> extras = rewardedVideos.get(adUnitId).mAdResponse.getServerExtras();
                        String amount = extras.get("reward_amount");
                        LansaNiaReward reward = new LansaNiaReward(extras.get("reward_label"), amount == null ? 0 : Integer.parseInt(amount));
                        // The set always holds just this one unit id.
                        gameListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward);
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (gameListener != null) {
                        gameListener.onRewardedVideoClosed(adUnitId);
                    }
                }
            });
            rewardedVideos.put(adUnitId, rewardedVideo);
        }
        rewardedVideo.load(context);
    }

    public static boolean hasRewardedVideo(String gameEntry) {
        // True when GalviZoManager names a suitable rewarded unit; it does not check whether that
        // unit's controller has an ad loaded.
        return GalviZoManager.getSuitableToReturn(gameEntry, "reward").length() > 0;
    }

    /**
     * Shows the first loaded rewarded unit for the game entry on the current activity. Without
     * a running activity the play fails with a playback error.
     */
    public static void showRewardedVideo(String gameEntry) {
        String adUnitId = GalviZoManager.getSuitableToReturn(gameEntry, "reward");
        AdViewController rewardedVideo = rewardedVideos.get(adUnitId);
        // When the unit has no controller, because it was never loaded or the id is empty, only
        // the log line is written; the game listener is not called.
        if (rewardedVideo == null) {
            Log.e("LManager", "showRewardedVideo: no rewarded video loaded for " + gameEntry);
            return;
        }
        // Done before the activity check, so the game entry is recorded even when the play then
        // fails.
        GalviZoManager.setCustomParam(adUnitId, gameEntry);
        Activity activity = LansaNiaRewardedVideoManager.getActivity();
        if (activity == null || activity.isFinishing()) {
            // The playback-error status goes to the ads queue before the game listener hears the
            // same error.
            GalviZoManager.modifyAdsQueue(adUnitId, AdStatus.AD_STATUS_PLAYBACK_ERROR, "");
            if (gameListener != null) {
                gameListener.onRewardedVideoPlaybackError(adUnitId, LansaNiaErrorCode.VIDEO_PLAYBACK_ERROR);
            }
            return;
        }
        // If the unit's ad never filled or was already dismissed, show returns false and no
        // callback follows.
        rewardedVideo.show(activity, gameEntry);
    }
}
