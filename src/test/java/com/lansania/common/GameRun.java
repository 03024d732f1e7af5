package com.lansania.common;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the SDK as the Unity game does, against the stub server.
 */
public class GameRun {

    public final StubServer server;
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public GameRun() throws Exception {
        server = StubServer.start(StubServer.PORT);
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
    }

    /** The game's start: appInit with the application, then init with its activity and its version. */
    public GameRun start() {
        LansaNia.appInit(activity.getApplication());
        LansaNia.init(activity);
        LansaNia.init("1.0");
        return this;
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Taps the view of the latest placeholder ad dialog that shows the text ("Ad" or "Close"). */
    public static void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The params of each event of that name the server received, in order. */
    public List<JSONObject> events(String name) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (StubServer.Record record : server.records()) {
            JSONObject body = new JSONObject(record.body);
            if (body.getString("event").equals(name)) {
                events.add(body.getJSONObject("params"));
            }
        }
        return events;
    }

    /** Waits for the n-th event of that name and returns its params. */
    public JSONObject awaitEvent(final String name, final int n) throws Exception {
        waitFor(() -> events(name).size() >= n);
        return events(name).get(n - 1);
    }

    /** The params of the events of that name for one ad unit. */
    public List<JSONObject> unitEvents(String name, String adUnitId) throws Exception {
        List<JSONObject> unitEvents = new ArrayList<>();
        for (JSONObject event : events(name)) {
            if (adUnitId.equals(event.optString("adUnitId"))) {
                unitEvents.add(event);
            }
        }
        return unitEvents;
    }
}
