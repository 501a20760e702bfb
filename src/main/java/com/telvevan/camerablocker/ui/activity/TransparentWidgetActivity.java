/*
 * Starts ToggleWidgetService as a plain started service and closes at once, logging before and
 * after the start call.
 */
package com.telvevan.camerablocker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.services.ToggleWidgetService;

/**
 * Starts the toggle widget service and immediately finishes.
 *
 */
public class TransparentWidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_use_cam_service);
        Log.d("TransparentWidget", "onCreate()");

        startService(new Intent(TransparentWidgetActivity.this, ToggleWidgetService.class));
        Log.d("TransparentWidget", "after service started");

        // finish does not wait for the service to do its work.
        finish();
    }
}
