/*
 * Checks that an ad event raised after appInit but before init still reaches the StubServer
 * through JMData. Once init has run, the adsEventListener it installs must both see the event and
 * forward it to the server.
 */
package com.lansania.common;

import com.galvizo.LansaNiaAdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void eventsGoToJMDataUntilInitSetsTheAdsEventInterface() throws Exception {
        run = new GameRun();
        LansaNia.appInit(run.activity.getApplication());
        LansaNiaAdManager.reportSdkInit();
        run.awaitEvent("LansaNiaInit", 1);

        LansaNia.init(run.activity);
        LansaNia.init("1.0");
        final LansaNia.AdsEventInterface installed = LansaNiaAdManager.adsEventListener;
        final List<String> passed = new ArrayList<>();
        // Wraps the installed listener so the test can record each id while the event still
        // reaches the server.
        LansaNiaAdManager.adsEventListener = (eventID, event) -> {
            passed.add(eventID);
            installed.onEvent(eventID, event);
        };
        LansaNiaAdManager.reportSdkInitSucc();
        run.awaitEvent("myhubInitSucc", 1);
        assertTrue(passed.contains("myhubInitSucc"));
    }
}
