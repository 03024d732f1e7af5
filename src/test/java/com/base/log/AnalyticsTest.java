/*
 * Checks the analytics layer end to end under Robolectric. An event sent through JMData must reach
 * a local StubServer with the configured ids in its JSON body and the device headers. Config
 * fallbacks must apply to a blank puid and an unset host, and ApiException must build its JSON
 * error and stack text.
 */
package com.base.log;

import android.content.Context;

import com.base.id.Puid;
import com.base.log.config.JMConfigStore;
import com.base.log.config.JMConfiguration;
import com.base.log.exception.ApiException;
import com.base.network.HeaderManager;
import com.lansania.common.GameRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onEventPostsTheRecordWithItsHeadersToThePostUrl() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            // The post URL points at the StubServer on loopback, so the record the SDK sends can
            // be read back from server.records().
            JMData.init(context, JMConfiguration.init("cook", "1001").setPUID("puid-1")
                    .setPostUrl("http://127.0.0.1:" + StubServer.PORT + "/analytics/post"));
            HeaderManager.getInstance().init(context, "cook_1001");
            Map<String, Object> params = new HashMap<>();
            params.put("level", 3);
            JMData.onEvent("level_up", params);

            // Sending is asynchronous, so waitFor idles the main looper until the single record
            // arrives or ten seconds pass.
            GameRun.waitFor(() -> server.records().size() == 1);
            StubServer.Record record = server.records().get(0);
            JSONObject body = new JSONObject(record.body);
            assertEquals("level_up", body.getString("event"));
            assertEquals(3, body.getJSONObject("params").getInt("level"));
            assertEquals("puid-1", body.getString("puid"));
            assertEquals("cook", body.getString("cpid"));
            assertEquals("1001", body.getString("gameid"));
            // The game-id header carries the string given to HeaderManager.init, not the gameid
            // from the configuration.
            assertEquals("cook_1001", record.headers.get("game-id"));
            assertEquals(context.getPackageName(), record.headers.get("package-name"));
            assertEquals(Puid.getPuid(context), record.headers.get("device-id"));
            assertEquals("android", record.headers.get("system"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void blankPuidAndHostFallBack() {
        JMConfigStore store = JMConfigStore.getInstance();
        // A puid of only spaces counts as blank, so the store falls back to the device puid; no
        // host was set, so the default gateway address is returned.
        store.init(context, JMConfiguration.init("cook", "1001").setPUID("  "));
        assertEquals(Puid.getPuid(context), store.getPuid());
        assertEquals("https://api.gateway.example/prod/", store.getHost());
    }

    @Test
    public void apiExceptionCarriesTheJsonCodeAndStackText() {
        ApiException e = ApiException.getJsonException("bad json", "at line 1");
        // 601 is the code getJsonException assigns; getString renders a throwable with its class
        // name and message and returns a fixed text for null.
        assertEquals(601, e.getCode());
        assertEquals("bad json", e.getMsg());
        assertEquals("at line 1", e.getException());
        assertTrue(ApiException.getString(new IllegalStateException("boom")).contains("IllegalStateException: boom"));
        assertEquals("null throwable", ApiException.getString(null));
    }
}
