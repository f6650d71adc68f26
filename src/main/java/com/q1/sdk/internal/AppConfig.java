/*
 * Reads SDK settings from the app's manifest meta-data and from the private "rs" shared
 * preferences. Every meta-data read goes through getMetaData, which loads the Bundle lazily once
 * and never returns null. Radid and rsid resolve through an in-memory cache, then prefs, then
 * meta-data; saveRadRsid and recordStart write prefs and clear or overwrite that cache.
 * recordStart counts launches in prefs and, on the first launch only, may take radid and rsid from
 * clipboard text. The prefs field is built when the class loads, so SdkCore must already hold a
 * context the first time AppConfig is used.
 */
package com.q1.sdk.internal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 基本参数配置获取类
 */
public class AppConfig {


    /**
     * Volatile so the double-checked locking in getMetaData publishes a fully built Bundle to
     * other threads.
     */
    private static volatile Bundle metaData;

    /**
     * Evaluated once at class load; if SdkCore has no context yet, class initialization fails and
     * AppConfig cannot be used.
     */
    private static SharedPreferences prefs =
            SdkCore.getInstance().getContext().getSharedPreferences("rs", Context.MODE_PRIVATE);

    /**
     * Returns null when Q1_DEBUG is absent; getAppKey uses this value as the app key in debug
     * mode.
     */
    public static String getDebugString() {
        return getMetaData().getString("Q1_DEBUG");
    }


    /**
     * Empty or null arguments leave the stored value untouched; commit writes synchronously before
     * the method returns.
     */
    public static void saveRadRsid(String radid, String rsid) {
        if (!TextUtils.isEmpty(radid)) {
            prefs.edit().putString("Q1_Radid", radid).commit();
            // Clearing rather than setting the cache makes the next getRadid reload from prefs,
            // which now holds the new value.
            cachedRadid = "";
        }
        if (!TextUtils.isEmpty(rsid)) {
            prefs.edit().putString("Q1_Rsid", rsid).commit();
            cachedRsid = "";
        }
    }

    /**
     * The Q1 server's address, from the Q1_ServerUrl meta-data.
     */
    public static String getServerUrl() {
        return getMetaData().getString("Q1_ServerUrl");
    }

    public static String getAppKey() {
        // In debug mode a missing Q1_DEBUG gives null, which checkInitParams treats as a missing
        // key.
        return SdkCore.getInstance().isDebugMode() ? getDebugString() : getMetaData().getString("Q1_APPKEY");
    }

    public static String getAppId() {
        // A missing key gives an empty string. getInt returns 0 for a non-integer value, which
        // yields "0".
        return getMetaData().containsKey("Q1_APPID") ? String.valueOf(getMetaData().getInt("Q1_APPID")) : "";
    }

    /**
     * Reads 0 until recordStart has run in this process.
     */
    public static String getStartNum() {
        return String.valueOf(startNum);
    }


    /**
     * Bundle.getInt returns 0 when the key is missing or holds a non-integer, and the same holds
     * for getPid and getPuid.
     */
    public static int getRecommendUserId() {
        return getMetaData().getInt("Q1_RecommendUserId");
    }


    public static int getPid() {
        return getMetaData().getInt("Q1_Pid");
    }

    public static int getPuid() {
        return getMetaData().getInt("Q1_Puid");
    }

    /**
     * Lookup order is memory cache, then prefs, then manifest meta-data read as a string, then as
     * an int. A numeric manifest value 123 gives "123", and an absent one gives "".
     */
    public static String getRadid() {
        if (TextUtils.isEmpty(cachedRadid)) {
            cachedRadid = prefs.getString("Q1_Radid", "");
            if (TextUtils.isEmpty(cachedRadid)) {
                String radid = getMetaData().getString("Q1_Radid");
                if (radid == null && getMetaData().containsKey("Q1_Radid")) {
                    radid = String.valueOf(getMetaData().getInt("Q1_Radid"));
                }
                cachedRadid = radid == null ? "" : radid;
            }
        }
        return cachedRadid;
    }

    /**
     * An empty cache means "not loaded", so an empty result is looked up again on every getRadid
     * call.
     */
    private static String cachedRadid = "";

