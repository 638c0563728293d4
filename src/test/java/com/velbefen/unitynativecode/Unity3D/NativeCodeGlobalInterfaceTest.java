/*
 * Tests the static methods of NativeCodeGlobalInterface that the game's scripts call, after
 * TestApp.start() has launched the app and initialised the interface with its activity. Each test
 * sets a Robolectric shadow: activity manager, Wi-Fi manager, package manager, toasts or build
 * properties. It then checks what the interface reads or starts: device info, app info and
 * outgoing intents, asset access, the log channel to Unity, and notch detection per manufacturer.
 */
package com.velbefen.unitynativecode.Unity3D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.u3d.ball2048.TestApp;
import com.unity3d.player.UnityPlayer;
import com.velbefen.unitynativecode.common.log.Log;
import com.velbefen.unitynativecode.common.util.Global;
import com.velbefen.unitynativecode.notchInScreen.HuaWeiNotchInScreen;
import com.velbefen.unitynativecode.notchInScreen.NotchInScreenManager;
import com.velbefen.unitynativecode.notchInScreen.OppoNotchInScreen;
import com.velbefen.unitynativecode.notchInScreen.VivoNotchInScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/** What the game's scripts call on the native interface of the started app. */
@RunWith(RobolectricTestRunner.class)
public class NativeCodeGlobalInterfaceTest {
    @Test
    public void deviceInfo() {
        Activity activity = TestApp.start();
        assertEquals(Build.MODEL, NativeCodeGlobalInterface.getModel());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 512 MiB is 536,870,912 bytes, and the expected "537 MB" shows the value is counted in
        // 1000-byte units and rounded.
        assertEquals("537 MB", NativeCodeGlobalInterface.getAvailMemory());
        // Total memory is checked only for its byte-unit suffix.
        assertTrue(NativeCodeGlobalInterface.getTotalMemory().endsWith("B"));

        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0a01a8c0;
        dhcp.netmask = 0x00ffffff;
        shadowOf(wifi).setDhcpInfo(dhcp);
        assertEquals(0x0a01a8c0, NativeCodeGlobalInterface.getWifiIP());
        // The DHCP address and netmask come back as the same packed ints that were set.
        assertEquals(0x00ffffff, NativeCodeGlobalInterface.getWifiNetMask());
        shadowOf(wifi).setDhcpInfo(null);
        // With no DHCP info the IP falls back to 0.
        assertEquals(0, NativeCodeGlobalInterface.getWifiIP());

        // callCmd runs the shell command and returns the output line containing the keyword.
        // printf turns \040 into a space, so the line is "two words", and with no matching line
        // the result is null.
        assertEquals("two words", NativeCodeGlobalInterface.callCmd("printf one\\ntwo\\040words\\n", "two"));
        assertNull(NativeCodeGlobalInterface.callCmd("printf one\\n", "two"));
    }

