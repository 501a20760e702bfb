package com.telvevan.camerablocker.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telvevan.camerablocker.CameraDeviceAdminReceiver;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.StartServiceActivity;
import com.telvevan.camerablocker.application.SimpleCameraDisableApp;
import com.telvevan.camerablocker.receivers.AlarmReceiver;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.services.ToggleWidgetService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Camera blocking through the device admin (below Android 10) or CameraDisableService (from 10 on),
 * the time mode and its alarms, notifications, shortcuts and small helpers.
 * Every method given a Context sets up the DevicePolicyManager when that was not done yet, so
 * getDevicePolicyManager and getComponentName work after any such call.
 */
public class AppUtils {

    // Answered by ToggleWidgetAdminActivationActivity.onActivityResult.
    private static final int ADMIN_REQUEST_CODE = 10;
    // The ongoing notification of CameraDisableService uses 1.
    private static final int UNBLOCKED_NOTIFICATION = 2;
    private static final String TIME_FORMAT = "hh:mm a";

    private static AppUtils appUtils;

    private Context appContext;
    private DevicePolicyManager devicePolicyManager;
    private ComponentName componentName;
    private boolean uninstallAppIntent;

    public static AppUtils getInstance() {
        if (appUtils == null) {
            appUtils = new AppUtils();
        }
        return appUtils;
    }

    /**
     * Uses the application context, so the singleton holds no activity.
     */
    public void initDevicePolicyManager(Context context) {
        appContext = context.getApplicationContext();
        devicePolicyManager = (DevicePolicyManager) appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(appContext, CameraDeviceAdminReceiver.class);
    }

    /**
     * Also sets up again for a new application object (one per process on a device; a new one
     * per test under Robolectric, where this singleton outlives it).
     */
    private void initIfNeeded(Context context) {
        if (devicePolicyManager == null || appContext != context.getApplicationContext()) {
            initDevicePolicyManager(context);
        }
    }

