/*
 * With the server refusing the config, no rewarded video loads, so a show for "revive" opens no
 * dialog and sends no start-play event.
 */
package com.lansania.common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RewardedNothingLoadedTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void showWithNothingLoadedShowsNothing() throws Exception {
        run = new GameRun();
        // configAvailable is set before start so that the first config fetch already fails; the
        // wait on LansaniaGetConfigFailed confirms it.
        run.server.configAvailable = false;
        run.start();
        LansaNia.onCreate(run.activity);
        run.awaitEvent("LansaniaGetConfigFailed", 1);
        assertFalse(LansaNia.hasRewardedVideo("revive"));
        LansaNia.showVideoAd("revive");
        GameRun.waitFor(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
        // The pause gives a late start-play event time to arrive before its absence is checked.
        Thread.sleep(200);
        assertEquals(0, run.events("myhubStartPlayAd").size());
    }
}
