/*
 * Schedules, cancels and shows local notifications for a Unity game through AlarmManager
 * broadcasts. The Unity side calls startAlarm with a delay in seconds, a label, a repeat flag and
 * a type code. The type is mapped to one of nine broadcast actions, and an exact wake-up alarm is
 * armed that carries those values as extras. When the alarm fires, onReceive shows the label in a
 * notification and arms the same type again one or seven days later, so a fired type keeps
 * recurring until clearAlarm cancels all nine actions. Every PendingIntent here uses request code
 * 0 and differs only by action.
 */
package com.velbefen.unitynativecode.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.velbefen.unitynativecode.common.log.Log;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Handles the broadcasts fired by alarms that startAlarm arms; the action string is the only thing
 * that tells one alarm from another.
 */
public final class AlarmReceiver extends BroadcastReceiver {
    /**
     * Type codes passed in from Unity; any value outside these nine, such as 4 or 12, makes
     * startAlarm return without scheduling anything.
     */
    private static final int NOTIFICATION_TYPE_TEST = 0;
    private static final int NOTIFICATION_TYPE_BUJI1 = 1;
    private static final int NOTIFICATION_TYPE_BUJI2 = 2;
    private static final int NOTIFICATION_TYPE_BUJI3 = 3;
    private static final int NOTIFICATION_TYPE_ZHUANGJIAMONSTER = 11;
    private static final int NOTIFICATION_TYPE_JUNTUANWARTUESDAY1 = 21;
    private static final int NOTIFICATION_TYPE_JUNTUANWARTUESDAY2 = 22;
    private static final int NOTIFICATION_TYPE_JUNTUANWARFRIDAY1 = 23;
    private static final int NOTIFICATION_TYPE_JUNTUANWARFRIDAY2 = 24;

    /**
     * Each type code maps to exactly one of these actions; clearAlarm must build the same action
     * with request code 0 for its cancel to match the alarm startAlarm set.
     */
    public static final String ACTION_SEND_TEST = "SUPER_TANK_ACTION_SEND_TEST";
    public static final String ACTION_SEND_BUJI1 = "SUPER_TANK_ACTION_SEND_BUJI1";
    public static final String ACTION_SEND_BUJI2 = "SUPER_TANK_ACTION_SEND_BUJI2";
    public static final String ACTION_SEND_BUJI3 = "SUPER_TANK_ACTION_SEND_BUJI3";
    public static final String ACTION_SEND_ZHUANGJIAMONSTER = "SUPER_TANK_ACTION_SEND_ZHUANGJIAMONSTER";
    public static final String ACTION_SEND_JUNTUANWARTUESDAY1 = "SUPER_TANK_ACTION_SEND_JUNTUANWARTUESDAY1";
    public static final String ACTION_SEND_JUNTUANWARTUESDAY2 = "SUPER_TANK_ACTION_SEND_JUNTUANWARTUESDAY2";
    public static final String ACTION_SEND_JUNTUANWARFRIDAY1 = "SUPER_TANK_ACTION_SEND_JUNTUANWARFRIDAY1";
    public static final String ACTION_SEND_JUNTUANWARFRIDAY2 = "SUPER_TANK_ACTION_SEND_JUNTUANWARFRIDAY2";

    /**
     * Cancelling works without the extras or flags used in startAlarm because Intent matching
     * compares the action and ignores extras and flags; it needs UnityPlayer.currentActivity to be
     * non-null.
     */
    public static void clearAlarm() {
        Log.debug("~~~~~~~~~~~~~~~~~~~~~~~clearAlarm  start~~~~~~~~~~~~~~~~~~~~~~~~");
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(ACTION_SEND_TEST);
        // Cancelling an action that was never armed simply finds no alarm to remove.
        PendingIntent testPendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);

