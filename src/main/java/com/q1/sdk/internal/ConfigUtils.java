/*
 * Keeps four integer modes from the server's config in a private preferences file named config.
 * The getters return the last stored values across restarts, and 0 before any config was stored.
 * update writes all four together, so isStored needs to test only one key. The two online
 * counters, in seconds, live only in memory and start at 0 in each process.
 */
package com.q1.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The server's config, kept in preferences so that a later start has it, and the online counters
 * (seconds) that the tickers raise.
 */
public class ConfigUtils {

    private static final String TRIAL_MODE = "trialMode";
    private static final String LOGIN_TIP_MODE = "loginTipMode";
    private static final String RECHARGE_TIP_MODE = "rechargeTipMode";
    private static final String PAY_UI_MODE = "payUiMode";

    private static SharedPreferences prefs;

    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private static volatile int appOnline;
    private static volatile int gameOnline;

    public static void update(JSONObject config) {
        // optInt gives 0 for a missing or non-numeric field, so a config without a mode stores 0
        // instead of keeping the old value.
        prefs().edit()
                .putInt(TRIAL_MODE, config.optInt(TRIAL_MODE))
                .putInt(LOGIN_TIP_MODE, config.optInt(LOGIN_TIP_MODE))
                .putInt(RECHARGE_TIP_MODE, config.optInt(RECHARGE_TIP_MODE))
                .putInt(PAY_UI_MODE, config.optInt(PAY_UI_MODE))
                .apply();
    }

    public static int getTrialMode() {
        return prefs().getInt(TRIAL_MODE, 0);
    }

    public static int getLoginTipMode() {
        return prefs().getInt(LOGIN_TIP_MODE, 0);
    }

    public static int getRechargeTipMode() {
        return prefs().getInt(RECHARGE_TIP_MODE, 0);
    }

    public static int getPayUiMode() {
        return prefs().getInt(PAY_UI_MODE, 0);
    }

    public static int getAppOnline() {
        return appOnline;
    }

    public static void setAppOnline(int seconds) {
        appOnline = seconds;
    }

    public static int getGameOnline() {
        return gameOnline;
    }

    public static void setGameOnline(int seconds) {
        gameOnline = seconds;
    }

    static boolean isStored() {
        // Every update writes PAY_UI_MODE, so its presence shows that update has run at least
        // once, even when the server sent 0.
        return prefs().contains(PAY_UI_MODE);
    }

    /**
     * Synchronized so that concurrent first calls create the instance only once. SdkCore must
     * already hold its context.
     */
    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = SdkCore.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
