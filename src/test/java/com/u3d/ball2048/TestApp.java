package com.u3d.ball2048;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.velbefen.unitynativecode.Unity3D.NativeCodeGlobalInterface;
import com.velbefen.unitynativecode.common.util.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Starts the app as Android does, from the manifest's launcher intent, in a fresh process's state. */
public final class TestApp {
    /**
     * Only static use.
     */
    private TestApp() {}

    public static Ball2048UnityPlayerActivity start() {
        // static state outlives a test in Robolectric's JVM; a new process has none of it
        UnityPlayer.sentMessages.clear();
        // With no receiver names, messages to the game are dropped until a test sets them.
        Global.Unity3DReceiverObjectName = null;
        Global.Unity3DReceiverMethodName = null;
        // This is the same launcher intent a device uses, so the manifest decides which activity
        // starts.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.kx.luckybirds.gp");
        Ball2048UnityPlayerActivity activity =
                Robolectric.buildActivity(Ball2048UnityPlayerActivity.class, launch).setup().get();
        try {
            // the native interface initialises once per process, from the activity it first sees
            Field isInit = NativeCodeGlobalInterface.class.getDeclaredField("isInit");
            isInit.setAccessible(true);
            // Clearing isInit lets init run again for this test's activity instead of keeping an
            // earlier test's.
            isInit.setBoolean(null, false);
            Method init = NativeCodeGlobalInterface.class.getDeclaredMethod("init", Object.class);
            init.setAccessible(true);
            init.invoke(null, UnityPlayer.currentActivity);
        } catch (ReflectiveOperationException e) {
            // A missing field or method means init can't be redone, so the test fails right away.
            throw new AssertionError(e);
        }
        return activity;
    }
}
