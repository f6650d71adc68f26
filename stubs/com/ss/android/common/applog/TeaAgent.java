package com.ss.android.common.applog;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Toutiao's analytics agent: it logs each call.
 */
public class TeaAgent {

    public static void onActivityCreate(Activity activity) {
        Log.d("Tea", "onActivityCreate " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        Log.d("Tea", "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d("Tea", "onPause " + activity.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        Log.d("Tea", "setUserUniqueID " + id);
    }

    public static void onQuit() {
        Log.d("Tea", "onQuit");
    }
}
