/*
 * Calls AlarmReceiver.onReceive directly instead of waiting for alarms. The first test checks that
 * each blocking mode is applied again and that the periodic alarm with request code 9999 is
 * rescheduled about 15 minutes ahead in every mode. The second test checks that a free manual
 * block shows one toast and ends once its release time has passed, even though its unblock alarm
 * was cancelled.
 */
package com.telvevan.camerablocker.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.telvevan.camerablocker.JobTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.StartServiceActivity;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class AlarmReceiverTest extends JobTestBase {

    @Test
    public void periodicAlarmReappliesTheModeAndComesBack() {
        createFiles();
        state(6, "1");
        // The first AlarmReceiver alarm is the periodic one set at app start, and its saved intent
        // is replayed for every mode.
        ScheduledAlarm started = alarms(app, AlarmReceiver.class).get(0);
        Intent alarm = shadowOf(started.operation).getSavedIntent();
        for (String mode : new String[]{"0", "1", "2", "3"}) {
            state(1, mode);
            // Cancelling first means the only 9999 alarm afterwards is the one the receiver sets
            // again, so the trigger time read below is new.
            app.getSystemService(AlarmManager.class).cancel(started.operation);
            new AlarmReceiver().onReceive(app, alarm);

            Intent service = nextService();
            Intent activity = nextActivity();
            if (mode.equals("0")) {
                assertNull(service);
                assertNull(activity);
            } else if (mode.equals("1")) {
                assertEquals("man_block", service.getStringExtra("starterApp"));
            } else if (mode.equals("2")) {
                assertEquals(StartServiceActivity.class.getName(), activity.getComponent().getClassName());
                assertEquals("BOOT_RECEIVER", activity.getStringExtra("starterApp"));
                assertEquals("on", activity.getStringExtra("screen_state"));
            }
            int timeAlarms = 0;
            long next = 0;
            for (ScheduledAlarm scheduled : alarms(app, AlarmReceiver.class)) {
                if (requestCode(scheduled) == 9999) {
                    next = scheduled.triggerAtTime;
                } else {
                    timeAlarms++;
                }
            }
            // The next alarm must lie 15 minutes (900,000 ms) from now, within 5 s; this fails if
            // no 9999 alarm was set and next stayed 0.
            assertEquals(mode, System.currentTimeMillis() + 15 * 60000L, next, 5000);
            // mode 3 applies the time window, which sets its start and end alarms
            assertEquals(mode, mode.equals("3") ? 2 : 0, timeAlarms);
            assertEquals(mode, readState()[1]);
        }
    }

    @Test
    public void freeManualBlockToastsOnceAndEndsAtItsReleaseTimeThoughItsAlarmWasLost() {
        createFiles();
        grantAdmin();
        SimpleCameraDisable main = launchMain();
        click(main, R.id.rl_circle_bg);
        assertEquals(1, ShadowToast.shownToastCount());
        nextService();
        // Three periodic runs each start the service again with the manual starter and, as the
        // assertion below shows, add no toast.
        for (int i = 0; i < 3; i++) {
            new AlarmReceiver().onReceive(app, new Intent());
            assertEquals("man_block", nextService().getStringExtra("starterApp"));
        }
        assertEquals("the periodic alarms show no toast", 1, ShadowToast.shownToastCount());

        // With the unblock alarm cancelled, the stored release time, set 1 ms in the past, is the
        // only thing that can end the block.
        main.getSystemService(AlarmManager.class).cancel(alarms(main, UnblockCameraReceiver.class).get(0).operation);
        MySharedPreference.getInstance(app).setManualUnblockTime(System.currentTimeMillis() - 1);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals("0", readState()[1]);
        assertNull(nextService());
        assertEquals(CameraDisableService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
