/*
 * Loads and shows interstitials per ad unit id through one shared dispatching listener.
 * LoadInterstitial creates or reuses the cached interstitial for an id, attaches the dispatcher
 * and starts a load. showTargetAdunit tags that interstitial with a game entry before showing it,
 * and the dispatcher reads the tag back to pick the per-entry listener stored by
 * CacheListenerToMap. Load and failure events are not forwarded anywhere. Dismissals also update
 * AdShowPolicy's last-show time and daily count when its strategy is enabled.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.ads.AdShowPolicy;
import com.galvizo.LansaNiaAdManager;
import com.lansania.common.util.ReflectionTarget;

import java.util.HashMap;

/**
 * Caches one LansaNiaInterstitial per ad unit id. Their shown, clicked and dismissed events reach
 * the global listener and the listener registered for the game entry the ad was shown for.
 */
public class JDInterstitalManager {

	/**
	 * Shared by every cached interstitial; the game entry recorded at show time decides which
	 * per-entry listener, if any, also receives the event.
	 */
	private static LansaNiaInterstitial.InterstitialAdListener dispatchingListener = new LansaNiaInterstitial.InterstitialAdListener() {

		@Override
		public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
		}

		@Override
		public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
		}

		@Override
		public void onInterstitialShown(LansaNiaInterstitial interstitial) {
			// The global listener is called first in both branches; with a null or empty entry, no
			// per-entry lookup happens and the miss is logged.
			String gameEntry = interstitial.getCurrentTryToShowGameEntry();
			if (gameEntry != null && gameEntry.length() > 0) {
				if (LansaNiaInterstitial.globalInterstitialListener != null) {
					LansaNiaInterstitial.globalInterstitialListener.onInterstitialShown(interstitial);
				}
				// An entry with no registered listener gets only the global call.
				if (cacheListenerMap.containsKey(gameEntry)) {
					cacheListenerMap.get(gameEntry).onInterstitialShown(interstitial);
				}
			} else {
				if (LansaNiaInterstitial.globalInterstitialListener != null) {
					LansaNiaInterstitial.globalInterstitialListener.onInterstitialShown(interstitial);
				}
				LansaNiaAdManager.logInfo("can't not fing onInterstitialShown null");
			}
		}

		@Override
		public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
			String gameEntry = interstitial.getCurrentTryToShowGameEntry();
			if (gameEntry != null && gameEntry.length() > 0) {
				if (LansaNiaInterstitial.globalInterstitialListener != null) {
					LansaNiaInterstitial.globalInterstitialListener.onInterstitialClicked(interstitial);
				}
				if (cacheListenerMap.containsKey(gameEntry)) {
					cacheListenerMap.get(gameEntry).onInterstitialClicked(interstitial);
				}
			} else {
				if (LansaNiaInterstitial.globalInterstitialListener != null) {
					LansaNiaInterstitial.globalInterstitialListener.onInterstitialClicked(interstitial);
				}
				LansaNiaAdManager.logInfo("can't not fing onInterstitialClicked null");
			}
		}

		@Override
		public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
			// Recorded on dismissal rather than on show, so an ad that is shown but never closed
			// does not update the time or the count.
			if (AdShowPolicy.interstitialStrategyEnabled) {
				AdShowPolicy.lastInterstitialTime = System.currentTimeMillis();
				AdShowPolicy.addCountOfInterAdsShowToday();
			}
			String gameEntry = interstitial.getCurrentTryToShowGameEntry();
			if (gameEntry != null && gameEntry.length() > 0) {
				if (LansaNiaInterstitial.globalInterstitialListener != null) {
					LansaNiaInterstitial.globalInterstitialListener.onInterstitialDismissed(interstitial);
				}
				if (cacheListenerMap.containsKey(gameEntry)) {
					cacheListenerMap.get(gameEntry).onInterstitialDismissed(interstitial);
				}
			} else {
				if (LansaNiaInterstitial.globalInterstitialListener != null) {
					LansaNiaInterstitial.globalInterstitialListener.onInterstitialDismissed(interstitial);
				}
				LansaNiaAdManager.logInfo("can't not fing onInterstitialDismissed null");
			}
		}
	};

	/**
	 * Keyed by ad unit id; entries are added by LoadInterstitial and never removed.
	 */
	public static HashMap<String, LansaNiaInterstitial> cacheMap = new HashMap<String, LansaNiaInterstitial>();

	/**
	 * Keyed by game entry; a later registration for the same entry replaces the earlier listener.
	 */
	public static HashMap<String, LansaNiaInterstitial.InterstitialAdListener> cacheListenerMap = new HashMap<String, LansaNiaInterstitial.InterstitialAdListener>();

	@ReflectionTarget
	public static void LoadInterstitial(String id, final Activity activity) {
		if (cacheMap == null) {
			cacheMap = new HashMap<String, LansaNiaInterstitial>();
		}
		LansaNiaInterstitial mInterstitial;
		// Reusing the cached instance keeps one interstitial per id; setInsideObject is applied
		// only when the instance is created.
		if (cacheMap.containsKey(id)) {
			mInterstitial = cacheMap.get(id);
		} else {
			mInterstitial = new LansaNiaInterstitial(activity, id);
			mInterstitial.setInsideObject(true);
			cacheMap.put(id, mInterstitial);
		}
		// Set on every load, whether the instance is new or cached, so each cached interstitial
		// reports to the dispatcher.
		mInterstitial.setInterstitialAdListenerButNotCacheToMap(dispatchingListener);
		mInterstitial.loadInManager();
	}

	public static boolean showTargetAdunit(String gameEntry, String idToShow) {

		LansaNiaAdManager.logInfo("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + idToShow);
		// A null or empty id fails before any lookup; for example, showTargetAdunit("level_end",
		// "") returns false.
		if (idToShow == null || idToShow.length() == 0) {
			return false;
		}
		if (cacheMap == null) {
			LansaNiaAdManager.logInfo("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + idToShow + "--cacheMap is null return");
			return false;
		} else if (cacheMap.containsKey(idToShow)) {
			LansaNiaInterstitial interstitial = cacheMap.get(idToShow);
			// HashMap allows null values, so a present key can still map to null; that case is
			// treated as a miss.
			if (interstitial != null) {
				// Must be set before showing, because the dispatcher reads it when the shown,
				// clicked and dismissed events arrive.
				interstitial.setCurrentTryToShowGameEntry(gameEntry);
				// Returns whatever showInManager reports for this interstitial.
				return interstitial.showInManager();
			} else {
				LansaNiaAdManager.logInfo("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + idToShow + "--cacheMap not contain LansaNiaInterstitial adunitId:" + idToShow);
				return false;
			}
		} else {
			LansaNiaAdManager.logInfo("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + idToShow + "--cacheMap not contain adunitId:" + idToShow);
			return false;
		}
	}

	public static void CacheListenerToMap(String gameEntry, LansaNiaInterstitial.InterstitialAdListener listener) {
		if (cacheListenerMap == null) {
			cacheListenerMap = new HashMap<String, LansaNiaInterstitial.InterstitialAdListener>();
		}
		// Null listeners and null or empty entries are ignored silently, leaving any earlier
		// listener for that entry in place.
		if (listener != null) {
			if (gameEntry != null && gameEntry.length() != 0) {
				cacheListenerMap.put(gameEntry, listener);
			}
		}
	}
}
