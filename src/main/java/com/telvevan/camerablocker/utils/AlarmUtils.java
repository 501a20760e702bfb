/*
 * Schedules one exact wake-up broadcast to AlarmReceiver 15 minutes after the call.
 */
package com.telvevan.camerablocker.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.telvevan.camerablocker.receivers.AlarmReceiver;

public class AlarmUtils {

    /**
     * Fires once, 15 minutes from now; it does not repeat.
     */
    public static void schedule15MinutesAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent pendingIntent;
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
        // call, so scheduling again replaces the pending alarm instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(context, 9999, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 1000 * 60 * 15 = 900000 ms; from API 23 this variant also fires while the device is
            // idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 15, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 15, pendingIntent);
        }
    }

}
