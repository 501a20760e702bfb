package com.telvevan.camerablocker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvevan.camerablocker.services.UseCameraNowService;

/**
 * Fired by the alarm of UseCameraNowService.scheduleAlarm; hands the restore of the original block
 * state ("oldState") back to UseCameraNowService.
 */
public class TakePicAlarmReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent workIntent = new Intent(context, UseCameraNowService.class);
        workIntent.putExtra("ThisIsAnAlarm", "YES");
        workIntent.putExtra("originalAppState1", intent.getStringExtra("oldState"));
        UseCameraNowService.enqueueWork(context, workIntent);
    }
}
