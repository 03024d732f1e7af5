package com.lansania.mobileads;

/**
 * Why an ad did not load or play.
 */
public enum LansaNiaErrorCode {
    NETWORK_NO_FILL,
    ADAPTER_NOT_FOUND,
    MISSING_AD_UNIT_ID,
    VIDEO_PLAYBACK_ERROR
}