        Intent buji1Intent = new Intent(ACTION_SEND_BUJI1);
        Intent buji2Intent = new Intent(ACTION_SEND_BUJI2);
        Intent buji3Intent = new Intent(ACTION_SEND_BUJI3);
        Intent zhuangjiamonsterIntent = new Intent(ACTION_SEND_ZHUANGJIAMONSTER);
        Intent juntuanwarTuesdayIntent1 = new Intent(ACTION_SEND_JUNTUANWARTUESDAY1);
        Intent juntuanwarTuesdayIntent2 = new Intent(ACTION_SEND_JUNTUANWARTUESDAY2);
        Intent juntuanwarFridayIntent1 = new Intent(ACTION_SEND_JUNTUANWARFRIDAY1);
        Intent juntuanwarFridayIntent2 = new Intent(ACTION_SEND_JUNTUANWARFRIDAY2);

        PendingIntent buji1PendingIntent = PendingIntent.getBroadcast(activity, 0, buji1Intent, 0);
        PendingIntent buji2PendingIntent = PendingIntent.getBroadcast(activity, 0, buji2Intent, 0);
        PendingIntent buji3PendingIntent = PendingIntent.getBroadcast(activity, 0, buji3Intent, 0);
        PendingIntent zhuangjiamonsterPendingIntent = PendingIntent.getBroadcast(activity, 0, zhuangjiamonsterIntent, 0);
        PendingIntent juntuanwarTuesdayPendingIntent1 = PendingIntent.getBroadcast(activity, 0, juntuanwarTuesdayIntent1, 0);
        PendingIntent juntuanwarTuesdayPendingIntent2 = PendingIntent.getBroadcast(activity, 0, juntuanwarTuesdayIntent2, 0);
        PendingIntent juntuanwarFridayPendingIntent1 = PendingIntent.getBroadcast(activity, 0, juntuanwarFridayIntent1, 0);
        PendingIntent juntuanwarFridayPendingIntent2 = PendingIntent.getBroadcast(activity, 0, juntuanwarFridayIntent2, 0);

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(testPendingIntent);
        alarmManager.cancel(buji1PendingIntent);
        alarmManager.cancel(buji2PendingIntent);
        alarmManager.cancel(buji3PendingIntent);
        alarmManager.cancel(zhuangjiamonsterPendingIntent);
        alarmManager.cancel(juntuanwarTuesdayPendingIntent1);
        alarmManager.cancel(juntuanwarTuesdayPendingIntent2);
        alarmManager.cancel(juntuanwarFridayPendingIntent1);
        alarmManager.cancel(juntuanwarFridayPendingIntent2);
        Log.debug("~~~~~~~~~~~~~~~~~~~~~~~clearAlarm  end~~~~~~~~~~~~~~~~~~~~~~~~");
    }

    /**
     * Unity-facing entry point; time is seconds from now, so time 3600 schedules the notification
     * one hour ahead.
     */
    public static void startAlarm(String label, int time, boolean isRepeatDay, int type) {
        startAlarm(UnityPlayer.currentActivity, label, time, isRepeatDay, type);
    }

    // the game may not be running when an alarm fires: onReceive hands on the receiver's Context
    private static void startAlarm(Context context, String label, int time, boolean isRepeatDay, int type) {
        Log.debug("~~~~~~~~~~~~~~~~~~~~~~~startAlarm  start~~~~~~~~~~~~~~~~~~~~~~~~");
        // 设置定时
        Calendar calendar = Calendar.getInstance();
        // Alarm time is the current wall-clock time plus time seconds; a zero or negative time
        // gives a moment already reached, which AlarmManager delivers at once.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, time);

        Intent intent;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Picks the action for the type; the action alone keeps alarms of different types apart.
        switch (type) {
            case NOTIFICATION_TYPE_TEST:
                intent = new Intent(ACTION_SEND_TEST);
                break;
            case NOTIFICATION_TYPE_BUJI1:
                intent = new Intent(ACTION_SEND_BUJI1);
                break;
            case NOTIFICATION_TYPE_BUJI2:
                intent = new Intent(ACTION_SEND_BUJI2);
                break;
            case NOTIFICATION_TYPE_BUJI3:
                intent = new Intent(ACTION_SEND_BUJI3);
                break;
            case NOTIFICATION_TYPE_ZHUANGJIAMONSTER:
                intent = new Intent(ACTION_SEND_ZHUANGJIAMONSTER);
                break;
            case NOTIFICATION_TYPE_JUNTUANWARTUESDAY1:
                intent = new Intent(ACTION_SEND_JUNTUANWARTUESDAY1);
                break;
            case NOTIFICATION_TYPE_JUNTUANWARTUESDAY2:
                intent = new Intent(ACTION_SEND_JUNTUANWARTUESDAY2);
                break;
            case NOTIFICATION_TYPE_JUNTUANWARFRIDAY1:
                intent = new Intent(ACTION_SEND_JUNTUANWARFRIDAY1);
                break;
            case NOTIFICATION_TYPE_JUNTUANWARFRIDAY2:
                intent = new Intent(ACTION_SEND_JUNTUANWARFRIDAY2);
                break;
            default:
                // Unknown type: no intent is built and no alarm is set.
                return;
        }

        // Lets the broadcast reach the app even while its package is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // These keys must match the ones onReceive reads back.
        intent.putExtra("str_label", label);
        intent.putExtra("bool_isRepeatDay", isRepeatDay);
        intent.putExtra("int_type", type);
        // With the same action and request code 0, arming a type again replaces that type's
        // pending alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.debug("~~~~~~~~~~~~~~~~~~~~~~~startAlarm  end~~~~~~~~~~~~~~~~~~~~~~~~");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an intent there are no extras to read, so nothing is shown or re-armed.
        if (intent == null)
            return;

        String label = intent.getStringExtra("str_label");
        boolean isRepeatDay = intent.getBooleanExtra("bool_isRepeatDay", false);
        // Missing extras fall back to type 0, the test type, and to false for the repeat flag,
        // which gives the weekly delay below.
        int type = intent.getIntExtra("int_type", 0);

        // Showing comes before re-arming; doNotify catches its own exceptions, so a failed
        // notification still leaves the next alarm scheduled.
        doNotify(context, label);
        // startAlarm expects the delay in seconds
        int delayTime = isRepeatDay?24 * 60 * 60:7 * 24 * 60 * 60;
        // Passes the application context rather than the receiver's own context to the alarm and
        // PendingIntent calls.
        startAlarm(context.getApplicationContext(), label, delayTime, isRepeatDay, type);
    }

    /**
     * Posts one notification titled with the app's label and showing the given label as text,
     * using the app icon.
     */
    private void doNotify(Context context, String label) {
        Log.debug("~~~~~~~~~~~~~~~~~~~~~~~doNotify  start~~~~~~~~~~~~~~~~~~~~~~~~");
        ApplicationInfo metaInfo = context.getApplicationInfo();
        if (metaInfo != null) {
            try {
                // Looks the package up again with GET_META_DATA so the PackageManager can supply
                // the application label.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        metaInfo.packageName, PackageManager.GET_META_DATA);
                if (info != null) {
                    String applicationName =
                            context.getPackageManager().getApplicationLabel(info).toString();

                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification.Builder builder = new Notification.Builder(context);
                    // Tapping the notification opens the app's launch activity;
                    // FLAG_UPDATE_CURRENT refreshes any existing PendingIntent for it.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    PendingIntent pendingIntent =
                            PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    // The app icon resource serves as the small icon and, decoded into a bitmap,
                    // as the large icon; auto-cancel removes the notification once tapped.
                    builder.setContentIntent(pendingIntent)
                            .setSmallIcon(metaInfo.icon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), metaInfo.icon))
                            .setTicker(applicationName)
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentTitle(applicationName)
                            .setContentText(label);

                    Notification notification = builder.build();
                    // Replaces the default set with sound only, so no default vibration or lights
                    // are requested.
                    notification.defaults = Notification.DEFAULT_SOUND;
                    // The fixed id 1 means each new notification replaces the one currently shown,
                    // whatever its type.
                    notificationManager.notify(1, notification);
                    Log.debug("~~~~~~~~~~~~~~~~~~~~~~~doNotify  end~~~~~~~~~~~~~~~~~~~~~~~~");
                }
            } catch (Exception e) {
                // Any exception, including a package lookup failure, is logged, and no
                // notification is shown.
                Log.debug("GetAppName Error!");
            }
        }
    }
}
