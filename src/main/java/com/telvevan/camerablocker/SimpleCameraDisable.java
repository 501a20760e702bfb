/*
 * Runs the launcher screen from shared static state that FileUtils holds. `appState[0]` is `"1"`
 * once device admin was granted, `appState[1]` holds the running mode (`"0"` none, `"1"` manual,
 * `"2"` location, `"3"` time), and `appState[6]` is `"1"` for pro users. `onCreate` prepares the
 * files, loads that state, builds the drawer, ads and row listeners, and registers a local
 * receiver. `onResume` and the receiver reload state and redraw through `updateView`. Taps go
 * through `selectOption`, which picks an option, and `onCircleClicked`, which starts or releases
 * that option's mode. Every write to the state file goes through a fresh read first.
 */
package com.telvevan.camerablocker;

import android.app.TimePickerDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.application.SimpleCameraDisableApp;
import com.telvevan.camerablocker.receivers.UnblockCameraReceiver;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.services.ToggleWidgetService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.AboutActivity;
import com.telvevan.camerablocker.ui.activity.BaseActivity;
import com.telvevan.camerablocker.ui.activity.BuyProVersionActivity;
import com.telvevan.camerablocker.ui.activity.DisableByLocationActivity;
import com.telvevan.camerablocker.ui.activity.SetPasswordActivity;
import com.telvevan.camerablocker.ui.activity.SettingsActivity;
import com.telvevan.camerablocker.ui.activity.WhiteListActivity;
import com.telvevan.camerablocker.ui.views.SemiCircle;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Launcher screen: shows whether the camera is blocked, lets the user pick the blocking option
 * (manual, by location, by time) and switch it on or off with the circle.
 */
public class SimpleCameraDisable extends BaseActivity {

    // Filled by SimpleCameraDisable_ViewBinding.
    DrawerLayout mDrawerLayout;
    ListView mDrawerMenu;
    FrameLayout mDrawerView;
    View mDrawerScrim;
    Toolbar toolbar;
    TextView tvToolBarTitle;
    SemiCircle semiCircle;
    ImageView ivCameraDisable;
    ImageView ivCircleState;
    RelativeLayout rlArrow;
    TextView tvCameraStatus;
    TextView tvCircleStatus;
    RelativeLayout rlCircleBg;
    ImageView icArrow;
    ImageView icCircleIcon;
    ImageView ivCircleProImage;
    ImageView ivCircleProImageTime;
    ImageView ivUninstall;
    RelativeLayout locationBtn;
    RelativeLayout timeLayout;
    RelativeLayout manualBlock;
    ImageView manualImage;
    TextView tvCameraIs;
    RelativeLayout rlIconTextCircle;
    TextView tvUninstallText;
    AdView mAdView;
    /**
     * The rating prompt panel, hidden until `onCreate` finds the launch counter at the trigger
     * value, and hidden again by any of its three buttons.
     */
    View dialogRate;

    /**
     * Package of the app answering the still-image camera intent; "" when none does. Read by
     * UseCameraNowService, possibly in a process where this screen never opened.
     */
    public static String defaultCameraAppPackageName;
    /**
     * Computed once, together with the camera package, when the class is first loaded.
     */
    public static boolean isEmulatorMode;

    static {
        // Runs once per process, the first time the class is used and before any instance exists.
        // It relies on `SimpleCameraDisableApp.getInstance()` already being set at that point.
        PackageManager packageManager = SimpleCameraDisableApp.getInstance().getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(
                new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            defaultCameraAppPackageName = resolveInfo.activityInfo.packageName;
        } else {
            defaultCameraAppPackageName = "";
        }
        isEmulatorMode = AppUtils.getInstance().isEmulator();
    }

    /**
     * `onCreate` compares the launch counter with this value minus one, so the panel appears when
     * the counter equals 4.
     */
    private static final int RATE_DIALOG_LAUNCH = 5;
    /**
     * Twelve-hour form with an AM/PM marker, always in `Locale.US`, so the stored strings do not
     * change with the device language; for example, 21:05 is stored as "09:05 PM".
     */
    private static final String TIME_FORMAT = "hh:mm a";

