/*
 * Checks the ad rules in isolation: when an AdUnit may load again, which price its selected
 * placement yields, and how tolerant placement and unit parsing are. It also checks how
 * LansaNiaAdManager derives a network name, a placement id and a bid price from an ad response.
 * Two helpers build a unit from JSON text and a response whose placement holds the network,
 * adapter class, server extras and an optional click URL.
 */
package com.galvizo;

import com.lansania.network.AdResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private static AdUnit unit(String json) throws Exception {
        // Builds an idle interstitial unit; its last argument, 5000 ms, acts as the minimum retry
        // interval in the load test below.
        return new AdUnit(new JSONObject(json), "interstitial", 0, 0L, AdStatus.AD_STATUS_IDLE, 5000L);
    }

    private static AdResponse response(String network, String className, String extras, String clickUrl) throws Exception {
        JSONObject data = new JSONObject().put("customEventClass", className).put("serverExtras", new JSONObject(extras));
        if (clickUrl != null) {
            data.put("clickTrackingUrl", clickUrl);
        }
        return new AdResponse("unit", new Placement(new JSONObject().put("network", network).put("placementData", data)));
    }

    @Test
    public void canBeLoadRetriesFailuresOnlyAfterTheMinimumInterval() throws Exception {
        AdUnit unit = unit("{\"adunitId\":\"u\"}");
        // Idle and closed units may load at any time. A failed unit may load only once more than
        // 5000 ms have passed since lastLoadTime, so exactly 5000 is still refused. A unit that is
        // loading, loaded, showing or waiting for a tap or close never may.
        assertTrue(unit.canBeLoad(0));
        unit.status = AdStatus.AD_STATUS_CLOSE_ADD;
        assertTrue(unit.canBeLoad(0));
        for (AdStatus failed : new AdStatus[]{AdStatus.AD_STATUS_LOAD_FAIL, AdStatus.AD_STATUS_PLAYBACK_ERROR}) {
            unit.status = failed;
            unit.lastLoadTime = System.currentTimeMillis();
            assertFalse(unit.canBeLoad(unit.lastLoadTime + 5000));
            assertTrue(unit.canBeLoad(unit.lastLoadTime + 5001));
        }
        for (AdStatus busy : new AdStatus[]{AdStatus.AD_STATUS_LOAD_ING, AdStatus.AD_STATUS_LOAD_SUCCESS,
                AdStatus.AD_STATUS_SHOWING, AdStatus.AD_STATUS_READY_TO_CLICK_OR_CLOSE}) {
            unit.status = busy;
            assertFalse(unit.canBeLoad(Long.MAX_VALUE));
        }
    }

    @Test
    public void selectedPriceFollowsTheSelectedPlacement() throws Exception {
        AdUnit unit = unit("{\"adunitId\":\"u\",\"placements\":[{\"placement\":\"a\",\"price\":2.5},{\"placement\":\"b\"}]}");
        // With nothing selected the price is -1. A selected placement gives its own price, or -1
        // when it has none. A name matching no placement, or a unit without placements, gives
        // 0.01.
        assertEquals(-1.0, unit.getSelectedPrice(), 0);
        unit.selectedPlacement = "a";
        assertEquals(2.5, unit.getSelectedPrice(), 0);
        unit.selectedPlacement = "b";
        assertEquals(-1.0, unit.getSelectedPrice(), 0);
        unit.selectedPlacement = "other";
        assertEquals(0.01, unit.getSelectedPrice(), 0);
        AdUnit empty = unit("{\"adunitId\":\"u\"}");
        empty.selectedPlacement = "a";
        assertEquals(0.01, empty.getSelectedPrice(), 0);
    }

    @Test
    public void placementsParseTolerantlyAndAUnitNeedsItsId() throws Exception {
        // A non-numeric price reads as -1, missing names as "unknow" and missing data as an empty
        // object, instead of failing.
        Placement bare = new Placement(new JSONObject("{\"price\":\"cheap\"}"));
        assertEquals("unknow", bare.network);
        assertEquals("unknow", bare.placement);
        assertEquals(-1.0, bare.price, 0);
        assertEquals(0, bare.placementData.length());

        // The entries after the first non-object one are dropped too, leaving one placement; a
        // missing adunitId, by contrast, makes the constructor throw JSONException.
        AdUnit unit = unit("{\"adunitId\":\"u\",\"placements\":[{\"placement\":\"a\"},\"broken\",{\"placement\":\"c\"}]}");
        assertEquals(1, unit.placements.size());
        try {
            unit("{\"placements\":[]}");
            fail("a unit without adunitId");
        } catch (org.json.JSONException expected) {
        }
    }

    @Test
    public void pricesComeFromTheEncodedClickTrackingUrl() throws Exception {
        // The price extractor is private and static, so it is reached by reflection and invoked
        // with a null receiver. It reads the key from the encoded query of the click-tracking URL
        // and returns null when the response has no such URL.
        Method extract = LansaNiaAdManager.class.getDeclaredMethod("extractPriceFromUrl", AdResponse.class, String.class);
        extract.setAccessible(true);
        AdResponse ad = response("facebook", "x", "{}", "https://t.example/c?d=bid_price%3D1.25%26charge_price%3D0.9");
        assertEquals("1.25", extract.invoke(null, ad, "bid_price"));
        assertNull(extract.invoke(null, ad, "charge_price"));
        assertNull(extract.invoke(null, response("facebook", "x", "{}", null), "bid_price"));
    }

    @Test
    public void networkNamesAndPlacementIdsPerNetwork() throws Exception {
        // A null response maps to "adnull" for both lookups. For custom_native the network comes
        // from the adapter class, and an empty class gives null_custom_native. An _sdk variant
        // maps to its base name, and an unknown name passes through unchanged.
        assertEquals("adnull", LansaNiaAdManager.getNetworkName(null));
        assertEquals("adnull", LansaNiaAdManager.getAdPlacementId(null));
        assertEquals("admob", LansaNiaAdManager.getNetworkName(response("custom_native",
                "com.lansania.mobileads.GooglePlayServicesInterstitial", "{}", null)));
        assertEquals("toutiao", LansaNiaAdManager.getNetworkName(response("custom_native",
                "com.bytedance.ChuanshanjiaRewardedVideo", "{}", null)));
        assertEquals("null_custom_native", LansaNiaAdManager.getNetworkName(response("custom_native", "", "{}", null)));
        assertEquals("applovin", LansaNiaAdManager.getNetworkName(response("applovin_sdk", "x", "{}", null)));
        assertEquals("newnet", LansaNiaAdManager.getNetworkName(response("newnet", "x", "{}", null)));

        // The adapter class, rewarded or interstitial, decides which server-extras key supplies
        // the id. A missing part prints as null, two networks join codeid and appid in opposite
        // orders, and an unrecognised custom adapter yields its class name.
        assertEquals("ca-r", LansaNiaAdManager.getAdPlacementId(response("admob_native",
                "com.lansania.mobileads.GooglePlayServicesRewardedVideo", "{\"adunit\":\"ca-r\",\"adUnitID\":\"ca-i\"}", null)));
        assertEquals("ca-i", LansaNiaAdManager.getAdPlacementId(response("admob_native",
                "com.lansania.mobileads.GooglePlayServicesInterstitial", "{\"adunit\":\"ca-r\",\"adUnitID\":\"ca-i\"}", null)));
        assertEquals("null-7", LansaNiaAdManager.getAdPlacementId(response("ironsource", "x", "{\"instanceId\":\"7\"}", null)));
        assertEquals("codeid-appid", LansaNiaAdManager.getAdPlacementId(response("xiaomi", "x", "{\"codeid\":\"codeid\",\"appid\":\"appid\"}", null)));
        assertEquals("appid-codeid", LansaNiaAdManager.getAdPlacementId(response("mtg", "x", "{\"codeid\":\"codeid\",\"appid\":\"appid\"}", null)));
        assertEquals("com.other.Adapter", LansaNiaAdManager.getAdPlacementId(response("custom_native", "com.other.Adapter", "{}", null)));

        // Only the simple class name is matched, so a network name found only in the package
        // resolves to "unknow".
        assertEquals("vungle", LansaNiaAdManager.resolveNetworkByClassName("com.x.VungleRewardedVideo"));
        assertEquals("unknow", LansaNiaAdManager.resolveNetworkByClassName("vungle.Adapter"));
    }
}
