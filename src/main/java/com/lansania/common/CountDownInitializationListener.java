/*
 * Wraps a listener and forwards a single finish after the given number of reports, taking one off
 * the count for each report.
 */
package com.lansania.common;

/**
 * Tells its listener once, after count reports.
 */
public class CountDownInitializationListener implements SdkInitializationListener {

    private final SdkInitializationListener listener;
    private int count;

    public CountDownInitializationListener(SdkInitializationListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    @Override
    public void onInitializationFinished() {
        count--;
        // Only the report that brings the count to exactly zero is forwarded; for example, a count
        // of 2 forwards on the second report. Later reports push the count below zero and stay
        // silent, and a count of 0 at the start never forwards.
        if (count == 0) {
            listener.onInitializationFinished();
        }
    }
}
