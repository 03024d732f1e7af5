/*
 * Lazily creates one single-thread executor and hands the same one to every caller, so submitted
 * requests run one at a time in submission order.
 */
package com.lansania.network;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one background executor for its requests.
 */
public class Networking {

    private static ExecutorService requestQueue;

    public static synchronized ExecutorService getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Executors.newSingleThreadExecutor();
        }
        return requestQueue;
    }
}
