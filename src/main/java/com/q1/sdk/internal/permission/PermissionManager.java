/*
 * One shared instance gives each request a new request code and keeps its callback under that code
 * before asking the platform. The activity must forward its onRequestPermissionsResult, so the
 * matching callback is removed and told the outcome. A permission that is already granted is
 * answered at once and uses no code.
 */
package com.q1.sdk.internal.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.q1.sdk.callback.IQ1PermissionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for one permission at a time; the activity hands the user's choice on through
 * onRequestPermissionsResult.
 */
public class PermissionManager {

    private static final int REQUEST_CODE_BASE = 0x5100;

    private static final PermissionManager instance = new PermissionManager();

    private final Map<Integer, IQ1PermissionCallback> pending = new HashMap<>();
    /**
     * Grows by one per request from REQUEST_CODE_BASE and is never reset, so the third request
     * gets 0x5102.
     */
    private int nextRequestCode = REQUEST_CODE_BASE;

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(Activity activity, String permission, IQ1PermissionCallback callback) {
        if (isGranted(activity, permission)) {
            // Called synchronously, before request returns.
            callback.onResult(true);
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each callback fire at most once. A code not issued here, or one already
        // answered, finds nothing and is ignored.
        IQ1PermissionCallback callback = pending.remove(requestCode);
        if (callback != null) {
            // Only the first result is read, matching the single permission asked for. An empty
            // array, as when the request is interrupted, counts as denied.
            callback.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
