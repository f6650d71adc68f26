package com.u8.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the U8 channel SDK's core: its lifecycle calls do nothing here.
 */
public class U8SDK {

    private static final U8SDK instance = new U8SDK();

    public static U8SDK getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always false in this stub; the U8 SDK takes this from the channel's configuration.
     */
    public boolean isSDKShowSplash() {
        return false;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
