// Stand-in for the Unity engine's UnityPlayer (Unity is not to be had here): only the members
// that the project calls. It keeps the messages sent to the game, in order, for a run to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    // {gameObject, method, message} of each message the game would have received
    public static final List<String[]> sentMessages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[] {gameObject, method, message});
    }
}
