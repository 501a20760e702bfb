/*
 * Temporarily lifts this app's camera block and later puts the previous block mode back.
 * onHandleWork has two paths, chosen by whether the ThisIsAnAlarm extra equals "YES". The request
 * path reads StateFile.txt and encFile.txt and checks the purchase flag and password. It then
 * enables the camera, opens the camera app, and either watches foreground apps or calls
 * scheduleAlarm. The alarm path checks the saved state and probes the camera: if the probe fails
 * it reschedules, otherwise disableCamera restores the saved mode. The static appState, pass,
 * oldState and checker fields carry this state from one work item to the next.
 */
package com.telvevan.camerablocker.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.StartServiceActivity;
import com.telvevan.camerablocker.receiver.TakePicAlarmReciever;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.BuyProVersionActivity;
import com.telvevan.camerablocker.ui.activity.SetPasswordActivity;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;
import com.telvevan.camerablocker.utils.appforground.AppChecker;

import java.util.ArrayList;
import java.util.GregorianCalendar;

// Temporarily enables the camera and schedules an alarm that restores the previous camera state.
public class UseCameraNowService extends JobIntentService {
    /**
     * Work id shared by every enqueueWork call from this class, so all requests go to one
     * JobIntentService queue.
     */
    static final int JOB_ID = 1000;
    protected static final String LOG_ERROR = "::WidgetError";
    private static final String LOG_TAG = UseCameraNowService.class.getSimpleName();
    /**
     * Last block mode to restore. onHandleWork copies it from appState[1] and scheduleAlarm sets
     * it, and the alarm path falls back to it when the intent has no originalAppState1. Being
     * static, it lasts only while the process lives.
     */
    private static String oldState;
    /**
     * Holds whatever getStateFromTxtFile returns. Slot 1 is the block mode and is set to "0" while
     * the camera is enabled; slots 0 and 6 gate the flows in onHandleWork. disableCamera writes
     * slot 1 and saves the whole array back.
     */
    static String[] appState = new String[16];
    /**
     * Filled from encFile.txt when that file exists. Slot 0 is compared with
     * "NoPasswordForMeToday" and slot 2 is passed to scheduleAlarm as minutes. If the file was
     * never read, the slots stay null and scheduleAlarm uses its 2-second default.
     */
    static String[] pass = new String[FileUtils.passAndRate.length];
    /**
     * Each start method stops and replaces its own checker before creating a new one, so this code
     * runs at most one of each at a time.
     */
    private static AppChecker appChecker, appCheckerFromWidget;

    /**
     * Set by the alarm path's probe and released there when the open succeeds; onDestroy releases
     * it if it is still set.
     */
    Camera probeCamera;

    private CameraDevice cameraDevice;
    private boolean wasCameraAvailable = true;

    /**
     * Follows the same two branches as the alarm path. With no cameraDevice it reloads pass and
     * reschedules the restore after pass[2] minutes. Otherwise it closes the device, restores
     * originalAppState1 and broadcasts that value.
     */
    private void camera2ApiValidation(Intent workIntent) {
        Log.e("OnLogginh,.........", "CAmer2API....");
        if (cameraDevice == null) {
            if (getFileStreamPath("encFile.txt").exists()) {
                pass = FileUtils.getInstance().getPasswordFromTxtFile(UseCameraNowService.this, "encFile.txt");
            }
            scheduleAlarm(pass[2],workIntent.getStringExtra("originalAppState1"));
        } else {
            cameraDevice.close();
            disableCamera(UseCameraNowService.this,workIntent.getStringExtra("originalAppState1"));
            sendCameraChangedBroadcast(workIntent.getStringExtra("originalAppState1"));
        }
    }


