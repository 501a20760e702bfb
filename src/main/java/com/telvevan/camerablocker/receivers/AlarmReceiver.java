package com.telvevan.camerablocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvevan.camerablocker.application.SimpleCameraDisableApp;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AlarmUtils;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

import java.util.Arrays;

/**
 * Receives the periodic alarm, re-applies the camera block for the
 * saved app state and schedules the next 10 minute alarm.
 */
public class AlarmReceiver extends  BroadcastReceiver {

    /**
     * Index 1 of the saved state holds the block mode; only modes 1, 2 and 3 re-apply the block.
     */
    private String TAG = "ALARM";
    static String[] appState = new String[16];

    @Override
    public void onReceive(final Context context, Intent intent) {
        FileUtils fileUtils = FileUtils.getInstance();
        appState = fileUtils.getStateFromTxtFile(context,
                "StateFile.txt");

        Log.d(TAG, "onReceive: received alarm");
        Log.d(TAG, "onReceive: state " + Arrays.toString(appState));
        // Any exception here, including a short or null state array, is swallowed so the next
        // alarm below is still scheduled.
        try {
            // A free user's manual block ends at its release time. The first alarm after that time
            // releases it, also when the release alarm was lost (alarms do not survive a reboot).
            boolean isFreeManualBlock = appState[1].equals("1") && !"1".equals(appState[6])
                    && SimpleCameraDisableApp.getInstance().ARE_LIMITATIONS_ACTIVE;
            if (isFreeManualBlock && System.currentTimeMillis() >= MySharedPreference.getInstance(context).getManualUnblockTime()) {
                AppUtils.getInstance().enableCamera(context, true);
            } else if(appState[1].equals("1") ||
                    appState[1].equals("2") ||
                    appState[1].equals("3")){
                AppUtils.getInstance().disableCamera(context, true, appState[1]);
            }
        }catch (Exception e){
            //ignore exception that is thrown
        }
        //schedule next alarm
        AlarmUtils.schedule15MinutesAlarm(context);
    }
}
