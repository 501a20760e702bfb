/*
 * Checks what the application's onCreate leaves behind and how it treats an existing install. The
 * first test reads what the runner's own start created: the periodic alarm with code 9999, two
 * dynamic shortcuts, an open database and the initial service state. The second test calls
 * onCreate again by hand to show that a state file in location mode triggers a migration through
 * StartServiceActivity, and that the migration runs only once.
 */
package com.telvevan.camerablocker.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.telvevan.camerablocker.LaunchUseCamServiceActivity;
import com.telvevan.camerablocker.JobTestBase;
import com.telvevan.camerablocker.StartServiceActivity;
import com.telvevan.camerablocker.receivers.AlarmReceiver;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.TransparentWidgetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStartTest extends JobTestBase {

    @Test
    public void startSetsAlarmShortcutsDatabaseAndServiceState() {
        SimpleCameraDisableApp started = SimpleCameraDisableApp.getInstance();
        // The singleton is the instance the runner created, so the checks below see the start the
        // runner already ran.
        assertEquals(app, started);

        List<ScheduledAlarm> alarms = alarms(app, AlarmReceiver.class);
        assertEquals(1, alarms.size());
        assertEquals(9999, requestCode(alarms.get(0)));
        // The periodic alarm is due 15 minutes (900,000 ms) after start, and a minute of slack
        // absorbs the time the test takes.
        long in15 = System.currentTimeMillis() + 15 * 60000L;
        assertTrue(Math.abs(alarms.get(0).triggerAtTime - in15) < 60000);

        Map<String, String> shortcuts = new HashMap<>();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            shortcuts.put(shortcut.getId(), shortcut.getIntent().getComponent().getClassName());
        }
        assertEquals(2, shortcuts.size());
        assertEquals(TransparentWidgetActivity.class.getName(), shortcuts.get("switch_camera"));
        assertEquals(LaunchUseCamServiceActivity.class.getName(), shortcuts.get("take_camera_id"));

        assertTrue(started.getDatabaseHelper().isOpen());
        // A fresh start writes exactly two entries to the service state file, "1" and "0".
        assertEquals(Arrays.asList("1", "0"),
                Arrays.asList(CameraDisableService.getServiceStateFromTxtFile(app, CameraDisableService.serviceStateTxtFile)));
    }

    @Test
    public void oldInstallBlockingByLocationIsMigratedOnce() {
        MySharedPreference prefs = MySharedPreference.getInstance(app);
        // No state file exists yet, so onCreate treats the install as fresh, sets the
        // new-experience flag and launches nothing.
        app.onCreate();
        assertTrue("no state file: a fresh install", prefs.getNewAdvertisementExperience());
        assertNull(nextActivity());

        // Clearing the preferences and writing a state file in mode "2" makes the next onCreate
        // see an older install.
        prefs.resetAll();
        createFiles();
        state(1, "2");
        app.onCreate();
        assertFalse(prefs.getNewAdvertisementExperience());
        Intent start = nextActivity();
        assertEquals(StartServiceActivity.class.getName(), start.getComponent().getClassName());
        // The migration stores option 2 and version "119" in the preferences, and the third
        // onCreate below starts no activity.
        assertEquals(2, prefs.getLastSelectedOption());
        assertEquals("119", prefs.getAppVersion());

        StartServiceActivity trampoline = Robolectric.buildActivity(StartServiceActivity.class, start).setup().get();
        // The activity only passes the start on: it finishes itself and starts the service with
        // boot-style extras.
        assertTrue(trampoline.isFinishing());
        Intent service = nextService();
        assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
        assertEquals("BOOT_RECEIVER", service.getStringExtra("starterApp"));
        assertEquals("dis_cam", service.getStringExtra("service"));
        assertEquals("on", service.getStringExtra("screen_state"));

        app.onCreate();
        assertNull("the migration runs once", nextActivity());
    }
}