    /**
     * Parallel to the drawer's label list, so row i opens `drawerTargets[i]`; both lists must be
     * appended together and in the same order.
     */
    private final List<Class<?>> drawerTargets = new ArrayList<>();
    /**
     * Kept so that `onDestroy` unregisters the same instance that `onCreate` registered.
     */
    private UpdateReceiver updateReceiver;

    /**
     * Re-reads the state on the other parts' update broadcasts; "finish_main_view" closes the
     * screen.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closing returns at once, because reloading state for a screen that is going away is
            // pointless.
            if ("finish_main_view".equals(intent.getAction())) {
                finish();
                return;
            }
            // The state and password are reloaded before `updateView`, because it and
            // `isPasswordSet` read only the in-memory copies that another component has just
            // changed on disk.
            FileUtils.getInstance().initState(SimpleCameraDisable.this);
            FileUtils.getInstance().initPassword(SimpleCameraDisable.this);
            updateView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: `ButterKnife.bind` must fill the views before any of them is used,
        // and the files must exist and be loaded before `isFreeUser` (which reads `appState[6]`)
        // decides the drawer and ad layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_camera_disable);
        ButterKnife.bind(this);

        // Element [1] of the result is the launch counter checked below against
        // `RATE_DIALOG_LAUNCH`.
        Object[] filesResult = FileUtils.getInstance().createAndCheckFiles(this);
        FileUtils.getInstance().initState(this);
        FileUtils.getInstance().initPassword(this);
        FileUtils.getInstance().initDayTime(this);

        setSupportActionBar(toolbar);
        // Safe to dereference right after `setSupportActionBar(toolbar)`. The built-in title is
        // hidden so that only `tvToolBarTitle` shows the name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolBarTitle.setText(R.string.app_name);
        setUpDrawer();

        // Free users get a banner ad; pro users lose the banner and the two pro badges shown on
        // the circle.
        if (isFreeUser()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
            ivCircleProImage.setVisibility(View.GONE);
            ivCircleProImageTime.setVisibility(View.GONE);
        }

        // The launch counter is null on a fresh install and 1 on the second launch.
        if (filesResult[1] != null && (Integer) filesResult[1] == RATE_DIALOG_LAUNCH - 1) {
            dialogRate.setVisibility(View.VISIBLE);
        }

        manualBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption(MySharedPreference.BLOCK_MANUALLY_OPTION);
            }
        });
        // For free users the location and time rows open the purchase screen and leave the
        // selection unchanged. For pro users the follow-up screen or picker opens only when
        // `selectOption` returned true, meaning no password prompt took over.
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFreeUser()) {
                    startActivity(new Intent(SimpleCameraDisable.this, BuyProVersionActivity.class));
                } else if (selectOption(MySharedPreference.BLOCK_BY_LOC_OPTION)) {
                    startActivity(new Intent(SimpleCameraDisable.this, DisableByLocationActivity.class));
                }
            }
        });
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFreeUser()) {
                    startActivity(new Intent(SimpleCameraDisable.this, BuyProVersionActivity.class));
                } else if (selectOption(MySharedPreference.BLOCK_BY_DAY_OPTION)) {
                    askStartTime();
                }
            }
        });

        // Registered in `onCreate` and removed in `onDestroy`, so the screen keeps reloading while
        // stopped. `LocalBroadcastManager` delivers only broadcasts sent inside this process.
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("camera_update_by_loc");
        filter.addAction("password_update");
        filter.addAction("camera_widget_state_change");
        filter.addAction("app_update");
        filter.addAction("widget-change-camera-state");
        filter.addAction("finish_main_view");
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        FileUtils.getInstance().initState(this);
        FileUtils.getInstance().initPassword(this);
        updateView();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private void setUpDrawer() {
        // Pro users get four entries and free users a fifth that opens the purchase screen; for
        // example, position 2 always opens `SetPasswordActivity`.
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.txt_whitelist));
        drawerTargets.add(WhiteListActivity.class);
        labels.add(getString(R.string.configuration_menu));
        drawerTargets.add(SettingsActivity.class);
        labels.add(getString(R.string.title_set_password));
        drawerTargets.add(SetPasswordActivity.class);
        labels.add(getString(R.string.txt_about));
        drawerTargets.add(AboutActivity.class);
        if (isFreeUser()) {
            labels.add(getString(R.string.main_buy_pro));
            drawerTargets.add(BuyProVersionActivity.class);
        }
        mDrawerMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        mDrawerMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the new screen starts, so that it is shut on return.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                Intent intent = new Intent(SimpleCameraDisable.this, drawerTargets.get(position));
                // AboutActivity reads where it was opened from.
                intent.putExtra("fromWhere", "Main");
                startActivity(intent);
            }
        });

        // The toggle puts the menu button into the toolbar.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.main_drawer_open, R.string.main_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // Matches the toolbar icon to the drawer's current open or closed state.
        drawerToggle.syncState();
    }

    private boolean isFreeUser() {
        // Anything other than exactly "1", including null, counts as free. The result is only
        // meaningful after `initState` has loaded `appState`.
        return !"1".equals(FileUtils.appState[6]);
    }

    private boolean isPasswordSet() {
        String password = FileUtils.passAndRate[0];
        // A null entry, or the `FileUtils.noPassword` marker, both count as no password.
        return password != null && !password.equals(FileUtils.noPassword);
    }

    private void askForPassword() {
        // Protected actions open `SetPasswordActivity` instead, and each caller returns without
        // changing any state.
        startActivity(new Intent(this, SetPasswordActivity.class));
    }

    /**
     * StateFile [1] value of a selected option: by time "3", manual "1", by location "2".
     */
    private static String modeOf(int option) {
        // Any option other than by-day and by-location, including an unknown value, maps to manual
        // "1".
        switch (option) {
            case MySharedPreference.BLOCK_BY_DAY_OPTION:
                return "3";
            case MySharedPreference.BLOCK_BY_LOC_OPTION:
                return "2";
            default:
                return "1";
        }
    }

