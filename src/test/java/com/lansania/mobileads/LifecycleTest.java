/*
 * Registers a listener with LansaNiaLifecycleManager and calls every LansaNia lifecycle hook with
 * a different activity. Each hook must reach the listener in call order. The test also checks
 * which hooks replace the activity held by LansaNiaRewardedVideoManager: onCreate, onStart,
 * onResume and onRestart do, while pause, stop, destroy and back press leave it on the last one.
 * It ends with the no-argument resume and pause calls, whose events must reach the run's server.
 */
package com.lansania.mobileads;

import android.app.Activity;

import com.lansania.common.GameRun;
import com.lansania.common.LansaNia;
import com.lansania.common.LansaNiaLifecycleManager;
import com.lansania.common.LifecycleListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void lifecycleCallsReachTheListenersAndHandOnTheActivity() throws Exception {
        run = new GameRun();
        // The run is constructed without start(); appInit with its application is the only SDK
        // setup here.
        LansaNia.appInit(run.activity.getApplication());
        final List<String> heard = new ArrayList<>();
        LansaNiaLifecycleManager.getInstance(run.activity).addLifecycleListener(new LifecycleListener() {
            @Override
            public void onCreate(Activity activity) {
                heard.add("create");
            }

            @Override
            public void onStart(Activity activity) {
                heard.add("start");
            }

            @Override
            public void onPause(Activity activity) {
                heard.add("pause");
            }

            @Override
            public void onResume(Activity activity) {
                heard.add("resume");
            }

            @Override
            public void onRestart(Activity activity) {
                heard.add("restart");
            }

            @Override
            public void onStop(Activity activity) {
                heard.add("stop");
            }

            @Override
            public void onDestroy(Activity activity) {
                heard.add("destroy");
            }

            @Override
            public void onBackPressed(Activity activity) {
                heard.add("back");
            }
        });
        // Five distinct activities, built without create, let each hook's effect be checked by
        // identity.
        Activity[] activities = new Activity[5];
        for (int i = 0; i < activities.length; i++) {
            activities[i] = Robolectric.buildActivity(Activity.class).get();
        }

        LansaNia.onCreate(activities[0]);
        assertSame(activities[0], LansaNiaRewardedVideoManager.getActivity());
        LansaNia.onStart(activities[1]);
        assertSame(activities[1], LansaNiaRewardedVideoManager.getActivity());
        LansaNia.onResume(activities[2]);
        assertSame(activities[2], LansaNiaRewardedVideoManager.getActivity());
        LansaNia.onRestart(activities[3]);
        assertSame(activities[3], LansaNiaRewardedVideoManager.getActivity());
        // The remaining hooks all get activities[4], yet the held activity stays activities[3].
        LansaNia.onPause(activities[4]);
        LansaNia.onStop(activities[4]);
        LansaNia.onDestroy(activities[4]);
        LansaNia.onBackPressed(activities[4]);
        assertSame(activities[3], LansaNiaRewardedVideoManager.getActivity());
        assertEquals(Arrays.asList("create", "start", "resume", "restart", "pause", "stop", "destroy", "back"), heard);

        // Each no-argument call must produce one server event, onResume and onPause, which the
        // waits confirm.
        LansaNia.onActivityResume();
        LansaNia.onActivityPause();
        run.awaitEvent("onResume", 1);
        run.awaitEvent("onPause", 1);
    }
}
