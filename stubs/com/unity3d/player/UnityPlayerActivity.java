package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's player activity: the engine itself is not rebuilt here. It only
 * makes the activity the one that Unity's calls reach.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unity's activity also creates and shows its player view here.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
