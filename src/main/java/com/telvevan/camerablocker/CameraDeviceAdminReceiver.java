/*
 * Reacts to changes in this app's device-administrator status by recording them in the state file
 * that the widget and services read. When admin rights are removed, it stops CameraDisableService,
 * sets the first two state slots to "0" and refreshes the widget icon. If an uninstall was
 * requested beforehand through AppUtils, it also marks the alarm preference cancelled and opens
 * the system app-details screen. When rights are granted, it sets slot 0 to "1" and resets slot 1
 * to "0". Each handler reads the whole state array, edits two slots and passes the full array back
 * to be written.
 */
package com.telvevan.camerablocker;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.services.ToggleWidgetService;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;

public class CameraDeviceAdminReceiver extends DeviceAdminReceiver {
    static final String TAG = "CameraDeviceAdminReceiver";
    /**
     * Each handler replaces this array with the one read from StateFile.txt before slots 0 and 1
     * are set.
     */
    String[] state = new String[FileUtils.appState.length];

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        try {
            Toast.makeText(context, R.string.device_admin_disabled, Toast.LENGTH_LONG).show();
            // The service is stopped whatever blocks through it; the flag is cleared and
            // location updates are dropped before stopService.
            CameraDisableService.serviceIsRunning = 0;
            CameraDisableService.removeLocationUpdates();
            Intent disableService = new Intent(context, CameraDisableService.class);
            disableService.setPackage(context.getPackageName());
            context.stopService(disableService);

            // Both slots become "0". The widget provider shows the disable icon only when slot 0
            // is "1" and slot 1 is not "0", so the widget shows the enable image after this.
            state = FileUtils.getInstance().getStateFromTxtFile(context, "StateFile.txt");
            state[0] = "0";
            state[1] = "0";
            Logger.e("Update App State from onDisabled");
            FileUtils.getInstance().updateStateTxtFile(context, state);

            ToggleWidgetService.UpdateWidgetIcon(context, false);

            // The flag is cleared before acting, so a later admin removal without a fresh
            // uninstall request does not reopen the settings screen.
            if (AppUtils.getInstance().isUninstallAppIntent()) {

                AppUtils.getInstance().setUninstallAppIntent(false);

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor spe = sp.edit();
                spe.putString("Alarm", "cancel");
                spe.apply();

                Intent appDetailsIntent = new Intent();
                appDetailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appDetailsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                // NEW_TASK is needed because a receiver's context has no activity task to start
                // into.
                appDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appDetailsIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        try {
            Toast.makeText(context, R.string.device_admin_enabled, Toast.LENGTH_LONG).show();
            state = FileUtils.getInstance().getStateFromTxtFile(context, "StateFile.txt");
            // Slot 1 is reset to "0" even on enable, so granting admin alone does not make the
            // widget show the disable icon.
            state[0] = "1";

            state[1] = "0";
            Logger.e("Update App State from onEnabled");
            FileUtils.getInstance().updateStateTxtFile(context, state);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
