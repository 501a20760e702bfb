/*
 * Exercises the camera-app whitelist end to end: WhiteListActivity scans launchable apps that
 * request CAMERA, merges them with rows in DatabaseUtil and keeps a dynamic shortcut for each
 * checked app, and WhitelistAppControllerActivity, opened from such a shortcut, starts the app and
 * records work that releases the camera. WorkRecorder is installed as a shadow and its static
 * record reset before every test, so the work can be inspected and run by hand. install() fakes a
 * launchable package, stored() fakes a row with its shortcut, and openList() waits for the
 * background scan. Further cases cover the ad shown to free users, uninstalled apps and missing
 * usage access.
 */
package com.telvevan.camerablocker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.model.WhiteListAppBean;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.services.WorkRecorder;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AdsUtils;
import com.telvevan.camerablocker.utils.DatabaseUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Config(shadows = WorkRecorder.class)
public class WhiteListTest extends AppTestBase {

    /**
     * One package name serves as the installed app, its stored row and its shortcut id.
     */
    private static final String CAM = "com.example.cam";

    @Before
    public void resetWork() {
        WorkRecorder.reset();
        // reset() is static, so without it work recorded by an earlier test would skew counts such
        // as work().size().
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private void install(String pkg, String label, boolean camera) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // A package with no permission list at all is how the list test checks that apps without
        // CAMERA are left out.
        info.requestedPermissions = camera ? new String[]{Manifest.permission.CAMERA} : null;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter on a fake activity makes the package launchable, which the launch
        // asserts rely on when they check the started activity's package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** A row already stored, with its shortcut, as an earlier visit of the list leaves it. */
    private void stored(String pkg, int isSel) {
        WhiteListAppBean bean = new WhiteListAppBean();
        // Name equals package here, unlike rows the list creates, which carry the app label.
        bean.setName(pkg);
        bean.setPackageName(pkg);
        bean.setIsSel(isSel);
        DatabaseUtil.getInstance(app).addWhiteListApp(bean);
        Intent intent = new Intent(app, WhitelistAppControllerActivity.class).setAction(Intent.ACTION_VIEW)
                .putExtra("package_name", pkg).putExtra("name", pkg);
        // The shortcut id is the package name, which is what shortcut(id) and the removal asserts
        // look up.
        shortcuts().addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(app, pkg)
                .setShortLabel(pkg).setIntent(intent).build()));
    }

    private ShortcutManager shortcuts() {
        return app.getSystemService(ShortcutManager.class);
    }

    private ShortcutInfo shortcut(String id) {
        // Linear search over dynamic shortcuts; null when none has that id, which tests use to
        // prove removal.
        for (ShortcutInfo info : shortcuts().getDynamicShortcuts()) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        return null;
    }

    private Map<String, Integer> storedSelections() {
        Map<String, Integer> rows = new HashMap<>();
        for (WhiteListAppBean bean : DatabaseUtil.getInstance(app).getWhiteAppList()) {
            // Keyed by package; a duplicate row would overwrite an earlier one in the map.
            rows.put(bean.getPackageName(), bean.getIsSel());
        }
        return rows;
    }

    /** Opens the list and waits for its background scan; returns the rows' check boxes by label. */
    private Map<String, CheckBox> openList() throws InterruptedException {
        WhiteListActivity activity = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_app_list);
        // Polls at most 100 times: each round sleeps 20 ms so the background scan can progress,
        // then runs 20 ms of main-looper time so its posted results land, roughly two seconds in
        // all; if it stays empty the returned map is empty.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Map<String, CheckBox> rows = new HashMap<>();
        // Only attached children are read, which covers every row for the few apps installed in
        // these tests.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Keyed by the label shown in the row, not by package name.
            rows.put(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString(),
                    row.findViewById(R.id.cb_app_select));
        }
        return rows;
    }

    private WhitelistAppControllerActivity launch(Intent shortcutIntent) {
        return Robolectric.buildActivity(WhitelistAppControllerActivity.class, shortcutIntent).setup().get();
    }

    @Test
    public void listShowsCameraAppsAndMergesWithStoredRows() throws Exception {
        createFiles();
        // Cam is installed and stored checked, New Cam installed but not stored, Plain installed
        // without CAMERA, and gone stored but never installed.
        install(CAM, "Cam", true);
        install("com.example.newcam", "New Cam", true);
        install("com.example.plain", "Plain", false);
        stored(CAM, 1);
        stored("com.example.gone", 1);

        Map<String, CheckBox> rows = openList();
        // Two rows: Plain is dropped for lacking CAMERA and gone for not being installed.
        assertEquals(2, rows.size());
        assertTrue(rows.get("Cam").isChecked());
        assertFalse(rows.get("New Cam").isChecked());
        Map<String, Integer> expected = new HashMap<>();
        expected.put(CAM, 1);
        expected.put("com.example.newcam", 0);
        // The database is rewritten to match the scan: New Cam added unchecked, gone removed, Cam
        // keeps its 1.
        assertEquals(expected, storedSelections());
        assertNull(shortcut("com.example.gone"));
    }

    @Test
    public void checkedAppGetsShortcutThatOpensItWithTheCameraReleased() throws Exception {
        createFiles();
        // Fields 0, 1 and 6 start at "1"; field 1 is the one expected to read "0" once the
        // recorded work runs.
        state(0, "1", 1, "1", 6, "1");
        install(CAM, "Cam", true);
        openList().get("Cam").performClick();
        assertEquals(Integer.valueOf(1), storedSelections().get(CAM));
        Intent intent = shortcut(CAM).getIntent();
        assertEquals(WhitelistAppControllerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Cam", intent.getStringExtra("name"));
        assertFalse("only the app's own shortcuts start it", app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);

        // The controller finishes right after starting the app.
        assertTrue(launch(intent).isFinishing());
        assertEquals(CAM, shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(CAM, WorkRecorder.lastWork().getStringExtra("whitelist_app_package"));
        // Running the recorded work is what sets state field 1 to "0" and records the stop of
        // CameraDisableService.
        WorkRecorder.runLastWork();
        assertEquals("0", readState()[1]);
        assertEquals(CameraDisableService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // A second visit that unticks the app deletes its shortcut and stores 0.
        openList().get("Cam").performClick();
        assertNull(shortcut(CAM));
        assertEquals(Integer.valueOf(0), storedSelections().get(CAM));
    }

    @Test
    public void freeUsersSeeTheAdOnEverySecondLaunch() {
        createFiles();
        install(CAM, "Cam", true);
        Intent intent = new Intent(app, WhitelistAppControllerActivity.class)
                .putExtra("package_name", CAM).putExtra("name", "Cam");
        // Advances the main looper 200 ms before the first launch so tasks already posted have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int launch = 1; launch <= 3; launch++) {
            // create() alone is enough, since the launch decision happens on creation.
            Robolectric.buildActivity(WhitelistAppControllerActivity.class, intent).create();
            // Of three launches only the second shows the ad: launches 1 and 3 start the app at
            // once, while launch 2 starts nothing until the looper idles.
            boolean ad = launch == 2;
            assertEquals(ad, shadowOf(app).getNextStartedActivity() == null);
            idle();
            // getAdsState must read 3 after the ad launch and 0 after the others.
            assertEquals(ad ? 3 : 0, MySharedPreference.getInstance(app).getAdsState());
            if (ad) {
                assertEquals(CAM, shadowOf(app).getNextStartedActivity().getPackage());
            }
            // One work item is recorded per launch whether or not an ad shows, so after launch n
            // there are n items.
            assertEquals(launch, WorkRecorder.work().size());
            assertEquals(CAM, WorkRecorder.lastWork().getStringExtra("whitelist_app_package"));
        }

        // an ad launch with no interstitial loaded (a cold start, a failed load) opens the app at once
        AdsUtils.getInstance(app).resetAds();
        Robolectric.buildActivity(WhitelistAppControllerActivity.class, intent).create();
        assertEquals(CAM, shadowOf(app).getNextStartedActivity().getPackage());
        assertEquals(3, MySharedPreference.getInstance(app).getAdsState());
        // Index 3 is the fourth recorded item, the one from this launch.
        assertEquals(CAM, WorkRecorder.work().get(3).getStringExtra("whitelist_app_package"));
    }

    @Test
    public void uninstalledAppLosesShortcutAndRow() {
        createFiles();
        stored("com.example.gone", 1);
        // Launching a shortcut for an app that is not installed finishes at once, deletes the
        // shortcut and the row, and starts no activity.
        assertTrue(launch(shortcut("com.example.gone").getIntent()).isFinishing());
        assertNull(shortcut("com.example.gone"));
        assertTrue(storedSelections().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingUsageAccessOpensSettingsWithHint() {
        createFiles();
        // MODE_IGNORED for this app's own uid denies usage-stats access.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new android.content.pm.ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "UsageAccess";
        // Registering a settings activity makes the usage-access intent resolvable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(settings, settingsApp);
        Robolectric.buildActivity(WhiteListActivity.class).setup();
        // Starts are popped in order: the hint screen first, then the usage-access settings page.
        assertEquals(HintUsageAccessActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
