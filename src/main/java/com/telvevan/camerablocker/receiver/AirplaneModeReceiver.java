package com.telvevan.camerablocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.utils.FileUtils;

/**
 * Registered at runtime for Intent.ACTION_AIRPLANE_MODE_CHANGED; while blocking by location
 * (StateFile [1] "2") restarts CameraDisableService so it re-evaluates the block with the new
 * airplane mode state. Other modes do not depend on it.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String[] state = FileUtils.getInstance().getStateFromTxtFile(context, FileUtils.stateTxtFile);
        if (state == null || !"2".equals(state[1])) {
            return;
        }
        boolean isAirplaneModeOn = intent.getBooleanExtra("state", false);

        Intent serviceIntent = new Intent(context, CameraDisableService.class);
        serviceIntent.putExtra("starterApp", CameraDisableService.AIRPLANE_MODE_CHANGED);
        serviceIntent.putExtra(CameraDisableService.AIRPLANE_MODE_EXTRA, isAirplaneModeOn);
        // The service calls startForeground at the top of onStartCommand from API 26 on.
        ContextCompat.startForegroundService(context, serviceIntent);
    }
}
