/*
 * Builds one JSON record per event, holding the event name, its params, the configured puid,
 * gameid and cpid, and a timestamp. Each record is posted to the configured URL with
 * HeaderManager's headers on one background thread. init must run first to set the app context and
 * the config store that onEvent reads. A failed build or post is only logged; the event is dropped
 * and not retried.
 */
package com.base.log;

import android.content.Context;

import com.base.log.config.AppContextHolder;
import com.base.log.config.JMConfigStore;
import com.base.log.config.JMConfiguration;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计数据上报：每个事件作为一条JSON记录POST到配置的地址，在后台线程发送，失败只记录日志
 */
public class JMData {

    /**
     * A single thread sends posts one at a time, in the order their events were raised.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void init(Context context, JMConfiguration configuration) {
        AppContextHolder.setAppContext(context);
        JMConfigStore.getInstance().init(context, configuration);
    }

    public static void onEvent(String eventName) {
        onEvent(eventName, new HashMap());
    }

    public static void onEvent(final String eventName, Map params) {
        try {
            JMConfigStore store = JMConfigStore.getInstance();
            final JSONObject record = new JSONObject();
            record.put("event", eventName);
            // Null params become an empty params object rather than a missing field.
            record.put("params", new JSONObject(params == null ? new HashMap() : params));
            record.put("puid", store.getPuid());
            record.put("gameid", store.getGameid());
            record.put("cpid", store.getCpid());
            record.put("time", System.currentTimeMillis());
            // The URL is read at event time and the headers are copied into a new map, so later
            // header changes do not alter posts already queued.
            final String postUrl = store.getPostUrl();
            final Map<String, String> headers = new HashMap<>(HeaderManager.getInstance().getHeadersMap());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    post(postUrl, headers, record.toString());
                }
            });
        } catch (Exception e) {
            // Any error while building the record drops the event after logging it.
            LogUtil.e(e);
        }
    }

    public static void onResume() {
        onEvent("onResume");
    }

    public static void onPause() {
        onEvent("onPause");
    }

    private static void post(String postUrl, Map<String, String> headers, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(postUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Headers with a null key or value are skipped.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status; any status other than
            // 200 is logged and the response body is not read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("JMData post failed, code:" + code);
            }
        } catch (Exception e) {
            LogUtil.e("JMData post failed:" + e);
        } finally {
            // Runs on every path, including after a failed write or a failed status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