    private void updateView() {
        // Blocked follows the running mode: manual always, time only inside the stored window,
        // location only while `CameraDisableService.cameraStatus` is 2; "0" or any other value
        // shows allowed.
        String mode = FileUtils.appState[1];
        boolean blocked = "1".equals(mode)
                || ("3".equals(mode) && AppUtils.getInstance().isInsideTimeWindow(this))
                || ("2".equals(mode) && CameraDisableService.cameraStatus == 2);
        int color = ContextCompat.getColor(this, blocked ? R.color.blocked : R.color.allowed);

        tvCameraIs.setText(R.string.main_camera_is);
        tvCameraStatus.setText(blocked ? R.string.main_status_blocked : R.string.main_status_allowed);
        tvCameraStatus.setTextColor(color);
        ivCircleState.setColorFilter(color);
        ivCameraDisable.setVisibility(blocked ? View.VISIBLE : View.INVISIBLE);

        int option = MySharedPreference.getInstance(this).getLastSelectedOption();
        // The circle offers "turn off" only when the selected option's own mode is running. For
        // example, with location selected and time mode "3" running, it offers "turn on", while
        // the status still shows blocked inside the time window.
        tvCircleStatus.setText(modeOf(option).equals(mode)
                ? R.string.main_circle_turn_off : R.string.main_circle_turn_on);
        manualBlock.setSelected(option == MySharedPreference.BLOCK_MANUALLY_OPTION);
        locationBtn.setSelected(option == MySharedPreference.BLOCK_BY_LOC_OPTION);
        timeLayout.setSelected(option == MySharedPreference.BLOCK_BY_DAY_OPTION);
    }

