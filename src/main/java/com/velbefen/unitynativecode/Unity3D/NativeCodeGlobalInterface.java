/*
 * A static bridge that Unity script code calls for device, package and asset information, and for
 * launching intents. A static initializer passes UnityPlayer.currentActivity to init once. Most
 * methods then read the shared sActivity and sAssetManager, although a few read
 * UnityPlayer.currentActivity directly. Asset lookups share mFileTable, a cache of whether each
 * asset name could be opened, which both isAssetExists and getAssetBytes fill. Intent launches go
 * through safedk_Activity_startActivity, and toUpdate picks a market package by matching the app's
 * own package name in getMarketName.
 */
package com.velbefen.unitynativecode.Unity3D;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.safedk.android.utils.Logger;
import com.velbefen.unitynativecode.common.log.Log;
import com.velbefen.unitynativecode.common.util.Global;
import com.velbefen.unitynativecode.notchInScreen.NotchInScreenManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

public class NativeCodeGlobalInterface {

    private static Activity sActivity;
    private static AssetManager sAssetManager;
    /**
     * Maps an asset name to whether it could be opened; entries are only ever added, so a cached
     * answer is reused for every later lookup of the same name. Hashtable synchronizes each single
     * call.
     */
    private static Hashtable<String, Boolean> mFileTable = new Hashtable<String, Boolean>();
    /**
     * Lets only the first init call store the activity and asset manager; later calls keep that
     * first activity even if a different one is passed.
     */
    private static boolean isInit = false;

    static {
        // Runs when the class is first loaded, binding it to whatever activity Unity reports at
        // that moment, so the class should not be used before the Unity activity exists.
        init(UnityPlayer.currentActivity);
    }

    /**
     * Each APP_ package name is paired with the PACKAGE_ market constant that follows it;
     * getMarketName uses these pairs.
     */
    public final static String APP_OPPO = "com.zjry.nearme.gamecenter";
    public final static String PACKAGE_OPPO_MARKET = "com.nearme.gamecenter";
    public final static String APP_VIVO = "com.yywl.zjry.vivo";
    public final static String PACKAGE_VIVO_MARKET = "com.vivo.game";
    public final static String APP_HUAWEI = "com.yywl.zjry.huawei";
    public final static String PACKAGE_HUAWEI_MARKET = "com.huawei.gamebox";
    public final static String APP_MI = "com.zjry.mi";
    public final static String PACKAGE_MI_MARKET = "com.xiaomi.gamecenter";
    public final static String APP_MEIZU = "com.zjry.mz";
    public final static String PACKAGE_MEIZU_MARKET = "com.meizu.flyme.gamecenter";
    public final static String APP_YYB = "com.tencent.tmgp.yywl.zjry";
    public final static String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";
    public final static String APP_UC = "com.zjry.aligames";
    public final static String PACKAGE_UC_MARKET  = "cn.ninegame.gamemanager";

    /**
     * The parameter is an Object, so the cast fails with ClassCastException for a non-Activity
     * argument. The notch manager is initialized on every call, always with the stored activity
     * rather than the argument.
     */
    static void init (Object activity)
    {
        if (! isInit)
        {
            sActivity = (Activity) activity;
            sAssetManager = sActivity.getAssets();
            isInit = true;
        }

        NotchInScreenManager.Init(sActivity);
    }

    /**
     * Reads the "channelid" string from the application's manifest meta-data. With no meta-data
     * bundle at all, the null access is caught and "None" is returned; if the bundle exists but
     * lacks the key, Bundle.getString gives null and null is returned.
     */
    public static String getChannelId() {
        try {
            ApplicationInfo appInfo = UnityPlayer.currentActivity.getPackageManager()
                    .getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
                            PackageManager.GET_META_DATA);

            String channelId = appInfo.metaData.getString("channelid");
            Log.debug("channelid:" + channelId);
            return channelId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "None";
    }

    /**
     * Only records the target object and method names in Global; other code that sends messages to
     * Unity reads them from there.
     */
    public static void setGameObjectForUnity3DReceiver(String gameObject, String method)
    {
        android.util.Log.i("velbefen", String.format("com.velbefen U3D===>>>java setGameObjectForUnity3DReceiver(gameObject:%s, method:%s)", gameObject, method));
        Global.Unity3DReceiverObjectName = gameObject;
        Global.Unity3DReceiverMethodName = method;
    }

    /**
     * Stores a reply value in Global, where code waiting on a message sent to Unity can pick it
     * up.
     */
    public static void receiveSendMessageToUnity3DResult(String val)
    {
        Global.SendMessageToUnity3DResult = val;
    }

    public static  String getModel()
    {
        Log.debug("Device MODEL:" + android.os.Build.MODEL);
        Log.debug("Device:" + android.os.Build.DEVICE);
        Log.debug("Device System:" + android.os.Build.VERSION.RELEASE);
        return android.os.Build.MODEL;
    }

