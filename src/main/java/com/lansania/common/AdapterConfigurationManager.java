/*
 * initialize checks that each named adapter configuration class loads. It keeps each class that
 * does, with its network configuration and request options merged into one settings map. Classes
 * that fail to load are logged and dropped. The listener is then told on the main thread. The
 * information and details methods report the classes kept so far.
 */
package com.lansania.common;

import android.content.Context;

import com.galvizo.LansaNiaAdManager;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the adapter configuration classes that the app names and that load, with their settings.
 */
public class AdapterConfigurationManager {

    private final SdkInitializationListener listener;
    /**
     * Keyed by class name and iterated in the order the classes were added; each initialize call
     * adds to the map rather than replacing it.
     */
    private final Map<String, Map<String, String>> adapterConfigurations = new LinkedHashMap<>();

    public AdapterConfigurationManager(SdkInitializationListener listener) {
        this.listener = listener;
    }

    public void initialize(Context context, Set<String> adapterConfigurationClasses,
                           Map<String, Map<String, String>> networkConfigurations,
                           Map<String, Map<String, String>> requestOptions) {
        if (adapterConfigurationClasses != null) {
            for (String className : adapterConfigurationClasses) {
                try {
                    // Class.forName also initializes the class, so its static initializers run
                    // here.
                    Class.forName(className);
                    Map<String, String> configuration = new LinkedHashMap<>();
                    if (networkConfigurations != null && networkConfigurations.get(className) != null) {
                        configuration.putAll(networkConfigurations.get(className));
                    }
                    if (requestOptions != null && requestOptions.get(className) != null) {
                        // Request options are added after the network configuration, so a key
                        // present in both takes the request-option value; for example, appId "a"
                        // in the network configuration and "b" in the request options keep "b".
                        configuration.putAll(requestOptions.get(className));
                    }
                    adapterConfigurations.put(className, configuration);
                } catch (ClassNotFoundException e) {
                    LansaNiaAdManager.logError("AdapterConfigurationManager: no adapter configuration " + className);
                }
            }
        }
        // Posted whether or not any class loaded, and also when the set of class names is null.
        LansaNia.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        }, 0);
    }

    /**
     * The kept classes with their settings; null when none is kept.
     */
    public JSONObject getFilteredListOfAdapterClassInformation(Context context) {
        // Returns null rather than an empty object when no class was kept.
        if (adapterConfigurations.isEmpty()) {
            return null;
        }
        JSONObject information = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, String>> entry : adapterConfigurations.entrySet()) {
                information.put(entry.getKey(), new JSONObject(entry.getValue()));
            }
        } catch (Exception e) {
            LansaNiaAdManager.logError("AdapterConfigurationManager information error:" + e);
        }
        return information;
    }

    public String getAdvancedBidderDetails() {
        return "Adapter configurations initialized: " + adapterConfigurations.keySet();
    }
}
