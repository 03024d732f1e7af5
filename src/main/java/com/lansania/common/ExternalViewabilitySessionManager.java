package com.lansania.common;

public class ExternalViewabilitySessionManager {

    /**
     * The viewability measurement vendors. No vendor SDK is present here, so each is only a switch.
     */
    public enum ViewabilityVendor {
        AVID,
        MOAT;

        private volatile boolean enabled = true;

        public void disable() {
            enabled = false;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
