/*
 * Turns one waterfall placement into the fields the ad controller needs. The constructor copies
 * the network name and reads placementData with the org.json opt getters, so missing keys give
 * empty strings rather than exceptions. It then flattens the serverExtras object into a string
 * map.
 */
package com.lansania.network;

import com.galvizo.Placement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ad behind one waterfall step, built from a placement of the ad config. Its placementData
 * names the adapter ("customEventClass"), the adapter's "serverExtras" and the
 * "clickTrackingUrl".
 */
public class AdResponse {

    private final String adUnitId;
    private final String networkType;
    private final String customEventClassName;
    private final Map<String, String> serverExtras = new HashMap<>();
    private final String clickTrackingUrl;

    public AdResponse(String adUnitId, Placement placement) {
        this.adUnitId = adUnitId;
        this.networkType = placement.network;
        // A missing key gives an empty string, which makes class loading fail; the step is then
        // recorded as ADAPTER_NOT_FOUND.
        this.customEventClassName = placement.placementData.optString("customEventClass");
        this.clickTrackingUrl = placement.placementData.optString("clickTrackingUrl");
        JSONObject extras = placement.placementData.optJSONObject("serverExtras");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, so 5 becomes "5"; a missing or
                // non-object serverExtras leaves the map empty.
                serverExtras.put(key, extras.optString(key));
            }
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getCustomEventClassName() {
        return customEventClassName;
    }

    public Map<String, String> getServerExtras() {
        // Returns the map held by this response itself, not a copy.
        return serverExtras;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }
}
