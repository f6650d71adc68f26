package com.tencent.bugly.agent;

import android.util.Log;

/**
 * Stand-in for Bugly's crash-report agent: it logs each call.
 */
public class GameAgent {

    public static void setGameType(int type) {
        Log.d("Bugly", "setGameType " + type);
    }

    public static void initCrashReport(String appId, boolean debug) {
        Log.d("Bugly", "initCrashReport " + appId + " " + debug);
    }
}
