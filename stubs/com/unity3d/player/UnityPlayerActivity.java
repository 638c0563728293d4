// Stand-in for the Unity engine's player activity (Unity is not to be had here): an Activity
// that makes itself UnityPlayer.currentActivity when created, as Unity's player does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No player view is created here, unlike Unity's activity.
        UnityPlayer.currentActivity = this;
    }
}
