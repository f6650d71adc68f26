/*
 * Persists a single role record (id, name, level) in the private "ri" prefs, opened lazily from
 * SdkCore's context. Each save overwrites the whole record, and clear wipes the file. With nothing
 * stored the reads give id 0, name "" and level -1.
 */
package com.q1.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class RechargeInfoStore {
    private static SharedPreferences prefs;

    public static void save(int id, String name, int level) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // An empty or null name skips the write entirely and keeps the previous record; apply
        // writes asynchronously.
        if (!TextUtils.isEmpty(name)) {
            editor.putInt("rii", id);
            editor.putString("rin", name);
            editor.putInt("ril", level);
            editor.apply();
        }
    }

    public static String getName() {
        return getPrefs().getString("rin", "");
    }

    public static int getLevel() {
        return getPrefs().getInt("ril", -1);
    }

    public static int getId() {
        return getPrefs().getInt("rii", 0);
    }

    public static void clear() {
        getPrefs().edit().clear().apply();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (RechargeInfoStore.class) {
                prefs = SdkCore.getInstance().getContext()
                        .getSharedPreferences("ri", Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }
}
