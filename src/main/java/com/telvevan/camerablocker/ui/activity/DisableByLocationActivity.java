/*
 * Lets the user view and set a latitude, longitude and radius held in the shared
 * FileUtils.appState array, whose slots 2, 3 and 4 fill the three fields at creation. Pressing the
 * set-location button launches SetLocationActivity when the network provider is on, or offers the
 * location settings otherwise. onActivityResult then writes an accurate enough fix into slots 2
 * and 3, saves the array to StateFile.txt and refreshes the fields. Slot 6 decides whether the
 * banner ad loads, and a local "finish_view" broadcast closes this screen.
 */
package com.telvevan.camerablocker.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.ui.views.GenericTextWatcher;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

public class DisableByLocationActivity extends BaseActivity {

    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @BindView(R.id.et_latitude)
    EditText etLatitude;

    @BindView(R.id.et_longitude)
    EditText etLongitude;

    @BindView(R.id.et_radius)
    EditText etRadius;

    @BindView(R.id.rl_latitude)
    View vLatitude;

    @BindView(R.id.rl_longitude)
    View vLongitude;

    @BindView(R.id.rl_radius)
    View vRadius;

    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Request code passed to startActivityForResult in onSetCurrentLocation and matched in
     * onActivityResult; results with any other code are ignored there.
     */
    static final int SET_LOCATION_REQUEST = 11;
    /**
     * Only this provider is checked before asking for a location; whether GPS is on is never
     * consulted.
     */
    private String networkProvider = LocationManager.NETWORK_PROVIDER;
    private LocationManager locationManager;
    private boolean isAdminShow;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the same instance must
     * be kept for the unregister call to match.
     */
    private FinishBroadcastReceiver finishBroadcastReceiver;

    /**
     * Handles the local "finish_view" broadcast by passing "finish_main_view" on to the main
     * screen and then closing this activity.
     */
    private class FinishBroadcastReceiver extends BroadcastReceiver {

        // Receive a broadcast message
        @Override
        public void onReceive(Context context, Intent intent) {

            // Send the finish_main_view to the main activity to finish it
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_main_view"));

            // Finish this view
            finish();
        }
    }

    @OnFocusChange({R.id.et_latitude, R.id.et_longitude, R.id.et_radius})
    public void onFocusChange(View view, boolean hasFocus) {
        // hasFocus is ignored, so both gaining and losing focus select the row of the field whose
        // callback fired. The other two rows are deselected, so at most one row is highlighted.
        switch (view.getId()) {
            case R.id.et_latitude:
                vLatitude.setSelected(true);
                vLongitude.setSelected(false);
                vRadius.setSelected(false);
                break;
            case R.id.et_longitude:
                vLatitude.setSelected(false);
                vLongitude.setSelected(true);
                vRadius.setSelected(false);
                break;
            case R.id.et_radius:
                vLatitude.setSelected(false);
                vLongitude.setSelected(false);
                vRadius.setSelected(true);
                break;
        }
    }

    // Get location found
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SET_LOCATION_REQUEST:
                // The array is reloaded from the file before the fix is written, so the saved file
                // keeps its other slots and only slots 2 and 3 change. This reload runs even when
                // the result is not RESULT_OK.
                FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
                if (resultCode == RESULT_OK) {
                    // Only a "dataReceived" result is stored; any other value shows the
                    // not-available message.
                    if (data.getStringExtra("locationResult").equals("dataReceived")) {
                        // Accuracy must be strictly below 3000, so 2500 is saved while 3000 shows
                        // the not-accurate message. A missing extra reads as 0 and passes.
                        if (data.getFloatExtra("setLocationAccuracy", 0) < 3000) {
                            FileUtils.appState[2] = String.valueOf(data.getDoubleExtra("setLocationLat", 0));
                            //Get Long
                            FileUtils.appState[3] = String.valueOf(data.getDoubleExtra("setLocationLon", 0));

                            // Persisting here lets the new coordinates survive restarts, and they
                            // are what onCreate shows next time.
                            FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);

                            etLatitude.setText(String.valueOf(data.getDoubleExtra("setLocationLat", 0)));
                            etLongitude.setText(String.valueOf(data.getDoubleExtra("setLocationLon", 0)));
                            Toast.makeText(getApplicationContext(), R.string.msg_location_updated, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.msg_location_not_accurate, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.msg_location_not_available, Toast.LENGTH_LONG).show();
                    }
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disable_by_location);

        ButterKnife.bind(this);

        // set title to the view
        tvHeaderTitle.setText(R.string.txt_block_by_location);

        // Reads the file only when slot 2 is still empty, reusing whatever earlier code already
        // loaded into the shared array; the array itself must already exist.
        if (FileUtils.appState[2] == null)
            FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(getApplicationContext(), "StateFile.txt");

        // Set Latitude
        etLatitude.setText(FileUtils.appState[2]);

        // Set Longitude
        etLongitude.setText(FileUtils.appState[3]);

        //Set Radius
        etRadius.setText(FileUtils.appState[4]);

        //Selected latitude section
        etLatitude.addTextChangedListener(new GenericTextWatcher(etLatitude));
        etLongitude.addTextChangedListener(new GenericTextWatcher(etLongitude));
        etRadius.addTextChangedListener(new GenericTextWatcher(etRadius));
        // Starting with focus on latitude triggers onFocusChange, so the latitude row begins
        // highlighted.
        etLatitude.requestFocus();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Load ads unless disabled in the app state
        if (FileUtils.appState[6].equals("0")) {
            // Reached only when slot 6 is exactly "0"; any other value hides the ad view with
            // GONE, so it takes no layout space.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // Register to receive the finish_view massage
        finishBroadcastReceiver = new FinishBroadcastReceiver();
        // The filter matches only "finish_view"; this registration is paired with the unregister
        // call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishBroadcastReceiver, new IntentFilter("finish_view"));
    }

    // Back click
    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }


    @Override
    public void onDestroy() {
        if (mAdView != null) {
            // The ad is destroyed before super.onDestroy, and the receiver is unregistered so no
            // later broadcast reaches a finished activity.
            mAdView.destroy();
        }

        // Unregister to stop listening any massage
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            // The ad pauses before super.onPause and resumes after super.onResume, mirroring the
            // activity's own lifecycle order.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

        if (!isAdminShow && !AppUtils.getInstance().isAdminRights(this)) {
            isAdminShow = true;
        }
    }

    // Set current location
    @OnClick(R.id.btn_set_current_location)
    public void onSetCurrentLocation() {
        // If the network provider is off, nothing is launched and the user is offered the settings
        // dialog instead.
        if (locationManager.isProviderEnabled(networkProvider)) {
            final Intent intent = new Intent(this, SetLocationActivity.class);
            startActivityForResult(intent, SET_LOCATION_REQUEST);
        } else {
            showEnableProviderDialog();
        }
    }

    /**
     * Enable opens the system location settings, and Cancel only dismisses the dialog. Returning
     * from settings does not relaunch the request, so the user must press the button again.
     */
    private void showEnableProviderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enableLocationSettings();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setMessage(R.string.dialog_message)
                .setTitle(R.string.location_providers_not_active);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }
}
