/*
 * Exercises CommonUtil's static helpers against the started app under Robolectric. It covers
 * network type and device identifiers read from shadowed system services, package and manifest
 * info, launching other packages, and conversions between JSON strings, Bundles and Properties.
 * Each case sets a shadow's state, then checks the helper's result, including the string "null"
 * that several helpers return for a null context. It ends with reflective calls through
 * callStaticMethod.
 */
package androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.u3d.ball2048.Ball2048UnityPlayerActivity;
import com.u3d.ball2048.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Properties;

/** androidsdk.CommonUtil in the started app. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    /**
     * Builds a connected NetworkInfo of the given type and subtype, which is what getConnectInfo
     * classifies.
     */
    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void deviceAndNetworkInfo() {
        Activity activity = TestApp.start();
        ShadowConnectivityManager connectivity =
                shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("wifi", CommonUtil.getConnectInfo(activity));
        // Mobile subtypes map to generations: UMTS and HSPA+ give 3G, EDGE gives 2G and LTE gives
        // 4G.
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals("3G", CommonUtil.getConnectInfo(activity));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("2G", CommonUtil.getConnectInfo(activity));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("4G", CommonUtil.getConnectInfo(activity));
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("3G", CommonUtil.getConnectInfo(activity));
        // With no active network the result is the string "null".
        connectivity.setActiveNetworkInfo(null);
        assertEquals("null", CommonUtil.getConnectInfo(activity));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("AA:BB:CC:DD:EE:FF");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        // The MAC is returned lowercased.
        assertEquals("aa:bb:cc:dd:ee:ff", CommonUtil.getMac(activity));
        assertEquals("6393cfc4ab6d416690b21278957aeab2", CommonUtil.getDeviceID(activity)); // MD5 of the MAC
        // MD5 of serial "null" (none set), IMEI "" and the MAC
        assertEquals("75fa5a586181e148346edf8a3d306a73", CommonUtil.getUUID(activity));
        // Android 6+ reports this fixed MAC on every device: the Android ID tells devices apart
        shadowOf(wifi).setMacAddress("02:00:00:00:00:00");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1a2b");
        String deviceId = CommonUtil.getDeviceID(activity);
        String uuid = CommonUtil.getUUID(activity);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "3c4d");
        // Only ANDROID_ID changed between the two readings, so each ID must differ from its
        // earlier value.
        assertNotEquals(deviceId, CommonUtil.getDeviceID(activity));
        assertNotEquals(uuid, CommonUtil.getUUID(activity));
        // Model and OS version are the Build values as they are.
        assertEquals(Build.MODEL, CommonUtil.getDetailDeviceType());
        assertEquals(Build.VERSION.RELEASE, CommonUtil.getDeviceVersion());

        // Each of these four helpers gives "null" for a null context instead of throwing.
        assertEquals("null|null|null|null", CommonUtil.getConnectInfo(null) + "|" + CommonUtil.getUUID(null)
                + "|" + CommonUtil.getDeviceID(null) + "|" + CommonUtil.getMac(null));
    }

    @Test
    public void appInfo() {
        Activity activity = TestApp.start();
        // Package name, version and label are read from the app's own package info.
        assertEquals("com.kx.luckybirds.gp", CommonUtil.getAppID(activity));
        assertEquals("1.0.3", CommonUtil.getAppVersion(activity));
        assertEquals("Lucky Birds", CommonUtil.getApplicationName(activity));
        assertEquals("null", CommonUtil.getGameID(activity));
        // The installed package's meta-data bundle is edited in place, so later reads see the
        // change.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo("com.kx.luckybirds.gp").applicationInfo.metaData;
        metaData.putString("renrengameskit_gameid", "gameid_2048");
        // The id is the part after the "gameid_" prefix: "gameid_2048" yields "2048", while a bare
        // "2048" yields "null".
        assertEquals("2048", CommonUtil.getGameID(activity));
        metaData.putString("renrengameskit_gameid", "2048");
        assertEquals("null", CommonUtil.getGameID(activity));
        assertEquals("null|null", CommonUtil.getAppID(null) + "|" + CommonUtil.getAppVersion(null));
    }

    @Test
    public void otherApps() {
        Activity activity = TestApp.start();
        // Only the app itself is installed in the shadow package manager.
        assertTrue(CommonUtil.isAppInstalled(activity, "com.kx.luckybirds.gp"));
        assertFalse(CommonUtil.isAppInstalled(activity, "com.tencent.mm"));

        CommonUtil.launchApp(activity, "com.tencent.mm");
        // Launching a package that isn't installed starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        CommonUtil.launchApp(activity, "com.kx.luckybirds.gp");
        Intent launched = shadowOf(activity).getNextStartedActivity();
        // For an installed package the launch intent resolves to its launcher activity.
        assertEquals(Ball2048UnityPlayerActivity.class.getName(), launched.getComponent().getClassName());

        // its button opens the URL and then exits the process: not pressed here
        CommonUtil.updateApp(activity, "New version", "Please update", "Update", "https://localhost/app.apk");
        // updateApp shows an AlertDialog with the given title, message and positive-button text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", shadowOf(dialog).getTitle());
        assertEquals("Please update", shadowOf(dialog).getMessage());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }

    @Test
    public void parameterConversion() {
        // JSON values are stored as strings (5 becomes "5"), and keys with null values are
        // dropped.
        Bundle parsed = CommonUtil.strings2Bundle("{\"a\":\"x\",\"n\":5,\"gone\":null}");
        assertEquals("x", parsed.getString("a"));
        assertEquals("5", parsed.getString("n"));
        assertFalse(parsed.containsKey("gone"));

        // The text splits on "#" into key, value pairs, and a trailing unpaired key is dropped:
        // five tokens give two properties and "k#" gives none.
        Properties props = CommonUtil.strings2Propties("k#v#k2#v2#odd");
        assertEquals(2, props.size());
        assertEquals("v2", props.get("k2"));
        assertTrue(CommonUtil.strings2Propties("k#").isEmpty());

        Bundle bundle = new Bundle();
        bundle.putString("s", "x");
        bundle.putInt("i", 1);
        bundle.putBoolean("b", true);
        bundle.putString("result", "true");
        // Values keep their JSON types, and the string "true" under the key result becomes a
        // boolean.
        JSONObject json = JSONObject.parseObject(CommonUtil.bundle2strings(bundle));
        assertEquals("x", json.get("s"));
        assertEquals(1, json.get("i"));
        assertEquals(Boolean.TRUE, json.get("b"));
        assertEquals(Boolean.TRUE, json.get("result"));
        Bundle nulls = new Bundle();
        nulls.putString("result", null);
        // A null result becomes false, while a null under any other key becomes the string "null".
        assertEquals("{\"result\":false}", CommonUtil.bundle2strings(nulls));
        nulls.remove("result");
        nulls.putString("n", null);
        assertEquals("{\"n\":\"null\"}", CommonUtil.bundle2strings(nulls));
        // Quotes, backslashes and newlines in keys and values are escaped, so the output parses
        // back to the original text.
        nulls.putString("say \"hi\"", "a\\b\n\"c\"");
        assertEquals("a\\b\n\"c\"", JSONObject.parseObject(CommonUtil.bundle2strings(nulls)).get("say \"hi\""));

        Bundle values = new Bundle();
        values.putString("GameId", "7");
        values.putInt("Count", 3);
        // Lookup ignores case (GameId is found by "gameid"). The result has the default's type: a
        // String default gives "7", an int default gives 3.
        assertEquals("7", CommonUtil.getValueWithDefaultValue(values, "gameid", "0"));
        assertEquals("0", CommonUtil.getValueWithDefaultValue(values, "serverid", "0"));
        assertEquals(3, CommonUtil.getValueWithDefaultValue(values, "count", 0));
        assertEquals(9, CommonUtil.getValueWithDefaultValue(values, "level", 9));

        // The named class's static method is invoked reflectively and its result returned. A
        // missing method or class yields false instead of an exception.
        assertEquals(42, CommonUtil.callStaticMethod("java.lang.Integer", "parseInt", new Object[] {"42"}));
        assertEquals(false, CommonUtil.callStaticMethod("java.lang.Integer", "noSuchMethod", new Object[] {"42"}));
        assertEquals(false, CommonUtil.callStaticMethod("no.such.Clazz", "parseInt", new Object[] {"42"}));
    }
}
