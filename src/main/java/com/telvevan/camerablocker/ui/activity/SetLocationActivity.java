/*
 * Acquires one location fix within about a minute and returns it to the caller as an activity
 * result. onCreate starts a background thread that advances the progress bar and a 60-second
 * countdown timer with 1-second ticks. onResume registers a listener on the network provider, or
 * on GPS in emulator mode, once location permission is granted. After the timer has ticked more
 * than twice, the first acceptable fix ends the screen; otherwise the timer's onFinish returns the
 * best fix stored so far, or "noData".
 */
package com.telvevan.camerablocker.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.DialogUtils;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;

public class SetLocationActivity extends BaseActivity implements LocationListener {

    private LocationManager setMyLocationManager;
    private LocationListener setMyListener;
    /**
     * Counts progress messages handled on the main thread; the background loop stops once this
     * reaches 60.
     */
    int myProgress = 0;
    @BindView(R.id.progressbar_horizontal)
    ProgressBar myProgressBar;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    private boolean isAdminShow;
    /**
     * The best fix so far: the latest acceptable one during the first ticks, compared by accuracy
     * after that.
     */
    Location goodLocation;
    private CountDownTimer countDownTimer;
    private static final int FINE_LOCATION_REQUEST_CODE = 42;
    private final String LOG_TAG = "::CameraDisableService";
    /**
     * 60 000 ms in total with 1 000 ms ticks, so the timer runs about a minute and calls onTick
     * about once per second.
     */
    private final long startTime = 1 * 60 * 1000;
    private final long interval = 1 * 1000;
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Switched to GPS in emulator mode before onResume registers the listener.
     */
    String networkProvider = LocationManager.NETWORK_PROVIDER;

    /**
     * Fixes whose accuracy equals this value are ignored: 0 normally, 1 in emulator mode.
     */
    private int rejectedAccuracy = 0;

    /**
     * Raised by each timer tick; the listener may finish early only once this exceeds 2.
     */
    private int wait3Sec = 0;

    @OnClick(R.id.iv_back)
    public void onBackPress() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before onResume registers the listener, so every registration uses the chosen
        // provider and accuracy rule.
        if (SimpleCameraDisable.isEmulatorMode) {
            networkProvider = LocationManager.GPS_PROVIDER;
            rejectedAccuracy = 1;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_location);

        ButterKnife.bind(this);

        tvHeaderTitle.setText("Acquiring Location");

        // The progress thread and the timer start together, so the bar and the one-minute limit
        // advance in step.
        Thread thread = new Thread(myThread);
        thread.start();
        countDownTimer = new MyCountDownTimer(startTime, interval);
        countDownTimer.start();

