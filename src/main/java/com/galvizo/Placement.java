/*
 * Parses one placement entry, reading network, placement name, placementData and price each in its
 * own try. A missing or mistyped field only logs an error and keeps its default: "unknow" for both
 * strings, an empty JSONObject for placementData, and -1.0 for price.
 */
package com.galvizo;

import org.json.JSONObject;

public final class Placement
{
    public JSONObject placementData;
    String placement;
    public String network = "unknow";
    /**
     * AdUnit.getSelectedPrice returns this value directly when the placement is matched, so -1.0
     * flows out for entries without a price.
     */
    double price = -1.0;
    Placement(JSONObject json) {
        try {
            network = json.getString("network");
        }
        catch (Exception e) {
            LansaNiaAdManager.logError("Can't get ecp of network:" + json);
        }
        placement = "unknow";
        try {
            placement = json.getString("placement");
        }
        catch (Exception e) {
            LansaNiaAdManager.logError("Can't get ecp of placement:" + json);
        }
        placementData = new JSONObject();
        try {
            placementData = json.getJSONObject("placementData");
        }
        catch (Exception e) {
            LansaNiaAdManager.logError("Can't get ecp of placementData:" + json);
        }
        try {
            price = json.getDouble("price");
        }
        catch (Exception e) {
            LansaNiaAdManager.logError("Can't get ecp of placement:" + json);
        }
        try {
            placementData = json.getJSONObject("placementData");
        }
        catch (Exception e) {
            LansaNiaAdManager.logError("Can't get ecp of placement:" + json);
        }
    }
}
