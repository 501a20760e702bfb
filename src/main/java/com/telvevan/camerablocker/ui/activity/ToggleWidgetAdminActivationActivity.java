/*
 * Handles the return from a request made with code 10 by rewriting slots 0 and 1 of the state
 * file. When the request succeeds, it also marks the camera as disabled and refreshes the widget
 * icon. Each resume calls AppUtils.isAdminRights, and a granted permission request with code
 * ACTIVATION_REQUEST calls it again. The activity finishes after every activity result, whatever
 * its request code.
 */
package com.telvevan.camerablocker.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import com.telvevan.camerablocker.CameraDeviceAdminReceiver;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.services.ToggleWidgetService;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

/**
 * This Activity is just to receive the device admin activation result
 *
 */
public class ToggleWidgetAdminActivationActivity extends Activity {

    static final  int   ACTIVATION_REQUEST = 20;
    /**
     * Replaced by the array read from StateFile.txt on each result, so its 16 initial slots are
     * never read here.
     */
    static String[] appState = new String[16];

    // My Device Admin
    ComponentName   myDeviceAdmin;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // A refusal is treated as one only below Android 10 (Q), and from Q on every result
            // takes the enabled branch, including a cancel. Example: RESULT_CANCELED on API 28
            // writes "0","0", but on API 30 it writes "1","1".
            if (resultCode != RESULT_OK && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                appState = FileUtils.getInstance().getStateFromTxtFile(ToggleWidgetAdminActivationActivity.this, "StateFile.txt");
                // The whole array read from the file is written back, so only slots 0 and 1
                // change.
                appState[0] = "0";
                appState[1] = "0";
                FileUtils.getInstance().updateStateTxtFile(ToggleWidgetAdminActivationActivity.this, appState);
            } else {
                appState = FileUtils.getInstance().getStateFromTxtFile(ToggleWidgetAdminActivationActivity.this, "StateFile.txt");
                appState[0] = "1";
                appState[1] = "1";
                FileUtils.getInstance().updateStateTxtFile(ToggleWidgetAdminActivationActivity.this, appState);

                // Only this branch sets the camera-disabled flag and the widget icon to true; the
                // other branch leaves both as they were.
                AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                ToggleWidgetService.UpdateWidgetIcon(this, true);
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toggle_widget_admin_activation);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.toggle_widget_admin_activation, menu);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACTIVATION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUtils.getInstance().isAdminRights(this);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Get handle to the device admin asking component name
        myDeviceAdmin = new ComponentName(this, CameraDeviceAdminReceiver.class);

        AppUtils.getInstance().isAdminRights(this);
    }
}
