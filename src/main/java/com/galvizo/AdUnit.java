/*
 * Builds an ad unit from a JSON object holding an "adunitId" string and a "placements" array. Each
 * parsed Placement is kept in an insertion-ordered list and in a map keyed by its placement name.
 * canBeLoad reads status, lastLoadTime and minInterval to decide whether a load may start.
 * getSelectedPrice looks up selectedPlacement, which this class never assigns, in that map.
 */
package com.galvizo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdUnit
{
    private HashMap<String, Placement> placementMap;
    int priority;
    public ArrayList<Placement> placements;
    public String channel;
    long cacheTime;
    long minInterval;
    long lastLoadTime;
    String adUnitId;
    String selectedPlacement;
    AdStatus status;

    public AdUnit(JSONObject jsonObject, String channel, int priority, long cacheTime, AdStatus status, long minInterval) {
        this.channel = "unknow";
        this.minInterval = 0L;
        this.lastLoadTime = 0L;
        this.adUnitId = "unknow";
        try {
            // A missing or non-string "adunitId" throws, and the outer catch rethrows it
            // unchanged, so construction fails rather than keeping the "unknow" default.
            adUnitId = jsonObject.getString("adunitId");
            this.priority = priority;
            this.channel = channel;
            this.cacheTime = cacheTime;
            this.minInterval = minInterval;
            this.status = status;
            placementMap = new HashMap<String, Placement>();
            placements = new ArrayList<Placement>();
            // A missing "placements" array or a bad entry is swallowed: entries parsed before the
            // failure are kept, later ones are skipped, and both collections may end up empty.
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("placements");
                for (int i = 0; i < jsonArray.length(); ++i) {
                    Placement placement = new Placement(jsonArray.getJSONObject(i));
                    // A repeated placement name overwrites the earlier map entry while the list
                    // keeps both, so the list can be longer than the map.
                    placementMap.put(placement.placement, placement);
                    placements.add(placement);
                }
            }
            catch (Exception ex) {}
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final boolean canBeLoad(long currentTime) {
        boolean canLoad = false;
        try {
            // Idle or closed units load at once; failed ones retry only when more than minInterval
            // has passed since lastLoadTime; any other status returns false.
            if (status == AdStatus.AD_STATUS_IDLE ||
                    status == AdStatus.AD_STATUS_CLOSE_ADD) {
                canLoad = true;
            } else if ((status == AdStatus.AD_STATUS_LOAD_FAIL
                    || status == AdStatus.AD_STATUS_PLAYBACK_ERROR)
                    && currentTime - this.lastLoadTime > this.minInterval) {
                canLoad = true;
            }
        } catch (Exception e) {
            LansaNiaAdManager.logError("JDAdQueueStatus---canBeLoad---Error");
        }
        return canLoad;
    }

    /**
     * Returns -1 when nothing is selected, 0.01 when the map is empty or lacks the selected name,
     * and -3 if the lookup throws. For example, "b" selected with only "a" mapped yields 0.01.
     */
    public final double getSelectedPrice() {
        double price = -1.0d;
        try {
            if (selectedPlacement == null || selectedPlacement.length() == 0) {
                price = -1.0d;
            } else if (placementMap == null || placementMap.size() <= 0) {
                price = 0.01d;
            } else if (placementMap.containsKey(selectedPlacement)) {
                price = placementMap.get(selectedPlacement).price;
            } else {
                price = 0.01d;
            }
        } catch (Exception e) {
            price = -3.0d;
        }
        return price;
    }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
