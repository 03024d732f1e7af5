package com.lansania.common;

public class DefaultAdapterClasses {

    /**
     * The name of an ad event as it is sent; it is handed on as given.
     */
    public static String RHub(String eventName) {
        return eventName;
    }
}
