package com.ads;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Interstitial pacing state: the time of the last interstitial and how many were shown today.
 */
public class AdShowPolicy {

    public static boolean interstitialStrategyEnabled = false;
    public static long lastInterstitialTime = 0L;

    private static String countDay = "";
    private static int countOfInterAdsShowToday = 0;

    /**
     * Counts one more interstitial for today; the count starts again on a new day.
     */
    public static void addCountOfInterAdsShowToday() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(countDay)) {
            countDay = today;
            countOfInterAdsShowToday = 0;
        }
        countOfInterAdsShowToday++;
    }
}
