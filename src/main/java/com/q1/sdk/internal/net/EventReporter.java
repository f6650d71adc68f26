/*
 * Every public method funnels into report. report puts the event name under "event", adds the
 * remaining arguments as key, value pairs turned into text by String.valueOf, and sends the map
 * through ApiService.reportEvent. The foreground and background events read ConfigUtils' online
 * counters at the moment of the call. The role reports reuse payment-style keys: gameId goes under
 * game_money, serverId under money, roleId under orderId, roleLevel under rs and roleName under
 * zoneName.
 */
package com.q1.sdk.internal.net;

import android.os.Build;

import com.q1.sdk.internal.ConfigUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each report sends one event to the Q1 server with its arguments, under the server's field names.
 */
public class EventReporter {

    public static void reportStart() {
        report("start");
    }

    public static void reportDeviceInfo() {
        // The Build values are read from the platform when the call is made.
        report("device_info", "brand", Build.BRAND, "model", Build.MODEL, "release", Build.VERSION.RELEASE);
    }

    public static void reportForeground() {
        report("foreground", "appOnline", ConfigUtils.getAppOnline(), "gameOnline", ConfigUtils.getGameOnline());
    }

    public static void reportBackground() {
        report("background", "appOnline", ConfigUtils.getAppOnline(), "gameOnline", ConfigUtils.getGameOnline());
    }

    public static void reportRoleEvent(int serverId, int roleId, String roleName, int roleLevel, String vipType, String action, String message) {
        // Here serverId goes under game_money, roleId under money, roleName under orderId,
        // roleLevel under rs, vipType under zoneName and message under currency.
        report("role_event", "game_money", serverId, "money", roleId, "orderId", roleName, "rs", roleLevel,
                "zoneName", vipType, "action", action, "currency", message);
    }

    public static void reportRoleLogin(int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        reportRoleInfo("role_login", gameId, serverId, roleId, roleLevel, roleName);
    }

    public static void reportRoleCreate(int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        reportRoleInfo("role_create", gameId, serverId, roleId, roleLevel, roleName);
    }

    public static void reportRoleUpgrade(int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        reportRoleInfo("role_upgrade", gameId, serverId, roleId, roleLevel, roleName);
    }

    public static void reportRole(int rs, String zoneName, int hp, String role, int levelUp, String event) {
        report("role", "rs", rs, "zoneName", zoneName, "hp", hp, "role", role, "levelUp", levelUp, "action", event);
    }

    public static void reportPayInfo(int rs, String zoneName, int money, String orderId, String productName, String cpInfo) {
        report("pay_info", "rs", rs, "zoneName", zoneName, "money", money, "orderId", orderId,
                "productName", productName, "cpInfo", cpInfo);
    }

    /**
     * Carries the same fields as reportPayInfo, plus the event text under action.
     */
    public static void reportPayEvent(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, String event) {
        report("pay_event", "rs", rs, "zoneName", zoneName, "money", money, "orderId", orderId,
                "productName", productName, "cpInfo", cpInfo, "action", event);
    }

    public static void reportCustomEvent(String name, String value) {
        report("custom", "name", name, "value", value);
    }

    private static void reportRoleInfo(String event, int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        report(event, "game_money", gameId, "money", serverId, "orderId", roleId, "rs", roleLevel, "zoneName", roleName);
    }

    /** keysAndValues: key, value, key, value... */
    private static void report(String event, Object... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Put first, so a pair whose key is "event" would replace the event name.
        params.put("event", event);
        // keysAndValues needs an even count; with an odd count the last index runs past the end
        // and throws ArrayIndexOutOfBoundsException. A null value is sent as the text "null", so
        // reportCustomEvent("a", null) sends value=null.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
        ApiService.reportEvent(params);
    }
}
