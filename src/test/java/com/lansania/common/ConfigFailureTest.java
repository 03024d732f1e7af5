/*
 * Checks the config fallback. A failed fetch with nothing kept reports useCache false and loads no
 * ads. A failure after a success reports useCache true and reloads the kept units under their
 * rule.
 */
package com.lansania.common;

import com.galvizo.GalviZoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigFailureTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void aFailedFetchUsesTheConfigKeptFromTheLastSuccess() throws Exception {
        run = new GameRun();
        run.server.configAvailable = false;
        run.start();
        assertFalse(run.awaitEvent("LansaniaGetConfigFailed", 1).getBoolean("useCache"));
        // The sleep and a trivial waitFor give any load that would follow the failure time to
        // start, so the zero count means something.
        Thread.sleep(300);
        GameRun.waitFor(() -> true);
        assertEquals(0, run.events("myhubStartLoadAd").size());
        assertFalse(LansaNia.hasInterstitial("level_end"));

        run.server.configAvailable = true;
        GalviZoManager.init(run.activity);
        run.awaitEvent("LansaniaGetConfigSucc", 1);
        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "inter_main").size() == 1);

        // This init fetches again, fails, and falls back to the config kept from the successful
        // fetch.
        run.server.configAvailable = false;
        GalviZoManager.init(run.activity);
        assertTrue(run.awaitEvent("LansaniaGetConfigFailed", 2).getBoolean("useCache"));
        GameRun.waitFor(() -> run.unitEvents("myhubStartLoadAd", "inter_main").size() == 2);
        assertEquals("rule_a", run.events("myhubStartLoadAd").get(1).getString("ruleName"));
    }
}