    @Test
    public void appInfoAndLinks() {
        Activity activity = TestApp.start();
        assertFalse(NativeCodeGlobalInterface.isDebug());
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The debug flag is read from the application info at each call, so setting
        // FLAG_DEBUGGABLE flips the result.
        assertTrue(NativeCodeGlobalInterface.isDebug());
        assertEquals("1.0.3", NativeCodeGlobalInterface.getVersionCode());
        assertEquals("com.kx.luckybirds.gp", NativeCodeGlobalInterface.getPackageName());

        NativeCodeGlobalInterface.toUpdate();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.kx.luckybirds.gp"), market.getData());
        assertNull(market.getPackage());

        NativeCodeGlobalInterface.updateByBrowser("");
        // An empty URL starts nothing, while a non-empty one is opened as a view intent on that
        // URI.
        assertNull(shadowOf(activity).getNextStartedActivity());
        NativeCodeGlobalInterface.updateByBrowser("https://localhost/update");
        assertEquals(Uri.parse("https://localhost/update"), shadowOf(activity).getNextStartedActivity().getData());

        NativeCodeGlobalInterface.shareToWechatTimeLine("/sdcard/shot.png");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        NativeCodeGlobalInterface.showTips("");
        // Empty text shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());
        NativeCodeGlobalInterface.showTips("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assets() {
        TestApp.start();
        assertTrue(NativeCodeGlobalInterface.isAssetExists("test_asset.txt"));
        assertEquals("Lucky Birds test asset\n", NativeCodeGlobalInterface.getAssetString("test_asset.txt"));
        // The 23 bytes are the 22 characters of the text plus its trailing newline.
        assertEquals(23, NativeCodeGlobalInterface.getAssetBytes("test_asset.txt").length);
        assertFalse(NativeCodeGlobalInterface.isAssetExists("missing.txt"));
        assertNull(NativeCodeGlobalInterface.getAssetBytes("missing.txt"));
        // A missing asset gives false and null bytes, but an empty string for the text.
        assertEquals("", NativeCodeGlobalInterface.getAssetString("missing.txt"));
    }

    @Test
    public void unityLogChannel() {
        TestApp.start();
        Log.debug("unheard");
        // start() has cleared the receiver names, so Log calls send nothing to Unity yet.
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        NativeCodeGlobalInterface.setGameObjectForUnity3DReceiver("Native", "OnMessage");
        Log.debug("d");
        Log.info("i");
        Log.warn("w");
        Log.error("e");
        Log.printStackTraceToLog(new IllegalStateException("boom"));
        // Once a receiver is set, each level is sent as JSON naming a LogManager method, with the
        // message in Param0: debug goes to Log, info to LogInfo, warn to LogWarning and error to
        // LogError.
        assertArrayEquals(new String[] {"Native", "OnMessage", "{\"Method\":\"LogManager.Log\",\"Param0\":\"d\"}"},
                UnityPlayer.sentMessages.get(0));
        assertEquals("{\"Method\":\"LogManager.LogInfo\",\"Param0\":\"i\"}", UnityPlayer.sentMessages.get(1)[2]);
        assertEquals("{\"Method\":\"LogManager.LogWarning\",\"Param0\":\"w\"}", UnityPlayer.sentMessages.get(2)[2]);
        assertEquals("{\"Method\":\"LogManager.LogError\",\"Param0\":\"e\"}", UnityPlayer.sentMessages.get(3)[2]);
        // A printed stack trace is sent with the exception's class and message in it.
        assertTrue(UnityPlayer.sentMessages.get(4)[2].contains("java.lang.IllegalStateException: boom"));

        // Alternating arguments are paired into keys and values.
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", Global.getJsonString("a", "1", "b", "2"));
        NativeCodeGlobalInterface.receiveSendMessageToUnity3DResult("ok");
        // The result Unity sends back is stored in Global.SendMessageToUnity3DResult.
        assertEquals("ok", Global.SendMessageToUnity3DResult);
    }

    @Test
    public void notchInScreen() {
        Activity activity = TestApp.start();
        // The default shadow device reports no notch.
        assertFalse(NotchInScreenManager.IsNotchInScreen());
        ShadowBuild.setManufacturer("HUAWEI");
        // Each manufacturer's check gives false under the default shadows.
        assertFalse(HuaWeiNotchInScreen.HasNotchInHuawei(activity));
        ShadowBuild.setManufacturer("VIVO");
        assertFalse(VivoNotchInScreen.HasNotchInVivo(activity));
        ShadowBuild.setManufacturer("OPPO");
        assertFalse(OppoNotchInScreen.HasNotchInOppo(activity));
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // The third check turns true once its screen-shape system feature is declared.
        assertTrue(OppoNotchInScreen.HasNotchInOppo(activity));

        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        TestApp.start();
        // After the manufacturer and the ro.miui.notch property are set, the app is started again
        // and the manager then reports a notch.
        assertTrue(NotchInScreenManager.IsNotchInScreen());
    }
}
