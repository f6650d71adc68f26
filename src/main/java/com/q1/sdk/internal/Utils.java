/*
 * Small static helpers that build on SdkCore's context and on the token stored by UserManager.
 */
package com.q1.sdk.internal;

import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

public class Utils {

    /** The character that wraps a channel code at each end, as in "#radid:rsid#". */
    private static final char CODE_MARK = '#';

    /**
     * Needs at least three characters with the mark at both ends. "#a#" passes, "##" and "#a"
     * fail, and null fails without an exception.
     */
    public static boolean isWrappedCode(String text) {
        return text != null && text.length() > 2
                && text.charAt(0) == CODE_MARK && text.charAt(text.length() - 1) == CODE_MARK;
    }

    /**
     * The check is local: it reads the stored token and sends no request.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The app may draw overlays. */
    public static boolean isOverlaySupported() {
        return Settings.canDrawOverlays(SdkCore.getInstance().getContext());
    }

    /**
     * resId must be a string resource id; SdkCore must already hold a context.
     */
    public static void showToast(int resId) {
        Toast.makeText(SdkCore.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static String getToken() {
        return UserManager.getInstance().getToken();
    }
}
