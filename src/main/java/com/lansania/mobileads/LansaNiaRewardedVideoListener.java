/*
 * Callbacks a game implements to follow rewarded videos. Each one names the ad unit it concerns,
 * except completion, which gets a set of unit ids together with the reward read from the filled
 * placement's server extras.
 */
package com.lansania.mobileads;

import android.support.annotation.NonNull;

import com.lansania.common.LansaNiaReward;

import java.util.Set;

public interface LansaNiaRewardedVideoListener {

    void onRewardedVideoLoadSuccess(@NonNull String adUnitId);

    void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode);

    void onRewardedVideoStarted(@NonNull String adUnitId);

    void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode);

    void onRewardedVideoClicked(@NonNull String adUnitId);

    void onRewardedVideoClosed(@NonNull String adUnitId);

    void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull LansaNiaReward reward);
}
