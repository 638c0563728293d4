/*
 * Drives AlarmReceiver's static scheduling with Robolectric's alarm and notification shadows. The
 * test schedules alarms, fires them, then checks the posted notification and the next scheduled
 * occurrence. In this run the daily alarm comes back one day later, the weekly one seven days
 * later, and clearAlarm leaves no alarm scheduled.
 */
package com.velbefen.unitynativecode.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.u3d.ball2048.TestApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Alarms the game sets, and what the registered receiver does when one fires. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * 86,400,000 ms; the long factor makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void firedAlarmNotifiesAndSetsTheNextOne() {
        Activity activity = TestApp.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

        AlarmReceiver.startAlarm("ignored", 60, true, 99);
        // Id 99 schedules nothing, while ids 1 and 21 below each schedule an alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        long before = System.currentTimeMillis();
        // Each alarm is a wall-clock alarm due after its delay in seconds. True gives a daily
        // repeat and false a weekly one, as the rescheduled times below show.
        AlarmReceiver.startAlarm("Your birds are back", 60, true, 1);
        AlarmReceiver.startAlarm("Weekly war", 120, false, 21);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);

        UnityPlayer.currentActivity = null; // alarms also fire while the game isn't running
        // Idling the main looper lets the receiver post notification 1, with the app label as
        // title and the alarm text, and set the next occurrence, so two alarms remain.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Lucky Birds", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your birds are back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, alarms.getScheduledAlarms().size());

        alarm = alarms.peekNextScheduledAlarm(); // the weekly one is next now
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 120000);
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        long daily = alarms.getScheduledAlarms().get(0).getTriggerAtMs() - before;
        long weekly = alarms.getScheduledAlarms().get(1).getTriggerAtMs() - before;
        // Both next triggers are measured from before, and each must fall within a minute after
        // one or seven days.
        assertTrue(daily >= DAY && daily < DAY + 60000);
        assertTrue(weekly >= 7 * DAY && weekly < 7 * DAY + 60000);

        UnityPlayer.currentActivity = activity;
        AlarmReceiver.clearAlarm();
        // With the activity set again, clearAlarm leaves no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
