/*
 * Static entry points for the game, each a one-line hand-off with no state of its own. Login, pay,
 * logout, the role and custom reports, URL opening and the debug flag go to the shared SdkCore
 * instance. The three channel values are read straight from AppConfig. init is the only call given
 * an activity, and it returns SdkCore's result.
 */
package com.q1.sdk;

import android.app.Activity;

import com.q1.sdk.callback.IQ1SdkLoginCallback;
import com.q1.sdk.callback.IQ1SdkPayCallback;
import com.q1.sdk.internal.AppConfig;
import com.q1.sdk.internal.SdkCore;

/**
 * The SDK's entry points for the game.
 */
public class Q1PlatformSDK {

    public static boolean init(Activity activity) {
        return SdkCore.getInstance().init(activity);
    }

    public static void login(IQ1SdkLoginCallback callback) {
        SdkCore.getInstance().login(callback);
    }

    /**
     * Runs the same clearUserData call that the user center's logout button makes, without opening
     * any screen.
     */
    public static void logout() {
        SdkCore.getInstance().clearUserData();
    }

    /**
     * The arguments are forwarded unchanged in the same order.
     */
    public static void pay(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, IQ1SdkPayCallback callback) {
        SdkCore.getInstance().pay(rs, zoneName, money, orderId, productName, cpInfo, callback);
    }

    public static void levelUp(int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        SdkCore.getInstance().reportRoleUpgrade(gameId, serverId, roleId, roleLevel, roleName);
    }

    public static void roleCreate(int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        SdkCore.getInstance().reportRoleCreate(gameId, serverId, roleId, roleLevel, roleName);
    }

    public static void roleLogin(int gameId, int serverId, String roleId, int roleLevel, String roleName) {
        SdkCore.getInstance().reportRoleLogin(gameId, serverId, roleId, roleLevel, roleName);
    }

    /**
     * roleId is an int here, unlike the String role id taken by levelUp, roleCreate and roleLogin.
     */
    public static void userEvent(int serverId, int roleId, String roleName, int roleLevel, String vipType, String action, String message) {
        SdkCore.getInstance().reportRoleEvent(serverId, roleId, roleName, roleLevel, vipType, action, message);
    }

    public static void startEvent(String name, String value) {
        SdkCore.getInstance().reportCustomEvent(name, value);
    }

    public static void openUrl(String url) {
        SdkCore.getInstance().openUrl(url);
    }

    public static void setDebug(boolean debug) {
        SdkCore.getInstance().setDebug(debug);
    }

    public static boolean isDebug() {
        return SdkCore.getInstance().isDebugMode();
    }

    /**
     * pid, radid and rsid read AppConfig directly instead of going through SdkCore.
     */
    public static int pid() {
        return AppConfig.getPid();
    }

    public static String radid() {
        return AppConfig.getRadid();
    }

    public static String rsid() {
        return AppConfig.getRsid();
    }
}
