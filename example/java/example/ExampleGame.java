/*
 * Runs a Robolectric JUnit test against the stub server. GameActivity's onCreate makes itself
 * Unity's current activity and initializes GameLib and LansaNia before the test uses them. The
 * test then drives an interstitial, a rewarded video, a banner and a storage permission ask in
 * turn. It ends by printing the collected Unity messages and each event the server recorded. The
 * server is stopped in the finally block, so it is released even when a step throws.
 */
package example;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.base.permission.PermissionFactory;
import com.base.permission.PermissionManager;
import com.lansania.common.GameRun;
import com.lansania.common.LansaNia;
import com.lansania.mobileads.JDBannerManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import selriTo.GameLib;
import selriTo.GameTools;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: the Unity game's part and no more, run under Robolectric against the stub server
 * (the README's start command). It prints the Unity messages and the events the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's activity: what Unity's player activity and the game's scripts call. */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Published on UnityPlayer before the init calls below, so anything those calls read
            // through currentActivity sees this activity.
            UnityPlayer.currentActivity = this;
            GameLib.init(this);
            LansaNia.appInit(getApplication());
            LansaNia.init(this);
            LansaNia.init("1.0");
        }
    }

    @Test
    public void play() throws Exception {
        // Started before the activity is built, because the activity's onCreate runs the init
        // calls.
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            // setup() drives the activity through create, start and resume, so onCreate's init
            // calls have run when get() returns.
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            System.out.println("GameTools: umid=" + GameTools.umid() + " lang=" + GameTools.lang()
                    + " network=" + GameTools.network() + " root=" + GameTools.isRoot());

            GameRun.waitFor(() -> LansaNia.hasInterstitial("level_end"));
            LansaNia.showInterstitialAd("level_end");
            GameRun.waitFor(() -> true);
            GameRun.tap("Close");

            LansaNia.onResume(activity);
            GameRun.waitFor(() -> LansaNia.hasRewardedVideo("revive"));
            LansaNia.showVideoAd("revive");
            // Advances Robolectric's main-looper clock by 15 seconds and runs every task that
            // falls due, so delayed posts from the video run before the close tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            GameRun.tap("Close");

            JDBannerManager.LoadBanner("banner_main", activity);
            GameRun.waitFor(() -> true);
            JDBannerManager.showBanner(0);

            // Asks for write access to storage with the image ask type; the lambda only prints
            // once the ask flow reports it has finished.
            PermissionFactory.create(activity, PermissionManager.ASK_PERMISSION_TYPE_IMG,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .askPermission(activity, () -> System.out.println("permission ask finished"));
            GameRun.waitFor(() -> true);
            // The permission ask shows up as an activity started for result, and its intent action
            // is printed.
            System.out.println("system permission request: " + shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

            // A real wait, since JMData sends events on its own background thread, which idling
            // the main looper does not drive.
            Thread.sleep(500);
            GameRun.waitFor(() -> true);
            System.out.println("\nUnity messages:");
            for (String message : UnityPlayer.messages) {
                System.out.println("  " + message);
            }
            System.out.println("Events the server received:");
            for (StubServer.Record record : server.records()) {
                // Each record body is one JMData JSON event; optString prints "" for events whose
                // params have no adUnitId.
                JSONObject event = new JSONObject(record.body);
                System.out.println("  " + event.getString("event") + " " + event.getJSONObject("params").optString("adUnitId"));
            }
        } finally {
            server.stop();
        }
    }
}
