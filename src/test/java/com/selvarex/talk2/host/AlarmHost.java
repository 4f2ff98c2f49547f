package com.selvarex.talk2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Android's alarm service for the app: lets time pass and fires each alarm that falls due. */
public final class AlarmHost {

    private AlarmHost() {}

    /**
     * Time passes on the phone: the main looper's clock moves on, and as the app reads the real
     * clock, each alarm falls due that much sooner; those that fall due meanwhile fire in their
     * order, and one that the app sets as an alarm fires is counted from that moment.
     */
    public static void passTime(Duration time) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(manager);
        long left = time.toMillis();
        ShadowAlarmManager.ScheduledAlarm alarm;
        while ((alarm = alarms.peekNextScheduledAlarm()) != null && alarm.getTriggerAtMs() - System.currentTimeMillis() <= left) {
            long wait = Math.max(0, alarm.getTriggerAtMs() - System.currentTimeMillis());
            left -= wait;
            bringNearer(manager, alarms, wait);
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            Host.idle();
        }
        bringNearer(manager, alarms, left);
    }

    /** The phone's clock moves on by that time: the main looper's runs on, each alarm is due that much sooner. */
    private static void bringNearer(AlarmManager manager, ShadowAlarmManager alarms, long time) {
        if (time == 0) {
            return; // no time passes (the start's check for alarms that real time brought due)
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            manager.set(alarm.getType(), alarm.getTriggerAtMs() - time, alarm.operation);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(time));
    }
}
