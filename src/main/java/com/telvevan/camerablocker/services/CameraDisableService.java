/*
 * Runs a sticky foreground service that blocks or unblocks the camera and keeps a status
 * notification and a home-screen widget in step with that choice. Below Android Q the block goes
 * through a device-policy helper in AppUtils. From Q on, a camera-availability callback opens a
 * blocking activity whenever a camera goes into use. In location mode, network location fixes are
 * compared with a stored point and radius, and each crossing of that radius flips the block.
 * Provider, connectivity, airplane-mode and screen changes all re-enter onStartCommand with a
 * starterApp extra, so every decision is re-made there. The static cameraStatus and a small
 * private state file carry the result to other classes and across reboots.
 */
package com.telvevan.camerablocker.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.application.SimpleCameraDisableApp;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.AndroidQCameraBlockedActivity;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.Logger;
import com.telvevan.camerablocker.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class CameraDisableService extends Service {
    /**
     * Channel id for the low-importance status notification. It is created on first use by
     * createNotificationChannel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "cameraless_channel_1_2";
    /**
     * Channel id for a second channel created at default importance by
     * createNotificationChannelForUnblock.
     */
    public static final String NOTIFICATION_CHANNEL_ID_UNBLOCK = "cameraless_channel_2";
    /**
     * One notification id serves the placeholder, the foreground notification and later updates,
     * so each post replaces the one before it.
     */
    public static final int ONGOING_NOTIFICATION = 1;
    /**
     * Private app file holding serviceState: slot 0 is cameraStatus as text and slot 1 is a second
     * flag, one per line.
     */
    public static final String serviceStateTxtFile = "ServiceStateFile.txt";
    /**
     * Camera state shared with other classes: 0 is set in onCreate, 1 means unblocked and 2 means
     * blocked, as switchCamera shows. checkLocation only acts on a change away from the current
     * value.
     */
    public static int cameraStatus;
    /**
     * Set to 1 by onCreate only when the manual-block option is not the last one selected.
     * onDestroy reads it to decide whether to re-block, then sets it back to 0.
     */
    public static int serviceIsRunning;
    /**
     * In-memory copy of the two lines of serviceStateTxtFile. It is written back through
     * updateServiceStateTxtFile and replaced wholesale on a boot start.
     */
    public static String[] serviceState = new String[2];
    /**
     * True from setUpCameraCallbacks until removeCameraCallbacks. On Q and later this stands for
     * the block, since the device-policy call is not used there.
     */
    public static boolean isAndroidQCameraDisabled = false;
    public final static String STARTER_SET_NOTIFICATION_VIEW = "set_not";
    public final static String STARTER_MANUAL_BLOCK = "man_block";
    public final static String SET_NOTIFICATION_SHOULD_BLOCK = "block";
    public final static String SIMPLE_STARTED = "SIMPLE_ACTIVITY";
    protected final static String LOG_TAG = "CameraDisableService";
    public static final String PROVIDER_MODE_CHANGED = "PROVIDER_CHANGED";
    public static final String SIMPLE_ACTIVITY_STATE_EXTRA = "act_st";
    public static final String AIRPLANE_MODE_EXTRA = "air";
    public static final String AIRPLANE_MODE_CHANGED = "air_ch";
    /**
     * True only between the full, non-manual path of onCreate and onDestroy.
     */
    public static boolean isServiceExisting = false;
    protected static final String LOG_NOT = "::Notifications";
    protected static final String LOG_ERROR = "::WidgetError";
    /**
     * Last known network fix, read once when location mode starts.
     */
    Location location;
    /**
     * Best fix accepted so far. The listener and mMessageReceiver re-check the radius against it.
     */
    Location bestLocation;
    BroadcastReceiver mReceiver;
    private CameraManager cameraManager;
    private View overlayView;
    private WindowManager windowManager;
    private final CameraDisableServiceBinder cameraDisableServiceBind = new CameraDisableServiceBinder();
    /**
     * 60,000 ms. isBetterLocation uses it as the window in which a fix counts as roughly current.
     */
    private static final int ONE_MINUTES = 1000 * 60;
    private Boolean isEmulatorMode = false;
    /**
     * Last screen state taken from a screen_state extra. It selects the location update rate in
     * onStartCommand and keeps its value between commands to this instance.
     */
    private String screenState = "on";
    /**
     * 1 when the watched provider was disabled at the last onStartCommand, 0 otherwise.
     */
    public static int networkProviderStatus;
    /**
     * Static so that removeLocationUpdates can detach the listener without holding a service
     * instance.
     */
    private static LocationManager locationManager;
    /**
     * Set from the provider check in onStartCommand and then flipped by the listener's provider
     * callbacks. While true, incoming fixes are ignored.
     */
    private static boolean isProviderDisabled;
    /**
     * Edge flag for networkConnectionReceiver, so that a change is reported only when connectivity
     * actually goes from on to off or back.
     */
    private static boolean isNetworkDisabled;
    // Define a listener that responds to location updates
    private static LocationListener listener;
    /**
     * Provider used for the enabled check and the last known fix. It switches to GPS only in
     * emulator mode.
     */
    String networkProvider = LocationManager.NETWORK_PROVIDER;
    private Boolean isGoodLocation;
    /**
     * Minimum time in ms between location updates: 5 s by default, 300 s when the screen is off
     * with a password set.
     */
    private int minTimeNPBattery = 5000;
    /**
     * Minimum distance in metres between updates: 0 by default, 200 in the low-power case.
     */
    private int minDistanceNPBattery = 0;
    /**
     * Turns connectivity broadcasts into a restart of this service, but only on a real transition.
     * Because isNetworkDisabled starts false, a first "on" broadcast does nothing and a first
     * "off" triggers onNetworkProviderChanged.
     */
    private BroadcastReceiver networkConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isInternetOn(context)) {
                    if (isNetworkDisabled) {
                        isNetworkDisabled = false;
                        onNetworkProviderChanged(true);
                    }
                } else {
                    if (!isNetworkDisabled) {
                        isNetworkDisabled = true;
                        onNetworkProviderChanged(false);
                    }
                }
            }
        }
    };

    public CameraDisableService() {
    }

    /**
     * Writes the default state file "1" then "0", meaning the camera is unblocked. MODE_PRIVATE
     * replaces any existing content. The missing trailing newline does not matter, because
     * readLine still returns the last line. I/O errors are dropped, so the file may stay absent.
     */
    public static void createServiceStateTxtFile(Context context) {
        FileOutputStream fileout = null;
        try {
            fileout = context.openFileOutput(CameraDisableService.serviceStateTxtFile, MODE_PRIVATE);
            OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
            outputWriter.write("1");
            outputWriter.write("\n");
            outputWriter.write("0");
            outputWriter.flush();
            outputWriter.close();
        } catch (IOException e) {
        } finally {
            try {
                if (fileout != null) {
                    fileout.flush();
                    fileout.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds the status notification. Both branches open SimpleCameraDisable when tapped and
     * differ only in text and icon. The notification stays until replaced because auto-cancel is
     * off, and it is posted silently at low priority on the channel from getNotificationChannel.
     */
    private static Notification getNotification(Context context, boolean shouldBlock) {
        PendingIntent pendingIntent;
        String text;
        int icon;
        String channel;
        if (shouldBlock) {
            pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(context, SimpleCameraDisable.class),
                    PendingIntent.FLAG_IMMUTABLE);
            text = (String) context.getText(R.string.notification_camera_disabled);
            icon = R.drawable.off_icon;
        } else {
            pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    new Intent(context, SimpleCameraDisable.class),
                    PendingIntent.FLAG_IMMUTABLE);
            text = (String) context.getText(R.string.notification_camera_enabled);
            icon = R.drawable.on_icon;
        }
        channel = getNotificationChannel(context);
        return new NotificationCompat.Builder(context, channel)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon)
                .setTicker(context.getText(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setContentTitle(context.getText(R.string.notification_title))
                .setContentText(text)
                .build();
    }

    /**
     * Creates the low-importance channel once and returns its id. If the channel already exists it
     * is returned untouched, so later changes here to the name, importance or flags do not reach
     * devices that already have it.
     */
    @TargetApi(26)
    private static String createNotificationChannel(Context context) {
        final NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) {
            return NOTIFICATION_CHANNEL_ID;
        }

        CharSequence name = context.getString(R.string.camera_disable_channel_name);
        String description = context.getString(R.string.camera_disable_channel_description);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        mChannel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(mChannel);

        return NOTIFICATION_CHANNEL_ID;
    }

    @TargetApi(26)
    private static String createNotificationChannelForUnblock(Context context) {
        final NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_UNBLOCK) != null) {
            return NOTIFICATION_CHANNEL_ID_UNBLOCK;
        }

        CharSequence name = context.getString(R.string.camera_disable_channel_name);
        String description = context.getString(R.string.camera_disable_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_UNBLOCK, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        mChannel.setShowBadge(false);
        mNotificationManager.createNotificationChannel(mChannel);

        return NOTIFICATION_CHANNEL_ID_UNBLOCK;
    }

    /**
     * On O and later this makes sure the status channel exists and returns its id. Earlier
     * versions have no channels, so the string returned there only fills the builder's parameter,
     * which NotificationCompat ignores on those versions.
     */
    public static String getNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createNotificationChannel(context);
        } else {
            return context.getString(R.string.camera_disable_channel_name);
        }
    }

    public static String getNotificationChannelForUnblock(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createNotificationChannelForUnblock(context);
        } else {
            return context.getString(R.string.camera_disable_channel_name);
        }
    }

    @TargetApi(16)
    private static Notification getNotificationNoProviders(Context context) {
        String text = (String) context.getText(R.string.notification_no_providers);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                PendingIntent.FLAG_IMMUTABLE);
        String channel = getNotificationChannel(context);

        return new NotificationCompat.Builder(context, channel)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.alert_icon)
                .setTicker(context.getText(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setContentTitle(context.getText(R.string.notification_title))
                .setContentText(text)
                .build();
    }

    /**
     * Reads as many lines as serviceState has slots, two, into a new array. A file with fewer
     * lines leaves null in the missing slots, because readLine returns null at end of file. The
     * method returns null when the file cannot be opened or read.
     */
    public static String[] getServiceStateFromTxtFile(Context context, String fileName) {
        try {
            FileInputStream inputStream = context.openFileInput(fileName);
            StringBuffer sb = new StringBuffer();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader reader = new BufferedReader(inputStreamReader);
            String[] state = new String[CameraDisableService.serviceState.length];

            for (int counter = 0; counter < CameraDisableService.serviceState.length; counter++) {
                String temp = reader.readLine();
                sb.append(temp).append("\n");
                state[counter] = temp;

            }
            reader.close();
            return state;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reposts the status notification under ONGOING_NOTIFICATION, so it replaces the current
     * foreground notification instead of adding another one.
     */
    public static void updateNotification(Context context, boolean blockState) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(ONGOING_NOTIFICATION, getNotification(context, blockState));
    }

    /**
     * Overwrites the state file with one line for each array entry, in order. Callers always pass
     * serviceState, so two lines are written.
     */
    public static void updateServiceStateTxtFile(Context context, String[] state) {
        FileOutputStream fileout = null;
        try {
            fileout = context.openFileOutput(CameraDisableService.serviceStateTxtFile, MODE_PRIVATE);
            OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
            for (int i = 0; i < state.length; i++) {
                outputWriter.write(state[i]);
                outputWriter.write("\n");
            }
            outputWriter.flush();
            outputWriter.close();
        } catch (IOException e) {
        } finally {
            try {
                if (fileout != null) {
                    fileout.flush();
                    fileout.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Judges a new fix first by age, then by accuracy. Example: a fix 30 s newer with accuracy 50
     * against 20 gives accuracyDelta 30, so it is less accurate but not by more than 200. Because
     * it is newer and comes from the same provider, it is accepted.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > ONE_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -ONE_MINUTES;
        boolean isNewer = timeDelta > 0;

        // If it's been more than a minute since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than a minute older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = false;
        boolean isMoreAccurate = false;
        boolean isSignificantlyLessAccurate = false;
        // A fix that reports accuracy 0 is treated as less accurate in every way. It can win only
        // by being more than a minute newer.
        if (location.getAccuracy() == 0.0f) {
            isLessAccurate = true;
            isSignificantlyLessAccurate = true;
        } else {
            isLessAccurate = accuracyDelta > 0;
            isMoreAccurate = accuracyDelta < 0;
            isSignificantlyLessAccurate = accuracyDelta > 200;
        }

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Applies the stored geofence to one fix. The method returns early unless location mode is
     * selected, the provider and internet are available, airplane mode is off and admin rights are
     * held. Inside the radius it blocks, outside it unblocks, and only on a change of
     * cameraStatus. Each change updates the camera, the widget, the notification, both state files
     * and local listeners.
     */
    private void checkLocation(Location bestLocation) {
        int lastOption = MySharedPreference.getInstance(this).getLastSelectedOptionNormal();
        if (lastOption != MySharedPreference.BLOCK_BY_LOC_OPTION) {
            return;
        }
        boolean isInternetOn = NetworkUtils.isInternetOn(this);
        if (isProviderDisabled || !isInternetOn) {
            return;
        }
        if (AppUtils.isAirplaneModeOn(this)) {
            return;
        }
        if (AppUtils.getInstance().isAdminRights(this)) {
            // Both notifications are built up front. Only the one that matches the new state is
            // posted, and only when the state actually changes. These two auto-cancel on tap,
            // unlike those from getNotification.
            PendingIntent enablePendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, SimpleCameraDisable.class),
                    PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builderOnCamera = new NotificationCompat.Builder(this, getNotificationChannel(this));
            builderOnCamera.setContentIntent(enablePendingIntent)
                    .setSmallIcon(R.drawable.on_icon)
                    .setTicker(getText(R.string.notification_camera_enabled))
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSound(null)
                    .setAutoCancel(true)
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_camera_enabled));

            NotificationCompat.Builder builderOffCamera = new NotificationCompat.Builder(this, getNotificationChannel(this));
            builderOffCamera.setContentIntent(enablePendingIntent)
                    .setSmallIcon(R.drawable.off_icon)
                    .setTicker(getText(R.string.notification_camera_disabled))
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setSound(null)
                    .setAutoCancel(true)
                    .setContentTitle(getText(R.string.notification_title))
                    .setContentText(getText(R.string.notification_camera_disabled));

            // Slots 2 and 3 hold a stored latitude and longitude and slot 4 holds a radius, all as
            // text. Values such as "", ".", "-", "-.", "+" and "+." are rejected here because
            // Double.parseDouble would throw on them. Slot 4 needs no such check: the radius field
            // takes whole metres only.
            if (FileUtils.appState[2] == null ||
                    FileUtils.appState[3] == null ||
                    FileUtils.appState[4] == null ||
                    FileUtils.appState[2].equals("") ||
                    FileUtils.appState[3].equals("") ||
                    FileUtils.appState[4].equals("") ||
                    FileUtils.appState[2].equals(".") ||
                    FileUtils.appState[3].equals(".") ||
                    FileUtils.appState[2].equals("-") ||
                    FileUtils.appState[3].equals("-") ||
                    FileUtils.appState[2].equals("-.") ||
                    FileUtils.appState[3].equals("-.") ||
                    FileUtils.appState[2].equals("+") ||
                    FileUtils.appState[3].equals("+") ||
                    FileUtils.appState[2].equals("+.") ||
                    FileUtils.appState[3].equals("+.") ||
                    bestLocation == null) {
                return;
            }

            float[] distance = new float[1];
            Location.distanceBetween(
                    Double.parseDouble(FileUtils.appState[2]),
                    Double.parseDouble(FileUtils.appState[3]),
                    bestLocation.getLatitude(),
                    bestLocation.getLongitude(),
                    distance);
            // Location.distanceBetween writes the distance in metres into distance[0], so
            // appState[4] is compared as a metre radius. For example, a fix 150 m from the stored
            // point with a radius of 200 is inside, so the camera gets blocked.
            if (distance[0] <= Float.parseFloat(FileUtils.appState[4])) {
                // Status 0, the value after onCreate, counts as a change both ways. This lets the
                // first fix after a start always apply its side of the radius.
                if(cameraStatus == 1 || cameraStatus == 0) {
                    cameraStatus = 2;
                    // On Q and later the block is the availability callback that opens the
                    // blocking screen. Earlier versions use the device-policy helper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        setUpCameraCallbacks();
                    } else {
                        AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                    }
                    ToggleWidgetService.UpdateWidgetIcon(this, true);
                    notificationManager.notify(ONGOING_NOTIFICATION, builderOffCamera.build());
                    // Slot 1 is reset to "0" on every write made by this service.
                    serviceState[0] = String.valueOf(cameraStatus);
                    serviceState[1] = "0";
                    updateServiceStateTxtFile(getApplicationContext(), serviceState);
                    // Local listeners get state "1" here for a block. The onStartCommand paths
                    // send "2" for a block, so a receiver has to handle both values.
                    Intent intent = new Intent("camera_update_by_loc");
                    intent.putExtra("state", "1");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    // Slot 1 of StateFile.txt is set to "2" on every geofence change, in both
                    // directions.
                    String[] stateFromTxtFile = FileUtils.getInstance().getStateFromTxtFile(getApplicationContext(), "StateFile.txt");
                    stateFromTxtFile[1] = "2";
                    Logger.e("Update App State from checkLocation");
                    FileUtils.getInstance().updateStateTxtFile(getApplicationContext(), stateFromTxtFile);
                }
            } else {
                // Outside the radius: only a blocked or initial status switches to unblocked, so
                // repeated fixes outside do nothing.
                if(cameraStatus == 2 || cameraStatus == 0) {
                    cameraStatus = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        removeCameraCallbacks();
                    } else {
                        AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                    }
                    ToggleWidgetService.UpdateWidgetIcon(this, false);
                    notificationManager.notify(ONGOING_NOTIFICATION, builderOnCamera.build());
                    serviceState[0] = String.valueOf(cameraStatus);
                    serviceState[1] = "0";
                    updateServiceStateTxtFile(getApplicationContext(), serviceState);
                    Intent intent = new Intent("camera_update_by_loc");
                    intent.putExtra("state", "0");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    String[] stateFromTxtFile = FileUtils.getInstance().getStateFromTxtFile(getApplicationContext(), "StateFile.txt");
                    stateFromTxtFile[1] = "2";
                    Logger.e("Update App State from checkLocation else");
                    FileUtils.getInstance().updateStateTxtFile(getApplicationContext(), stateFromTxtFile);
                }
            }
        }
    }


    /**
     * Null-safe equality: two null providers count as the same, and a null never matches a named
     * provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Kills the background processes of one installed package, found by exact package name, never
     * those of this app. If the name matches no installed package, nothing happens. The system
     * call needs the KILL_BACKGROUND_PROCESSES permission.
     */
    private void killAppBypackage(String packageName) {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String ourPackage = getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            if (!packageInfo.packageName.equals(ourPackage)) {
                if (packageInfo.packageName.equals(packageName)) {
                    activityManager.killBackgroundProcesses(packageInfo.packageName);
                }
            }
        }
    }

    /**
     * Outside location mode this does nothing. Otherwise it restarts the service with
     * PROVIDER_MODE_CHANGED, and onStartCommand then decides the block from fresh provider and
     * network readings.
     */
    private void onNetworkProviderChanged(boolean enabled) {
        int lastOption = MySharedPreference.getInstance(this).getLastSelectedOptionNormal();
        if (lastOption != MySharedPreference.BLOCK_BY_LOC_OPTION) {
            return;
        }
        Intent intent = new Intent(this, CameraDisableService.class);
        intent.putExtra("starterApp", PROVIDER_MODE_CHANGED);
        startService(intent);
    }

    /**
     * cameraManager is only assigned on Q and later, so on earlier versions this just clears the
     * flag.
     */
    private void removeCameraCallbacks() {
        if (cameraManager != null && cameraAvailabilityCallback != null) {
            cameraManager.unregisterAvailabilityCallback(cameraAvailabilityCallback);
        }
        isAndroidQCameraDisabled = false;
    }

    /**
     * Detaches the current static listener. onStartCommand calls it before building a new
     * listener, so only one listener stays registered.
     */
    public static void removeLocationUpdates() {
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Availability events arrive for every camera on the device, including when another app opens
     * one. The camera id is not looked at.
     */
    private final CameraManager.AvailabilityCallback cameraAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(@NonNull String cameraId) {
            super.onCameraAvailable(cameraId);
        }

        // A camera went into use: show the blocking screen unless it is already visible
        @Override
        public void onCameraUnavailable(@NonNull String cameraId) {
            super.onCameraUnavailable(cameraId);
            // The visibility flag in the application class keeps a burst of events for several
            // cameras from stacking several blocking screens.
            if (!SimpleCameraDisableApp.isAndroidQCameraBlockedActivityVisible) {
                startCameraBlockActivity();
            }
        }
    };

    /**
     * Needs cameraManager, which onStartCommand fetches on Q and later. Passing a null handler
     * delivers the callbacks on the calling thread's looper.
     */
    private void setUpCameraCallbacks() {
        cameraManager.registerAvailabilityCallback(cameraAvailabilityCallback, null);
        isAndroidQCameraDisabled = true;
    }

    private void startCameraBlockActivity() {
        // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from here.
        Intent intent = new Intent(this, AndroidQCameraBlockedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Promotes the service with the given notification under ONGOING_NOTIFICATION, passing the
     * special-use foreground type on Q and later.
     */
    private void startForeground(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(ONGOING_NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(ONGOING_NOTIFICATION, notification);
        }
    }

    /**
     * Static shortcut for other classes. It applies the block through the device-policy helper,
     * updates the widget and sets cameraStatus to 2 or 1. It does not touch the state file or the
     * notification.
     */
    public static void switchCamera(Context context, Boolean isBlock) {
        AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(context, isBlock);
        ToggleWidgetService.UpdateWidgetIcon(context, isBlock);
        if (isBlock) {
            cameraStatus = 2;
        } else {
            cameraStatus = 1;
        }
    }

    /**
     * unregisterReceiver throws if the receiver was never registered. That happens whenever
     * location mode was not active, so onDestroy relies on this catch.
     */
    private void switchOffNetworkListener() {
        try {
            unregisterReceiver(networkConnectionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Registered each time location mode starts in onStartCommand, so connectivity changes lead
     * back into onNetworkProviderChanged.
     */
    private void switchOnNetworkListener() {
        registerReceiver(networkConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder receives this service before it is returned, so bound clients reach this
        // instance.
        cameraDisableServiceBind.onBind(this);
        return cameraDisableServiceBind;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate, hash - " + hashCode());
        // With the manual option selected, onCreate stops here. The state file, the screen
        // receiver and the lat_lon_changed receiver are then not set up, and serviceIsRunning and
        // isServiceExisting stay as they were.
        boolean isBlockedByAppWidget
                = MySharedPreference.getInstance(this).getLastSelectedOption() == MySharedPreference.BLOCK_MANUALLY_OPTION;
        if (isBlockedByAppWidget) {
            return;
        }
        isServiceExisting = true;
        if (!getFileStreamPath(serviceStateTxtFile).exists()) {
            createServiceStateTxtFile(this);
        }
        // Geofence edits from the app arrive here. See mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("lat_lon_changed"));
        serviceIsRunning = 1;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        // Screen on and off broadcasts can only be received by a receiver registered at runtime,
        // which is why this is not in the manifest.
        registerReceiver(mReceiver, filter);
        // При первом запуске приложения статус камеры "Разрешен"
        cameraStatus = 0;

        // isEmulatorMode is fixed at false, so the network provider stays in use.
        if (isEmulatorMode) {
            networkProvider = LocationManager.GPS_PROVIDER;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy, hash - " + hashCode());
        // Runs before the other cleanup and is protected by its own catch, since this receiver is
        // only registered in location mode.
        switchOffNetworkListener();
        isServiceExisting = false;
        // Не снимая листенера нельзя быть уверенным, что не будет утечки
        if (serviceIsRunning == 1) {
            if (locationManager != null) {
                locationManager.removeUpdates(listener);
            }

            // The password file is read again here, so a password set while the service ran is
            // taken into account.
            FileUtils.passAndRate =
                    FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");
            if (!FileUtils.passAndRate[0].equals("NoPasswordForMeToday")) {
                // Блокировка камеры отключается при остановке сервиса, если у пользователя был пароль - блокируем
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setUpCameraCallbacks();
                } else {
                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                }
                ToggleWidgetService.UpdateWidgetIcon(this, true);
                cameraStatus = 2;
            }
        }
        // Writes the final cameraStatus, including a re-block from just above, so that a later
        // boot start restores it.
        serviceState[0] = String.valueOf(cameraStatus);
        serviceState[1] = "0";
        updateServiceStateTxtFile(getApplicationContext(), serviceState);
        // Removes the foreground notification together with the foreground state.
        stopForeground(true);
        if (mReceiver != null) {
            try {
                // Both receivers were registered together in onCreate, so a non-null mReceiver
                // shows that both need removing.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                Log.e("REE", "onDestroy: ", e);
            }
        }

        removeCameraCallbacks();

        serviceIsRunning = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Nulling cameraManager makes the next onStartCommand fetch it again before any
            // callback is registered.
            if (cameraManager != null) {
                cameraManager.unregisterAvailabilityCallback(cameraAvailabilityCallback);
                cameraManager = null;
            }
        }
        // Removes the 1x1 overlay added by a manual block. windowManager is set together with
        // overlayView, so it is non-null here.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Log.d(LOG_TAG, "onStartCommand - " + intent);

        // From O on, a service started with startForegroundService must call startForeground soon.
        // The empty placeholder meets that at once, and every branch below replaces it under the
        // same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startNotificationAndForegroundService();
        }

        try {
            if (cameraManager == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            }
            // ScreenReceiver sends "on", "off" or "off_with_password", stored here as on, off and
            // password_off. Any other value keeps the previous screenState.
            if (intent != null && intent.hasExtra("screen_state")) {
                String screen_state = intent.getStringExtra("screen_state");
                if (screen_state.equals("on")) {
                    screenState = "on";
                } else if (screen_state.equals("off")) {
                    screenState = "off";
                } else if (screen_state.equals("off_with_password")) {
                    screenState = "password_off";
                }
            }
            // Define a listener that responds to location updates
            removeLocationUpdates();
            // A fresh listener is made for each command. A fix is kept only while the provider is
            // on and isBetterLocation accepts it, and then checkLocation evaluates it. A fix that
            // is the same object as bestLocation is always taken.
            listener = new LocationListener() {
                public void onLocationChanged(Location location) {

                    if (!isProviderDisabled) {
                        if (location != bestLocation) {
                            // Only use the location if it's significantly better than the previous location
                            isGoodLocation = isBetterLocation(location, bestLocation);
                        } else {
                            isGoodLocation = true;
                        }

                        if (isGoodLocation) {
                            bestLocation = location;
                            checkLocation(location);
                        }
                    }
                }

                @SuppressLint("MissingPermission")
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                // Only network-provider transitions count. The isProviderDisabled check makes a
                // repeated enable report do nothing.
                public void onProviderEnabled(String provider) {
                    if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                        if (isProviderDisabled) {
                            isProviderDisabled = false;
                            onNetworkProviderChanged(true);
                        }
                    }
                }

                // A disable first sets the flag, which makes onLocationChanged ignore fixes until
                // onStartCommand or onProviderEnabled runs again.
                public void onProviderDisabled(String provider) {
                    if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                        if (!isProviderDisabled) {
                            isProviderDisabled = true;
                            onNetworkProviderChanged(false);
                        }
                    }
                }
            };
            Context ctx = this;
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean isInternetOn = NetworkUtils.isInternetOn(ctx);
            // Fresh readings drive the branches below. networkProviderStatus records them as 1 for
            // a disabled provider and 0 for an enabled one.
            isProviderDisabled = !locationManager.isProviderEnabled(networkProvider);
            networkProviderStatus = isProviderDisabled ? 1 : 0;

            // The geofence is reloaded from StateFile.txt on each command. checkLocation reads its
            // latitude, longitude and radius from slots 2 to 4.
            FileUtils.appState =
                    FileUtils.getInstance().getStateFromTxtFile(getApplicationContext(), "StateFile.txt");
            boolean isAirplaneModeOn = AppUtils.isAirplaneModeOn(this);

            // These four starters re-decide the block from live conditions. The screen receiver's
            // SCREEN_ONOF and a sticky restart with a null intent fall through to the last else
            // instead.
            if (intent != null && (
                    intent.getStringExtra("starterApp").equals(SIMPLE_STARTED) ||
                            intent.getStringExtra("starterApp").equals("BOOT_RECEIVER") ||
                            intent.getStringExtra("starterApp").equals(PROVIDER_MODE_CHANGED) ||
                            intent.getStringExtra("starterApp").equals(AIRPLANE_MODE_CHANGED)
            )) {
                // Provider and airplane changes only matter while option 2 is selected. Otherwise
                // the command ends early with START_STICKY and does not call startForeground
                // with a state notification.
                if (intent.getStringExtra("starterApp").equals(PROVIDER_MODE_CHANGED) ||
                        intent.getStringExtra("starterApp").equals(AIRPLANE_MODE_CHANGED)) {
                    int lastOption = MySharedPreference.getInstance(this).getLastSelectedOptionNormal();
                    if (lastOption != MySharedPreference.BLOCK_BY_LOC_OPTION) {
                        return START_STICKY;
                    }
                }
                Log.d(LOG_TAG, "NOT STARTER_SET_NOTIFICATION_VIEW");
                Notification notification;
                // After a reboot, cameraStatus comes back from slot 0 of the service state file
                // written in onDestroy and by checkLocation.
                if (intent.getStringExtra("starterApp").equals("BOOT_RECEIVER")) {
                    serviceState =
                            getServiceStateFromTxtFile(getApplicationContext(), serviceStateTxtFile);
                    cameraStatus = Integer.parseInt(serviceState[0]);
                } else if (intent.getStringExtra("starterApp").equals(SIMPLE_STARTED) ||
                        intent.getStringExtra("starterApp").equals(PROVIDER_MODE_CHANGED)) {
                    // For app or provider starts, the current device-policy flag is the starting
                    // point: disabled gives 2 and enabled gives 1. If the call throws,
                    // cameraStatus keeps its old value. An airplane-mode start keeps the old value
                    // too.
                    boolean isCameraDisabled = true;
                    try {
                        isCameraDisabled = AppUtils.getInstance().getDevicePolicyManager().getCameraDisabled(AppUtils.getInstance().getComponentName());
                        cameraStatus = isCameraDisabled ? 2 : 1;
                    } catch (Exception e) {
                        Log.e("DISABLE", Log.getStackTraceString(e));
                    }
                }
                // Airplane mode takes priority over the network and provider checks. A stored
                // password keeps the camera blocked, and no password unblocks it.
                if (isAirplaneModeOn) {
                    FileUtils.passAndRate =
                            FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");
                    if (FileUtils.passAndRate[0] != null && !FileUtils.passAndRate[0].equals("NoPasswordForMeToday")) {
                        notification = getNotification(this, true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            setUpCameraCallbacks();
                        } else {
                            AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                        }
                        ToggleWidgetService.UpdateWidgetIcon(this, true);
                        cameraStatus = 2;
                    } else {
                        notification = getNotification(this, false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            removeCameraCallbacks();
                        } else {
                            AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                        }
                        ToggleWidgetService.UpdateWidgetIcon(this, false);
                        cameraStatus = 1;
                    }
                } else {
                    // Without internet no fix can be trusted, so the password decides. Listeners
                    // get location_provider false on a block, or state "0" on an unblock.
                    if (!isInternetOn) {
                        FileUtils.passAndRate =
                                FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");
                        if (FileUtils.passAndRate[0] != null && !FileUtils.passAndRate[0].equals("NoPasswordForMeToday")) {
                            notification = getNotification(this, true);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                setUpCameraCallbacks();
                            } else {
                                AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                            }
                            ToggleWidgetService.UpdateWidgetIcon(this, true);
                            cameraStatus = 2;
                            Intent cameraStateUpdate = new Intent("camera_update_by_loc");
                            cameraStateUpdate.putExtra("location_provider", false);
                            LocalBroadcastManager.getInstance(this).sendBroadcast(cameraStateUpdate);
                        } else {
                            notification = getNotification(this, false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                removeCameraCallbacks();
                            } else {
                                AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                            }
                            ToggleWidgetService.UpdateWidgetIcon(this, false);
                            cameraStatus = 1;
                            Intent cameraStateUpdate = new Intent("camera_update_by_loc");
                            cameraStateUpdate.putExtra("state", "0");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(cameraStateUpdate);
                        }
                    } else {
                        // The provider is off, so the no-providers notification is shown whatever
                        // the password. The password still decides whether the camera is blocked.
                        if (isProviderDisabled) {
                            notification = getNotificationNoProviders(this);
                            FileUtils.passAndRate =
                                    FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");
                            if (FileUtils.passAndRate[0] != null && !FileUtils.passAndRate[0].equals("NoPasswordForMeToday")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    setUpCameraCallbacks();
                                } else {
                                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                                }
                                ToggleWidgetService.UpdateWidgetIcon(this, true);
                                cameraStatus = 2;
                                Intent cameraStateUpdate = new Intent("camera_update_by_loc");
                                cameraStateUpdate.putExtra("location_provider", false);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(cameraStateUpdate);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    removeCameraCallbacks();
                                } else {
                                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                                }
                                ToggleWidgetService.UpdateWidgetIcon(this, false);
                                cameraStatus = 1;
                            }
                        } else {
                            // Network and provider are both available, so the current cameraStatus
                            // is re-applied as it is. The location check further down may then
                            // flip it.
                            if (cameraStatus == 2) {
                                notification = getNotification(this, true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    setUpCameraCallbacks();
                                } else {
                                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
                                }
                                ToggleWidgetService.UpdateWidgetIcon(this, true);
                                Intent cameraStateUpdate = new Intent("camera_update_by_loc");
                                cameraStateUpdate.putExtra("state", "2");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(cameraStateUpdate);
                            } else {
                                notification = getNotification(this, false);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    removeCameraCallbacks();
                                } else {
                                    AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
                                }
                                ToggleWidgetService.UpdateWidgetIcon(this, false);
                                Intent cameraStateUpdate = new Intent("camera_update_by_loc");
                                cameraStateUpdate.putExtra("state", "0");
                                LocalBroadcastManager.getInstance(this).sendBroadcast(cameraStateUpdate);
                            }
                        }
                    }
                }
                // All four outcomes above meet here, so exactly one status notification replaces
                // the placeholder.
                startForeground(notification);
            } else if (intent != null && intent.hasExtra("starterApp") && intent.getStringExtra("starterApp").equals(STARTER_SET_NOTIFICATION_VIEW)) {
                boolean isShouldBlockNow = intent.getBooleanExtra(SET_NOTIFICATION_SHOULD_BLOCK, false);
                Notification notification = getNotification(this, isShouldBlockNow);
                startForeground(notification);
            } else if (intent != null && intent.hasExtra("starterApp") && intent.getStringExtra("starterApp").equals(STARTER_MANUAL_BLOCK)) {
                boolean isShouldBlockNow = intent.getBooleanExtra(SET_NOTIFICATION_SHOULD_BLOCK, true);
                Notification notification = getNotification(this, isShouldBlockNow);
                startForeground(notification);
                // A 1x1 overlay window is added once while a manual block is active and removed
                // again in onDestroy. Adding it requires overlay permission, and if that fails the
                // exception is swallowed by the outer catch.
                if (overlayView == null) {
                    overlayView = LayoutInflater.from(this).inflate(R.layout.nearly_invisible_overlay_layout, null);
                    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            1,
                            1,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            PixelFormat.RGB_888);
                    params.gravity = Gravity.TOP;
                    params.x = 0;
                    params.y = 0;

                    windowManager.addView(overlayView, params);
                }
                // cameraManager is only assigned on Q and above, so the callback is registered
                // there only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setUpCameraCallbacks();
                }
            } else {
                Log.d(LOG_TAG, "What should I do?!");
                // A screen restart keeps the current state: its notification replaces the placeholder.
                startForeground(getNotification(this, cameraStatus == 2 || isAndroidQCameraDisabled));
            }
            // "off" keeps the last rate. "on" uses 5 s and 0 m, except on a boot start, where the
            // screen is checked directly. For example, a boot with the screen dark uses 300,000 ms
            // and 200 m, updates every five minutes.
            if (screenState.equals("off")) {
            } else if (screenState.equals("on")) {
                // A sticky restart with a null intent takes the default rate.
                if (intent != null && intent.getStringExtra("starterApp").equals("BOOT_RECEIVER")) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    boolean screenOn = false;
                    // PowerManager.isInteractive exists from API 20 (KITKAT_WATCH). Older versions
                    // only have isScreenOn.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        screenOn = powerManager.isInteractive();
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                        screenOn = powerManager.isScreenOn();
                    }
                    if (screenOn) {
                        minDistanceNPBattery = 0;
                        minTimeNPBattery = 5000;
                    } else {
                        minTimeNPBattery = 300000;
                        minDistanceNPBattery = 200;
                    }
                } else {
                    minDistanceNPBattery = 0;
                    minTimeNPBattery = 5000;
                }
            } else if (screenState.equals("password_off")) {
                minTimeNPBattery = 300000;
                minDistanceNPBattery = 200;
            }

            // Если выбрана опция "без разрешений, реагировать на смену геолокации" запускается геопозиция
            if (MySharedPreference.getInstance(ctx).getLastSelectedOptionNormal() == MySharedPreference.BLOCK_BY_LOC_OPTION) {
                // The last known fix is checked only when the internet is on, and it may be null
                // if the provider has none.
                if (isInternetOn) {
                    location = locationManager.getLastKnownLocation(networkProvider);
                    if (location != null) {
                        checkLocation(location);    // Проверка геопозиции при инициализации сервиса
                    }
                }
                // Updates always come from the network provider, at the rate chosen above, and go
                // to the listener just built.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeNPBattery,
                        minDistanceNPBattery, listener);
                switchOnNetworkListener();
            }
        } catch (Exception e) {
            Log.d(LOG_TAG, Log.getStackTraceString(e));
        }
        // START_STICKY has the system restart a killed service with a null intent. That intent
        // reaches the final else branch, which posts a notification for the current state.
        return START_STICKY;
    }

    /**
     * Creates its own low-importance channel, cmr_dsb_sv_v2, and posts a blank notification as the
     * first foreground notification. Creating a channel that already exists is allowed, so calling
     * this on every command is fine. Only onStartCommand on O and later calls it.
     */
    public void startNotificationAndForegroundService() {
        NotificationChannel notificationChannel = new NotificationChannel("cmr_dsb_sv_v2", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableVibration(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "cmr_dsb_sv_v2")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setContentTitle("")
                .setContentText("");
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(ONGOING_NOTIFICATION, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(ONGOING_NOTIFICATION, notification);
        }
    }

    /**
     * Turns screen on and off broadcasts into screen_state restarts of the service, which then
     * pick the location rate. Location updates are stopped first on screen-off, and also on
     * screen-on when a password is set. onStartCommand re-requests them only in location mode.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        private String screenNow;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The password file is read on every screen event, so the marker check below always
            // reflects the current password.
            FileUtils.passAndRate =
                    FileUtils.getInstance().getPasswordFromTxtFile(getApplicationContext(), "encFile.txt");
            // The NoPasswordForMeToday marker in slot 0 counts as no password. In that case
            // screen-off sends "off", which keeps the current rate, and screen-on sends "on".
            if (FileUtils.passAndRate[0].equals("NoPasswordForMeToday")) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    screenNow = "off";
                    locationManager.removeUpdates(listener);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    screenNow = "on";
                }
            } else {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    locationManager.removeUpdates(listener);
                    screenNow = "on";
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    locationManager.removeUpdates(listener);
                    // With a password, screen-off sends off_with_password, which onStartCommand
                    // turns into the slow 300 s and 200 m rate.
                    screenNow = "off_with_password";
                }
            }
            Intent intent1 = new Intent(context, CameraDisableService.class);
            intent1.putExtra("screen_state", screenNow);
            // SCREEN_ONOF matches no starter branch in onStartCommand, so the restart only
            // refreshes the notification, the screen state and the location updates.
            intent1.putExtra("starterApp", "SCREEN_ONOF");
            context.startService(intent1);
        }
    }

    /**
     * Applies one geofence edit sent as a two-item array of slot index and new value. For example,
     * ["4", "250"] sets the radius to 250 m. The last accepted fix is then checked again without
     * waiting for a new one, but only if there is such a fix and the provider is on.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] textStr = intent.getStringArrayExtra("appStateChanged");
            FileUtils.appState[Integer.parseInt(textStr[0])] = textStr[1];
            boolean isEnabled = locationManager.isProviderEnabled(networkProvider);
            if (bestLocation != null && isEnabled) {
                checkLocation(bestLocation);
            }
        }
    };
}
