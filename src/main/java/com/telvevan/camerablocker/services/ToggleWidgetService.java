/*
 * Handles a widget or shortcut toggle on the IntentService worker thread. It loads the state and
 * time files, then opens the purchase screen when no state file exists or state slot 6 is 0, the
 * admin activation screen when slot 0 is 0, and the password screen when a password is stored. In
 * every other case it flips the manual block. Unblocking stops CameraDisableService and writes
 * slot 1 as 0; blocking cancels the time-slot alarms and writes slot 1 as 1. Both paths save the
 * state file, send local broadcasts and redraw the widgets and shortcut through UpdateWidgetIcon.
 */
package com.telvevan.camerablocker.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.CameraWidgetProvider;
import com.telvevan.camerablocker.LaunchUseCamServiceActivity;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.BuyProVersionActivity;
import com.telvevan.camerablocker.ui.activity.SetPasswordActivity;
import com.telvevan.camerablocker.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.camerablocker.ui.activity.TransparentWidgetActivity;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;

import java.util.Collections;

/**
 * A helper class for the toggle widget that will be used to set
 * image resource to widget based on camera current state (Enabled/Disabled).
 */
public class ToggleWidgetService extends IntentService {

    /**
     * The request code is part of a PendingIntent's identity, so each widget button keeps its own
     * code.
     */
    private static final int FIRST_BUTTON_REQUEST_CODE = 23;
    private static final int SECOND_BUTTON_REQUEST_CODE = 27;
    /**
     * Static copy of StateFile.txt, shared across service instances. Slot 0 gates the admin
     * screen, slot 1 holds the block mode ("0" means not blocked, "1" means manual) and slot 6
     * gates the purchase screen.
     */
    static String[] appState = new String[16];
    /**
     * Password data sized like FileUtils.passAndRate. It is reloaded only when encFile.txt exists,
     * so otherwise this static array keeps whatever an earlier toggle loaded.
     */
    static String[] pass = new String[FileUtils.passAndRate.length];