        // Ads load only when appState[6] is "0"; otherwise the ad view is hidden and takes no
        // space.
        if (FileUtils.appState[6].equals("0")) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else mAdView.setVisibility(View.GONE);

    }

    /**
     * Called before the activity is destroyed; releases the ad view and stops the timer.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cancelling stops onFinish from calling setResult and finish on an activity that is
        // already being destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * The activity's own LocationListener callbacks do nothing; fixes are handled by the
     * setMyListener instance built in onResume.
     */
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Called when the Activity is paused; pauses the ad view and stops location updates, which
     * onResume starts again.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        if (setMyLocationManager != null) {
            setMyLocationManager.removeUpdates(setMyListener);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Reached after the user accepts the explanation dialog shown in onResume, which set
            // setMyLocationManager and setMyListener before the request, so neither is null here.
            if (requestCode == FINE_LOCATION_REQUEST_CODE) {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted: start listening for location updates
                    setMyLocationManager.requestLocationUpdates(networkProvider, 0, 0, setMyListener);


                    // isAdminShow only records that admin rights were found missing, so the check
                    // stops once it has failed once.
                    if (!isAdminShow) {
                        if (!AppUtils.getInstance().isAdminRights(this)) {
                            isAdminShow = true;

                        }
                    }

                }
            }
        } catch (SecurityException e) {
            // requestLocationUpdates throws this when the location permission is missing; the
            // failure is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Called when the Activity becomes visible.
     * Resumes the ad view and starts location updates, asking for permission if needed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mAdView != null) {
            mAdView.resume();
        }

        // A listener registered by a permission result while paused is dropped before its
        // replacement is made.
        if (setMyLocationManager != null) {
            setMyLocationManager.removeUpdates(setMyListener);
        }
        setMyListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                if (wait3Sec > 2) { // after the first few timer ticks
                    // Accepts only fixes with accuracy below 7000 m and not equal to rejectedAccuracy.
                    if (location != null && location.getAccuracy() < 7000 && location.getAccuracy() != rejectedAccuracy) {
                        // The new fix is compared with the one kept so far: with an earlier 20 m
                        // fix and a new 50 m fix, the 20 m fix is returned.
                        if (goodLocation != null) {
                            if (location.getAccuracy() <= goodLocation.getAccuracy())
                                goodLocation = location;
                        } else goodLocation = location;

                        // Updates and the timer stop before finishing, so neither the listener nor
                        // onFinish can set a second result.
                        setMyLocationManager.removeUpdates(setMyListener);
                        countDownTimer.cancel();

                        Logger.e("Location update");

                        // The result is the activity's own launch intent with extras added, so any
                        // extras the caller sent come back with it.
                        Intent intent = SetLocationActivity.this.getIntent();
                        intent.putExtra("locationResult", "dataReceived");
                        intent.putExtra("setLocationLat", goodLocation.getLatitude());
                        intent.putExtra("setLocationLon", goodLocation.getLongitude());
                        intent.putExtra("setLocationAccuracy", goodLocation.getAccuracy());
                        SetLocationActivity.this.setResult(Activity.RESULT_OK, intent);

                        finish();

                    }
                } else {
                    // During the first ticks any acceptable fix replaces the stored one, with no
                    // accuracy comparison and no finish.
                    if (location != null && location.getAccuracy() < 7000 && location.getAccuracy() != rejectedAccuracy) {
                        goodLocation = location;
                    }
                }

            }

            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // Get an instance of the manager.
        setMyLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without the permission an explanation dialog comes first; choosing deny registers no
        // listener, so the timer returns "noData" after the minute.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showConfirmDialog(this, null,
                    getString(R.string.draw_above_explain), getString(R.string.accept), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        ActivityCompat.requestPermissions(SetLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, FINE_LOCATION_REQUEST_CODE);
                    }, getString(R.string.deny), (dialogInterface, i) -> dialogInterface.dismiss());

        } else {
            setMyLocationManager.requestLocationUpdates(networkProvider, 0, 0, setMyListener);


            if (!isAdminShow) {

                if (!AppUtils.getInstance().isAdminRights(this)) {
                    isAdminShow = true;

                }

            }

        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {


    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch the progress bar; the worker thread only posts
     * messages and sleeps.
     */
    private Runnable myThread = new Runnable() {
        @SuppressLint("HandlerLeak")
        Handler myHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                myProgress++;
                myProgressBar.setProgress(myProgress);

            }
        };

        @Override
        public void run() {
            // Advance the progress bar once per second until it is full
            while (myProgress < 60) {
                // myProgress is incremented only on the main thread, so the loop ends after about
                // 60 handled messages; any throwable is swallowed and the loop goes on.
                try {
                    myHandle.sendMessage(myHandle.obtainMessage());
                    Thread.sleep(1000);
                } catch (Throwable t) {
                }
            }
        }
    };

    /**
     * Enforces the one-minute limit: onTick counts ticks for the listener's early-finish rule, and
     * onFinish delivers the fallback result.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {

            Logger.e("Location update...Onfinish");

            setMyLocationManager.removeUpdates(setMyListener);


            Intent intent = SetLocationActivity.this.getIntent();
            // Uses the same result keys as the listener: locationResult is "dataReceived" with
            // coordinates and accuracy, or "noData" on its own.
            if (goodLocation != null) {
                intent.putExtra("locationResult", "dataReceived");
                intent.putExtra("setLocationLat", goodLocation.getLatitude());
                intent.putExtra("setLocationLon", goodLocation.getLongitude());
                intent.putExtra("setLocationAccuracy", goodLocation.getAccuracy());

            } else {
                intent.putExtra("locationResult", "noData");
            }
            SetLocationActivity.this.setResult(Activity.RESULT_OK, intent);

            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one, so the listener's early-finish rule applies from the third tick
            // on.
            wait3Sec++;
        }
    }
}
