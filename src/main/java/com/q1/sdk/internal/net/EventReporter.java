package com.q1.sdk.internal.net;

import android.os.Build;

import com.q1.sdk.internal.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each report sends one event to the Q1 server with its arguments.
 */
public class EventReporter {

    public static void reportStart() {
        report("start");
    }

    public static void reportDeviceInfo() {
        report("device_info", "brand", Build.BRAND, "model", Build.MODEL, "release", Build.VERSION.RELEASE);
    }

    public static void reportForeground() {
        report("foreground", "appOnline", ConfigUtils.getAppOnline(), "gameOnline", ConfigUtils.getGameOnline());
    }

    public static void reportBackground() {
        report("background", "appOnline", ConfigUtils.getAppOnline(), "gameOnline", ConfigUtils.getGameOnline());
    }

    public static void reportRoleEvent(int game_money, int money, String orderId, int rs, String zoneName, String event, String currency) {
        report("role_event", "game_money", game_money, "money", money, "orderId", orderId, "rs", rs,
                "zoneName", zoneName, "action", event, "currency", currency);
    }

    public static void reportRoleLogin(int game_money, int money, String orderId, int rs, String zoneName) {
        reportRoleInfo("role_login", game_money, money, orderId, rs, zoneName);
    }

    public static void reportRoleCreate(int game_money, int money, String orderId, int rs, String zoneName) {
        reportRoleInfo("role_create", game_money, money, orderId, rs, zoneName);
    }

    public static void reportRoleUpgrade(int game_money, int money, String orderId, int rs, String zoneName) {
        reportRoleInfo("role_upgrade", game_money, money, orderId, rs, zoneName);
    }

    public static void reportRole(int rs, String zoneName, int hp, String role, int levelUp, String event) {
        report("role", "rs", rs, "zoneName", zoneName, "hp", hp, "role", role, "levelUp", levelUp, "action", event);
    }

    public static void reportPayInfo(int rs, String zoneName, int money, String orderId, String productName, String cpInfo) {
        report("pay_info", "rs", rs, "zoneName", zoneName, "money", money, "orderId", orderId,
                "productName", productName, "cpInfo", cpInfo);
    }

    public static void reportPayEvent(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, String event) {
        report("pay_event", "rs", rs, "zoneName", zoneName, "money", money, "orderId", orderId,
                "productName", productName, "cpInfo", cpInfo, "action", event);
    }

    public static void reportCustomEvent(String name, String value) {
        report("custom", "name", name, "value", value);
    }

    private static void reportRoleInfo(String event, int game_money, int money, String orderId, int rs, String zoneName) {
        report(event, "game_money", game_money, "money", money, "orderId", orderId, "rs", rs, "zoneName", zoneName);
    }

    /** keysAndValues: key, value, key, value... */
    private static void report(String event, Object... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
        ApiService.reportEvent(params);
    }
}
