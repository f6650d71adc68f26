package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: the game's scripts are not here, so each message sent
 * to them is logged under the tag "Unity" instead.
 */
public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Unity runs the named method on the GameObject's scripts.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
