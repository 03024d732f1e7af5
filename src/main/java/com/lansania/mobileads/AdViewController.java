/*
 * One controller serves one ad unit for its owner. load looks up the unit's placements and starts
 * at step 0. loadNextStep builds an AdResponse for the current placement, creates its adapter by
 * class name and loads it with a listener bound to that step; a failure goes to stepFailed, which
 * records the error and moves on. The first adapter to report onAdLoaded is the one show uses
 * until its ad is dismissed, and the gameEntry that show stores is read when plays, clicks and
 * closes are reported.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galvizo.AdUnit;
import com.galvizo.GalviZoManager;
import com.galvizo.LansaNiaAdManager;
import com.galvizo.Placement;
import com.lansania.network.AdResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Loads one ad unit of any format down its waterfall: the unit's placements are tried in order
 * until one fills. Each step is counted and each failed step is kept as an adapter error of the
 * load. What the loaded adapter reports then goes to the owner. Full-screen formats have their
 * results and plays reported here; a banner's are reported by its BannerAdListener.
 */
public class AdViewController {

    /**
     * Set only when a step fills, and load does not clear it, so it keeps the previous filled
     * response until another step fills.
     */
    public AdResponse mAdResponse;

    private final String adType;
    private final String adUnitId;
    private final LansaNiaAdapter.Listener owner;
    private LansaNiaAdapter adapter;
    private String gameEntry;
    private List<Placement> placements = new ArrayList<>();
    /**
     * Index of the next placement to try, which is also the number of steps attempted; a failed
     * full-screen load reports it.
     */
    private int step;

    AdViewController(String adType, String adUnitId, LansaNiaAdapter.Listener owner) {
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.owner = owner;
    }

    public String getCustomEventClassName() {
        return mAdResponse == null ? null : mAdResponse.getCustomEventClassName();
    }

    void load(Context context) {
        // Clearing the adapter first makes show return false while this load runs.
        adapter = null;
        step = 0;
        LansaNiaAdManager.reportStartLoadAd(adType, adUnitId, UUID.randomUUID().toString());
        AdUnit unit = GalviZoManager.getAdUnit(adUnitId);
        if (unit == null) {
            failed(LansaNiaErrorCode.MISSING_AD_UNIT_ID);
            return;
        }
        placements = unit.placements;
        loadNextStep(context);
    }

    private void loadNextStep(final Context context) {
        // Waterfall exhausted: with three placements that all fail, step is 3 here and the load
        // fails with NETWORK_NO_FILL; an empty list fails at once with step 0.
        if (step >= placements.size()) {
            failed(LansaNiaErrorCode.NETWORK_NO_FILL);
            return;
        }
        // step is advanced before the adapter loads, so a failure reported synchronously moves
        // straight on to the next placement.
        final AdResponse response = new AdResponse(adUnitId, placements.get(step++));
        LansaNiaAdManager.countDeliveredResponse(response);
        final LansaNiaAdapter stepAdapter;
        try {
            // The adapter needs a public no-argument constructor; an empty or unknown class name
            // throws, counts as ADAPTER_NOT_FOUND and the next placement is tried.
            stepAdapter = (LansaNiaAdapter) Class.forName(response.getCustomEventClassName()).newInstance();
        } catch (Exception e) {
            stepFailed(context, response, LansaNiaErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        // This listener captures the step's own response, so each later report for the ad names
        // the placement that actually filled.
        stepAdapter.load(context, response.getServerExtras(), new LansaNiaAdapter.Listener() {
            @Override
            public void onAdLoaded(View adView) {
                adapter = stepAdapter;
                mAdResponse = response;
                if (isFullScreen()) {
                    LansaNiaAdManager.reportSuccLoadAd(adType, adUnitId, response);
                }
                owner.onAdLoaded(adView);
            }

            @Override
            public void onAdFailed(LansaNiaErrorCode errorCode) {
                stepFailed(context, response, errorCode);
            }

            @Override
            public void onAdShown() {
                // Reported for every format, banners included, unlike load results and clicks.
                LansaNiaAdManager.reportStartPlayAd(adType, adUnitId, gameEntry, response);
                owner.onAdShown();
            }

            @Override
            public void onAdClicked() {
                if (isFullScreen()) {
                    LansaNiaAdManager.reportClickAd(adType, adUnitId, gameEntry, response);
                }
                owner.onAdClicked();
            }

            @Override
            public void onAdCompleted() {
                LansaNiaAdManager.reportFinishPlayAd(adType, adUnitId, response);
                owner.onAdCompleted();
            }

            @Override
            public void onAdDismissed() {
                // Dropping the adapter means a dismissed ad cannot be shown again; a new load is
                // needed.
                adapter = null;
                LansaNiaAdManager.reportClosePlayAd(adType, adUnitId, gameEntry, response);
                owner.onAdDismissed();
            }
        });
    }

    private void stepFailed(Context context, AdResponse response, LansaNiaErrorCode errorCode) {
        try {
            JSONObject failure = new JSONObject();
            failure.put("network", response.getNetworkType());
            failure.put("adapter", response.getCustomEventClassName());
            failure.put("reason", errorCode.toString());
            LansaNiaAdManager.addAdapterError(adUnitId, failure);
        } catch (Exception e) {
            // A JSON failure is only logged; the waterfall still moves on below.
            LansaNiaAdManager.logError("AdViewController adapter error:" + e);
        }
        loadNextStep(context);
    }

    private void failed(LansaNiaErrorCode errorCode) {
        if (isFullScreen()) {
            // Banners skip this report, but the owner always hears the failure.
            LansaNiaAdManager.reportFailLoadAd(adType, adUnitId, errorCode, step);
        }
        owner.onAdFailed(errorCode);
    }

    private boolean isFullScreen() {
        return !"banner".equals(adType);
    }

    /**
     * Shows the loaded ad for the game entry; false when none is loaded.
     */
    boolean show(Activity activity, String gameEntry) {
        if (adapter == null) {
            return false;
        }
        this.gameEntry = gameEntry;
        adapter.show(activity);
        return true;
    }
}
