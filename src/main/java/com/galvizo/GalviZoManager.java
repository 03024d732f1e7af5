/*
 * init keeps the context and fetches a JSON config from serverHost plus "config" on the Networking
 * request queue. A config that parses is saved in preferences; a failure falls back to the saved
 * copy. applyConfig then runs on the main thread: it sets the rule, road and model names and the
 * forbidden entries, passes the online params to the game's listener, rebuilds adUnits in config
 * order, and batch loads them. Ad callbacks report each unit's status through modifyAdsQueue,
 * which reloads closed units and reports once when the batch has settled. getSuitableToReturn
 * picks the first loaded unit of a type. setServerHost must be called before init.
 */
package com.galvizo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lansania.common.LansaNia;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.lansania.network.Networking;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The ad queue. It fetches the ad config from the ad server, keeps the last good one, and tracks
 * every configured ad unit's status in priority order.
 */
public final class GalviZoManager {

    /**
     * Set by applyConfig; optString with a null fallback leaves each field null when the config
     * lacks it.
     */
    public static String ruleName;
    public static String roadName;
    public static String adModelName;
    /**
     * Replaced by a new set with each applied config and never merged, so a reader holding the old
     * set still sees it unchanged.
     */
    public static Set<String> forbiddenEntries = new HashSet<>();
    /**
     * Epoch millis at which the last batch load started; 0 until a config has been applied.
     */
    public static long lastRefreshTime = 0L;

    /**
     * Preferences file holding the text of the last config that was fetched and parsed.
     */
    private static final String CONFIG_PREFS = "galvizo_ad_config";
    private static final String KEY_CONFIG = "config";

    private static String serverHost;
    /**
     * load casts this to Activity for interstitials, so the context passed to init must be an
     * activity for those units to load.
     */
    private static Context mContext;
    /**
     * True from batchLoad until the single batch-finish report in modifyAdsQueue.
     */
    private static boolean batchLoading = false;
    /**
     * Ordered by priority: the order of the units in the config.
     */
    private static final ArrayList<AdUnit> adUnits = new ArrayList<>();
    /**
     * Maps a unit id to its game entry; a later setCustomParam for the same unit replaces the
     * entry, and an unset unit gives null.
     */
    private static final HashMap<String, String> customParamMap = new HashMap<>();

    public static void setServerHost(String host) {
        serverHost = host;
    }

