/*
 * Tests, under Robolectric, the BaseSdk instance that the launched activity creates. Each test
 * calls TestApp.start() for a fresh launch, then drives the SDK's public methods and reads its
 * fields or the framework shadows: the main looper, the alarm manager and the activity manager.
 * Messages to the game are queued on the main looper and reach UnityPlayer.sentMessages only after
 * the looper is idled. The alarm test changes the default time zone and restores it in a finally
 * block.
 */
package androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.kx.sdk.UnityPlayerBaseActivity;
import com.alibaba.fastjson.JSONObject;
import com.u3d.ball2048.TestApp;
import com.unity3d.player.UnityPlayer;
import com.velbefen.unitynativecode.Unity3D.NativeCodeGlobalInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

/** The SDK that the started activity created. */
@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {
    @Test
    public void sdkMessagesReachTheGameAsJson() {
        // start() clears the recorded Unity messages and the receiver names before launching, so
        // earlier tests leave no messages here.
        BaseSdk sdk = TestApp.start().getSdk();
        NativeCodeGlobalInterface.setGameObjectForUnity3DReceiver("SdkReceiver", "OnSdkMessage");
        Bundle data = new Bundle();
        data.putString(BaseSdk.NotificationKey_token, "t1");
        sdk.sendMessage(BaseSdk.LoginNotification, data);
        sdk.sendMessage(BaseSdk.LogoutNotification);
        // sendMessage posts the delivery instead of making it, so nothing has reached UnityPlayer
        // yet.
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        // Idling the main looper runs both posted deliveries in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, UnityPlayer.sentMessages.size());
        String[] login = UnityPlayer.sentMessages.get(0);
        assertEquals("SdkReceiver", login[0]);
        assertEquals("OnSdkMessage", login[1]);
        JSONObject json = JSONObject.parseObject(login[2]);
        // The type goes under NotificationTypeKey, and each bundle entry, here the token, is
        // copied beside it.
        assertEquals("login", json.getString(BaseSdk.NotificationTypeKey));
        assertEquals("t1", json.getString(BaseSdk.NotificationKey_token));
        // A message sent without a bundle carries only its type, so the JSON is a single field.
        assertEquals("{\"action\":\"logout\"}", UnityPlayer.sentMessages.get(1)[2]);
    }

    @Test
    public void initSdkReadsKeysInAnyCaseAndKeepsDefaults() {
        BaseSdk sdk = TestApp.start().getSdk();
        // Keys arrive in mixed case (GAMEID, sdkserver) and still land in gameId and sdkserver, so
        // the lookup ignores case.
        sdk.initSDK("{\"GAMEID\":\"2048\",\"localeType\":\"en_US\",\"sdkserver\":\"http://localhost:8080/sdk\","
                + "\"debug\":\"1\",\"feiliuGame\":\"1\"}");
        assertEquals("2048", sdk.gameId);
        assertEquals("en_US", sdk.localeType);
        // A trailing slash is appended to the server URL, so ".../sdk" becomes ".../sdk/".
        assertEquals("http://localhost:8080/sdk/", sdk.sdkserver);
        assertTrue(sdk.isDebug());
        assertTrue(sdk.isFeiliuGame);
        // Fvalue and gamecenter are absent from the JSON and keep their defaults.
        assertEquals("YOUR_FVALUE", sdk.Fvalue);
        assertTrue(sdk.gamecenter.endsWith("/game_center_server/"));

        // An empty object turns the debug and isFeiliuGame flags back off, which the "1" strings
        // above had set, while gamecenter keeps its default.
        sdk.initSDK("{}");
        assertFalse(sdk.isDebug());
        assertFalse(sdk.isFeiliuGame);
        assertTrue(sdk.gamecenter.endsWith("/game_center_server/"));
    }

    @Test
    public void supportedFunctionsAreAddedOnce() {
        BaseSdk sdk = TestApp.start().getSdk();
        assertFalse(sdk.isFunctionSupported("share"));
        sdk.addSupportedFunction("share");
        sdk.addSupportedFunction("share");
        assertTrue(sdk.isFunctionSupported("share"));
        // The second add of "share" is ignored, so the static functionsName list holds exactly one
        // entry for it.
        assertEquals(1, BaseSdk.functionsName.stream().filter("share"::equals).count());
    }

    @Test
    public void accountAndPlatform() {
        BaseSdk sdk = TestApp.start().getSdk();
        // Login state follows _sdk_UID: unset gives "false" and an empty account id, and "u1"
        // below gives "true" and that id.
        assertEquals("false", sdk.getIsLogined());
        assertEquals("", sdk.getAccountId());
        assertEquals("29", sdk.getPlatform());
        assertEquals("29", sdk.getChargePlatform());
        sdk._sdk_UID = "u1";
        assertEquals("true", sdk.getIsLogined());
        assertEquals("u1", sdk.getAccountId());
    }

    @Test
    public void manifestMetadata() {
        UnityPlayerBaseActivity activity = TestApp.start();
        // getMetadata takes a JSON object that names the manifest meta-data key. The same channel
        // value is also read through CommonUtil and the native interface.
        assertEquals("LuckyBirdsGP", activity.getSdk().getMetadata("{\"name\":\"channelid\"}"));
        assertEquals("LuckyBirdsGP", CommonUtil.getMetaData(activity, "channelid"));
        assertEquals("LuckyBirdsGP", NativeCodeGlobalInterface.getChannelId());
        // A missing key comes back as the string "null", not a Java null.
        assertEquals("null", activity.getSdk().getMetadata("{\"name\":\"no_such_key\"}"));
    }

    @Test
    public void setupNotificationSchedulesAlarms() {
        UnityPlayerBaseActivity activity = TestApp.start();
        BaseSdk sdk = activity.getSdk();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        // A delay of 0 seconds schedules nothing.
        sdk.setupNotification("{\"notificationKey\":\"soon\",\"notificationType\":\"time_delay\",\"time\":\"0\"}");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        long before = System.currentTimeMillis();
        sdk.setupNotification("{\"notificationKey\":\"soon\",\"notificationType\":\"time_delay\",\"time\":\"60\"}");
        sdk.setupNotification("{\"notificationKey\":\"soon\",\"notificationType\":\"time_delay\",\"time\":\"90\"}");
        long after = System.currentTimeMillis();
        // The 90 s request under the same notificationKey replaces the 60 s one, leaving a single
        // alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm delayed = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, delayed.getType());
        // The trigger is wall-clock time, now plus 90,000 ms, bracketed by the clock readings
        // taken before and after the calls.
        assertTrue(delayed.getTriggerAtMs() >= before + 90000 && delayed.getTriggerAtMs() <= after + 90000);

        // the clock time is China's (UTC+8): 10:00 there, the day after tomorrow
        TimeZone zone = TimeZone.getDefault();
        // The repeating case derives its day from the current date, so the default zone is pinned
        // to UTC to keep the expected date fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            sdk.setupNotification("{\"notificationKey\":\"daily\",\"notificationType\":\"time_repeat\","
                    + "\"time\":\"00:00:00\",\"day_delay\":\"0\"}");
            // A day_delay of 0 schedules nothing.
            assertTrue(alarms.getScheduledAlarms().isEmpty());
            before = System.currentTimeMillis();
            sdk.setupNotification("{\"notificationKey\":\"daily\",\"notificationType\":\"time_repeat\","
                    + "\"time\":\"10:00:00\",\"day_delay\":\"2\"}");
            after = System.currentTimeMillis();
            // Expected instant: today's UTC date plus two days at 10:00 read as UTC+8, which is
            // 02:00 UTC on that day.
            long at = LocalDate.now(ZoneOffset.UTC).plusDays(2).atTime(10, 0).toInstant(ZoneOffset.ofHours(8))
                    .toEpochMilli();
            ScheduledAlarm daily = alarms.getNextScheduledAlarm();
            // Repeating alarms are set on the elapsed-realtime clock with a one-day interval.
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, daily.getType());
            assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
            long elapsed = SystemClock.elapsedRealtime();
            // The trigger is elapsedRealtime plus (target wall time minus now). Reading now later,
            // at after, gives the lower bound, and reading it at before gives the upper one.
            assertTrue(daily.getTriggerAtMs() >= elapsed + at - after
                    && daily.getTriggerAtMs() <= elapsed + at - before);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        UnityPlayerBaseActivity activity = TestApp.start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down/up pair counts as one press: the first leaves the activity running and the
        // second, within two seconds, finishes it.
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signingAndQueryStrings() {
        BaseSdk sdk = TestApp.start().getSdk();
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("b", "2");
        datas.put("a", "1");
        assertEquals("6a205ea2c11f5bcce2f4dfa00fd1cf46", sdk.getMD5_ASC(datas)); // MD5("YOUR_SIGN_KEY12")
        // Keys come out sorted ascending although b was put first. The GET form adds a leading
        // "?", the POST form does not, and an empty map gives an empty string.
        assertEquals("?a=1&b=2", sdk.paramBuilder(datas));
        assertEquals("a=1&b=2", sdk.paramPostBuilder(datas));
        assertEquals("", sdk.paramPostBuilder(new HashMap<String, String>()));
    }

    @Test
    public void dates() {
        BaseSdk sdk = TestApp.start().getSdk();
        // Date parts are separated by colons, and dateToStr formats back to the same pattern.
        assertEquals("2026:12:11", sdk.dateToStr(sdk.strToDate("2026:12:11", "10:20:30")));
        // getNextDay returns epoch seconds: the parsed instant plus "2" days, so the difference is
        // 2 × 86,400 = 172,800 s.
        assertEquals(2 * 24 * 60 * 60, sdk.getNextDay("2026:12:11", "10:20:30", "2")
                - sdk.strToDate("2026:12:11", "10:20:30").getTime() / 1000);
        // Dashes instead of colons fail to parse and give null rather than an exception.
        assertNull(sdk.strToDate("2026-12-11", "10:20:30"));
    }

    @Test
    public void foregroundCheck() {
        UnityPlayerBaseActivity activity = TestApp.start();
        assertTrue(activity.getSdk().isAppOnForeground());
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        // With an empty running-process list the app is no longer found in the foreground.
        assertFalse(activity.getSdk().isAppOnForeground());
    }

    /**
     * Records the call to startGameActivity instead of launching anything, so the test can see
     * that the splash reached it.
     */
    public static class SplashActivity extends BaseSplashActivity {
        boolean started;

        @Override
        public void startGameActivity() {
            started = true;
        }
    }

    @Test
    public void splashStartsTheGame() {
        // create() alone is enough: onCreate already calls startGameActivity.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).create().get().started);
    }
}
