package com.telvevan.camerablocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.telvevan.camerablocker.services.CameraDisableService;

/**
 * Invisible trampoline: starts CameraDisableService in the foreground with the extras it was
 * given (screen_state, starterApp, service) and closes at once.
 */
public class StartServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent serviceIntent = new Intent(this, CameraDisableService.class);
        serviceIntent.putExtras(getIntent());
        ContextCompat.startForegroundService(this, serviceIntent);
        finish();
    }
}