    /**
     * Returns true if the default camera opens, either on a plain Camera.open or on a second try
     * that attaches a new camera to a MediaRecorder. It returns false only when both attempts
     * throw. Camera.open returns null without throwing when there is no back camera, so that case
     * counts as usable.
     */
    public static boolean canCameraBeUsed() {
        boolean isOpenFailed = false;
        try {
            final Camera camera = Camera.open();
            if (camera != null) {
                camera.release();
            }
        } catch (final Exception e) {
            isOpenFailed = true;
        }

        // The second attempt runs only after the first one threw. The finally block releases the
        // recorder and the camera even when setCamera throws.
        if (isOpenFailed) {
            MediaRecorder mr = null;
            Camera camera = null;
            try {
                mr = new MediaRecorder();
                camera = Camera.open();
                mr.setCamera(camera);
                isOpenFailed = false;
            } catch (Exception e) {
                isOpenFailed = true;
            } finally {
                if (mr != null) {
                    mr.release();
                }
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return !isOpenFailed;
    }


    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UseCameraNowService.class, JOB_ID, work);
    }

    /**
     * The caller owns the returned Camera and must release it. Null means Camera.open threw,
     * because the camera is held elsewhere or absent.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            e.printStackTrace();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Opens cameras by index and returns true at the first one that opens, releasing it at once.
     * An exception from open(i) ends the whole loop, so later cameras are not tried; with zero
     * cameras the result is false.
     */
    private boolean isAnyCameraInUse(Context ctx){
        boolean blnRtn = false;
        Camera mCamera = null;
        try {
            int numberOfCameras =  Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                mCamera = Camera.open(i);
                if (mCamera != null) {
                    blnRtn = true;
                    mCamera.release();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return  blnRtn;
    }

    /**
     * Opens no camera. On API 21+ it returns true as soon as any camera reports the LEGACY
     * hardware level. Below API 21, or after a CameraAccessException, it returns false.
     */
    public static boolean isCameraInUse(Context context) {
        // For Android 5.0 (API 21) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameraIds = cameraManager.getCameraIdList();
                for (String cameraId : cameraIds) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    // get returns an Integer that is unboxed here, so a null value throws
                    // NullPointerException.
                    int level = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    if (level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        return true;
                    }
                }
            } catch (CameraAccessException e) {
                Log.e("CameraUsageChecker", "Error accessing camera", e);
            }
        }
        return false;
    }
    /**
     * Returns true when the default camera opens and is released, and false when Camera.open
     * throws.
     */
    public static boolean isCameraInUse3() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            return false;
        } finally {
            if (c != null) {
                c.release(); // Release the camera
            }
        }
        return true;
    }

    /**
     * Goes only to receivers registered through LocalBroadcastManager in this process, with the
     * state string under "message".
     */
    private void sendCameraChangedBroadcast(String state){
        Intent intent = new Intent("widget-change-camera-state");
        intent.putExtra("message", state);
        LocalBroadcastManager.getInstance(UseCameraNowService.this).sendBroadcast(intent);
    }

    /**
     * Restores the block once the user leaves the whitelisted app. adsState must be 0 or 3, or the
     * event is ignored. The camera stays enabled while the whitelisted app is in front, or while
     * "com.android.camera" is in front with the whitelisted app just behind it. For example, with
     * the whitelist "a.b", ["com.android.camera","a.b"] keeps it enabled and ["x.y"] ends it.
     */
    private void startChecker(String timeDuration, final String oldState) {
        Log.d("StartChecker", "TimeDuration:->" +  timeDuration + "  oldState:->" + oldState);
        if (appChecker != null) {
            appChecker.stop();
            appChecker = null;
        }
        appChecker = new AppChecker();
        appChecker.whenOther(new AppChecker.Listener() {
            @Override
            public void onForeground(ArrayList<String> list) {
                Log.d(LOG_TAG, "OnForeground All List:-->" + list.size() + list);
                int adsState = MySharedPreference.getInstance(UseCameraNowService.this).getAdsState();
                if (adsState != 3 && adsState != 0)
                    return;
                String openWhiteListApp = MySharedPreference.getInstance(UseCameraNowService.this).getWhiteListApp();
                // An empty list throws IndexOutOfBoundsException here.
                if (!openWhiteListApp.equals(list.get(0))) {
                    if (list.size() > 1 && MySharedPreference.getInstance(UseCameraNowService.this).getWhiteListApp().equals(list.get(1)) && "com.android.camera".equals(list.get(0))) {
                        Log.d(LOG_TAG, "OnForeground All List:-->" + list.size() + list);
                    } else {
                        Log.d(LOG_TAG, "OnForeground All List:-->stop checker");
                        stopChecker();
                        MySharedPreference.getInstance(UseCameraNowService.this).setOpenWhitelistApp("");
                        // Restores through the alarm path, which first probes the camera, instead
                        // of calling disableCamera directly. The stored whitelist app is cleared
                        // first.
                        scheduleAlarm(timeDuration, oldState);
                    }
                }
            }
        }).timeout(3000).start(UseCameraNowService.this);
    }
    /**
     * Widget variant, started with timeout(5000). It returns while the default camera app is in
     * front. Any other foreground app stops this checker and restores oldState straight away
     * through disableCamera, with no alarm.
     */
    private void startCheckerFromWidget(String timeDuration, final String oldState) {
        Log.d("startCheckerFromWidget", "TimeDuration:->" +  timeDuration + "  oldState:->" + oldState);
        if (appCheckerFromWidget != null) {
            appCheckerFromWidget.stop();
            appCheckerFromWidget = null;
        }
        appCheckerFromWidget = new AppChecker();
        appCheckerFromWidget.whenOther(new AppChecker.Listener() {
            @Override
            public void onForeground(ArrayList<String> list) {
                Log.d(LOG_TAG, "OnForeground From Widget All List:-->" + list.size() + list);
                if (SimpleCameraDisable.defaultCameraAppPackageName.equals(list.get(0))) {
                    return;
                }
                else if (list.size() > 1 && SimpleCameraDisable.defaultCameraAppPackageName.equals(list.get(0))) {
                    Log.d(LOG_TAG, "OnForeground OnForeground From Widget All List:-->" + list.size() + list);
                } else {
                    Log.d(LOG_TAG, "OnForeground All List:-->stop checker");
                    stopCheckerFromWidget();
                    disableCamera(UseCameraNowService.this, oldState);
                }
            }
        }).timeout(5000).start(UseCameraNowService.this);
    }
    /**
     * Keeps the reference; the next startChecker call nulls and replaces it.
     */
    private void stopChecker()
    {
        appChecker.stop();
    }
    /**
     * Assumes startCheckerFromWidget has already created the checker; a null field throws here.
     */
    private void stopCheckerFromWidget()
    {
        appCheckerFromWidget.stop();
    }

    /**
     * Frees the probe camera and any camera2 device when the work service is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (probeCamera != null) {
            probeCamera.release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (cameraDevice != null) {
                cameraDevice.close();
            }
        }
    }

    /**
     * Writes the restored state to StateFile.txt before applying it, so the file reflects the
     * target mode even if a later step throws. Mode "1" stops the foreground service and marks the
     * camera disabled, "2" starts StartServiceActivity to re-enable the disable service, "3"
     * re-enables the time-based block. A null state throws NullPointerException.
     */
    public void disableCamera(Context context, String oriqAppState){
        appState[1] = oriqAppState;
        Logger.e("Update App State from disableCamera Camera");
        FileUtils.getInstance().updateStateTxtFile(context, appState);

        // Values other than "1", "2" and "3", such as "0", only update StateFile.txt.
        if(oriqAppState.equals("1")) {
            // The running flag is cleared before stopService, so a second call does nothing until
            // the service sets it again.
            if(CameraDisableService.serviceIsRunning == 1) {
                CameraDisableService.serviceIsRunning = 0;
                CameraDisableService.removeLocationUpdates();
                Intent serviceIntent = new Intent(this, CameraDisableService.class);
                serviceIntent.setAction("com.telvevan.simplecameradisable.services.CameraDisableService");
                context.stopService(serviceIntent);
            }
            // Marks the camera disabled and updates the widget icon whether or not the service was
            // running.
            AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
            ToggleWidgetService.UpdateWidgetIcon(context,true);
        }
        if(oriqAppState.equals("2")) {
            boolean screenOff = isScreenOff();
            String screenState = screenOff ? "off" : "on";

            // From a service context the activity must start with FLAG_ACTIVITY_NEW_TASK. The
            // screen state comes from isScreenOff as "off" or "on".
            Intent startServiceIntent = new Intent(this, StartServiceActivity.class);
            startServiceIntent.putExtra("screen_state", screenState);
            startServiceIntent.putExtra("starterApp", "BOOT_RECEIVER");
            startServiceIntent.putExtra("service", "dis_cam");
            startServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startServiceIntent);
        }
        if(oriqAppState.equals("3")) {
            AppUtils.getInstance().disableCameraTime(UseCameraNowService.this, 1);
        }
    }

    /**
     * Opposite sense to isCameraInUse3: it returns true when Camera.open throws and false when it
     * opens, releasing the camera in finally.
     */
    public boolean isCameraInUse()
    {
        Camera c = null;
        try
        {
            // attempt to get a Camera instance
            c = Camera.open();
        } catch (RuntimeException e)
        {
            // Camera is not available (in use or does not exist)
            Logger.e(LOG_TAG,"Camera is not available (in use or does not exist)");
            return true;
        } finally
        {
            if (c != null)
            {
                c.release(); // release the camera for other applications
            }
        }
        return false;
    }

    /**
     * Uses isInteractive on API 20+ and the older isScreenOn below that, then inverts the result.
     */
    public Boolean isScreenOff() {
        PowerManager powerManager = ((PowerManager) getSystemService(POWER_SERVICE));

        boolean screenOn = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = powerManager.isInteractive();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            screenOn = powerManager.isScreenOn();
        }

        return !screenOn;
    }

    /**
     * Runs on JobIntentService's worker thread, so the blocking wait below does not stall the UI.
     * Activities are launched with NEW_TASK because this is a service context.
     */
    @Override
    protected void onHandleWork(Intent workIntent) {
        Log.d(LOG_TAG, "onHandleIntent " + workIntent);

        // A request counts as an alarm only if the extra equals "YES" exactly; a missing or other
        // value takes the request path.
        if (workIntent.getStringExtra("ThisIsAnAlarm") == null || workIntent.getStringExtra("ThisIsAnAlarm").equals("YES") == false) {
            // Without StateFile.txt the user is sent to BuyProVersionActivity and nothing else
            // happens.
            if (getFileStreamPath("StateFile.txt").exists() == false) {
                Intent launchIntent = new Intent(UseCameraNowService.this, BuyProVersionActivity.class);
                launchIntent.putExtra("fromWhere","UseCameraNowService");

                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(launchIntent);
            } else {

                // Slot 1 is copied into the static oldState before any branch changes it, so the
                // alarm path has a fallback mode.
                appState = FileUtils.getInstance().getStateFromTxtFile(UseCameraNowService.this, "StateFile.txt");
                oldState = appState[1];

                if (workIntent.hasExtra("from_widget")) {
                    // if this request is coming from widget:

                    if(appState[6].equals("0")){
                        Intent launchIntent = new Intent(getBaseContext(), BuyProVersionActivity.class);
                        launchIntent.putExtra("fromWhere","UseCameraNowService");

                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(launchIntent);
                    }else {
                        // Clears the disabled flag and opens the still-image camera. It neither
                        // rewrites StateFile.txt nor schedules an alarm; the widget checker
                        // restores the mode. pass is not reloaded on this path, so pass[2] is
                        // whatever an earlier load left.
                        AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                        Intent launchIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);

                        String oriqAppState = appState[1];

                        startCheckerFromWidget(pass[2], oriqAppState);
                    }
                } else {
                    if (appState[6].equals("0") && !workIntent.hasExtra("whitelist_app_package")) {
                        Intent launchIntent = new Intent(getBaseContext(), BuyProVersionActivity.class);
                        launchIntent.putExtra("fromWhere","UseCameraNowService");

                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(launchIntent);
                    } else {
                        if (getFileStreamPath("encFile.txt").exists()) {
                            pass = FileUtils.getInstance().getPasswordFromTxtFile(UseCameraNowService.this, "encFile.txt");
                        }
                        // Any stored password other than the sentinel routes the user to
                        // SetPasswordActivity with source "widget" instead of enabling. A null
                        // slot 0 proceeds as if there were no password.
                        if (pass[0] != null && !pass[0].equals("NoPasswordForMeToday")) {
                            Intent launchIntent = new Intent(getBaseContext(), SetPasswordActivity.class);
                            launchIntent.putExtra("source", "widget");
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(launchIntent);
                        } else {

                            Logger.e("App State In UseCameraNowService","appstate[0] Value:- " + appState[0] + "    And appstate[1] Value:- " + appState[1]);
                            // Acts only when slot 0 is "1". It saves the prior mode, writes "0" to
                            // slot 1 and to the file, and starts the foreground checker. For
                            // example, a prior mode "2" is stored as "0" now and restored as "2"
                            // later.
                            if (workIntent.hasExtra("whitelist_app_package")) {
                                String oriqAppState = appState[1]; // preserve original state before overwriting it
                                if (appState[0].equals("1")) {
                                    if (getFileStreamPath("encFile.txt").exists()) {
                                        pass = FileUtils.getInstance().getPasswordFromTxtFile(UseCameraNowService.this, "encFile.txt");
                                    }
                                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                                    ToggleWidgetService.UpdateWidgetIcon(this,false);
                                    appState[1] = "0";
                                    Logger.e("Update App State from Enable Camera");
                                    FileUtils.getInstance().updateStateTxtFile(this, appState);
                                    startChecker(pass[2], oriqAppState);
                                }
                            } else {

                                // When slot 0 is "0" the camera app is just opened and no state
                                // changes; otherwise any running CameraDisableService is stopped
                                // first.
                                if(appState[0].equals("0")){
                                    Intent launchIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(launchIntent);
                                }else {
                                    if(CameraDisableService.serviceIsRunning==1) {
                                        Intent serviceIntent = new Intent(this, CameraDisableService.class);
                                        stopService(serviceIntent);
                                        // Polls the static running flag with no upper bound. Each
                                        // inner round waits on this object until a 50 ms (1000/20)
                                        // deadline passes and ignores interruptions, so the loop
                                        // ends only when the service clears the flag.
                                        while (CameraDisableService.serviceIsRunning == 1) { // ensure the camera dis service is stopped before enabling the camera
                                            long endTime = System.currentTimeMillis() + 1000 / 20;
                                            while (System.currentTimeMillis() < endTime) {
                                                synchronized (this) {
                                                    try {
                                                        wait(Math.max(1, endTime - System.currentTimeMillis()));
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Mode "3" is the time-based block. TimeFile.txt is reloaded,
                                    // the notification removed, and the two alarms whose ids are
                                    // in slots 9 and 10 are cancelled. A non-numeric slot throws
                                    // NumberFormatException.
                                    if(appState[1].equals("3")) {
                                        FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(UseCameraNowService.this, "TimeFile.txt");
                                        AppUtils.getInstance().removeNotification(UseCameraNowService.this);
                                        AppUtils.getInstance().cancelAlarm(UseCameraNowService.this, Integer.parseInt(FileUtils.daytimeState[9]), 1, false);
                                        AppUtils.getInstance().cancelAlarm(UseCameraNowService.this, Integer.parseInt(FileUtils.daytimeState[10]), 2, false);
                                    }
                                }

                                if(appState[0].equals("0")){
                                    Intent launchIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(launchIntent);
                                }else {
                                    // A null prior mode defaults to "1" so the alarm always
                                    // carries a mode. Slot 1 is saved as "0" before the camera
                                    // opens, and the restore is scheduled after pass[2] minutes;
                                    // for example, "5" with prior "3" restores mode "3" five
                                    // minutes later.
                                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                                    ToggleWidgetService.UpdateWidgetIcon(this,false);
                                    String oriqAppState = appState[1];
                                    if (oriqAppState == null) {
                                        oriqAppState = "1";
                                    }
                                    appState[1] = "0";
                                    Logger.e("Update App State from Enable Camera");
                                    FileUtils.getInstance().updateStateTxtFile(this, appState);

                                    Intent launchIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(launchIntent);

                                    scheduleAlarm(pass[2], oriqAppState);
                                }
                            }
                        }
                    }
                }
            }
        } else { // if alarm
            Log.d(LOG_TAG, "this is an alarm");
            // scheduleAlarm writes "active". Only the value "cancel" skips the restore; a missing
            // key reads as "" and proceeds.
            String alarmState = PreferenceManager.getDefaultSharedPreferences(this).getString("Alarm", "");
            Logger.e("UseCameraService:-->" + alarmState);
            if (alarmState.equals("cancel")) {
                Log.d(LOG_TAG, "cancel");
            } else {
                Log.d(LOG_TAG, "not cancel");

                appState = FileUtils.getInstance().getStateFromTxtFile(UseCameraNowService.this, "StateFile.txt");

                // Proceeds only if the camera is not blocked now, slot 1 is "0" and slot 0 is "1".
                // On Q and later it checks the static CameraDisableService flag, earlier the
                // device-policy camera flag; any other case only logs an error.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q?!CameraDisableService.isAndroidQCameraDisabled:!AppUtils.getInstance().getDevicePolicyManager().getCameraDisabled(AppUtils.getInstance().getComponentName())) && (appState[1].equals("0") && appState[0].equals("1"))) {
                    Log.d(LOG_TAG, " this stuff is true");

                    // A null probe means Camera.open threw, taken here as another app holding the
                    // camera. The restore is then pushed back by pass[2] minutes, or 2 seconds
                    // when that is null or "0".
                    probeCamera = getCameraInstance();
                    if (probeCamera == null)
                    {

                        Log.d(LOG_TAG, "camera in use == null");
                        if (getFileStreamPath("encFile.txt").exists()) {
                            pass = FileUtils.getInstance().getPasswordFromTxtFile(UseCameraNowService.this, "encFile.txt");
                        }

                        // The intent's originalAppState1 takes precedence over the static
                        // oldState.
                        String oldState = workIntent.getStringExtra("originalAppState1");
                        if (oldState != null) {
                            scheduleAlarm(pass[2], oldState);
                        } else {
                            scheduleAlarm(pass[2], UseCameraNowService.oldState);
                        }
                    }
                    else
                    {
                        // The camera opened, so it is released and the block restored. The mode
                        // comes from originalAppState1, then the static oldState, then "1", and
                        // the same value is broadcast after disableCamera.
                        probeCamera.release();
                        Log.d(LOG_TAG, "camera is not in use ?!");
                        String oldState = workIntent.getStringExtra("originalAppState1");
                        if (oldState != null) {
                            disableCamera(UseCameraNowService.this, oldState);
                            sendCameraChangedBroadcast(workIntent.getStringExtra("originalAppState1"));
                        } else {
                            if (UseCameraNowService.oldState != null) {
                                disableCamera(UseCameraNowService.this, UseCameraNowService.oldState);
                                sendCameraChangedBroadcast(UseCameraNowService.oldState);
                            } else {
                                disableCamera(UseCameraNowService.this, "1");
                                sendCameraChangedBroadcast("1");
                            }
                        }
                    }
                } else {
                    Log.e(LOG_ERROR, "#Real_ERROR!!!!" + " appState[0]=" + appState[0] + " appState[1]=" + appState[1]);
                }
            }
        }
    }


    // Schedules a broadcast to TakePicAlarmReciever after the given minutes, carrying the original state
    public void scheduleAlarm(String min, String oriqAppState) {
        Logger.d(LOG_TAG, "scheduleAlarm - min: " + min + " oriqAppState - " + oriqAppState);

        long when;

        // A null or "0" value means now plus 2000 ms. Otherwise minutes are turned into
        // milliseconds: "5" gives now plus 300000. A non-numeric value throws
        // NumberFormatException.
        if (min == null || min.equals("0")) { // no time was set -> default is 2 seconds
            when = new GregorianCalendar().getTimeInMillis() + 2000;
        } else {
            when = new GregorianCalendar().getTimeInMillis() + Long.parseLong(min) * 60 * 1000;
        }

        Intent intent = new Intent(this, TakePicAlarmReciever.class);
        // The mode travels both in the intent extra and in the static oldState, which the alarm
        // path uses when the extra is absent.
        intent.putExtra("oldState", oriqAppState);

        oldState = oriqAppState;
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
        // its extras, and set replaces any alarm already scheduled with it. So only the latest
        // restore is pending; RTC_WAKEUP wakes the device when it fires.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

        // The "active" marker is what the alarm path compares with "cancel"; apply writes it
        // asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("Alarm", "active");
        editor.apply();
    }

}