    /**
     * Makes option the selected one, releasing a block of another mode first. Returns false when
     * that release needs the password first.
     */
    private boolean selectOption(int option) {
        String mode = FileUtils.appState[1];
        // Nothing is released when no mode runs or the running mode belongs to this option. For
        // example, with manual "1" running and the time row tapped, the block is released and time
        // is selected, unless a password is set, in which case the selection stays as it was.
        if (!"0".equals(mode) && !modeOf(option).equals(mode)) {
            if (isPasswordSet()) {
                askForPassword();
                return false;
            }
            releaseBlock();
        }
        MySharedPreference.getInstance(this).setLastSelectedOption(option);
        updateView();
        return true;
    }

    private void saveMode(String mode) {
        // The whole file is reread before slot [1] changes, so that values other components wrote
        // since the last load are not overwritten with stale ones. The result also replaces the
        // shared `FileUtils.appState` array.
        FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(this, FileUtils.stateTxtFile);
        FileUtils.appState[1] = mode;
        FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
    }

    /**
     * Switches off whichever mode StateFile [1] holds and records "0".
     */
    private void releaseBlock() {
        String mode = FileUtils.appState[1];
        // Manual mode cancels the pending free-user unblock alarm; "2" or "3" is passed to
        // `switchOffLocationOrTimeMode` so it knows which of the two to stop.
        if ("1".equals(mode)) {
            UnblockCameraReceiver.cancelUnblock(this);
        } else {
            AppUtils.getInstance().switchOffLocationOrTimeMode(this, mode);
        }
        // Whatever the mode, the camera block and widget icon are cleared, and "0" is written
        // last.
        AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, false);
        ToggleWidgetService.UpdateWidgetIcon(this, false);
        saveMode("0");
    }

    void onCircleClicked() {
        // The password gate comes first, so a protected user cannot start or stop any mode from
        // the circle.
        if (isPasswordSet()) {
            askForPassword();
            return;
        }
        if (!"1".equals(FileUtils.appState[0])) {
            // isAdminRights asks for device admin when it is missing.
            if (!AppUtils.getInstance().isAdminRights(this)) {
                return;
            }
            FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(this, FileUtils.stateTxtFile);
            FileUtils.appState[0] = "1";
            FileUtils.getInstance().updateStateTxtFile(this, FileUtils.appState);
        }

        // Reread so that the comparison below uses the file's current mode rather than an older
        // in-memory copy.
        FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(this, FileUtils.stateTxtFile);
        int option = MySharedPreference.getInstance(this).getLastSelectedOption();
        String mode = modeOf(option);
        // Toggle rule: the selected mode running means release it; otherwise any other running
        // mode is released first and the selected one is started. For example, with time selected
        // and manual "1" running, the manual block is released, "3" is saved, and
        // `disableCameraTime` is called.
        if (mode.equals(FileUtils.appState[1])) {
            releaseBlock();
        } else {
            if (!"0".equals(FileUtils.appState[1])) {
                releaseBlock();
            }
            switch (option) {
                case MySharedPreference.BLOCK_BY_LOC_OPTION:
                    blockByLocation();
                    break;
                case MySharedPreference.BLOCK_BY_DAY_OPTION:
                    // The mode is recorded before `disableCameraTime` runs, matching the order
                    // used for location.
                    saveMode("3");
                    AppUtils.getInstance().disableCameraTime(this, 1);
                    break;
                default:
                    blockManually();
                    break;
            }
        }
        updateView();
    }

    private void blockManually() {
        // The camera is disabled first, then "1" is saved, then the widget icon is updated.
        AppUtils.getInstance().setCameraDisabledByDeviceAdminOrByForegroundService(this, true);
        saveMode("1");
        ToggleWidgetService.UpdateWidgetIcon(this, true);

        // Free users get the block released after block_minutes.
        if (isFreeUser() && SimpleCameraDisableApp.getInstance().ARE_LIMITATIONS_ACTIVE) {
            MySharedPreference preference = MySharedPreference.getInstance(this);
            int minutes = getResources().getInteger(R.integer.block_minutes);
            // The unblock time is now plus minutes × 60000 ms; for example, 30 minutes gives now +
            // 1,800,000. The long literal keeps the product in long arithmetic.
            preference.setManualUnblockTime(System.currentTimeMillis() + minutes * 60000L);
            UnblockCameraReceiver.scheduleUnblock(this);
            // The purchase prompt appears after each free manual block unless the user chose not
            // to see it again.
            if (!preference.getDontShowAlertPopupAgainAfterBlockingCameraByUser()) {
                Intent intent = new Intent(this, BuyProVersionActivity.class);
                intent.putExtra(BuyProVersionActivity.LAUNCHED_BY_BLOCKING_CAMERA_BY_USER, true);
                startActivity(intent);
            }
        }
    }

    private void blockByLocation() {
        // Recorded before the service starts, which reads the state file.
        saveMode("2");
        // The extras tell the service that it was started from this screen with the screen on.
        // `ContextCompat.startForegroundService` falls back to `startService` below API 26.
        Intent intent = new Intent(this, CameraDisableService.class);
        intent.putExtra("starterApp", CameraDisableService.SIMPLE_STARTED);
        intent.putExtra("screen_state", "on");
        ContextCompat.startForegroundService(this, intent);
    }

    private void askStartTime() {
        // Prefills with the stored start, or the current time when that string does not parse.
        // Choosing a time saves it and then opens the end picker, so cancelling here leaves both
        // times unchanged.
        Calendar from = parseTime(FileUtils.daytimeState[0]);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                FileUtils.daytimeState[0] = formatTime(hourOfDay, minute);
                FileUtils.getInstance().updateTimeTxtFile(SimpleCameraDisable.this, FileUtils.daytimeState);
                askEndTime();
            }
        }, from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        dialog.setTitle(R.string.main_time_from);
        dialog.show();
    }

    private void askEndTime() {
        Calendar to = parseTime(FileUtils.daytimeState[1]);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Saving writes both strings again, the start chosen just before and this end.
                FileUtils.daytimeState[1] = formatTime(hourOfDay, minute);
                FileUtils.getInstance().updateTimeTxtFile(SimpleCameraDisable.this, FileUtils.daytimeState);
            }
        }, to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE), DateFormat.is24HourFormat(this));
        dialog.setTitle(R.string.main_time_to);
        dialog.show();
    }

    /**
     * A stored "hh:mm a" time; the current time when it does not parse.
     */
    private static Calendar parseTime(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Only HOUR_OF_DAY and MINUTE are read by callers, and the parsed date itself is
            // ignored; for example, "09:05 PM" gives 21 and 5.
            calendar.setTime(new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time));
        } catch (ParseException e) {
            // keep the current time
        }
        return calendar;
    }

    private static String formatTime(int hourOfDay, int minute) {
        // Only hour and minute are set; for example, (0, 7) formats as "12:07 AM" because hh shows
        // midnight as 12.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(calendar.getTime());
    }

    void onUninstall() {
        // Protected by the password like the circle.
        if (isPasswordSet()) {
            askForPassword();
            return;
        }
        AppUtils.getInstance().initDevicePolicyManager(this);
        DevicePolicyManager devicePolicyManager = AppUtils.getInstance().getDevicePolicyManager();
        ComponentName adminComponent = AppUtils.getInstance().getComponentName();
        // Android does not uninstall an app that is an active device admin, so the admin is
        // removed first and the flag lets the receiver continue. Otherwise the details screen that
        // offers uninstall opens directly.
        if (devicePolicyManager.isAdminActive(adminComponent)) {
            // CameraDeviceAdminReceiver.onDisabled opens the app's details when this flag is set.
            AppUtils.getInstance().setUninstallAppIntent(true);
            devicePolicyManager.removeActiveAdmin(adminComponent);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    void onDialogLaterClick() {
        // "Later" and "No" only hide the panel on this screen instance; nothing is stored here.
        dialogRate.setVisibility(View.GONE);
    }

    void onDialogNoClick() {
        dialogRate.setVisibility(View.GONE);
    }

    void onDialogRateNowClick() {
        dialogRate.setVisibility(View.GONE);
        // The market: scheme is handled by the installed store app, opened on this app's own
        // listing.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
    }
}