    /**
     * IntentService needs a no-argument constructor; the name labels its worker thread.
     */
    public ToggleWidgetService() {

        super("ToggleWidget");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("ToggleWidgetService","onHandleIntent - "+intent);

        // Any exception, such as a short state array or a non-numeric time slot, is printed and
        // the toggle is dropped without telling the user.
        try {
            // With no state file, nothing is toggled and the purchase screen opens with Toggle as
            // both the button type and the source.
            if(!getFileStreamPath("StateFile.txt").exists()) {
                Intent intentm = new Intent(this, BuyProVersionActivity.class);
                intentm.putExtra("ButtonType","Toggle");
                intentm.putExtra("fromWhere","Toggle");
                intentm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A service has no activity task, so NEW_TASK is needed to start an activity;
                // CLEAR_TASK removes any existing task for that activity first.
                intentm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentm);
            }else {
                appState = FileUtils.getInstance().getStateFromTxtFile(this,
                        "StateFile.txt");
                // Loads the time file into the shared FileUtils.daytimeState; slots 9 and 10 are
                // later parsed as integers for cancelAlarm.
                FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this,
                        "TimeFile.txt");

                // Slot 6 equal to "0" opens the purchase screen; any other non-null value
                // continues to the toggle.
                if(appState[6].equals("0")) {
                    Intent intentm = new Intent(this, BuyProVersionActivity.class);
                    intentm.putExtra("ButtonType", "Toggle");
                    intentm.putExtra("fromWhere", "Toggle");
                    intentm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentm);
                } else {

                    if (getFileStreamPath("encFile.txt").exists()) {
                        pass = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
                    }
                    // If encFile.txt was never present, pass[0] is still null, which counts as no
                    // password.
                    String PassFromUser = pass[0];

                    // Either a null entry or this literal marker means no password is set, so the
                    // toggle runs directly.
                    if (PassFromUser == null || PassFromUser.equals("NoPasswordForMeToday")) {

                        if (intent.getExtras() != null
                                && intent.getExtras().containsKey("from")) {
                            String from = intent.getExtras().getString("from");
                        }

                        // The next condition chooses unblocking for every mode except "0", and
                        // except mode "2" while CameraDisableService.cameraStatus is 1. For
                        // example, mode "1" unblocks, while mode "0" and mode "2" with
                        // cameraStatus 1 both go to the blocking branch.
                        if (appState[0].equals("0")) {
                            Intent intentm = new Intent(this, ToggleWidgetAdminActivationActivity.class);
                            intentm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intentm);
                        } else if (!(appState[1].equals("0") ||
                                (appState[1].equals("2") &&
                                        CameraDisableService.cameraStatus == 1))) {
                            // A running service is stopped, and the thread then waits until
                            // CameraDisableService.serviceIsRunning drops from 1, so the state
                            // updates below run only after the service reports that it has
                            // stopped.
                            if (CameraDisableService.serviceIsRunning == 1) {
                                MySharedPreference
                                        .getInstance(getApplicationContext())
                                        .setLastSelectedOption(MySharedPreference.BLOCK_MANUALLY_OPTION);
                                // Tells local receivers that the widget changed the camera state.
                                Intent intentt = new Intent("camera_widget_state_change");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intentt);
                                CameraDisableService.removeLocationUpdates();
                                Intent intent2 = new Intent(this, CameraDisableService.class);
                                intent2.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                                stopService(intent2);

                                // wait until the service has stopped
                                while (CameraDisableService.serviceIsRunning == 1) {
                                    // The flag is polled about every 50 ms; only this worker
                                    // thread blocks.
                                    final long endTime = System.currentTimeMillis() + 50;
                                    while (System.currentTimeMillis() < endTime) {
                                        synchronized (this) {
                                            try {
                                                // wait() needs the monitor of this object, hence the
                                                // synchronized block. Math.max keeps the timeout at
                                                // 1 ms or more, because wait(0) would block until
                                                // notified.
                                                wait(Math.max(1, endTime - System.currentTimeMillis()));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            } else {
                                // With the service not running, the alarms for time slots 9 and 10
                                // are also cancelled here; the running-service path above leaves
                                // them in place.
                                CameraDisableService.removeLocationUpdates();
                                Intent intent2 = new Intent(this, CameraDisableService.class);
                                intent2.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                                stopService(intent2);
                                // The time file is read again just before slots 9 and 10 are
                                // parsed.
                                FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this,
                                        "TimeFile.txt");
                                AppUtils.getInstance().cancelAlarm(this,
                                        Integer.parseInt(FileUtils.daytimeState[9]),
                                        1, false);
                                AppUtils.getInstance().cancelAlarm(this,
                                        Integer.parseInt(FileUtils.daytimeState[10]),
                                        1, false);
                                MySharedPreference
                                        .getInstance(getApplicationContext())
                                        .setLastSelectedOption(MySharedPreference.BLOCK_MANUALLY_OPTION);
                                Intent intentt = new Intent("camera_widget_state_change");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(intentt);
                            }

                            // Both unblocking paths end by clearing the admin-or-service block
                            // flag, saving slot 1 as "0" and redrawing with false, which gives the
                            // widget the ic_widget_camera_enable background.
                            AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(
                                    this, false);
                            appState[1] = "0";
                            Logger.e("Update App State from ToggleWidgetService else");
                            // Each toggle starts by reading StateFile.txt into appState again, so
                            // only the written file carries this change to the next toggle and to
                            // readers such as AlarmReceiver.
                            FileUtils.getInstance().updateStateTxtFile(this, appState);
                            AppUtils.getInstance().removeNotification(this);
                            ToggleWidgetService.UpdateWidgetIcon(getApplicationContext(), false);
                        } else {

                            // The blocking path clears serviceIsRunning itself before stopService,
                            // instead of waiting for the service to clear it as the unblocking
                            // path does.
                            if (CameraDisableService.serviceIsRunning == 1) {
                                CameraDisableService.serviceIsRunning = 0;
                                CameraDisableService.removeLocationUpdates();
                                Intent intent2 = new Intent(this, CameraDisableService.class);
                                intent2.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                                stopService(intent2);
                            }

                            // Both time-slot alarms are cancelled before manual blocking starts;
                            // the third argument is 1 for slot 9 and 2 for slot 10.
                            AppUtils.getInstance().cancelAlarm(this,
                                    Integer.parseInt(FileUtils.daytimeState[9]), 1, false);
                            AppUtils.getInstance().cancelAlarm(this,
                                    Integer.parseInt(FileUtils.daytimeState[10]), 2, false);

                            MySharedPreference
                                    .getInstance(getApplicationContext())
                                    .setLastSelectedOption(MySharedPreference.BLOCK_MANUALLY_OPTION);

                            // finish_view goes to local receivers before the block is applied.
                            Intent intent3 = new Intent("finish_view");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent3);
                            // true marks the camera as blocked. Slot 1 then records manual mode
                            // "1", which AlarmReceiver applies again on each alarm.
                            AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(
                                    this, true);
                            appState[1] = "1";
                            Logger.e("Update App State from ToggleWidgetService");
                            FileUtils.getInstance().updateStateTxtFile(this, appState);
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                            // Records "cancel" under the Alarm key in the default
                            // SharedPreferences, alongside the manual block.
                            sharedPreferences.edit().putString("Alarm", "cancel").apply();
                            AppUtils.getInstance().removeNotification(this);
                            // true gives the widget the ic_widget_camera_disable background and
                            // gives the shortcut the Enable label.
                            ToggleWidgetService.UpdateWidgetIcon(getApplicationContext(), true);
                        }
                    } else {
                        // a password is set, ask for it first
                        Intent intentm = new Intent(this, SetPasswordActivity.class);
                        // Tags the password screen's intent with source widget; this branch does
                        // not toggle anything itself.
                        intentm.putExtra("source", "widget");
                        intentm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentm);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Redraws every placed toggle widget and, on Android 7.1 and later, the launcher shortcut for
     * the given flag; it uses only the Context passed in.
     */
    public static void UpdateWidgetIcon(Context context, boolean enabled) {
        updateCommonWidget(context, enabled);
        updateShortWidget(context, enabled);
    }

    private static void updateCommonWidget(Context context, boolean enabled) {
        Log.d("ToggleWidgetService","updateCommonWidget");

        // updateAppWidget replaces each widget's whole view, so both click intents are set again
        // on every update or the buttons would lose them.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        if (enabled) {
            remoteViews.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_disable);
        } else {
            remoteViews.setInt(R.id.button1, "setBackgroundResource", R.drawable.ic_widget_camera_enable);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName cameraWidget = new ComponentName(context, CameraWidgetProvider.class);
        // Ids of all placed CameraWidgetProvider instances; when none are placed, N is 0 and the
        // loop does nothing.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(cameraWidget);
        final int N = allWidgetIds.length;
        Intent button_intent1 = new Intent(context, TransparentWidgetActivity.class);
        button_intent1.putExtra("from","click");
        button_intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        button_intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE satisfies the mutability flag that Android 12 and later require; this
        // button opens TransparentWidgetActivity with from=click.
        PendingIntent button_pendingIntent1 = PendingIntent.getActivity(context, FIRST_BUTTON_REQUEST_CODE, button_intent1,PendingIntent.FLAG_IMMUTABLE);

        Intent button_intent2 = new Intent(context, LaunchUseCamServiceActivity.class);
        button_intent2.putExtra("ThisIsAnAlarm","NO");
        button_intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        button_intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The second button opens LaunchUseCamServiceActivity with ThisIsAnAlarm set to NO.
        PendingIntent button_pendingIntent2 = PendingIntent.getActivity(context, SECOND_BUTTON_REQUEST_CODE, button_intent2,PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.button1, button_pendingIntent1);
        remoteViews.setOnClickPendingIntent(R.id.button2, button_pendingIntent2);

        for (int i = 0; i < N; i++) {
            appWidgetManager.updateAppWidget(allWidgetIds[i], remoteViews);
        }
    }

    private static void updateShortWidget(Context context, boolean enabled) {
        Log.d("ToggleWidgetService","updateShortWidget");

        // ShortcutManager exists from API 25 (N_MR1); on older versions only the widgets are
        // updated.
        if (Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);

            Intent intent1 = new Intent(context, TransparentWidgetActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A shortcut intent must have an action, or the ShortcutInfo builder rejects it, so
            // ACTION_VIEW is set.
            intent1.setAction(Intent.ACTION_VIEW);

            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "switch_camera").
                    setShortLabel(enabled ? "Enable" : "Disable").
                    setLongLabel(context.getString(enabled ? R.string.enable_camera : R.string.disable_camera)).
                    setIcon(Icon.createWithResource(context, enabled ? R.drawable.ic_widget_camera_disable : R.drawable.ic_widget_camera_enable)).
                    setIntent(intent1).
                    build();

            // updateShortcuts only changes an existing shortcut with the id switch_camera; it does
            // not create one.
            shortcutManager.updateShortcuts(Collections.singletonList(pinShortcutInfo));
        }
    }
}