    /**
     * Returns the hardware address of the first interface named wlan0, compared without regard to
     * case, or "none" if there is no such interface, it has no address, or enumeration fails.
     */
    public static  String getMacAddress(){
        Log.info("~~~~~~~~~~~~~Java getMacAddress start~~~~~~~~~~~~~~~~");
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()){
                NetworkInterface network = nis.nextElement();
                if(network.getName().equalsIgnoreCase("wlan0")){

                    byte [] hardwareAddress = network.getHardwareAddress();
                    if (hardwareAddress == null){
                        return "none";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for(byte b: hardwareAddress){
                        // The & 0xFF turns a signed byte into 0 to 255 before hex formatting, so
                        // -1 becomes "ff". Digits are not zero-padded: the bytes 0x0A and 0x1B
                        // give "a:1b".
                        stringBuilder.append(Integer.toHexString(b&0xFF) + ":");
                    }
                    // Removes the trailing colon. The check covers a zero-length address, which
                    // yields "".
                    if (stringBuilder.length()>0){
                        stringBuilder.deleteCharAt(stringBuilder.length() -1 );
                    }
                    Log.info("~~~~~~~~~~~~~Java getMacAddress end~~~~~~~~~~~~~~~~");
                    return stringBuilder.toString();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "none";
    }

    /**
     * Runs cmd and returns the first output line that contains filter. It returns null if no line
     * matches and "" if the command cannot be started. An empty filter matches the first line.
     */
    public static String callCmd(String cmd,String filter) {
        String result = "";
        String line = "";
        try {
            Process proc = Runtime.getRuntime().exec(cmd);
            InputStreamReader is = new InputStreamReader(proc.getInputStream());
            BufferedReader br = new BufferedReader(is);

            // skip lines until one contains the filter (or the output ends)
            while ((line = br.readLine()) != null && line.contains(filter) == false) {
            }

            // After the loop, line holds either the matching line or null at end of output.
            result = line;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAvailMemory() {// 获取android当前可用内存大小

        // Uses the stored sActivity, so init must have set it. availMem is in bytes and is
        // formatted into a readable size.
        ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        return Formatter.formatFileSize(sActivity.getBaseContext(), mi.availMem);// 将获取的内存大小规格化
    }
    /**
     * Parses the first line of /proc/meminfo, for example "MemTotal:  3841232 kB". Splitting on
     * whitespace gives fields[1] = "3841232", and 3841232 * 1024 = 3933421568 bytes, which is then
     * formatted. Only IOException returns ""; a non-numeric field throws out of this method.
     */
    public static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long totalMemory = 0;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");

            // Logs every field next to the whole line, to check how the split came out.
            for(String num : fields){
                Log.debug("U3D===>>>java /proc/meminfo key:" + firstLine + "  num:" + num);
            }
            totalMemory = Long.valueOf(fields[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            bufferedReader.close();

        } catch (IOException e) {
            return "";
        }
        return Formatter.formatFileSize(sActivity.getBaseContext(),
                totalMemory);// Byte转换为KB或者MB，内存大小规格化
    }

    /**
     * Returns the DHCP address as Android's raw int, leaving formatting to the caller; 0 means no
     * Wi-Fi manager or no DHCP info.
     */
    public static int getWifiIP(){
        WifiManager wm = (WifiManager) sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wm != null){
            DhcpInfo di = wm.getDhcpInfo();
            if(di != null){
                return di.ipAddress;
            }else{
                return 0;
            }
        }

        return 0;
    }

    /**
     * Same lookup as getWifiIP, but returns the DHCP netmask; 0 when it is unavailable.
     */
    public static int getWifiNetMask(){
        WifiManager wm = (WifiManager) sActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wm != null){
            DhcpInfo di = wm.getDhcpInfo();
            if(di != null){
                return di.netmask;
            }else{
                return 0;
            }
        }

        return 0;
    }

    public static void showTips (String tips)
    {
        Log.ShowErrorMessage(UnityPlayer.currentActivity, tips);
    }

    /**
     * Schedules a relaunch with a copy of the current intent 200 ms from now, then kills the
     * process with status 2. The alarm has to be set before the exit, because nothing runs
     * afterwards. FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
     */
    public  static  void  restartApp()
    {
        Activity activity = UnityPlayer.currentActivity;
        Context context = activity.getBaseContext();

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(activity.getIntent()), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
        //退出程序
        System.exit(2);
    }

    /**
     * Ends the process at once with status 0, without finishing the activity.
     */
    public static void exit () {
        System.exit(0);
    }

    /**
     * Answers from the cache when possible. Otherwise it probes by opening the asset, caching
     * false if that fails and true if it succeeds. Without an asset manager it returns false and
     * caches nothing.
     */
    public static boolean isAssetExists(String filename) {
        Log.info(" check asset exist " + filename);
        if (mFileTable.containsKey(filename)) {
            return mFileTable.get(filename);
        }

        boolean res = true;
        if (sAssetManager != null) {
            InputStream inputStream;
            try {
                inputStream = sAssetManager.open(filename);
            } catch (Exception e) {
                mFileTable.put(filename, false);
                return false;
            }
            try {
                mFileTable.put(filename, true);
                inputStream.close();
            } catch (Exception e) {
                mFileTable.put(filename, false);
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Reads the whole asset in one read call into an array sized by available(). It returns null
     * when there is no asset manager or on any error. The cache is written only for names not
     * already present, so an earlier isAssetExists answer is kept.
     */
    public static byte[] getAssetBytes(String filename) {
        byte[] res = null;

        if (sAssetManager != null) {
            try {
                InputStream inputStream = sAssetManager.open(filename);

                int length = inputStream.available(); //获取文件的字节个数

                res = new byte[length];

                inputStream.read(res);   //读到byte 中
                inputStream.close();

                if (!mFileTable.containsKey(filename)) {
                    mFileTable.put(filename, true);
                }
            } catch (Exception e) {
                if (!mFileTable.containsKey(filename)) {
                    mFileTable.put(filename, false);
                }

                Log.error(e.toString());
            }
        }
        return res;
    }

    /**
     * Decodes the asset as UTF-8. A missing asset and an empty asset both give "".
     */
    public static String getAssetString(String filename) {
        byte[] filedata = getAssetBytes(filename);

        String str = "";

        if (filedata != null) {
            try {
                str = new String(filedata, "utf-8");
            } catch (Exception e) {}
        }

        return str;
    }

    /**
     * Sends an ACTION_SEND with the image file's URI to one fixed external activity component.
     * NEW_TASK starts it outside this activity's task.
     */
    public static void shareToWechatTimeLine(String filePath) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("image/*");
        File file = new File(filePath);
        Uri u = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, u);
        safedk_Activity_startActivity(sActivity, intent);
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any failure counts as not
     * debuggable.
     */
    public static boolean isDebug() {
        try {
            return (sActivity.getBaseContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Despite its name, returns versionName rather than the version code, falling back to "1.0.0"
     * when the package lookup fails.
     */
    public static String getVersionCode ()
    {
        PackageManager manager = sActivity.getPackageManager();
        String version= null;
        try {
            PackageInfo info = manager.getPackageInfo(sActivity.getPackageName(), 0);
            version =  info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "1.0.0";
        }

        return version;
    }

    public static String getPackageName() {
        return sActivity.getPackageName();
    }


    // 进入应用商店页面
    public static void toUpdate() {
        try {
            final String packageName = NativeCodeGlobalInterface.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            String marketPackage = NativeCodeGlobalInterface.getMarketName(packageName);
            Log.error(marketPackage);
            if(!TextUtils.isEmpty(marketPackage)){
                intent.setPackage(marketPackage);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Activity_startActivity(sActivity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the exact package name. For example, APP_VIVO gives PACKAGE_VIVO_MARKET, while any
     * other name gives "", and toUpdate then leaves the intent unrestricted. A null name would
     * throw here, but toUpdate rejects empty and null names before calling.
     */
    private static String getMarketName(String appName){
        String market = "";
        switch (appName){
            case APP_YYB:
                market = PACKAGE_TENCENT_MARKET;
                break;
            case APP_OPPO:
                market = PACKAGE_OPPO_MARKET;
                break;
            case APP_VIVO:
                market = PACKAGE_VIVO_MARKET;
                break;
            case APP_UC:
                market = PACKAGE_UC_MARKET;
                break;
            case APP_MEIZU:
                market = PACKAGE_MEIZU_MARKET;
                break;
            case APP_MI:
                market = PACKAGE_MI_MARKET;
                break;
            case APP_HUAWEI:
                market  = PACKAGE_HUAWEI_MARKET;
                break;
            default:
                market = "";
                break;
        }
        return market;
    }

    /**
     * Returns early when there is no activity or the url is exactly "". Any exception from parsing
     * or launching is silently dropped.
     */
    public static void updateByBrowser(String url) {
        if (null==sActivity){
            Log.error("context is null");
            return;
        }
        if("".equals(url)){
            Log.error("url is empty");
            return;
        }

        Log.error("update " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            safedk_Activity_startActivity(sActivity, intent);
        } catch (Exception e) {
        }
    }
    /**
     * Logs the call through Logger.d, then starts the activity. A null intent is ignored without
     * launching anything.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
        {
            return;
        }
        activity.startActivity(intent);
    }
}