    /**
     * Fetches the config off the main thread. A failure falls back to the config kept from the last
     * success; with none kept, no unit is configured.
     */
    public static void init(Context context) {
        mContext = context;
        // The network fetch and the preference writes run on the request queue, off the main
        // thread.
        Networking.getRequestQueue(context).execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = mContext.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
                String config;
                try {
                    config = fetchConfig();
                    // Only text that fetchConfig has already parsed reaches this save, so a broken
                    // response never replaces the kept copy.
                    prefs.edit().putString(KEY_CONFIG, config).commit();
                    LansaNiaAdManager.reportGetConfigSucc();
                } catch (Exception e) {
                    LansaNiaAdManager.logError("GalviZoManager get config error:" + e);
                    // The fallback is the last kept copy; the second argument of the failure
                    // report says whether one existed.
                    config = prefs.getString(KEY_CONFIG, null);
                    LansaNiaAdManager.reportGetConfigFailed(String.valueOf(e), config != null);
                }
                // With neither a fetched nor a kept config, nothing is applied, and adUnits stays
                // as it was (empty on a first run).
                if (config != null) {
                    final String configToApply = config;
                    // Applied on the main thread, so adUnits is rebuilt there.
                    LansaNia.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            applyConfig(configToApply);
                        }
                    }, 0);
                }
            }
        });
    }

    private static String fetchConfig() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverHost + "config").openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 throws, which sends init to the kept copy.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("config response code " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String config = out.toString("UTF-8");
            // Parsed here so that a broken config counts as a failure and is not kept.
            new JSONObject(config);
            return config;
        } finally {
            connection.disconnect();
        }
    }

    private static void applyConfig(String configText) {
        try {
            JSONObject config = new JSONObject(configText);
            ruleName = config.optString("ruleName", null);
            roadName = config.optString("roadName", null);
            adModelName = config.optString("adModelName", null);

            Set<String> forbidden = new HashSet<>();
            JSONArray entries = config.optJSONArray("forbiddenEntries");
            // A missing forbiddenEntries array gives an empty set, because the loop checks for
            // null.
            for (int i = 0; entries != null && i < entries.length(); i++) {
                forbidden.add(entries.getString(i));
            }
            forbiddenEntries = forbidden;

            JSONObject params = config.optJSONObject("onlineParams");
            // Online params are delivered only when the config has the object and a listener is
            // registered; each value is passed as its string form.
            LansaNia.InGameOnlineParamsListener listener = LansaNia.getInGameOnlineParamsListener();
            if (params != null && listener != null) {
                Map<String, String> onlineParams = new HashMap<>();
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    onlineParams.put(key, params.optString(key));
                }
                listener.onlineParamsUpdate(onlineParams);
            }

            // A missing adUnits array throws here, before clear. The names, forbidden entries and
            // online params of this config are then already applied, but the previous unit list
            // stays and no batch load runs.
            JSONArray units = config.getJSONArray("adUnits");
            adUnits.clear();
            for (int i = 0; i < units.length(); i++) {
                JSONObject unit = units.getJSONObject(i);
                // The unit's index in the array is passed as its priority, and a missing cacheTime
                // or minInterval gives 0 through optLong.
                adUnits.add(new AdUnit(unit, unit.getString("adType"), i, unit.optLong("cacheTime"),
                        AdStatus.AD_STATUS_IDLE, unit.optLong("minInterval")));
            }
        } catch (Exception e) {
            LansaNiaAdManager.logError("GalviZoManager apply config error:" + e);
            return;
        }
        batchLoad();
    }

    /**
     * Loads every interstitial and rewarded unit; banner units wait for the game's LoadBanner.
     */
    private static void batchLoad() {
        lastRefreshTime = System.currentTimeMillis();
        batchLoading = true;
        // Iterates over a copy, so changes to adUnits during a load do not break the loop.
        for (AdUnit unit : new ArrayList<>(adUnits)) {
            load(unit);
        }
    }

    /**
     * Interstitials load on the activity init was given.
     */
    private static void load(AdUnit unit) {
        try {
            // Interstitial units load on the activity and reward units load as rewarded videos;
            // any other channel, such as banner, does nothing here.
            if ("interstitial".equals(unit.channel)) {
                // If mContext is not an activity, the cast throws, and the catch below logs the
                // error.
                JDInterstitalManager.LoadInterstitial(unit.adUnitId, (Activity) mContext);
            } else if ("reward".equals(unit.channel)) {
                LansaNiaRewardedVideos.loadRewardedVideo(mContext, unit.adUnitId);
            }
        } catch (Exception e) {
            LansaNiaAdManager.logError("GalviZoManager load error:" + unit.adUnitId + ":" + e);
        }
    }

    /**
     * Returns null for a unit the config does not name.
     */
    public static AdUnit getAdUnit(String adUnitId) {
        // A linear scan in priority order; if ids repeat, the first unit with that id wins.
        for (AdUnit unit : adUnits) {
            if (unit.adUnitId.equals(adUnitId)) {
                return unit;
            }
        }
        return null;
    }

    public static void modifyAdsQueue(String adUnitId, AdStatus status, String placementId) {
        final AdUnit unit = getAdUnit(adUnitId);
        // A status report for an id that the config does not name is ignored.
        if (unit == null) {
            return;
        }
        unit.status = status;
        if (status == AdStatus.AD_STATUS_LOAD_ING) {
            // lastLoadTime records when the unit's latest load started.
            unit.lastLoadTime = System.currentTimeMillis();
        }
        // A null or empty placement keeps the previously selected placement.
        if (placementId != null && placementId.length() > 0) {
            unit.selectedPlacement = placementId;
        }
        if (status == AdStatus.AD_STATUS_CLOSE_ADD) {
            // Posted, so that the close is reported before the next load starts.
            LansaNia.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(unit);
                }
            }, 0);
        }
        // The report fires once, on the first status change after which no non-banner unit is idle
        // or loading. For example, with interstitial A at LOAD_SUCCESS and reward B at LOAD_ING
        // nothing is reported yet; when B turns LOAD_FAIL, the report is sent and the flag is
        // cleared.
        if (batchLoading && !isBatchStillLoading()) {
            batchLoading = false;
            LansaNiaAdManager.reportBatchLoadFinish();
        }
    }

    private static boolean isBatchStillLoading() {
        for (AdUnit unit : adUnits) {
            // Banner units are left out because batchLoad does not load them.
            if (!"banner".equals(unit.channel)
                    && (unit.status == AdStatus.AD_STATUS_IDLE || unit.status == AdStatus.AD_STATUS_LOAD_ING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first unit of the type, in priority order, that has an ad loaded; "" when none has.
     * Units of the type that may load again (see AdUnit.canBeLoad) start loading.
     */
    public static String getSuitableToReturn(String gameEntry, String adType) {
        // "" tells the caller that no unit of the type has an ad loaded.
        String suitable = "";
        for (AdUnit unit : new ArrayList<>(adUnits)) {
            if (!unit.channel.equals(adType)) {
                continue;
            }
            // After one unit is chosen, the later units of the type, loaded or not, only get the
            // canBeLoad check. For example, with A failed, B loaded and C loaded, A is checked, B
            // is returned and C is checked.
            if (suitable.length() == 0 && unit.status == AdStatus.AD_STATUS_LOAD_SUCCESS) {
                suitable = unit.adUnitId;
            } else if (unit.canBeLoad(System.currentTimeMillis())) {
                final AdUnit toLoad = unit;
                // The load is posted rather than run inline, so it starts after this call has
                // returned.
                LansaNia.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        load(toLoad);
                    }
                });
            }
        }
        return suitable;
    }

    /**
     * The unit's selected price and placement, as "price_placement"; "" for an unknown unit.
     */
    public static String getAdUnitPrice(String adUnitId) {
        AdUnit unit = getAdUnit(adUnitId);
        // The text is the selected price, an underscore and the placement; for example, price P
        // with placement p1 gives "P_p1".
        return unit == null ? "" : unit.getSelectedPrice() + "_" + unit.selectedPlacement;
    }

    /**
     * The status of every unit of the type, keyed by unit id, in priority order.
     */
    public static Map<String, String> getCacheStatus(String adUnitId, String extras, String adType) {
        // LinkedHashMap keeps insertion order, which is priority order; a type with no units gives
        // an empty map.
        Map<String, String> cacheStatus = new LinkedHashMap<>();
        for (AdUnit unit : adUnits) {
            if (unit.channel.equals(adType)) {
                cacheStatus.put(unit.adUnitId, unit.status.name());
            }
        }
        return cacheStatus;
    }

    /**
     * Records the game entry the unit is shown for.
     */
    public static void setCustomParam(String adUnitId, String gameEntry) {
        // A later call for the same unit overwrites the earlier game entry.
        customParamMap.put(adUnitId, gameEntry);
    }

    public static String getCustomParam(String adUnitId) {
        return customParamMap.get(adUnitId);
    }
}
