// Stand-in for SafeDK's logger (ad-SDK instrumentation, no served package): writes to the Android log.
package com.safedk.android.utils;

public class Logger {
    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
