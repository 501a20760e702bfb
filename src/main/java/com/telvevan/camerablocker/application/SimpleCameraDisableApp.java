/*
 * Sets up the whole process when it starts. onCreate stores the singleton, schedules a recurring
 * alarm and starts the ads SDK. It then moves settings out of the old text state files, installs a
 * default font, opens the shared database, makes sure a service state file exists, listens for
 * airplane-mode changes and publishes two launcher shortcuts. Last, it registers itself for
 * activity lifecycle callbacks, which keep a static flag that is true while
 * AndroidQCameraBlockedActivity is on screen. getInstance returns null until onCreate has run.
 */
package com.telvevan.camerablocker.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.common.collect.ImmutableList;
import com.telvevan.camerablocker.LaunchUseCamServiceActivity;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.StartServiceActivity;
import com.telvevan.camerablocker.database.DataBaseHelper;
import com.telvevan.camerablocker.receiver.AirplaneModeReceiver;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.AndroidQCameraBlockedActivity;
import com.telvevan.camerablocker.ui.activity.TransparentWidgetActivity;
import com.telvevan.camerablocker.utils.AdManager;
import com.telvevan.camerablocker.utils.AdsUtils;
import com.telvevan.camerablocker.utils.AlarmUtils;
import com.telvevan.camerablocker.utils.DatabaseUtil;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * Registers itself as its own ActivityLifecycleCallbacks at the end of onCreate, so the visibility
 * flag only tracks activities resumed after that point.
 */
