/*
 * Writes each message to logcat under one tag and forwards it to Unity as a JSON command naming a
 * LogManager method per level. Stack traces go out as text at error level, and toasts are posted
 * to the UI thread.
 */
package com.velbefen.unitynativecode.common.log;

import android.app.Activity;
import android.widget.Toast;

import com.velbefen.unitynativecode.common.util.Global;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {
    public static final String TAG = "velbefen";

    /**
     * Both debug and info write at logcat info level; they differ only in the Unity method name.
     */
    public static void debug(String message) {
        android.util.Log.i(TAG, message);
        Global.sendMessageToUnity3D(Global.getSendMessageToUnity3DJsonString("LogManager.Log", message));
    }

    public static void info(String message) {
        android.util.Log.i(TAG, message);
        Global.sendMessageToUnity3D(Global.getSendMessageToUnity3DJsonString("LogManager.LogInfo", message));
    }

    public static void warn(String message) {
        android.util.Log.e(TAG, message);
        Global.sendMessageToUnity3D(Global.getSendMessageToUnity3DJsonString("LogManager.LogWarning", message));
    }

    public static void error(String message) {
        android.util.Log.e(TAG, message);
        Global.sendMessageToUnity3D(Global.getSendMessageToUnity3DJsonString("LogManager.LogError", message));
    }

    public static void printStackTraceToLog(Exception e) {
        // Renders the trace to text so it goes out as one error message.
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        error(trace.toString());
    }

    public  static void ShowErrorMessage(final Activity activity,final String message){
        // Toasts need the UI thread, so the work is posted there; a null or empty message shows
        // nothing.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (message != null && message.length() > 0) {
                    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }
}
