package com.ss.android.common.lib;

import android.util.Log;

/**
 * Stand-in for Toutiao's event helpers: it logs each call.
 */
public class EventUtils {

    public static void setLogin(String method, boolean success) {
        Log.d("Tea", "setLogin " + method + " " + success);
    }

    public static void setRegister(String method, boolean success) {
        Log.d("Tea", "setRegister " + method + " " + success);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        Log.d("Tea", "setPurchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + success + " " + amount);
    }
}
