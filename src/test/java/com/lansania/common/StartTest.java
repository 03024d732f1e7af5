/*
 * Starts a game run and checks what startup does. It waits for the launch event, the config fetch
 * and one start-load and success-load for each of the two interstitial units and the rewarded
 * unit. It then expects a single batch-finish event naming 3 units with the rule, road and model
 * from the config. It also checks the online parameters handed to the listener, the forbidden
 * entrance set and the entrances that end up with ads.
 */
package com.lansania.common;

import com.galvizo.GalviZoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void startFetchesTheConfigAndLoadsEveryInterstitialAndRewardedUnit() throws Exception {
        final Map<String, String> onlineParams = new HashMap<>();
        // The listener is set before start, and it copies every parameter map it receives into
        // onlineParams.
        LansaNia.setInGameOnlineParamsListener(onlineParams::putAll);
        run = new GameRun().start();

        run.awaitEvent("game_launch_client", 1);
        run.awaitEvent("LansaniaGetConfigSucc", 1);
        run.awaitEvent("myhubSuccLoadAd", 3);
        JSONObject batch = run.awaitEvent("myhubBatchLoadFinish", 1);
        assertEquals(3, batch.getInt("adunitNumber"));
        assertEquals("rule_a", batch.getString("ruleName"));
        assertEquals("road_1", batch.getString("roadName"));
        assertEquals("waterfall", batch.getString("adModelName"));

        for (String unit : new String[]{"inter_main", "inter_backup", "reward_main"}) {
            assertEquals(1, run.unitEvents("myhubStartLoadAd", unit).size());
            assertEquals(1, run.unitEvents("myhubSuccLoadAd", unit).size());
        }
        // The banner unit is never loaded at startup.
        assertEquals(0, run.unitEvents("myhubStartLoadAd", "banner_main").size());
        assertEquals("reward", run.unitEvents("myhubSuccLoadAd", "reward_main").get(0).getString("adType"));

        assertEquals(Collections.singleton("shop_exit"), GalviZoManager.forbiddenEntries);
        assertEquals("1", onlineParams.get("show_ads"));
        assertEquals("5", onlineParams.get("daily_cap"));
        // After a 300 ms wait there must still be one batch-finish event, which catches a late
        // duplicate.
        Thread.sleep(300);
        assertEquals(1, run.events("myhubBatchLoadFinish").size());
        assertTrue(LansaNia.hasInterstitial("level_end"));
        // level_end has both an interstitial and a rewarded video once startup finishes.
        assertTrue(LansaNia.hasRewardedVideo("level_end"));
    }
}
