/*
 * Launches the app through TestApp and checks that the activity is both UnityPlayer's current
 * activity and the SDK's context. It also checks that the activity created an SDK and that a line
 * was logged under the createInstance tag. It then prints the started component, title, SDK
 * superclass and platform to the test output.
 */
package com.u3d.ball2048;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import androidsdk.BaseSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launching the manifest's launcher activity starts the game on its SDK. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Test
    public void launcherStartsTheGameWithItsSdk() {
        Ball2048UnityPlayerActivity activity = TestApp.start();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, BaseSdk.getContext());
        assertNotNull(activity.getSdk());
        assertFalse(ShadowLog.getLogsForTag("createInstance").isEmpty());
        System.out.println("Started " + activity.getPackageName() + "/" + activity.getComponentName().getClassName()
                + " (" + activity.getTitle() + "), SDK " + activity.getSdk().getClass().getSuperclass().getName()
                + " on platform " + activity.getSdk().getPlatform());
    }
}
