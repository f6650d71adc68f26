package com.q1.sdk.internal;

import android.util.Log;

/**
 * Logging helpers.
 */
public class Logger {

    /**
     * Default tag for the overloads that take no tag and for forceInfo.
     */
    private static String tag = "Q1SDK";

    /**
     * Print an info message if logging is enabled
     *
     * @param message log message
     */
    public static void info(String message) {
        // Prints only when SdkCore's logEnabled is true. Calling getInstance() creates the SdkCore
        // singleton if it does not exist yet.
        if (SdkCore.getInstance().isLogEnabled()) {
            Log.i(tag, message);
        }
    }

    /**
     * Print an info message if logging is enabled
     *
     * @param message log message
     */
    public static void info(String tag, String message) {
        // The tag parameter shadows the default tag for this call only.
        if (SdkCore.getInstance().isLogEnabled()) {
            Log.i(tag, message);
        }
    }


    /**
     * Print a debug message if logging is enabled
     *
     * @param message log message
     */
    public static void debug(String message) {
        if (SdkCore.getInstance().isLogEnabled()) {
            Log.d(tag, message);
        }
    }


    /**
     * Print a debug message if logging is enabled
     *
     * @param message log message
     */
    public static void debug(String tag, String message) {
        if (SdkCore.getInstance().isLogEnabled()) {
            Log.d(tag, message);
        }
    }


    /**
     * Print an info message regardless of whether logging is enabled or not
     *
     * @param title   a title to describe the message
     * @param message log message
     */
    public static void forceInfo(String title, String message) {
        // Ignores logEnabled and always uses the default tag. Title "init" and message "ok" log
        // "init --> ok".
        Log.i(tag, title + " --> " + message);
    }

}
