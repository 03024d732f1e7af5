/*
 * Drives one interstitial unit from load to reload. A listener is cached for the "level_end"
 * entrance before GameRun starts, and the run then loads its units from its server. The test
 * checks the success-load event, a show on an entrance with nothing loaded, and the dialog's tap
 * and close. It also checks the order of listener callbacks and Unity messages, the play, click
 * and close events, and the second load after the close. UnityPlayer.messages, ShadowDialog and
 * GalviZoManager are static, so each check depends on the steps before it.
 */
package com.lansania.common;

import android.app.Dialog;

import com.galvizo.GalviZoManager;
import com.lansania.mobileads.JDInterstitalManager;
import com.lansania.mobileads.LansaNiaErrorCode;
import com.lansania.mobileads.LansaNiaInterstitial;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private GameRun run;

    /**
     * Stops the server of the run the test assigned; if the test never assigned run, this throws
     * NullPointerException.
     */
    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void aLoadedInterstitialShowsAndReportsItsPlay() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The listener is registered before the run starts, and only the shown, clicked and
        // dismissed callbacks write to heard, so heard ends up holding exactly the callback order
        // checked after the close.
        JDInterstitalManager.CacheListenerToMap("level_end", new LansaNiaInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
            }

            @Override
            public void onInterstitialShown(LansaNiaInterstitial interstitial) {
                heard.add("shown");
            }

            @Override
            public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
                heard.add("clicked");
            }

            @Override
            public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
                heard.add("dismissed");
            }
        });
        run = new GameRun().start();
        // The wait ends once exactly one success-load event for inter_main has arrived; a second
        // one is expected only after the close.
        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "inter_main").size() == 1);
        assertTrue(LansaNia.hasInterstitial("level_end"));

        // the first placement does not fill: the second one does, and the failure is kept
        JSONObject loaded = run.unitEvents("myhubSuccLoadAd", "inter_main").get(0);
        assertEquals(2, loaded.getInt("waterfallLevel"));
        // loadingSucc joins network and placement id with a dash, while placementPrice joins the
        // price 1.2 and the placement id with an underscore.
        assertEquals("applovin-al_inter_1", loaded.getString("loadingSucc"));
        assertEquals("1.2_al_inter_1", loaded.getString("placementPrice"));
        assertTrue(loaded.has("loadingTime"));
        JSONArray failures = loaded.getJSONArray("adapterFailure");
        assertEquals(1, failures.length());
        assertEquals("facebook", failures.getJSONObject(0).getString("network"));
        assertEquals("NETWORK_NO_FILL", failures.getJSONObject(0).getString("reason"));

        // shop_exit has no interstitial, so asking to show it must open no dialog at all.
        assertFalse(LansaNia.hasInterstitial("shop_exit"));
        LansaNia.showInterstitialAd("shop_exit");
        GameRun.waitFor(() -> true);
        assertEquals(null, ShadowDialog.getLatestDialog());

        LansaNia.showInterstitialAd("level_end");
        GameRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        // While inter_main is showing, the suitable unit for level_end is the other loaded unit,
        // inter_backup; once inter_main has reloaded it is named again.
        assertEquals("inter_backup", GalviZoManager.getSuitableToReturn("level_end", "interstitial"));
        // Tapping the ad and then its close button must leave the dialog closed and produce one
        // callback per step.
        GameRun.tap("Ad");
        GameRun.tap("Close");
        assertFalse(ad.isShowing());

        assertEquals(Arrays.asList("shown", "clicked", "dismissed"), heard);
        assertEquals(Arrays.asList("SupereraManager.interstitialDidAppear(level_end)",
                "SupereraManager.interstitialDidReceiveTap(level_end)",
                "SupereraManager.interstitialDidDisappear(level_end)"), UnityPlayer.messages);

        // The play event gives prices as two-decimal strings, so the 1.2 in placementPrice becomes
        // "1.20". cacheStatus reports the state of each other cached unit, here inter_backup as
        // loaded.
        JSONObject play = run.awaitEvent("myhubStartPlayAd", 1);
        assertEquals("inter_main", play.getString("adUnitId"));
        assertEquals("applovin", play.getString("adSource"));
        assertEquals("al_inter_1", play.getString("adPlacementId"));
        assertEquals("1.20", play.getString("bidPrice"));
        assertEquals("1.10", play.getString("chargePrice"));
        assertEquals("level_end", play.getString("AdEntrance"));
        assertEquals("AD_STATUS_LOAD_SUCCESS", play.getJSONObject("cacheStatus").getString("inter_backup"));
        assertEquals("level_end", run.awaitEvent("myhubClickAd", 1).getString("AdEntrance"));
        // A closed interstitial reports isFinish false.
        assertFalse(run.awaitEvent("myhubClosePlayAd", 1).getBoolean("isFinish"));

        // after the close the unit loads again
        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "inter_main").size() == 2);
        // After the reload, inter_main is again the unit offered for level_end.
        assertEquals("inter_main", GalviZoManager.getSuitableToReturn("level_end", "interstitial"));
    }
}
