/*
 * Loads the rewarded unit reward_main and plays it to its end on an activity handed over by
 * onResume, not the run's own activity. The test checks the dialog's base context and the Unity
 * message order, including finish-play. It also checks the start, finish and close events, and
 * that the unit loads again after the close.
 */
package com.lansania.common;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;

import com.lansania.mobileads.LansaNiaRewardedVideos;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void aRewardedVideoPlaysToItsEndOnTheCurrentActivity() throws Exception {
        run = new GameRun().start();
        LansaNiaRewardedVideos.initializeRewardedVideo(run.activity, null);
        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "reward_main").size() == 1);
        assertTrue(LansaNia.hasRewardedVideo("revive"));
        JSONObject loaded = run.unitEvents("myhubSuccLoadAd", "reward_main").get(0);
        assertEquals("reward", loaded.getString("adType"));
        // No adapter failed, so adapterFailure is present but empty.
        assertEquals(0, loaded.getJSONArray("adapterFailure").length());

        Activity current = Robolectric.buildActivity(Activity.class).create().get();
        // onResume hands a fresh activity to the SDK; the base-context check below proves the show
        // builds its dialog on that activity.
        LansaNia.onResume(current);
        LansaNia.showVideoAd("revive");
        GameRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // A Dialog wraps its context, so the wrapper is unwrapped to compare with the activity
        // itself.
        assertSame(current, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        GameRun.tap("Ad");
        // Advancing the main looper clock by 15 seconds lets the video run to its end, so
        // finish-play is reported before the close; the early-close test gets isFinish false
        // without this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        GameRun.tap("Close");

        assertEquals(Arrays.asList("SupereraManager.rewardedVideoDidAppear(reward_main)",
                "SupereraManager.rewardedVideoDidReceiveTap(reward_main)",
                "SupereraManager.rewardedVideoDidFinishPlay(reward_main)",
                "SupereraManager.rewardedVideoDidDisappear(reward_main)"), UnityPlayer.messages);
        JSONObject play = run.awaitEvent("myhubStartPlayAd", 1);
        assertEquals("revive", play.getString("AdEntrance"));
        assertEquals("vungle", play.getString("adSource"));
        // The placement id joins two ids with a dash, and placementPrice puts the price 3.0 in
        // front of it with an underscore.
        assertEquals("vg_app-vg_reward", play.getString("adPlacementId"));
        assertEquals("3.0_vg_app-vg_reward", play.getString("placementPrice"));
        assertEquals("revive", run.awaitEvent("myhubFinishPlayAd", 1).getString("AdEntrance"));
        JSONObject close = run.awaitEvent("myhubClosePlayAd", 1);
        assertEquals("revive", close.getString("AdEntrance"));
        // isFinish is true because finish-play came before the close.
        assertTrue(close.getBoolean("isFinish"));

        GameRun.waitFor(() -> run.unitEvents("myhubSuccLoadAd", "reward_main").size() == 2);
        assertTrue(LansaNia.hasRewardedVideo("revive"));
    }
}