    private static String cachedRsid = "";

    /**
     * Same lookup order and int fallback as getRadid, using the Q1_Rsid key.
     */
    public static String getRsid() {
        if (TextUtils.isEmpty(cachedRsid)) {
            cachedRsid = prefs.getString("Q1_Rsid", "");
            if (TextUtils.isEmpty(cachedRsid)) {
                String rsid = getMetaData().getString("Q1_Rsid");
                if (rsid == null && getMetaData().containsKey("Q1_Rsid")) {
                    rsid = String.valueOf(getMetaData().getInt("Q1_Rsid"));
                }
                cachedRsid = rsid == null ? "" : rsid;
            }
        }
        return cachedRsid;
    }


    public static boolean isHideMobile() {
        return getMetaData().getBoolean("Q1_HideMobile", false);
    }

    /**
     * Mode 2 always gives true and mode 0 always false; any other mode gives true unless
     * Q1_HideTrial is set, e.g. mode 1 with Q1_HideTrial true gives false.
     */
    public static boolean isPaidMode() {
        int mode = ConfigUtils.getTrialMode();
        return mode == 2 || (mode != 0 && !isHideTrial());
    }
    private static int startNum = 0;

    //记录启动次数
    public static void recordStart() {
        // The count is persisted before any clipboard work, so a fresh install gives 0 + 1 = 1 and
        // a failure below still keeps the count.
        startNum = AppConfig.prefs.getInt("STARTNUM", 0) + 1;
        AppConfig.prefs.edit().putInt("STARTNUM",startNum).commit();

        try {
        //首次启动时读取剪贴板信息
            if (startNum == 1) {
                ClipboardManager clipboard = (ClipboardManager) SdkCore.getInstance().getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (!clipboard.hasPrimaryClip()) {
                    return;
                }
                // A clip whose first item has no text throws here, and the catch below swallows
                // it.
                String message = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (Utils.isWrappedCode(message)) {

                    // Drops one wrapping character from each end, so a wrapped "12:34" splits into
                    // parts "12" and "34".
                    message = message.substring(1, message.length() - 1);
                    String[] parts = message.split(":");
                    if (parts.length == 2) {
                        //如果当前radid存在，rsid为空时检查新值，如果当期radid不存在时直接保存
                        if ((getRadid().equals(parts[0])&& TextUtils.isEmpty(getRsid()))||TextUtils.isEmpty(getRadid())) {
                            // Reached when no radid is stored, or the stored radid equals parts[0]
                            // and no rsid is stored; e.g. stored radid "12" with empty rsid
                            // accepts "12:34", while stored "12" rejects "56:78".
                            cachedRadid = parts[0];
                            AppConfig.prefs.edit().putString("Q1_Radid", cachedRadid).commit();
                            cachedRsid = parts[1];
                            AppConfig.prefs.edit().putString("Q1_Rsid", cachedRsid).commit();
                        }

                        // The clipboard is cleared for any two-part code, even when its values
                        // were not saved.
                        clipboard.setPrimaryClip(ClipData.newPlainText("clear text copy",""));
                    }

                }
            }
        } catch (Exception e) {
            // Any clipboard failure is only printed, so init continues with the start count
            // already saved.
            e.printStackTrace();
        }
        AppConfig.prefs.edit().apply();

    }


    /**
     * Double-checked locking: only the first caller reads the PackageManager, and a lookup failure
     * also ends with an empty Bundle.
     */
    private static Bundle getMetaData() {
        if (metaData == null) {
            synchronized (AppConfig.class) {
                if (metaData == null) {
                    Context ctx = SdkCore.getInstance().getContext();
                    try {
                        metaData = ctx.getPackageManager()
                                .getApplicationInfo(ctx.getPackageName(),
                                        PackageManager.GET_META_DATA).metaData;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        metaData = new Bundle();
                    }
                }

                // ApplicationInfo.metaData is null when the manifest declares no meta-data, so
                // this keeps callers from ever getting null.
                if (metaData == null) {
                    metaData = new Bundle();
                }
            }
        }
        return metaData;
    }

    private static boolean isHideTrial() {
        return getMetaData().getBoolean("Q1_HideTrial", false);
    }
}
