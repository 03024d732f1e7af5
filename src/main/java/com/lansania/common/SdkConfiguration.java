/*
 * Carries the settings for SDK initialization as a fixed bundle: the constructor stores each
 * argument and the getters hand them back unchanged. The set and maps are stored as given and not
 * copied, so changes the caller makes to them afterwards show through the getters.
 */
package com.lansania.common;

import com.lansania.common.logging.LansaNiaLog;

import java.util.Map;
import java.util.Set;

/**
 * What LansaNia.initializeSdk is initialised with.
 */
public class SdkConfiguration {

    /**
     * Public rather than behind a getter like the other fields; whatever the caller passed, null
     * included, is what readers get.
     */
    public final LansaNiaLog.LogLevel logLevel;
    private final String adUnitId;
    private final boolean legitimateInterestAllowed;
    private final Set<String> adapterConfigurationClasses;
    /**
     * Two levels: the outer key is an adapter configuration class name and the inner map holds
     * that class's string settings as key-value pairs.
     */
    private final Map<String, Map<String, String>> mediatedNetworkConfigurations;
    private final Map<String, Map<String, String>> lansaNiaRequestOptions;

    /**
     * @param adapterConfigurationClasses   class names of the adapter configurations to initialise
     * @param mediatedNetworkConfigurations each adapter configuration class's settings
     * @param lansaNiaRequestOptions        each adapter configuration class's request options
     */
    public SdkConfiguration(String adUnitId, LansaNiaLog.LogLevel logLevel, boolean legitimateInterestAllowed,
                            Set<String> adapterConfigurationClasses,
                            Map<String, Map<String, String>> mediatedNetworkConfigurations,
                            Map<String, Map<String, String>> lansaNiaRequestOptions) {
        this.adUnitId = adUnitId;
        this.logLevel = logLevel;
        this.legitimateInterestAllowed = legitimateInterestAllowed;
        // No null or empty check: a null set is stored and returned by
        // getAdapterConfigurationClasses as null.
        this.adapterConfigurationClasses = adapterConfigurationClasses;
        this.mediatedNetworkConfigurations = mediatedNetworkConfigurations;
        this.lansaNiaRequestOptions = lansaNiaRequestOptions;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean getLegitimateInterestAllowed() {
        return legitimateInterestAllowed;
    }

    public Set<String> getAdapterConfigurationClasses() {
        return adapterConfigurationClasses;
    }

    public Map<String, Map<String, String>> getMediatedNetworkConfigurations() {
        return mediatedNetworkConfigurations;
    }

    public Map<String, Map<String, String>> getLansaNiaRequestOptions() {
        return lansaNiaRequestOptions;
    }
}
