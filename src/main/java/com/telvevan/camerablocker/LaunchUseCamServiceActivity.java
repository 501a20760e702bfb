/*
 * Connects the widget's second button to UseCameraNowService. It makes sure the CAMERA permission
 * is granted, then enqueues the work with extras marking it as a non-alarm widget launch, and
 * closes. If the permission is missing, it asks for it and continues only from the result
 * callback.
 */
package com.telvevan.camerablocker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvevan.camerablocker.services.UseCameraNowService;

public class LaunchUseCamServiceActivity extends Activity {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 42;

    private void startCameraService() {
        Intent intent = new Intent(this, UseCameraNowService.class);
        intent.putExtra("ThisIsAnAlarm", "NO");
        intent.putExtra("from_widget", "YES");

        // finish follows enqueueWork, so the activity lives only long enough to hand the work off.
        UseCameraNowService.enqueueWork(this, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_use_cam_service);

        Log.d("LaunchUseCamService", "onCreate()");

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            startCameraService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty result array, which occurs when the permission request is cancelled, counts
            // as a denial and simply closes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraService();
            } else {
                finish();
            }
        } else {
            // Results for any other request code also just close the activity without starting the
            // service.
            finish();
        }
    }
}
