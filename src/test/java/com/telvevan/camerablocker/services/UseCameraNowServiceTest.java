/*
 * Tests the "use camera now" work, which lifts the camera block for a moment, opens the
 * still-image camera and schedules an alarm to TakePicAlarmReciever that puts the state back.
 * WorkRecorder captures the work that receiver enqueues so the test can run it itself, and it is
 * reset before each test. Entry 1 of the state goes from "1" to "0" on use and is restored by the
 * alarm. The delay before the restore comes from entry 2 of the password file.
 */
package com.telvevan.camerablocker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.StartServiceActivity;
import com.telvevan.camerablocker.receiver.TakePicAlarmReciever;
import com.telvevan.camerablocker.receivers.AlarmReceiver;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@Config(shadows = WorkRecorder.class)
public class UseCameraNowServiceTest extends AppTestBase {

    @Before
    public void resetWork() {
        WorkRecorder.reset();
    }

    /**
     * Entry 2 of the password file holds the delay in minutes as text; the other entries are
     * written back unchanged.
     */
    private void delay(String minutes) {
        String[] pass = FileUtils.getInstance().getPasswordFromTxtFile(app, FileUtils.passwordTxtFile);
        pass[2] = minutes;
        FileUtils.getInstance().updatePasswordTxtFile(app, pass);
    }

    /**
     * "NO" marks a user request, while the restore alarm's work must arrive with "YES", as
     * fireRestoreAlarm checks.
     */
    private void useCameraNow() {
        Robolectric.buildService(UseCameraNowService.class).create().get()
                .onHandleWork(new Intent(app, UseCameraNowService.class).putExtra("ThisIsAnAlarm", "NO"));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets TakePicAlarmReciever, and
     * fails the test if there is none.
     */
    private ScheduledAlarm restoreAlarm() {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(TakePicAlarmReciever.class.getName())) {
                return alarm;
            }
        }
        throw new AssertionError("no restore alarm");
    }

    /** Fires the restore alarm: its receiver enqueues the work, which then runs. */
    private void fireRestoreAlarm() {
        Intent alarm = shadowOf(restoreAlarm().operation).getSavedIntent();
        new TakePicAlarmReciever().onReceive(app, alarm);
        Intent work = WorkRecorder.lastWork();
        assertEquals("YES", work.getStringExtra("ThisIsAnAlarm"));
        // The receiver has to pass the state saved in the alarm's "oldState" on as
        // "originalAppState1", so the work knows what to put back.
        assertEquals(alarm.getStringExtra("oldState"), work.getStringExtra("originalAppState1"));
        WorkRecorder.runLastWork();
    }

    @Test
    public void useNowReleasesAndAlarmRestoresAfterTheDelay() {
        createFiles();
        state(0, "1", 1, "1", 6, "1");
        long now = System.currentTimeMillis();
        useCameraNow();
        assertEquals("0", readState()[1]);
        assertEquals(CameraDisableService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("active", PreferenceManager.getDefaultSharedPreferences(app).getString("Alarm", ""));
        // now is read before the call, so with delay "0" the alarm must fall 2000 to 2999 ms after
        // it.
        long at = restoreAlarm().triggerAtTime - now;
        assertTrue("2 s for delay 0: " + at, at >= 2000 && at < 3000);

        shadowOf(app).clearStartedServices();
        fireRestoreAlarm();
        assertEquals("1", readState()[1]);
        assertEquals(CameraDisableService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        delay("5");
        useCameraNow();
        // now still dates from before the first use, so the window of 300000 to 300999 ms also
        // absorbs the time the first part of the test took.
        at = restoreAlarm().triggerAtTime - now;
        assertTrue("5 min: " + at, at >= 5 * 60000 && at < 5 * 60000 + 1000);

        // a new process with no password file takes the default delay
        app.deleteFile(FileUtils.passwordTxtFile);
        // Replacing the static pass array with an all-null one of the same length keeps the
        // 5-minute delay left by the earlier calls from carrying over.
        UseCameraNowService.pass = new String[FileUtils.passAndRate.length];
        now = System.currentTimeMillis();
        useCameraNow();
        at = restoreAlarm().triggerAtTime - now;
        assertTrue("2 s without a delay: " + at, at >= 2000 && at < 3000);
    }

    @Test
    public void restoreLeavesTimeBlockingOffWhenItWasOff() {
        createFiles();
        // Entry 1 is "0", so blocking was off when the camera was used, and the restore must
        // neither set it nor start the blocking service.
        state(0, "1", 1, "0", 6, "1");
        MySharedPreference.getInstance(app).setLastSelectedOption(MySharedPreference.BLOCK_BY_DAY_OPTION);
        useCameraNow();
        shadowOf(app).clearStartedServices();
        fireRestoreAlarm();
        assertEquals("0", readState()[1]);
        assertNull(shadowOf(app).getNextStartedService());
        // Only AlarmReceiver alarms are checked, so the loop passes when none exist; any that does
        // exist must carry request code 9999.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                assertEquals("no time alarms, only the periodic one", 9999, shadowOf(alarm.operation).getRequestCode());
            }
        }
    }

    @Test
    public void alarmRestoresLocationModeUnlessCancelled() {
        createFiles();
        state(0, "1", 1, "2", 6, "1");
        useCameraNow();
        shadowOf(app).clearNextStartedActivities();
        fireRestoreAlarm();
        assertEquals("2", readState()[1]);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(StartServiceActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("dis_cam", start.getStringExtra("service"));

        // After entry 1 is set back to "0" and the "Alarm" preference to "cancel", the same
        // restore must leave the state alone and start no activity.
        state(1, "0");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Alarm", "cancel").apply();
        fireRestoreAlarm();
        assertEquals("0", readState()[1]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
