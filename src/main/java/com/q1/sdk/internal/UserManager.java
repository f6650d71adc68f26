/*
 * Stores the logged-in user in a private preferences file named user. save writes the fields of a
 * login answer plus the login time, and the getters read them back with zero or empty defaults.
 * The prompt-dismissed flag shares the file, so clear resets it along with the user.
 * Utils.isLoggedIn treats a non-empty stored token as logged in.
 */
package com.q1.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The logged-in user, kept in preferences.
 */
public class UserManager {

    private static final String TOKEN = "token";
    private static final String LOGIN_TIME = "loginTime";
    private static final String USER_ID = "userId";
    private static final String USER_NAME = "userName";
    private static final String SESSION = "session";
    private static final String LOGIN_STATE = "loginState";
    private static final String USER_STATUS = "userStatus";
    private static final String PROMPT_DISMISSED = "promptDismissed";

    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Keeps a login answer; the login time is now, in seconds.
     */
    public void save(JSONObject user) {
        // A missing field becomes an empty string or 0 and overwrites the older value. apply
        // updates the values in memory at once and writes them to disk later. The time is whole
        // seconds, so 1,500,999 ms is stored as 1,500.
        prefs().edit()
                .putString(TOKEN, user.optString(TOKEN))
                .putLong(LOGIN_TIME, System.currentTimeMillis() / 1000)
                .putInt(USER_ID, user.optInt(USER_ID))
                .putString(USER_NAME, user.optString(USER_NAME))
                .putString(SESSION, user.optString(SESSION))
                .putInt(LOGIN_STATE, user.optInt(LOGIN_STATE))
                .putInt(USER_STATUS, user.optInt(USER_STATUS))
                .apply();
    }

    /**
     * Empty when nothing is stored, which Utils.isLoggedIn reads as logged out.
     */
    public String getToken() {
        return prefs().getString(TOKEN, "");
    }

    public long getLoginTime() {
        return prefs().getLong(LOGIN_TIME, 0);
    }

    public int getUserId() {
        return prefs().getInt(USER_ID, 0);
    }

    public String getUserName() {
        return prefs().getString(USER_NAME, "");
    }

    public int getLoginState() {
        return prefs().getInt(LOGIN_STATE, 0);
    }

    public int getUserStatus() {
        return prefs().getInt(USER_STATUS, 0);
    }

    public boolean isPromptDismissed() {
        return prefs().getBoolean(PROMPT_DISMISSED, false);
    }

    public void setPromptDismissed(boolean dismissed) {
        prefs().edit().putBoolean(PROMPT_DISMISSED, dismissed).apply();
    }

    /**
     * Removes every key, including the login time and the prompt-dismissed flag.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }

    /**
     * Looked up on each call through SdkCore's context, so SdkCore must hold a context before any
     * call. The platform returns the same instance for the same name.
     */
    private SharedPreferences prefs() {
        return SdkCore.getInstance().getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }
}
