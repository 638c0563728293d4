/*
 * Logs each call, then forwards a string to the named method on a Unity game object, unless the
 * object or method name is null or empty.
 */
package com.velbefen.unitynativecode.Unity3D;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Unity3DBridgeGlobal {

    public static void sendMessageToUnity3D(String gameObject, String method, String msg)
    {
        Log.i("velbefen", String.format("Java===>>>U3D %s.%s(%s)", gameObject, method, msg));

        // Logging comes before this check, so rejected calls still appear in the log.
        if(gameObject == null || gameObject.length() <= 0 || method == null || method.length() <= 0)
        {
            return;
        }

        UnityPlayer.UnitySendMessage(gameObject, method, msg);
    }
}
