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

    public static void logout() {
        SdkCore.getInstance().clearUserData();
    }

    public static void pay(int rs, String zoneName, int money, String orderId, String productName, String cpInfo, IQ1SdkPayCallback callback) {
        SdkCore.getInstance().pay(rs, zoneName, money, orderId, productName, cpInfo, callback);
    }

    public static void levelUp(int game_money, int money, String orderId, int rs, String zoneName) {
        SdkCore.getInstance().reportRoleUpgrade(game_money, money, orderId, rs, zoneName);
    }

    public static void roleCreate(int game_money, int money, String orderId, int rs, String zoneName) {
        SdkCore.getInstance().reportRoleCreate(game_money, money, orderId, rs, zoneName);
    }

    public static void roleLogin(int game_money, int money, String orderId, int rs, String zoneName) {
        SdkCore.getInstance().reportRoleLogin(game_money, money, orderId, rs, zoneName);
    }

    public static void userEvent(int game_money, int money, String orderId, int rs, String zoneName, String event, String currency) {
        SdkCore.getInstance().reportRoleEvent(game_money, money, orderId, rs, zoneName, event, currency);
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
