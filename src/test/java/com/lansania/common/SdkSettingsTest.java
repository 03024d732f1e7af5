/*
 * Checks static SDK settings and helpers without a running server. It covers location and
 * browser-agent settings, viewability vendors, the debug log switch, and legitimate-interest
 * consent with the advertising id it lets through. It also covers the main-thread and background
 * runners, the countdown init listener, log levels, the reflection helpers and BrowserAgent header
 * parsing. Logged output is read from ShadowLog through logged, which matches a tag and a
 * substring.
 */
package com.lansania.common;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.galvizo.LansaNiaAdManager;
import com.lansania.common.logging.LansaNiaLog;
import com.lansania.common.util.Reflection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkSettingsTest {

    /**
     * Returns true when any log item under tag contains text anywhere in its message; order and
     * repeats are ignored.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsKeepWhatTheAppSets() {
        LansaNia.setLocationAwareness(LansaNia.LocationAwareness.TRUNCATED);
        assertEquals(LansaNia.LocationAwareness.TRUNCATED, LansaNia.getLocationAwareness());
        // Precision is clamped to the range 0 to 6: -3 is stored as 0 and 9 as 6.
        LansaNia.setLocationPrecision(-3);
        assertEquals(0, LansaNia.getLocationPrecision());
        LansaNia.setLocationPrecision(9);
        assertEquals(6, LansaNia.getLocationPrecision());
        LansaNia.setMinimumLocationRefreshTimeMillis(1234);
        assertEquals(1234, LansaNia.getMinimumLocationRefreshTimeMillis());

        // A server value applies only while the app has set none. NATIVE from the server sticks at
        // first, and IN_APP set by the app then wins over a later server NATIVE. After
        // resetBrowserAgent the server value applies again.
        LansaNia.setBrowserAgentFromAdServer(LansaNia.BrowserAgent.NATIVE);
        assertEquals(LansaNia.BrowserAgent.NATIVE, LansaNia.getBrowserAgent());
        LansaNia.setBrowserAgent(LansaNia.BrowserAgent.IN_APP);
        LansaNia.setBrowserAgentFromAdServer(LansaNia.BrowserAgent.NATIVE);
        assertEquals(LansaNia.BrowserAgent.IN_APP, LansaNia.getBrowserAgent());
        LansaNia.resetBrowserAgent();
        LansaNia.setBrowserAgentFromAdServer(LansaNia.BrowserAgent.NATIVE);
        assertEquals(LansaNia.BrowserAgent.NATIVE, LansaNia.getBrowserAgent());

        // Disabling one vendor leaves the other enabled.
        LansaNia.disableViewability(ExternalViewabilitySessionManager.ViewabilityVendor.MOAT);
        assertFalse(ExternalViewabilitySessionManager.ViewabilityVendor.MOAT.isEnabled());
        assertTrue(ExternalViewabilitySessionManager.ViewabilityVendor.AVID.isEnabled());

        // logInfo writes under tag LManager only while the debug log is on, so only the first
        // message appears.
        LansaNia.showDebugLog(true);
        LansaNiaAdManager.logInfo("debug on");
        LansaNia.showDebugLog(false);
        LansaNiaAdManager.logInfo("debug off");
        assertTrue(logged("LManager", "debug on"));
        assertFalse(logged("LManager", "debug off"));
    }

    @Test
    public void legitimateInterestIsKeptAfterInitAndDecidesTheAdvertisingId() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeString("ad-id-7");
                        return true;
                    }
                });
        // Consent set before initializeSdk does not hold: shouldAllowLegitimateInterest still
        // reads false.
        LansaNia.setAllowLegitimateInterest(true);
        assertFalse(LansaNia.shouldAllowLegitimateInterest());

        LansaNia.initializeSdk(RuntimeEnvironment.getApplication(), new SdkConfiguration("unit_x", LansaNiaLog.LogLevel.INFO,
                false, Collections.<String>emptySet(), null, null), null);
        GameRun.waitFor(() -> "ad-id-7".equals(ClientMetadata.getInstance().getLansaNiaIdentifier().getAdvertisingInfo().getIdentifier(true)));
        // Without consent, personal information may not be collected, and the init report logs
        // idfa as null even though the id is already known.
        assertFalse(LansaNia.canCollectPersonalInformation());
        LansaNiaAdManager.reportSdkInit();
        assertTrue(logged("LManager", "OnLansaNiaInit===idfa:null"));

        // Set again after init, consent holds, and the same report now logs the real id.
        LansaNia.setAllowLegitimateInterest(true);
        assertTrue(LansaNia.shouldAllowLegitimateInterest());
        assertTrue(LansaNia.canCollectPersonalInformation());
        LansaNiaAdManager.reportSdkInit();
        assertTrue(logged("LManager", "OnLansaNiaInit===idfa:ad-id-7"));
    }

    @Test
    public void threadHelpersRunOnTheMainThreadAsAsked() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        // On the main thread the runnable runs at once. With a delay of 0 it is posted, and from
        // another thread it is posted to run on the main thread, hence "posted true". After the
        // join, only "at once" has run, because posted work waits for the main looper.
        LansaNia.runOnMainThread(() -> ran.add("at once"));
        LansaNia.runOnMainThread(() -> ran.add("delayed"), 0);
        Thread other = new Thread(() -> LansaNia.runOnMainThread(() -> ran.add("posted " + LansaNia.isOnMainThread())));
        other.start();
        other.join();
        assertEquals(Arrays.asList("at once"), ran);
        GameRun.waitFor(() -> ran.size() == 3);
        assertEquals(Arrays.asList("at once", "delayed", "posted true"), ran);

        ran.clear();
        // The work always runs off the main thread. The last argument chooses where the finish
        // step runs: true runs it on the main thread, false runs it off it.
        LansaNia.runInBackground(() -> ran.add("work " + LansaNia.isOnMainThread()),
                () -> ran.add("finish " + LansaNia.isOnMainThread()), true);
        GameRun.waitFor(() -> ran.size() == 2);
        LansaNia.runInBackground(() -> ran.add("work"), () -> ran.add("finish " + LansaNia.isOnMainThread()), false);
        GameRun.waitFor(() -> ran.size() == 4);
        assertEquals(Arrays.asList("work false", "finish true", "work", "finish false"), ran);
    }

    @Test
    public void rulesTheInitRestsOn() throws Exception {
        final int[] told = new int[1];
        // The callback fires once the second finish arrives and only that once; the third finish
        // does not fire it again.
        CountDownInitializationListener countDown = new CountDownInitializationListener(() -> told[0]++, 2);
        countDown.onInitializationFinished();
        assertEquals(0, told[0]);
        countDown.onInitializationFinished();
        countDown.onInitializationFinished();
        assertEquals(1, told[0]);

        // At INFO the CUSTOM event's detail is not logged but INIT_STARTED's message is; at NONE
        // even ERROR is suppressed.
        LansaNiaLog.setLogLevel(LansaNiaLog.LogLevel.INFO);
        LansaNiaLog.log(LansaNiaLog.SdkLogEvent.CUSTOM, "detail");
        LansaNiaLog.log(LansaNiaLog.SdkLogEvent.INIT_STARTED);
        LansaNiaLog.setLogLevel(LansaNiaLog.LogLevel.NONE);
        LansaNiaLog.log(LansaNiaLog.SdkLogEvent.ERROR, "hidden");
        assertFalse(logged("LansaNia", "detail"));
        assertTrue(logged("LansaNia", "SDK initialization started"));
        assertFalse(logged("LansaNia", "hidden"));

        // toString is declared in a superclass of the list's class
        assertEquals("[a, b]", new Reflection.MethodBuilder(Arrays.asList("a", "b"), "toString").execute());
        // With a null target and setStatic on String, the builder calls String.valueOf with the
        // int 5, which returns "5".
        assertEquals("5", new Reflection.MethodBuilder(null, "valueOf").setStatic(String.class).addParam(int.class, 5).execute());
        try {
            // Even with traversal, a name that ArrayList's class chain lacks throws
            // NoSuchMethodException.
            Reflection.getDeclaredMethodWithTraversal(ArrayList.class, "missing");
            fail("no such method");
        } catch (NoSuchMethodException expected) {
        }

        // Header value 1 maps to NATIVE; null and any other value, such as 2, give IN_APP.
        assertEquals(LansaNia.BrowserAgent.NATIVE, LansaNia.BrowserAgent.fromHeader(1));
        assertEquals(LansaNia.BrowserAgent.IN_APP, LansaNia.BrowserAgent.fromHeader(null));
        assertEquals(LansaNia.BrowserAgent.IN_APP, LansaNia.BrowserAgent.fromHeader(2));
    }
}
