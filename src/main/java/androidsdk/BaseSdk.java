/*
 * Serves as the base for platform-specific game SDK adapters. A subclass instance receives the
 * game activity and a listener through createInstance. After that, sendMessage posts Bundles
 * tagged with an action string to a main-looper Handler, which hands them to the listener. initSDK
 * parses a parameter string into configuration fields, and the login, charge, report and lifecycle
 * hooks are mostly empty here so subclasses can override them. The activity, listener, handler and
 * supported-function list are static, so every instance shares them and each createInstance call
 * replaces them; other helpers schedule local notifications through AlarmManager, build parameter
 * strings and sign parameter maps with MD5.
 */
package androidsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public abstract class BaseSdk {
	//Context of the game activity. 
	protected static Activity _context = null;
	//Callback object to send message back to the game. 
	protected static SdkNotificationListener _listener = null;
	
	protected static BaseSdk _sdk = null;
	
	// handler
	protected static Handler handler = null;
	/**
	 * The Message.what value that the handler accepts; it ignores messages carrying any other what
	 * value.
	 */
	private static final int GCSDKNotification = 1001;
	// 功能列表
	final protected static List<String> functionsName = new ArrayList<String>();
	/**
	 * Maps each platform to the string code returned by getPlatform and getChargePlatform; NOSDK
	 * and HEYSHELLSDK share the code "20", so a code cannot be mapped back to a single constant.
	 */
	protected enum SDKPlatforms
	{
		
		/**
		 * Common SDK
		 */
		NOSDK("20"),
		FLNODESDK("28"),
		HEYSHELLSDK("20"),
		GAMESDK("29"),
		KUAIYONGSDK("30"),
		YOUXIDUOSDK("31"),
		YIJIESDK("32"),
		MEIZUSDK("33"),
		VIVOSDK("34"),
		OPPOSDK("35"),
		NINESPLAYSDK("36"),
		BAIDUSDK("37"),
		JINLISDK("38"),
		
		/**
		 * Google play sdk
		 */
		GOOGLECHARGE("10");
		private final String value;
		public String getValue() { return value; }
		private SDKPlatforms(String value){
			this.value = value;
		}
	}
	// Notification type.
	public final static String NotificationTypeKey = "action";
	/**
	 * Action values for sendMessage; the listener finds them in the Bundle under
	 * NotificationTypeKey.
	 */
	public final static String INITSDKNotification = "initsdk";
	public final static String OpenBackPressedNotification = "onBackPressed";
	public final static String IAPNotification = "IAPNotification";
	public final static String YYBPayNotification = "YYBPayNotification";
	public final static String GoMarketNotification = "GoMarketNotification";

	public final static String LoginNotification = "login";
	public final static String LogoutNotification = "logout";
	public final static String AccountSwitchNotification= "accountSwitch";

	// Notification keys.
	public final static String NotificationKey_token = "token";
	/**
	 * Keys for extra values that are put into a notification Bundle alongside the action.
	 */
	public final static String NotificationKey_orderId = "orderId";
	public final static String NotificationKey_purchaseData = "purchaseData";
	public final static String NotificationKey_channelUserId = "channelUserId";
	public final static String NotificationKey_userId = "userId";
	public final static String NotificationKey_dataSignature = "dataSignature";
	public final static String NotificationKey_platform = "platform";
	public final static String NotificationKey_googlecharge = "googlecharge";
	public final static String NotificationKey_productName = "productName";
	
	// Notification result.
	public final static String NotificationResult = "result";

	// 初始化控制
	protected boolean isInit = false;
	// Debug开关（false:关闭，true:开启）
	protected boolean _isDebug = false;

	/**
	 * Set only by initSDK, which makes it true when the "Debug" parameter is exactly "1".
	 */
	public boolean isDebug(){
		return _isDebug;
	}
	// 飞流渠道开关（false，true）
	protected boolean isFeiliuGame = true;
	// 区服ID
	protected String serverid = "999";
	// 游戏ID
	protected String gameId = "YOUR_GAME_ID";
	// 角色ID
	protected String roleId = "";
	// 角色名称
	protected String username = "";
	// 飞流渠道配置值
	protected String Fvalue = "YOUR_FVALUE";
	// 是否已登录成功
	protected boolean isLogin = false;
	// 帐号信息（登录接口后保存）
	protected String _sdk_UID = null;
	// 支付订单id
	protected String orderId = "";
	// 商品名称
	protected String productName = "";
	// 商品价格
	protected String productPrice = "";
	// 商品ID
	protected String productId = "";
	// 用于设置登录接口返回的提示语言
	protected String localeType = "zh_CN";
	
	
	// 配置站点参数（CPID,APPID,APPKEY）
	protected String _cpid = "";
	// 应用ID
	protected String _appid = "";
	// 应用密钥
	protected String _appkey = "";
	// 站点域名(****结尾要带“/”)
	protected String sdkserver = "http://sdk.example:61821/velbefen/";
	// 游戏中心域名(****不要带“/”)
	protected String gamecenter = "http://203.0.113.10:8090/game_center_server";
	/**
	 * These are empty by default and this class never assigns them.
	 */
	protected String _loginVerifyURL = "";
	protected String _payVerifyURL = "";
	protected String _createOrderURL = "";
	/**
	 * Prepended to the sorted values in getMD5_ASC before hashing.
	 */
	protected String _KEY = "YOUR_SIGN_KEY";
	

    // 上次按返回键的时间
    private long exitTime = 0; 
    
	/**
	 * Must run before sendMessage, because sendMessage drops messages while the static handler is
	 * still null; getResourceId, isAppOnForeground and the notification code also depend on the
	 * _context set here.
	 */
	public void createInstance(Activity context, SdkNotificationListener listener) {
		_context = context;

		_listener = listener;

		// create handler
		handler = new Handler(_context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the activity's main thread and casts obj to Bundle, which holds because
				// sendMessage is the only code shown that builds messages with this what value.
				if (msg.what == GCSDKNotification) {
					_listener.handleMessage((Bundle) msg.obj);
				}
			}
		};
		Log.e("createInstance", "handleMessage-sendMessage");
		Bundle data = new Bundle();
		data.putString("eventName", "appstart");
		// Sends the "appstart" event, which has no effect here unless a subclass overrides
		// sendTrackEvent.
		this.sendTrackEvent(data);
		

		// The subclass hook runs last, so it already sees the context, listener and handler.
		onCreateInstance();
	}

	public void onCreateInstance() {
	}
	
	public static Activity getContext() {
		return _context;
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource with this name and type exists in the app
	 * package.
	 */
	protected int getResourceId(String name, String type) {
		return _context.getResources().getIdentifier(name, type,
				_context.getPackageName());
	}

	//判断应用是否前台
	public boolean isAppOnForeground() {    
        ActivityManager activityManager = (ActivityManager) _context.getApplicationContext()     
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);     
        String packageName = _context.getApplicationContext().getPackageName();     
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager     
                .getRunningAppProcesses();     
        // A null process list is treated as not being in the foreground.
        if (appProcesses == null)     
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {     
            // The app counts as foreground only if a process named exactly like the package has
            // IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName) 
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {     
                return true;     
            }     
        }     
        return false;     
    } 

	public void addSupportedFunction(String function) {
		if (!this.isFunctionSupported(function)) {
			functionsName.add(function);
		}
	}

	public boolean isFunctionSupported(String function) {
		return functionsName.contains(function);
	}

	public void sendMessage(String action) {
		Bundle bundle = new Bundle();
		this.sendMessage(action, bundle);
	}

	/**
	 * Writes the action into the caller's Bundle, replacing any existing "action" entry. If
	 * createInstance has not run, the handler is null and the message is silently not sent.
	 */
	public void sendMessage(String action, Bundle data) {
		Message msg = new Message();
		msg.what = GCSDKNotification;
		data.putString(NotificationTypeKey, action);
		msg.obj = data;
		Log.e("sendMessage", action+":"+data);
		if(handler!=null)
		{
			handler.sendMessage(msg);
		}
		
	}

	// 子类可以继承实现
	public void yybPaySuccess(String productName) {
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	// 需要配置参数
	public void initSDK(String params) {
		// Each key falls back to the field's current value, so keys that are missing leave the
		// earlier values unchanged.
		Bundle info = CommonUtil.strings2Bundle(params);
		localeType = CommonUtil.getValueWithDefaultValue(info, "localeType", localeType);
		gameId = CommonUtil.getValueWithDefaultValue(info, "gameId", gameId);
		Fvalue = CommonUtil.getValueWithDefaultValue(info, "Fvalue", Fvalue);
		sdkserver = CommonUtil.getValueWithDefaultValue(info, "sdkserver", sdkserver);
		gamecenter = CommonUtil.getValueWithDefaultValue(info, "gamecenter", gamecenter);
		// Debug and feiliuGame become true only for "1". Any other value, including a missing key,
		// sets them false, which also overrides the true default of isFeiliuGame.
		_isDebug = "1".equals(CommonUtil.getValueWithDefaultValue(info, "Debug", "0"));
		isFeiliuGame = "1".equals(CommonUtil.getValueWithDefaultValue(info, "feiliuGame", "0"));
		//默认加/
		if(!sdkserver.endsWith("/")){
			sdkserver += "/";
		}
		if(!gamecenter.endsWith("/")){
			gamecenter += "/";
		}
	}
	// 子类可以继承实现
	public void login(String params) {		
	}

	// 子类可以继承实现
	public void reportLogin(String params) {

	}

	// 子类可以继承实现
	public void logout(String params) {
		// By default, logging out only runs the reportLogout hook.
		reportLogout();
	}

	// 子类可以继承实现
	public void reportLogout() {

	}

	public void getCertificationInfo(){
		
	}
	
	// 子类可以继承实现
	public void accountSwitch(String params) {
		
	}
	
	// 子类可以继承实现
	public void setRoleData(String params) {
		
	}
	
	/**
	 * Charge with the given parameters; by default only reports the charge.
	 */
	// 子类可以继承实现
	public void charge(String params) {
		// By default, charging only forwards the params to reportCharge.
		this.reportCharge(params);
	}
	// 子类可以继承实现
	public void reportCharge(String params){
		
	}
	// 支付成功上报
	public void reportChargeSuccess() {

	}
	// 支付失败上报
	public void reportChargeFailed(String params) {
		
	}
	
	public String getIsLogined() {
		// Depends on _sdk_UID rather than isLogin, and returns the strings "true" or "false".
		return this._sdk_UID == null ? "false" : "true";
	}
	
	// 子类可以继承实现,用于获取平台标识
	public String getPlatform() {
		return SDKPlatforms.GAMESDK.getValue();
	}

	// 子类可以继承实现，用于获取支付平台标识
	public String getChargePlatform() {
		return SDKPlatforms.GAMESDK.getValue();
	}

	public String getAccountId() {
		return this._sdk_UID == null ? "" : this._sdk_UID;
	}

	public String getMetadata(String metaname) {
		// Parses metaname in the same format as the other params. If the "name" key is absent, the
		// literal "name" is looked up.
		Bundle info = CommonUtil.strings2Bundle(metaname);
		String name = CommonUtil.getValueWithDefaultValue(info, "name", "name");
		return CommonUtil.getMetaData(_context, name);
	}

	public void showNativeAd(){
		
	}
	
	public boolean showRewardVideoAd(){
        return true;
    }
	
	public boolean showInterstitialAd(){
        return false;
    }
	
	public void showToolBar(){
		
	}
	
	public void hideToolBar(){
		
	}

	public void share(String data){
	}
	
	/**
	 * The date part uses colons ("yyyy:MM:dd") and is joined to "HH:mm:ss" with a space. On a
	 * parse failure the stack trace is printed and null is returned.
	 */
	public Date strToDate(String firstday, String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		Date sdfday = null;
		try {
			sdfday = sdf.parse(firstday.concat(" ").concat(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdfday;
	}

	public Date getNow() {
		return new Date();
	}

	/**
	 * Returns seconds since the epoch, not milliseconds, shifted by day_delay whole days;
	 * day_delay "1" adds 86400, and a non-numeric day_delay throws NumberFormatException.
	 */
	public long getNextDay(String firstday, String time, String day_delay) {
		Date date = this.strToDate(firstday, time);
		long sTime = date.getTime()/1000;
		long trigtime = sTime + Integer.parseInt(day_delay) * 24 * 60 * 60;
		return trigtime;
	}

	public String dateToStr(Date date) {
		// Uses the same colon format as strToDate, so its output can be fed back as firstday.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
		return sdf.format(date);
	}
	
	private static final String PN_TYPE_TIME_REPEAT = "time_repeat";
	private static final String PN_TYPE_TIME_DELAY = "time_delay";
	/**
	 * Maps each notification key to an alarm request code. A new key gets the current map size, so
	 * codes run 0, 1, 2 in order of first use, and reusing a key replaces its earlier alarm.
	 */
	private static Map<String, Integer> notificationIds = new HashMap();	
	
	public void setupNotification(String params) {
		Bundle info = CommonUtil.strings2Bundle(params);
		String notificationKey = CommonUtil.getValueWithDefaultValue(info, "notificationKey", "0");
		String notificationType = CommonUtil.getValueWithDefaultValue(info, "notificationType", "0");
		String notificationContent = CommonUtil.getValueWithDefaultValue(info, "notificationContent", "0");
		String time = CommonUtil.getValueWithDefaultValue(info, "time", "0");
		String day_delay = CommonUtil.getValueWithDefaultValue(info, "day_delay", "0");
		Log.e("local notificationKey",notificationKey);
		Log.e("local notificationType",notificationType);
		Log.e("local Content",notificationContent);
		Log.e("local time",time);
		Log.e("local day_delay",day_delay);

		int notificationID;
		if(notificationIds.containsKey(notificationKey)) {
			notificationID = notificationIds.get(notificationKey);
		} else {
			notificationID = notificationIds.size();
			notificationIds.put(notificationKey, notificationID);
		}
		Log.d("local notification id",""+notificationID);
		
		Intent intent = new Intent();
		intent.putExtra("id",notificationID);
		intent.putExtra("notificationContent",notificationContent);
		intent.setAction("com.kx.sgqyz");
		// Because the request code equals the notification id, the cancel below removes any alarm
		// already set for this key. A notificationType that is neither supported value therefore
		// only cancels.
		PendingIntent p = PendingIntent.getBroadcast(_context, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmMgr = (AlarmManager)_context.getSystemService(android.content.Context.ALARM_SERVICE);
		alarmMgr.cancel(p);

		Calendar c = Calendar.getInstance();

		if(notificationType.compareTo(PN_TYPE_TIME_REPEAT) == 0) {
			Date now = getNow();
			// In repeat mode, time is "HH:mm:ss" on today's date, pushed forward by day_delay
			// days.
			long trigtime = getNextDay(dateToStr(now), time, day_delay);
			Log.d("local trigtime",""+trigtime);
			long nowms = SystemClock.elapsedRealtime();
			Log.d("local notification now",""+nowms);
			TimeZone timezone = TimeZone.getDefault();
			// Takes whole hours of the raw offset minus 8, truncated: UTC+8 gives 0, UTC gives -8,
			// and UTC+5:30 gives -3. The result shifts the delay by that many hours.
			long hourOffset = (timezone.getRawOffset()/1000/3600) - 8;
			long ms = trigtime * 1000 - now.getTime() + hourOffset * 3600 * 1000;
			Log.d("PN_TYPE_TIME_REPEAT",""+ms);
			// If the target time has already passed, nothing is rescheduled and the alarm
			// cancelled above stays cancelled.
			if(ms <= 0) return;
			// Converts the wall-clock delay to the elapsed-realtime base used by setRepeating,
			// which then fires every day.
			nowms +=ms;
			Log.d("local notification","setAlarm"+nowms);
			alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,  nowms,  AlarmManager.INTERVAL_DAY, p);
		}
		else if(notificationType.compareTo(PN_TYPE_TIME_DELAY)==0)
		{
			// In delay mode, time is a number of seconds. For example, "3600" fires one hour from
			// now by wall-clock RTC time, and a value of zero or less only cancels.
			int timeInt = Integer.parseInt(time);
			Log.d("PN_TYPE_TIME_DELAY",""+timeInt);
			if (timeInt<=0) return;
			c.add(Calendar.SECOND, timeInt);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), p);
		}
	}
	
	public void onStart(){
		
	}
	public void onResume() {
		
	}
	public void onPause() {
		
	}
	public void onStop() {
		
	}
	public void onDestroy() {
		
	}
	public void onNewIntent(Intent newIntent) {
		
	}
	public void onRestart() {
		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public boolean onBackPressed(){
		// The first press only records the time. A second press within 2000 ms finishes the
		// activity: presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms restart the
		// window. It always returns true.
		if ((System.currentTimeMillis() - exitTime) > 2000) {  
            exitTime = System.currentTimeMillis(); 
        } else {  
            _context.finish();
        }
        return true;
	}
	
	public void createNotification(String title, String desc){
		
	}
	
	private Boolean useGCM = false;
	public void setUseGCM(Boolean flag){
		this.useGCM = flag;
	}
	public Boolean getUseGCM() {
		return useGCM;
	}
	
	public Boolean getLocalNotificationSwitch(){
		// 默认开启
		return true;
	}
	
	public String getMD5_ASC(HashMap<String, String> datas){
		// Keys are sorted in natural String order, and only their values are appended after _KEY.
		// For example, {b:"2", a:"1"} hashes _KEY + "12", and a null value is appended as "null".
		SortedSet<String> keys = new TreeSet<String>(datas.keySet());
		String params = _KEY;
		for (String key : keys) {
			params += datas.get(key);
		}
		return CommonMD5Util.getMD5(params);
	}
	
	public String paramBuilder(HashMap<String, String> datas){
		// Entries follow HashMap iteration order and are appended as given. For example, {a:"1"}
		// becomes "?a=1", and an empty map yields "" because the substring removes the lone "?".
		String build = "?";
		for (String key : datas.keySet()) {
			build += key +"=" +datas.get(key) +"&";
		}
		return build.substring(0, build.length() - 1);
	}
	
	public String paramPostBuilder(HashMap<String, String> datas){
		String build = "";
		for (String key : datas.keySet()) {
			build += key +"=" +datas.get(key) +"&";
		}
		// The empty check avoids calling substring(0, -1) when the map has no entries.
		if (build.isEmpty()) {
			return build;
		}
		return build.substring(0, build.length() - 1);
	}
	
	public void goMarket(String params) {
		
	}
	
	/**
	 * Has no effect here; createInstance calls it with eventName "appstart".
	 */
	public void sendTrackEvent(Bundle eventData){
		
	}
}
