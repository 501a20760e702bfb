/*
 * Opens a whitelisted app from its shortcut. The intent extras give the package and label, and the
 * camera permission is requested if it is missing. startCameraService then decides whether an
 * interstitial ad runs first. setCameraEnabledForApplication records the app as the open whitelist
 * app, cancels the day alarms or stops CameraDisableService depending on the block option, starts
 * the app and queues UseCameraNowService. An app without a launch intent has its shortcut and
 * whitelist row removed instead. Each path ends in finish, and the ad path only does so once the
 * ad closes or fails.
 */
package com.telvevan.camerablocker.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.services.UseCameraNowService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AdsUtils;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.DatabaseUtil;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;

public class WhitelistAppControllerActivity extends Activity {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 42;

    private String packageName;
    private String appName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // package_name drives every lookup, while name is used only for logging and for removing
        // the shortcut.
        packageName = bundle.getString("package_name");
        appName = bundle.getString("name");

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
        } else {
            startCameraService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial, an empty result from a cancelled dialog, or an unexpected request code all
        // just close the activity.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraService();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void startCameraService() {
        // No launch intent means the package is gone or has no launcher activity, so its shortcut
        // and whitelist row are dropped.
        Intent appIntent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        if (appIntent == null) {
            AppUtils.getInstance().deleteShortCut(this, packageName, appName);
            DatabaseUtil.getInstance(this).deleteWhiteListApp(packageName);
            finish();
        } else {
            // Loads the state file only while slot 0 is still null, so a state already in memory
            // is kept.
            if (FileUtils.appState[0] == null)
                FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(WhitelistAppControllerActivity.this, "StateFile.txt");

            Logger.e("PackageName:->" + packageName);
            Logger.e("AppName:->" + appName);
            Logger.e("openWhiteListApp", "VAlue:-->" + MySharedPreference.getInstance(this).getOpenWhiteListAppCount());

            if (FileUtils.appState[6].equals("0")) {

                // The counter alternates, so an ad is tried on every second launch. Count 0
                // becomes 1 and the app opens; the next time, count 1 resets to 0 and the ad
                // branch runs.
                if (MySharedPreference.getInstance(this).getOpenWhiteListAppCount() == 1) {

                    MySharedPreference.getInstance(this).setOpenWhiteListAppCount(0);
                    // The ads state becomes 1 here and 2 once an ad is about to show. It becomes 3
                    // when the ad ends, fails or was not loaded, and plain launches write 0.
                    MySharedPreference.getInstance(this).setAdsState(1);

                    if (AdsUtils.getInstance(WhitelistAppControllerActivity.this).getInterstitialAd() != null) {
                        MySharedPreference.getInstance(this).setAdsState(2);
                        // The app launch is deferred into the callback, so the app opens only
                        // after the ad is dismissed or fails to show.
                        AdsUtils.getInstance(this).getInterstitialAd().show(WhitelistAppControllerActivity.this);
                        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();

                                // After the ad, the cached ad is reset and a new one starts
                                // loading for the next turn.
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);

                                setCameraEnabledForApplication(packageName, appName);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);

                                Logger.e("Ads", ":onAdFailedToLoad");
                                MySharedPreference.getInstance(WhitelistAppControllerActivity.this).setAdsState(3);
                                AdsUtils.getInstance(WhitelistAppControllerActivity.this).resetAds();
                                AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);

                                setCameraEnabledForApplication(packageName, appName);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                            }
                        };
                        AdsUtils.getInstance(WhitelistAppControllerActivity.this).onSetListener(fullScreenContentCallback);
                    } else {
                        // With no ad cached, the app opens at once, as after a failed ad, while the
                        // next ad loads.
                        MySharedPreference.getInstance(this).setAdsState(3);
                        AdsUtils.initAdsLoading(WhitelistAppControllerActivity.this);
                        setCameraEnabledForApplication(packageName, appName);
                    }
                } else {
                    MySharedPreference.getInstance(this).setOpenWhiteListAppCount(MySharedPreference.getInstance(this).getOpenWhiteListAppCount() + 1);
                    MySharedPreference.getInstance(this).setAdsState(0);
                    setCameraEnabledForApplication(packageName, appName);
                }
            } else {
                // With ads off, the counter is held at 0, so when ads are turned back on the next
                // launch opens without an ad.
                MySharedPreference.getInstance(this).setOpenWhiteListAppCount(0);
                MySharedPreference.getInstance(this).setAdsState(0);
                setCameraEnabledForApplication(packageName, appName);
            }
        }
    }

    /**
     * The packageName and appName parameters shadow the fields; both callers pass the fields
     * themselves.
     */
    private void setCameraEnabledForApplication(String packageName, String appName) {
        // Saved even when the launch intent below turns out to be null.
        MySharedPreference.getInstance(this).setOpenWhitelistApp(packageName);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            AppUtils.getInstance().removeNotification(this);
            // BLOCK_BY_DAY_OPTION or state slot 1 "3" cancels both stored alarms, whose request
            // codes are kept in time slots 9 and 10. Those slots must hold integers, or parseInt
            // throws.
            if (MySharedPreference.getInstance(this).getLastSelectedOption() == MySharedPreference.BLOCK_BY_DAY_OPTION ||
                    (FileUtils.appState[1].equals("3"))) {
                if (FileUtils.daytimeState[9] == null)
                    FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(this, "TimeFile.txt");
                int reqCode1 = Integer.parseInt(FileUtils.daytimeState[9]);
                AppUtils.getInstance().cancelAlarm(this, reqCode1, 1, false);
                int reqCode2 = Integer.parseInt(FileUtils.daytimeState[10]);
                AppUtils.getInstance().cancelAlarm(this, reqCode2, 2, false);
            } else if ((MySharedPreference.getInstance(this).getLastSelectedOption() == MySharedPreference.BLOCK_BY_LOC_OPTION) || (FileUtils.appState[1].equals("2"))) {
                AppUtils.getInstance().removeNotification(this);
                stopService(new Intent(this, CameraDisableService.class));
            }

            startActivity(launchIntent);
            // The service is queued after startActivity, with the package and ThisIsAnAlarm set to
            // "NO" as extras.
            Intent serviceIntent = new Intent(this, UseCameraNowService.class);
            serviceIntent.putExtra("whitelist_app_package", packageName);
            serviceIntent.putExtra("ThisIsAnAlarm", "NO");
            UseCameraNowService.enqueueWork(this, serviceIntent);
        } else {
            // The launch intent is read again here, so an app removed while the ad was showing is
            // cleaned up on this branch.
            AppUtils.getInstance().deleteShortCut(this, packageName, appName);
            DatabaseUtil.getInstance(this).deleteWhiteListApp(packageName);
        }

        // Runs on both branches, including the deferred call from the ad callback.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
