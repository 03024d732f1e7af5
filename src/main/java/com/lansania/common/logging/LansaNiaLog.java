/*
 * Writes SDK messages to the Android log under one tag, filtered by a process-wide level. Each
 * SdkLogEvent fixes the level it needs, the Android priority it prints at and a leading message.
 * log compares the event's level with the one set through setLogLevel, which starts at INFO.
 */
package com.lansania.common.logging;

import android.util.Log;

/**
 * The SDK's log: each event logs at its own level when the level set allows it.
 */
public class LansaNiaLog {

    private static final String TAG = "LansaNia";

    /**
     * From the most to the least verbose; NONE logs nothing.
     */
    public enum LogLevel {
        DEBUG,
        INFO,
        NONE
    }

    public enum SdkLogEvent {
        CUSTOM(LogLevel.DEBUG, Log.DEBUG, ""),
        ERROR(LogLevel.INFO, Log.ERROR, "Error:"),
        INIT_STARTED(LogLevel.INFO, Log.INFO, "SDK initialization started"),
        INIT_FINISHED(LogLevel.INFO, Log.INFO, "SDK initialized and ready to display ads.");

        private final LogLevel level;
        private final int priority;
        private final String message;

        SdkLogEvent(LogLevel level, int priority, String message) {
            this.level = level;
            this.priority = priority;
            this.message = message;
        }
    }

    private static LogLevel logLevel = LogLevel.INFO;

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void log(SdkLogEvent event, Object... args) {
        // Filters by enum order DEBUG < INFO < NONE: with the default INFO, CUSTOM (DEBUG) is
        // dropped and ERROR (INFO) is printed; NONE drops everything.
        if (logLevel == LogLevel.NONE || event.level.ordinal() < logLevel.ordinal()) {
            return;
        }
        StringBuilder text = new StringBuilder(event.message);
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        // The trim removes the leading space that CUSTOM's empty message leaves, so "" followed by
        // the argument x prints "x".
        Log.println(event.priority, TAG, text.toString().trim());
    }
}