    public DevicePolicyManager getDevicePolicyManager() {
        return devicePolicyManager;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    /**
     * Whether the app's device admin is active. When it is not and the context is an Activity, the
     * activation screen is opened for result with request code 10; other contexts only get the
     * answer.
     */
    public boolean isAdminRights(Context context) {
        initIfNeeded(context);
        boolean isAdmin = devicePolicyManager.isAdminActive(componentName);
        if (!isAdmin && context instanceof Activity) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, context.getString(R.string.device_admin_explanation));
            ((Activity) context).startActivityForResult(intent, ADMIN_REQUEST_CODE);
        }
        return isAdmin;
    }

    /**
     * Below Android 10 the device admin disables the camera, which needs the admin to be active.
     * From 10 on, disabling starts CameraDisableService in the foreground as a manual block and
     * enabling stops that service.
     */
    public void setCameraDisabledByDeviceAdminOrByForegroundService(Context context, boolean disable) {
        initIfNeeded(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            devicePolicyManager.setCameraDisabled(componentName, disable);
        } else if (disable) {
            Intent intent = new Intent(context, CameraDisableService.class);
            intent.putExtra("starterApp", CameraDisableService.STARTER_MANUAL_BLOCK);
            intent.putExtra(CameraDisableService.SET_NOTIFICATION_SHOULD_BLOCK, true);
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.stopService(new Intent(context, CameraDisableService.class));
        }
    }

    /**
     * Re-applies a saved block mode: "1" blocks, "2" restarts CameraDisableService as after a
     * boot (through StartServiceActivity), "3" applies the time window. updateWidgetIcon true also
     * sets the widget to its blocked icon for mode "1"; modes "2" and "3" set the icon themselves.
     */
    public void disableCamera(Context context, boolean updateWidgetIcon, String mode) {
        initIfNeeded(context);
        if ("1".equals(mode)) {
            setCameraDisabledByDeviceAdminOrByForegroundService(context, true);
            if (updateWidgetIcon) {
                ToggleWidgetService.UpdateWidgetIcon(context, true);
            }
        } else if ("2".equals(mode)) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            String screenState = powerManager.isInteractive() ? "on" : "off";

            Intent startServiceIntent = new Intent(context, StartServiceActivity.class);
            startServiceIntent.putExtra("screen_state", screenState);
            startServiceIntent.putExtra("starterApp", "BOOT_RECEIVER");
            startServiceIntent.putExtra("service", "dis_cam");
            // Required because this may be started from a receiver or service context.
            startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startServiceIntent);
        } else if ("3".equals(mode)) {
            disableCameraTime(context, 1);
        }
    }

    /**
     * Releases the block and records StateFile [1] "0" and the widget icon, so the periodic
     * AlarmReceiver does not block again. showNotification true also shows the "camera enabled"
     * notification.
     */
    public void enableCamera(Context context, boolean showNotification) {
        initIfNeeded(context);
        setCameraDisabledByDeviceAdminOrByForegroundService(context, false);
        String[] state = FileUtils.getInstance().getStateFromTxtFile(context, FileUtils.stateTxtFile);
        if (state != null) {
            state[1] = "0";
            FileUtils.getInstance().updateStateTxtFile(context, state);
        }
        ToggleWidgetService.UpdateWidgetIcon(context, false);
        if (showNotification) {
            showUnblockedNotification(context);
        }
    }

    /**
     * The time mode: records StateFile [1] "3", then blocks while now lies inside the TimeFile
     * window ([0] from, inclusive, to [1] to, exclusive) on a day of the days string [9], and
     * releases outside. A window whose end is before its start runs past midnight and belongs to
     * the day it starts on. scheduleAlarms 1 also sets exact alarms at the next start and the next
     * end, which reach AlarmReceiver and so come back here; any other value only applies the rule.
     */
    public void disableCameraTime(Context context, int scheduleAlarms) {
        initIfNeeded(context);
        String[] time = FileUtils.getInstance().getTimeFromTxtFile(context, FileUtils.timeTxtFile);
        if (time == null) {
            return;
        }
        int fromMinutes;
        int toMinutes;
        try {
            fromMinutes = parseMinutes(time[0]);
            toMinutes = parseMinutes(time[1]);
        } catch (ParseException e) {
            Logger.e(e.getLocalizedMessage());
            return;
        }
        String days = time[9];

        String[] state = FileUtils.getInstance().getStateFromTxtFile(context, FileUtils.stateTxtFile);
        if (state != null) {
            state[1] = "3";
            FileUtils.getInstance().updateStateTxtFile(context, state);
        }

        boolean overMidnight = toMinutes < fromMinutes;
        boolean inside = isInsideTimeWindow(fromMinutes, toMinutes, days);
        setCameraDisabledByDeviceAdminOrByForegroundService(context, inside);
        ToggleWidgetService.UpdateWidgetIcon(context, inside);

        if (scheduleAlarms == 1) {
            long nextStart = nextTime(days, fromMinutes, 0);
            // The end of a window that runs past midnight falls on the day after its start day.
            long nextEnd = nextTime(days, toMinutes, overMidnight ? 1 : 0);
            if (nextStart > 0) {
                setAlarm(context, nextStart, Integer.parseInt(time[9]), 1);
            }
            if (nextEnd > 0) {
                setAlarm(context, nextEnd, Integer.parseInt(time[10]), 2);
            }
        }
    }

    /**
     * Switches off a running location ("2") or time ("3") mode: the location updates and
     * CameraDisableService stop, or the time window's start and end alarms are cancelled.
     */
    public void switchOffLocationOrTimeMode(Context context, String mode) {
        if ("2".equals(mode)) {
            CameraDisableService.removeLocationUpdates();
            context.stopService(new Intent(context, CameraDisableService.class));
        } else if ("3".equals(mode)) {
            String[] time = FileUtils.getInstance().getTimeFromTxtFile(context, FileUtils.timeTxtFile);
            cancelAlarm(context, Integer.parseInt(time[9]), 1, false);
            cancelAlarm(context, Integer.parseInt(time[10]), 2, false);
        }
    }

    /**
     * Cancels the time-mode alarm with that request code. which (1 start, 2 end) only names it in
     * the log: the alarm intent is the same for both, so the cancel matches either way.
     * releaseCamera true also releases the block and sets the widget icon to unblocked.
     */
    public void cancelAlarm(Context context, int requestCode, int which, boolean releaseCamera) {
        initIfNeeded(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context, requestCode));
        Logger.d("AppUtils", "cancelAlarm - requestCode: " + requestCode + " which: " + which);
        if (releaseCamera) {
            setCameraDisabledByDeviceAdminOrByForegroundService(context, false);
            ToggleWidgetService.UpdateWidgetIcon(context, false);
        }
    }

    /**
     * Whether now lies inside the TimeFile window, by the rule disableCameraTime applies; false
     * when the file or its times can't be read.
     */
    public boolean isInsideTimeWindow(Context context) {
        initIfNeeded(context);
        String[] time = FileUtils.getInstance().getTimeFromTxtFile(context, FileUtils.timeTxtFile);
        try {
            return time != null && isInsideTimeWindow(parseMinutes(time[0]), parseMinutes(time[1]), time[9]);
        } catch (ParseException e) {
            Logger.e(e.getLocalizedMessage());
            return false;
        }
    }

    private boolean isInsideTimeWindow(int fromMinutes, int toMinutes, String days) {
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int today = now.get(Calendar.DAY_OF_WEEK);
        int yesterday = today == Calendar.SUNDAY ? Calendar.SATURDAY : today - 1;
        if (toMinutes < fromMinutes) {
            return (isDayOn(days, today) && nowMinutes >= fromMinutes)
                    || (isDayOn(days, yesterday) && nowMinutes < toMinutes);
        }
        return isDayOn(days, today) && nowMinutes >= fromMinutes && nowMinutes < toMinutes;
    }

    private int parseMinutes(String time) throws ParseException {
        // Lenient, as SimpleDateFormat is by default: "00:00 am" reads as midnight.
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(time));
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    private boolean isDayOn(String days, int dayOfWeek) {
        return days != null && days.indexOf(Character.forDigit(dayOfWeek, 10)) >= 0;
    }

    /**
     * The first moment after now at minutesOfDay whose day, moved back by dayShift days, is in
     * the days string; -1 when no day is.
     */
    private long nextTime(String days, int minutesOfDay, int dayShift) {
        Calendar now = Calendar.getInstance();
        for (int i = 0; i <= 7; i++) {
            Calendar candidate = Calendar.getInstance();
            candidate.add(Calendar.DAY_OF_YEAR, i);
            candidate.set(Calendar.HOUR_OF_DAY, minutesOfDay / 60);
            candidate.set(Calendar.MINUTE, minutesOfDay % 60);
            candidate.set(Calendar.SECOND, 0);
            candidate.set(Calendar.MILLISECOND, 0);
            if (!candidate.after(now)) {
                continue;
            }
            Calendar startDay = (Calendar) candidate.clone();
            startDay.add(Calendar.DAY_OF_YEAR, -dayShift);
            if (isDayOn(days, startDay.get(Calendar.DAY_OF_WEEK))) {
                return candidate.getTimeInMillis();
            }
        }
        return -1;
    }

    private PendingIntent getAlarmIntent(Context context, int requestCode) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void setAlarm(Context context, long when, int requestCode, int which) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmIntent(context, requestCode);
        Logger.d("AppUtils", "setAlarm - requestCode: " + requestCode + " which: " + which + " when: " + when);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, when, pendingIntent);
        }
    }

    /**
     * Shows CameraDisableService's notification for the blocked (true) or released (false) state,
     * by starting the service in the foreground.
     */
    public void setNotificationView(Context context, boolean shouldBlock) {
        initIfNeeded(context);
        Intent intent = new Intent(context, CameraDisableService.class);
        intent.putExtra("starterApp", CameraDisableService.STARTER_SET_NOTIFICATION_VIEW);
        intent.putExtra(CameraDisableService.SET_NOTIFICATION_SHOULD_BLOCK, shouldBlock);
        ContextCompat.startForegroundService(context, intent);
    }

    public void removeNotification(Context context) {
        initIfNeeded(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(CameraDisableService.ONGOING_NOTIFICATION);
    }

    /**
     * A "camera enabled" notification that opens the main screen.
     */
    public void showUnblockedNotification(Context context) {
        initIfNeeded(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, SimpleCameraDisable.class),
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(context, CameraDisableService.getNotificationChannelForUnblock(context))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.on_icon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(context.getText(R.string.notification_title))
                .setContentText(context.getText(R.string.notification_camera_enabled))
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UNBLOCKED_NOTIFICATION, notification);
    }

    /**
     * The package names of the whitelist's dynamic shortcuts (their id is the package name),
     * without the app's own two shortcuts; null below Android 7.1, which has no shortcuts.
     */
    public static List<String> getShortcutsPackages(Context context) {
        getInstance().initIfNeeded(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        List<String> packages = new ArrayList<>();
        for (ShortcutInfo shortcutInfo : shortcutManager.getDynamicShortcuts()) {
            String id = shortcutInfo.getId();
            if (!id.equals(SimpleCameraDisableApp.SWITCH_CAMERA_SHORTCUT_ID)
                    && !id.equals(SimpleCameraDisableApp.SWITCH_TAKE_PICTURE_SHORTCUT_ID)) {
                packages.add(id);
            }
        }
        return packages;
    }

    /**
     * Removes the whitelist shortcut of that app; the name is only logged.
     */
    public void deleteShortCut(Context context, String packageName, String name) {
        initIfNeeded(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(packageName));
            Logger.e("Shortcut removed:->" + name + " (" + packageName + ")");
        }
    }

    /**
     * True while usage access has not been granted to this app.
     */
    public boolean needsUsageStatsPermission(Context context) {
        initIfNeeded(context);
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode != AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isAirplaneModeOn(Context context) {
        getInstance().initIfNeeded(context);
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void launchActivity(Activity activity, Class<?> activityClass) {
        initIfNeeded(activity);
        activity.startActivity(new Intent(activity, activityClass));
    }

    public void launchActivityForResult(Activity activity, Class<?> activityClass, int requestCode) {
        initIfNeeded(activity);
        activity.startActivityForResult(new Intent(activity, activityClass), requestCode);
    }

    /**
     * Set while the app removes its device admin on the way to being uninstalled, so
     * CameraDeviceAdminReceiver.onDisabled opens the app details afterwards.
     */
    public boolean isUninstallAppIntent() {
        return uninstallAppIntent;
    }

    public void setUninstallAppIntent(boolean uninstallAppIntent) {
        this.uninstallAppIntent = uninstallAppIntent;
    }

    /**
     * The usual emulator markers of android.os.Build. A Robolectric host reports "robolectric"
     * for these and is no emulator.
     */
    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
