/*
 * Checks the rules of initializeSdk. A call from a background thread leaves the SDK uninitialized,
 * and its listener is never told. A second call while the first is running is not reported to its
 * listener. The first listener runs on the main thread once init succeeds, and a call after init
 * succeeds again. Server records give the event order, and the "LansaNia" log shows which adapter
 * configurations were initialized.
 */
package com.lansania.mobileads;

import android.os.Looper;

import com.lansania.common.GameRun;
import com.lansania.common.LansaNia;
import com.lansania.common.SdkConfiguration;
import com.lansania.common.SdkInitializationListener;
import com.lansania.common.logging.LansaNiaLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private GameRun run;
    private final List<String> heard = new ArrayList<>();

    @After
    public void stopServer() {
        run.server.stop();
    }

    /**
     * The listener records its name and whether it ran on the main looper.
     */
    private SdkInitializationListener listener(final String name) {
        return () -> heard.add(name + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
    }

    private List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LansaNia")) {
            logs.add(item.msg);
        }
        return logs;
    }

    @Test
    public void initializeSdkTellsItsListenerOnceBothPartsHaveReported() throws Exception {
        run = new GameRun();
        LansaNia.appInit(run.activity.getApplication());
        SdkConfiguration configuration = new SdkConfiguration("unit_x", LansaNiaLog.LogLevel.DEBUG, true,
                new HashSet<>(Arrays.asList("com.standin.network.StandInAd", "com.missing.AdapterConfiguration")),
                Collections.emptyMap(), Collections.emptyMap());

        // The call is made and finished on a background thread; afterwards the SDK is still
        // uninitialized and this listener never shows up in heard.
        Thread background = new Thread(() -> LansaNia.initializeSdk(run.activity, configuration, listener("background")));
        background.start();
        background.join();
        GameRun.waitFor(() -> true);
        assertFalse(LansaNia.isSdkInitialized());

        LansaNia.initializeSdk(run.activity, configuration, listener("first"));
        // Called again while the first init is running, this listener is never told.
        LansaNia.initializeSdk(run.activity, configuration, listener("while initialising"));
        // initializeSdk also hands its activity to the rewarded video manager.
        assertSame(run.activity, LansaNiaRewardedVideoManager.getActivity());
        assertTrue(logs().contains("SDK initialize has been called with ad unit: unit_x"));
        run.awaitEvent("myhubInitSucc", 1);
        assertEquals(Arrays.asList("first on main"), heard);
        assertTrue(LansaNia.isSdkInitialized());
        List<String> events = new ArrayList<>();
        for (StubServer.Record record : run.server.records()) {
            events.add(new JSONObject(record.body).getString("event"));
        }
        // The server has received exactly these three events, in this order.
        assertEquals(Arrays.asList("game_launch_client", "LansaNiaInit", "myhubInitSucc"), events);
        // Of the two configured class names, only StandInAd is listed as initialized.
        assertTrue(logs().contains("SDK initialized and ready to display ads. Adapter configurations initialized: [com.standin.network.StandInAd]"));

        // A call after init sends another myhubInitSucc and tells its own listener on the main
        // thread.
        LansaNia.initializeSdk(run.activity, configuration, listener("second"));
        run.awaitEvent("myhubInitSucc", 2);
        GameRun.waitFor(() -> heard.size() == 2);
        assertEquals(Arrays.asList("first on main", "second on main"), heard);
    }
}
