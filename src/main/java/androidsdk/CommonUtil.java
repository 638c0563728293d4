/*
 * Static helpers that report device, network and app facts as strings, convert parameters between
 * JSON text, '#'-separated text and Bundles, and start apps, URLs or static methods found by
 * reflection. Most getters share one convention: a null Activity, an empty value or a caught
 * failure ends in the literal string "null" rather than a Java null, so callers can pass results
 * on without checks. Device identifiers start from the Wi-Fi MAC address, which getMacOrAndroidId
 * replaces with the Android ID when the platform reports its fixed placeholder, and are then
 * hashed with CommonMD5Util. Activity starts go through safedk_Context_startActivity, and the
 * class keeps no mutable state.
 */
package androidsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.safedk.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CommonUtil {

    /**
     * Log tag used by the install, launch and launch-URL helpers; the device getters log under the
     * CommonLogUtils tag instead.
     */
    private static final String TAG = CommonUtil.class.getName();

    private final static boolean isANE = false;

    // Android 6+ reports this MAC address to apps on every device
    private static final String FIXED_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Returns "wifi" for a connected Wi-Fi network, otherwise the generation label from solveType
     * for the active network's subtype. Any connected non-Wi-Fi network goes through solveType,
     * not only mobile ones. No active network, a disconnected one or a caught exception all end as
     * "null".
     */
    public static String getConnectInfo(Activity activity) {
        String connectInfo = null;
        if (activity == null) {
            Log.w(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getConnectInfo activity is null");
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.isConnected()) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                connectInfo = "wifi";
                            } else {
                                connectInfo = solveType(networkInfo.getSubtype());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        // Also covers the null Activity branch, which never sets connectInfo.
        if (connectInfo == null || connectInfo.length() <= 0) {
            connectInfo = "null";
        }
        return connectInfo;
    }

    /**
     * Build.MODEL is read directly, so no Context is needed and the value is the same for every
     * caller.
     */
    public static String getDeviceType() {
        String deviceType = android.os.Build.MODEL;
        if (deviceType == null || deviceType.length() <= 0) {
            deviceType = "null";
        }
        return deviceType;
    }

    /**
     * Returns the same value as getDeviceType.
     */
    public static String getDetailDeviceType() {
        return getDeviceType();
    }

    public static String getDeviceVersion() {
        String deviceVer = android.os.Build.VERSION.RELEASE;
        if (deviceVer == null || deviceVer.length() <= 0) {
            deviceVer = "null";
        }
        return deviceVer;
    }

    /**
     * Hashes serial number, IMEI result and MAC (or Android ID) joined by "_", so a change in any
     * of the three changes the id. The hash is only computed when the Wi-Fi service and its
     * connection info are both present; otherwise the result is "null".
     */
    public static String getUUID(Activity activity) {
        String uuid = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getUUID activity is null");
        } else {
            try {
                // getSerialNumber already turns a missing serial into "null", so that text is
                // hashed in its place.
                String serialNumber = getSerialNumber();
                String mIMEI = getIMEI(activity);
                WifiManager localWifiManager = (WifiManager) activity
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                if (localWifiManager != null) {
                    WifiInfo localWifiInfo = localWifiManager
                            .getConnectionInfo();
                    if (localWifiInfo != null) {
                        String macAddress = getMacOrAndroidId(activity, localWifiInfo);
                        uuid = CommonMD5Util.getMD5(serialNumber + "_" + mIMEI
                                + "_" + macAddress);
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        if (uuid == null || uuid.length() <= 0) {
            uuid = "null";
        }
        return uuid;
    }

    /**
     * Unlike getUUID, the hash input is the MAC or Android ID alone, so the result stays the same
     * when the serial number changes.
     */
    public static String getDeviceID(Activity activity) {
        String deviceId = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getUUID activity is null");
        } else {
            try {
                WifiManager localWifiManager = (WifiManager) activity
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                if (localWifiManager != null) {
                    WifiInfo localWifiInfo = localWifiManager
                            .getConnectionInfo();
                    if (localWifiInfo != null) {
                        String macAddress = getMacOrAndroidId(activity, localWifiInfo);
                        deviceId = CommonMD5Util.getMD5(macAddress);
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        if (deviceId == null || deviceId.length() <= 0) {
            deviceId = "null";
        }
        return deviceId;
    }

    // the fixed MAC tells no device apart: the Android ID stands in for it
    private static String getMacOrAndroidId(Activity activity, WifiInfo wifiInfo) {
        String macAddress = wifiInfo.getMacAddress();
        if (FIXED_MAC_ADDRESS.equals(macAddress)) {
            macAddress = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return macAddress;
    }

    /**
     * Returns the raw MAC in lower case, without the Android ID substitution used by getUUID and
     * getDeviceID, so on Android 6+ this yields the placeholder address.
     */
    public static String getMac(Activity activity) {
        String macAddress = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getMac activity is null");
        } else {
            try {
                WifiManager localWifiManager = (WifiManager) activity
                        .getApplicationContext().getSystemService(
                                Context.WIFI_SERVICE);
                if (localWifiManager != null) {
                    WifiInfo localWifiInfo = localWifiManager
                            .getConnectionInfo();
                    if (localWifiInfo != null) {
                        String mac = localWifiInfo.getMacAddress();
                        if (mac != null && mac.length() > 0) {
                            // Locale.ENGLISH keeps the hex letters from being mapped by
                            // locale-specific case rules, as with the dotless i in Turkish.
                            mac = mac.toLowerCase(Locale.ENGLISH);
                            macAddress = mac;
                        }
                    }
                }
            } catch (Exception e) {
                CommonLogUtils.e(e);
            }
        }
        if (macAddress == null || macAddress.length() <= 0) {
            macAddress = "null";
        }
        return macAddress;
    }

    /**
     * Always returns an empty string, so getUUID hashes only the serial and MAC parts with an
     * empty middle field.
     */
    public static String getIMEI(Activity activity) {
        return "";
    }

    /**
     * Reads the "ro.serialno" system property through reflection on the hidden
     * android.os.SystemProperties class. Any failure there, such as a missing class or method, is
     * logged and yields "null".
     */
    public static String getSerialNumber() {
        String serialNumber = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            if (c != null) {
                Method get = c.getMethod("get", String.class);
                if (get != null) {
                    // get is a static method, so the receiver argument is ignored by invoke.
                    serialNumber = (String) get.invoke(c, "ro.serialno");
                }
            }
        } catch (Exception e) {
            CommonLogUtils.e(e);
        }
        if (serialNumber == null || serialNumber.length() <= 0) {
            serialNumber = "null";
        }
        return serialNumber;
    }

    /**
     * Reads the package name back through PackageInfo; a NameNotFoundException is logged and gives
     * "null".
     */
    public static String getAppID(Activity activity) {
        String appID = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getAppID activity is null");
        } else {
            PackageManager pm = activity.getPackageManager();
            String packageName;
            try {
                packageName = activity.getPackageName();
                if (pm != null && packageName != null) {
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    if (info != null) {
                        appID = info.packageName;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                CommonLogUtils.e(e);
            }

        }
        if (appID == null || appID.length() <= 0) {
            appID = "null";
        }
        return appID;
    }

    /**
     * Returns the manifest versionName of the calling package, logging it when found.
     */
    public static String getAppVersion(Activity activity) {
        String version = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getAppVersion activity is null");
        } else {
            PackageManager pm = activity.getPackageManager();
            String packageName;
            try {
                packageName = activity.getPackageName();
                if (pm != null && packageName != null) {
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    if (info != null) {
                        version = info.versionName;
                        CommonLogUtils.i("versionname:" + version);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }
        if (version == null || version.length() <= 0) {
            version = "null";
        }
        return version;
    }

    public static String getAppType() {
        return "android";
    }

    public static String isJailBroken() {
        return "false";
    }

    public static String getSDKVersion() {
        return "1.1.6";
    }

    /**
     * Counts a package as installed only if the package manager gives it a launch intent, so
     * installed packages with no launcher activity report false. Any exception is logged and also
     * gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        try {
            Log.i(TAG, "start isAppInstalled:" + packageName);
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
            Log.i(TAG, "isAppInstalled over:" + isInstalled);
        } catch (Exception e) {
            Log.i(TAG, "error:" + e.getMessage());
        }
        return isInstalled;
    }

    /**
     * Starts the package's launch activity if it has one; a missing launch intent or any exception
     * is only logged.
     */
    public static void launchApp(Context context, String packageName) {
        try {
            Log.i(TAG, "start launchApp");
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                safedk_Context_startActivity(context, intent);
                Log.i(TAG, "launchApp over");
            } else {
                Log.i(TAG, "launchApp fail ,com.tencent.mm not found");
            }
        } catch (Exception e) {
            Log.i(TAG, "error:" + e.getMessage());
        }

    }

    /**
     * Returns the label from the application info of the context's own package.
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }


    /**
     * The context must be an Activity, because the cast is needed to post the dialog onto the UI
     * thread. Pressing the button opens updateUrl with ACTION_VIEW and then ends the process with
     * System.exit(0).
     */
    public static void updateApp(
            final Context context,
            final String title,
            final String message,
            final String buttonText,
            final String updateUrl) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                Uri uri = Uri.parse(updateUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                safedk_Context_startActivity(context, intent);
                                System.exit(0);
                            }
                        })
                        .create()
                        .show();
            }
        });

    }


    /**
     * Logs the call, then starts the activity; a null intent is ignored without logging an error.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }

    /**
     * Parses params as a JSON object with fastjson and stores each non-null value under its key as
     * the value's toString text. Nested objects and arrays are kept as their text, and keys with
     * null values are left out.
     */
    public static Bundle strings2Bundle(String params) {
        JSONObject paramJsonObj = JSON.parseObject(params);
        Bundle paramBundle = new Bundle();
        for (Map.Entry<String, Object> entity : paramJsonObj.entrySet()) {
            Object obj = entity.getValue();
            if (obj != null) {
                paramBundle.putString(entity.getKey(), obj.toString());
            }
        }
        return paramBundle;
    }

    /**
     * Reads alternating key and value tokens split on '#'. For example, "a#1#b#2" gives {a=1,
     * b=2}, while a trailing key with no value, as in "a#1#b", is dropped. Input of null or at
     * most two characters returns an empty Properties.
     */
    public static Properties strings2Propties(String params) {
        Properties prop = new Properties();
        if (params == null || params.length() <= 2) {
            return prop;
        }
        // String.split drops trailing empty tokens, so "a#1#b#" also leaves b without a value.
        String[] array = params.split("#");
        String key = null;
        String value = null;
        for (String str : array) {
            if (key == null) {
                key = str;
            } else {
                value = str;
                prop.put(key, value);
                key = null;
            }
        }
        return prop;
    }


    /**
     * Builds JSON-like object text from the Bundle in keySet order, with each key quoted through
     * fastjson.
     */
    public static String bundle2strings(Bundle paramBundle) {
        StringBuffer result = new StringBuffer();
        result.append("{");
        Set<String> set = paramBundle.keySet();
        boolean isFirst = true;
        for (String tmp : set) {
            if (isFirst == false) {
                result.append(",");
            } else {
                isFirst = false;
            }
            result.append(JSON.toJSONString(tmp));
            result.append(":");
            Object obj = paramBundle.get(tmp);
            // The "result" value is written unquoted from toString, for example true, and a
            // missing one becomes false.
            if (tmp.equals("result")) {
                if (obj != null) {
                    result.append(obj.toString());
                } else {
                    result.append("false");
                }
            } else if (obj != null) {
                // Boxed primitives are written bare, for example {"n":3}. Any other value is
                // quoted from its toString text.
                if (obj instanceof Boolean || obj instanceof Byte || obj instanceof Character ||
                        obj instanceof Double || obj instanceof Float || obj instanceof Integer
                        || obj instanceof Long || obj instanceof Short) {
                    result.append(obj);
                } else {
                    result.append(JSON.toJSONString(obj.toString()));
                }
            } else {
                // A null value under any other key is written as the quoted text "null", not as
                // JSON null.
                result.append("\"null\"");
            }
        }
        result.append("}");
        return result.toString();
    }

    /**
     * Looks up the exact key first, then scans for a case-insensitive match and returns the first
     * hit in keySet order; for example, key "UserId" finds "userid". With no match, defaultValue
     * is returned. A match holding a non-String value makes getString return null.
     */
    public static String getValueWithDefaultValue(Bundle bundle, String key, String defaultValue) {
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        } else {
            String lower = key.toLowerCase();
            Set<String> set = bundle.keySet();
            for (String tmp : set) {
                if (lower.equals(tmp.toLowerCase())) {
                    return bundle.getString(tmp);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Same lookup order as the String overload, but a matched key holding a non-int value makes
     * getInt return 0, not defaultValue.
     */
    public static int getValueWithDefaultValue(Bundle bundle, String key, int defaultValue) {
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        } else {
            String lower = key.toLowerCase();
            Set<String> set = bundle.keySet();
            for (String tmp : set) {
                if (lower.equals(tmp.toLowerCase())) {
                    return bundle.getInt(tmp);
                }
            }
        }
        return defaultValue;
    }


    /**
     * Reads the "renrengameskit_gameid" manifest meta-data and strips its required "gameid_"
     * prefix. For example, "gameid_123" gives "123". A value without the prefix, or with only the
     * prefix, gives "null".
     */
    public static String getGameID(Activity activity) {
        String gameID = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, "getGameID activity is null");
        } else {
            PackageManager pm = activity.getPackageManager();
            String packageName;
            try {
                packageName = activity.getPackageName();
                if (pm != null && packageName != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (ai != null) {
                        Bundle bundle = ai.metaData;
                        if (bundle != null) {
                            String tmp = bundle.getString("renrengameskit_gameid");
                            if (tmp != null && tmp.length() > 0 && tmp.startsWith("gameid_")) {
                                gameID = tmp.substring("gameid_".length());
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }
        if (gameID == null || gameID.length() <= 0) {
            gameID = "null";
        }
        return gameID;
    }

    /**
     * Returns any manifest meta-data value as toString text, so an integer entry 5 comes back as
     * "5"; an absent key gives "null".
     */
    public static String getMetaData(Activity activity, String paramName) {
        String value = null;
        if (activity == null) {
            Log.i(CommonLogUtils.COM_BAIDU_COMMONANE_DEBUG, " activity is null");
        } else {
            PackageManager pm = activity.getPackageManager();
            String packageName;
            try {
                packageName = activity.getPackageName();
                if (pm != null && packageName != null) {
                    ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (ai != null) {
                        Bundle bundle = ai.metaData;
                        if (bundle != null) {
                            Object result = bundle.get(paramName);
                            if (result != null) {
                                value = result.toString();
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                CommonLogUtils.e(e);
            }
        }
        if (value == null || value.length() <= 0) {
            value = "null";
        }
        return value;
    }

    /**
     * Maps the listed mobile subtypes to "3G" or "4G"; EDGE and every subtype not listed here,
     * newer ones included, fall through to "2G".
     */
    private static String solveType(int params) {
        if (params == TelephonyManager.NETWORK_TYPE_EDGE) {
            return "2G";
        } else if (params == TelephonyManager.NETWORK_TYPE_EVDO_0) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_EVDO_A) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_HSDPA) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_HSUPA) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_UMTS) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_HSPA) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_HSPAP) {
            return "3G";
        } else if (params == TelephonyManager.NETWORK_TYPE_LTE) {
            return "4G";
        } else {
            return "2G";
        }
    }

    /**
     * Finds the public method whose parameter types are exactly the runtime classes of the
     * arguments, then invokes it with a null receiver. For example, an Integer argument matches
     * only an Integer parameter, not an int one. The five caught exceptions are printed and the
     * result stays Boolean false.
     */
    public static Object callStaticMethod(String className
            ,String methodName,Object[] objs){
        Object object = false;
        try {
            Class<?> classType = Class.forName(className);
            Class[] classTypes = new Class[objs.length];
            int i = 0;
            for (Object obj:objs) {
                classTypes[i] = obj.getClass();
                i++;
            }
            Method method = classType.getMethod(methodName,classTypes);
            // A method that returns void yields null here, which replaces the false default.
            object = method.invoke(null,objs);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return object;
    }
}
