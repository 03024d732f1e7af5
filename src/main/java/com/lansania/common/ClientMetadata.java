/*
 * Holds the app metadata for ad requests as a lazily created singleton. The first
 * getInstance(Context) builds it with the application context, and the constructor starts a
 * background fetch of the advertising id into the identifier. Readers see a null id until that
 * fetch completes, and also after it fails. getIdentifier hands out the id only when personal
 * information may be collected.
 */
package com.lansania.common;

import android.content.Context;

import com.galvizo.LansaNiaAdManager;

import selriTo.common.AdvertisingIdClient;

/**
 * The app's metadata for ad requests. The advertising id is fetched once, off the main thread.
 */
public class ClientMetadata {

    /**
     * volatile, so that double-checked locking publishes a fully built instance to other threads.
     */
    private static volatile ClientMetadata instance;

    private final LansaNiaIdentifier identifier = new LansaNiaIdentifier();

    public static ClientMetadata getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientMetadata.class) {
                if (instance == null) {
                    // Holds the application context, not the caller's, so the singleton keeps no
                    // activity alive.
                    instance = new ClientMetadata(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Null until getInstance(Context) has run.
     */
    public static ClientMetadata getInstance() {
        return instance;
    }

    private ClientMetadata(final Context context) {
        LansaNia.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    identifier.advertisingInfo.advertisingId = AdvertisingIdClient.getGoogleAdId(context);
                } catch (Exception e) {
                    // A failed fetch leaves the advertising id null.
                    LansaNiaAdManager.logError("ClientMetadata get advertising id error:" + e);
                }
            }
        });
    }

    public LansaNiaIdentifier getLansaNiaIdentifier() {
        return identifier;
    }

    public static class LansaNiaIdentifier {

        private final AdvertisingId advertisingInfo = new AdvertisingId();

        public AdvertisingId getAdvertisingInfo() {
            return advertisingInfo;
        }
    }

    public static class AdvertisingId {

        /**
         * volatile, so other threads see the value once the background fetch writes it.
         */
        private volatile String advertisingId;

        /**
         * The advertising id, given only when personal information may be collected; else null.
         */
        public String getIdentifier(boolean canCollectPersonalInformation) {
            return canCollectPersonalInformation ? advertisingId : null;
        }
    }
}