public class SimpleCameraDisableApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned at the start of onCreate; null before then.
     */
    private static SimpleCameraDisableApp iInstance;
    private DataBaseHelper dbHelper;
    private AdManager iAdManager;
    /**
     * Static so other code can read it without the instance. Set on resume of
     * AndroidQCameraBlockedActivity and cleared on its stop or destroy.
     */
    public static boolean isAndroidQCameraBlockedActivityVisible;

    public final boolean ARE_LIMITATIONS_ACTIVE = true;
    public final int ADS_TO_UNLOCK_PRO_FOR_FREE = 0;
    public final boolean IS_PRO_FOR_FREE_ACTIVE = false;

    /**
     * setDynamicShortcuts replaces the whole dynamic set, so these same two IDs are republished on
     * every process start rather than piling up.
     */
    public static final String SWITCH_CAMERA_SHORTCUT_ID = "switch_camera";
    public static final String SWITCH_TAKE_PICTURE_SHORTCUT_ID = "take_camera_id";


    /**
     * Publishes two dynamic shortcuts: one opens TransparentWidgetActivity and one opens
     * LaunchUseCamServiceActivity. Below API 25 it does nothing, since ShortcutManager only exists
     * from N_MR1.
     */
    private void createShortcuts() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {


            ShortcutManager shortcutManager = this.getSystemService(ShortcutManager.class);

            //-----------------Switch Camera Shortcut------------------------
            Intent shortcutIntent = new Intent(this, TransparentWidgetActivity.class);
            // Launcher shortcut intents must carry an action, or ShortcutInfo.Builder rejects
            // them; the same holds for the second intent.
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.setAction(Intent.ACTION_VIEW);

            ShortcutInfo switchCameraShortcut = new ShortcutInfo.Builder(this, SWITCH_CAMERA_SHORTCUT_ID)
                    .setShortLabel("Disable")
                    .setLongLabel(getString(R.string.disable_camera))
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_widget_camera_enable ))
                    .setIntent(shortcutIntent)
                    .build();

            //-----------------Take A Picture Shortcut------------------------

            Intent shortcutIntent2 = new Intent(this, LaunchUseCamServiceActivity.class);
            shortcutIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent2.setAction(Intent.ACTION_VIEW);


            ShortcutInfo takePictureShortcut = new ShortcutInfo.Builder(this, SWITCH_TAKE_PICTURE_SHORTCUT_ID)
                    .setShortLabel("Take Picture")
                    .setLongLabel("Take Picture")
                    .setIcon(Icon.createWithResource(this, R.drawable.take_picture ))
                    .setIntent(shortcutIntent2)
                    .build();

            //-----------------Set Dynamic Shortcuts------------------------

            shortcutManager.setDynamicShortcuts(ImmutableList.of(switchCameraShortcut, takePictureShortcut));


        }

    }


    public static SimpleCameraDisableApp getInstance() {
        return iInstance;
    }

    public DataBaseHelper getDatabaseHelper() {
        return dbHelper;
    }

    /**
     * Reads slot 6 of FileUtils.appState and is true only when it holds "0". It is false when that
     * slot is null, for example before the state has been loaded.
     */
    public boolean isAdvertisementMode() {
        if (FileUtils.appState[6] == null) return false;
        return FileUtils.appState[6].equals("0");
    }

    /**
     * Returns the inverse of the stored flag. onCreate sets the flag to true when no state file
     * exists, so a fresh install reports false here.
     */
    public boolean isOldUserExperience()
    {
        MySharedPreference mySharedPreference = MySharedPreference.getInstance(this);
        boolean newExperience=mySharedPreference.getNewAdvertisementExperience();
        return !newExperience;
    }

    /**
     * Delegates to the AdManager built in onCreate, so it must not be called before onCreate has
     * run.
     */
    public void showInterstitialAd(Activity activity){
        iAdManager.showInterstitialAd(activity);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so getInstance already works for anything called later in onCreate.
        iInstance = this;
        Logger.e("Application", "OnCreate Application......");

        AlarmUtils.schedule15MinutesAlarm(this);

        MobileAds.initialize(this);

        //Migrating
       MySharedPreference mySharedPreference=MySharedPreference.getInstance(this);

        // This check runs before the legacy migration below, which reads StateFile.txt directly.
        if (!FileUtils.isStateFileExists(this)) { // the state file was never written, so this is a fresh install
            mySharedPreference.setNewAdvertisementExperience(true);
        }

        // The migration runs only while the stored version is "old". When option "2" is migrated,
        // the version is overwritten, so it is skipped next time. For any other value the version
        // stays "old" and this block runs again on every start.
        if(MySharedPreference.getInstance(this).getAppVersion().equals("old")){

        if (getFileStreamPath("StateFile.txt").exists()) {
            String[] stateProps = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
            // If slot 1 is empty, the file is recreated and read again. The recreated file must
            // fill slot 1, because the next check calls equals on it.
            if (stateProps[1] == null) {
                FileUtils.getInstance().createStateTxtFile(this);
                stateProps = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
            }
            // "2" selects the location option and restarts the disable service through
            // StartServiceActivity, presented as a boot start.
            if (stateProps[1].equals("2")) {
                MySharedPreference.getInstance(this).setLastSelectedOption(MySharedPreference.BLOCK_BY_LOC_OPTION);

                Intent startServiceIntent = new Intent(this, StartServiceActivity.class);
                startServiceIntent.setPackage(getPackageName());
                startServiceIntent.putExtra("screen_state", "on");
                startServiceIntent.putExtra("starterApp", "BOOT_RECEIVER");
                startServiceIntent.putExtra("service", "dis_cam");
                startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startServiceIntent);


                // Stores versionCode as text, for example 42 becomes "42". Any failure stores
                // "new" instead. Either value differs from "old", which stops the migration from
                // repeating.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    MySharedPreference.getInstance(this).setAppVersion(pInfo.versionCode + "");

                } catch (Exception e) {
                    MySharedPreference.getInstance(this).setAppVersion("new");
                }

            }
        }
        }


        // Installed once per process, before any activity inflates views. Views without a fontPath
        // attribute get fonts/regular.otf.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/regular.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Creates the DataBaseHelper singleton with this file name. This must come before open(),
        // which calls getWritableDatabase and so creates the whitelist table on the first run.
        dbHelper = DataBaseHelper.getDataBaseHelper(getApplicationContext(), "simple_camera_disable_db.db");
        dbHelper.open();
        DatabaseUtil.getInstance(this);
        // Created only when missing, so its existing contents survive restarts.
        if (!getFileStreamPath("ServiceStateFile.txt").exists())
            CameraDisableService.createServiceStateTxtFile(this);
        AdsUtils.initAdsLoading(this);

        // Must be assigned before showInterstitialAd is used.
        iAdManager = new AdManager(this);
        //Register for Airplane mode with receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        AirplaneModeReceiver airplaneModeReceiver = new AirplaneModeReceiver();
        // Registered against the application context, so it stays active for as long as the
        // process lives.
        registerReceiver(airplaneModeReceiver, intentFilter);


        createShortcuts();
        registerActivityLifecycleCallbacks(this);

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Only AndroidQCameraBlockedActivity affects the flag; every other activity is ignored.
        if(activity instanceof AndroidQCameraBlockedActivity){
            isAndroidQCameraBlockedActivityVisible = true;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The flag is cleared on stop, not on pause, so it stays true while the activity is paused
        // but still partly visible.
        if(activity instanceof AndroidQCameraBlockedActivity){
            isAndroidQCameraBlockedActivityVisible = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Also cleared on destroy, which covers activities that are finished without a separate
        // stop being seen here.
        if(activity instanceof AndroidQCameraBlockedActivity){
            isAndroidQCameraBlockedActivityVisible = false;
        }
    }

}
