/*
 * Public shortcut to PermissionManager's grant check for callers outside the internal package.
 */
package com.q1.sdk.permission;

import android.content.Context;

import com.q1.sdk.internal.permission.PermissionManager;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return PermissionManager.getInstance().isGranted(context, permission);
    }
}
