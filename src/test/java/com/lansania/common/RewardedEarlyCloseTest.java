/*
 * Shows a rewarded video for "revive" and closes it at once without tapping or waiting. The close
 * event must say not finished, no finish event may be sent, and Unity hears only appear and
 * disappear. After the unit reloads, the test finishes the activity given to onCreate and shows
 * again. That show adds a third Unity message reporting a failed play, and the count of start-play
 * events stays at one.
 */
package com.lansania.common;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RewardedEarlyCloseTest {

    private GameRun run;

    @After
    public void stopServer() {
        run.server.stop();
    }

    @Test
    public void anEarlyCloseIsNotFinishedAndAFinishedActivityFailsToPlay() throws Exception {
        run = new GameRun().start();
        LansaNia.onCreate(run.activity);
        GameRun.waitFor(() -> LansaNia.hasRewardedVideo("revive"));
        LansaNia.showVideoAd("revive");
        GameRun.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Closing right after the show means the video never reaches its end.
        GameRun.tap("Close");

        assertFalse(run.awaitEvent("myhubClosePlayAd", 1).getBoolean("isFinish"));
        assertEquals(0, run.events("myhubFinishPlayAd").size());
        assertEquals(Arrays.asList("SupereraManager.rewardedVideoDidAppear(reward_main)",
                "SupereraManager.rewardedVideoDidDisappear(reward_main)"), UnityPlayer.messages);

        GameRun.waitFor(() -> LansaNia.hasRewardedVideo("revive"));
        // Finishing the activity that onCreate registered makes the next show report a play
        // failure instead of starting a play.
        run.activity.finish();
        LansaNia.showVideoAd("revive");
        GameRun.waitFor(() -> UnityPlayer.messages.size() == 3);
        assertEquals("SupereraManager.rewardedVideoDidFailToPlay(reward_main)", UnityPlayer.messages.get(2));
        assertEquals(1, run.events("myhubStartPlayAd").size());
    }
}
