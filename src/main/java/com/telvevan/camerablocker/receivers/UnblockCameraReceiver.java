package com.telvevan.camerablocker.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AppUtils;

/**
 * A BroadcastReceiver that receives an {@link Intent} when the camera
 * should be re-enabled.
 */
public class UnblockCameraReceiver extends BroadcastReceiver {

    /**
     * Schedules an {@link AlarmManager} for the given context to send an {@link Intent} for this
     * receiver. When it fires, the camera is re-enabled and a notification is shown.
     *
     * @param context the context for which an alarm should be scheduled
     */
    public static void scheduleUnblock(Context context) {
        // Schedules a single exact wake-up at the saved manual unblock time, a wall-clock value in
        // milliseconds because the alarm type is RTC_WAKEUP.
        final AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(context, UnblockCameraReceiver.class);
        // Request code 0 and this explicit intent must match cancelUnblock, otherwise cancel would
        // not find this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        long manualUnblockTime = MySharedPreference.getInstance(context).getManualUnblockTime();

        // block_minutes is divided by 60 with integer division, so 90 shows as 1.
        Toast.makeText(
                context,
                context.getString(
                        R.string.toast_camera_release,
                    context.getResources().getInteger(R.integer.block_minutes)/60),
                Toast.LENGTH_LONG
        ).show();

        // From API 23 the exact alarm may also fire while the device idles; older versions fall
        // back to setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, manualUnblockTime, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, manualUnblockTime, pendingIntent);
        }
    }

    /**
     * Creates an {@link Intent} for this receiver and cancels any {@link AlarmManager} for this intent.
     *
     * @param context the context with which the alarm has been scheduled
     * @see #scheduleUnblock(Context)
     */
    public static void cancelUnblock(Context context) {
        // cancel alarm to re-enable the camera
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, UnblockCameraReceiver.class);
        // Must build the same PendingIntent as scheduleUnblock, same class and request code 0, for
        // cancel to match it.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(sender);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // enable the camera
        AppUtils.getInstance().initDevicePolicyManager(context);
        AppUtils.getInstance().enableCamera(context, false);
        AppUtils.getInstance().showUnblockedNotification(context);

        //broadcast changes to update app for user
        Intent intentt = new Intent("app_update");
        // Local broadcast reaches only receivers in this app registered for app_update.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentt);
    }
}
