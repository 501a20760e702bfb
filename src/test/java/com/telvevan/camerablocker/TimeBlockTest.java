/*
 * Checks the block-by-time mode in three ways. The window in the time file decides whether
 * disableCameraTime starts or stops the camera service. The pro main screen writes the picked
 * times and schedules start and end alarms. The main screen's status follows the window. setWindow
 * rewrites the time file relative to the current clock, and minutesFromNow and format keep every
 * time in whole minutes and in the "hh:mm a" text the file holds, so each assertion compares
 * against exactly what was written.
 */
package com.telvevan.camerablocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvevan.camerablocker.receivers.AlarmReceiver;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class TimeBlockTest extends JobTestBase {

    @Test
    public void blockedInsideTheWindowOnItsDaysOnly() {
        createFiles();
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_WEEK);
        // Calendar counts SUNDAY as 1 and SATURDAY as 7, so the day before Sunday wraps to 7, and
        // any other day is one less.
        int yesterday = today == Calendar.SUNDAY ? Calendar.SATURDAY : today - 1;
        // Drops both today's digit and yesterday's, because a window that starts 60 minutes ago
        // began yesterday when now is before 01:00; for example, on Wednesday (4) after Tuesday
        // (3) the list is "12567".
        String otherDays = "1234567".replace("" + today, "").replace("" + yesterday, "");
        // from, to (minutes from now), days, blocked
        Object[][] cases = {
                {-60, 60, "1234567", true},
                {60, 120, "1234567", false},
                {-60, 60, otherDays, false},
        };
        for (Object[] c : cases) {
            setWindow((Integer) c[0], (Integer) c[1], (String) c[2]);
            AppUtils.getInstance().disableCameraTime(app, 0);
            // The state entry at index 1 reads "3" in every case, so only the service start or
            // stop shows whether the window blocks.
            assertEquals("3", readState()[1]);
            Intent started = nextService();
            Intent stopped = shadowOf(app).getNextStoppedService();
            if ((Boolean) c[3]) {
                assertEquals("man_block", started.getStringExtra("starterApp"));
                assertNull(stopped);
            } else {
                assertNull(started);
                assertEquals(CameraDisableService.class.getName(), stopped.getComponent().getClassName());
            }
        }
    }

    @Test
    public void proPicksTheTimesAndTheAlarmsFollowTheBlock() {
        createFiles();
        grantAdmin();
        state(6, "1");
        SimpleCameraDisable main = launchMain();
        click(main, R.id.rl_block_by_time);
        // Tapping the time option records it as the last selected option, and the two pickTime
        // calls then answer the from and to pickers in that order.
        assertEquals(MySharedPreference.BLOCK_BY_DAY_OPTION, MySharedPreference.getInstance(app).getLastSelectedOption());
        Calendar from = minutesFromNow(60);
        Calendar to = minutesFromNow(120);
        pickTime(from);
        pickTime(to);
        String[] times = FileUtils.getInstance().getTimeFromTxtFile(app, FileUtils.timeTxtFile);
        assertEquals(format(from), times[0]);
        assertEquals(format(to), times[1]);

        click(main, R.id.rl_circle_bg);
        assertEquals("3", readState()[1]);
        Map<Integer, Long> alarms = new HashMap<>();
        // Alarms are keyed by request code so the start and end alarms can be matched to the codes
        // read from indexes 9 and 10 of the time file.
        for (ScheduledAlarm alarm : alarms(main, AlarmReceiver.class)) {
            alarms.put(requestCode(alarm), alarm.triggerAtTime);
        }
        assertEquals(2, alarms.size());
        assertEquals(from.getTimeInMillis(), (long) alarms.get(Integer.parseInt(times[9])));
        assertEquals(to.getTimeInMillis(), (long) alarms.get(Integer.parseInt(times[10])));

        // A second tap turns the block off, and both time alarms must be gone afterwards.
        click(main, R.id.rl_circle_bg);
        assertEquals("0", readState()[1]);
        assertTrue(alarms(main, AlarmReceiver.class).isEmpty());
    }

    @Test
    public void mainScreenShowsBlockedOnlyInsideTheWindow() {
        createFiles();
        grantAdmin();
        state(0, "1", 6, "1");
        MySharedPreference.getInstance(app).setLastSelectedOption(MySharedPreference.BLOCK_BY_DAY_OPTION);
        // Runs a window around now (-60 to +60) and one starting an hour ahead (+60 to +180). The
        // circle shows its turn-off label in both, but the camera status reads blocked only in the
        // first.
        for (int from : new int[]{-60, 60}) {
            setWindow(from, from + 120, "1234567");
            SimpleCameraDisable main = launchMain();
            click(main, R.id.rl_circle_bg);
            assertEquals("3", readState()[1]);
            assertEquals(app.getString(R.string.main_circle_turn_off), text(main, R.id.tv_circle_status));
            assertEquals(app.getString(from < 0 ? R.string.main_status_blocked : R.string.main_status_allowed),
                    text(main, R.id.tv_camera_status));
            click(main, R.id.rl_circle_bg);
            assertEquals("0", readState()[1]);
            assertEquals(app.getString(R.string.main_status_allowed), text(main, R.id.tv_camera_status));
        }
    }

    private void pickTime(Calendar time) {
        // Takes the most recently opened dialog, so each call answers the picker that the previous
        // step left open.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the app handle the positive click before the next picker appears or the file is
        // read.
        idle();
    }

    private void setWindow(int fromMinutes, int toMinutes, String days) {
        String[] time = FileUtils.getInstance().getTimeFromTxtFile(app, FileUtils.timeTxtFile);
        time[0] = format(minutesFromNow(fromMinutes));
        time[1] = format(minutesFromNow(toMinutes));
        // Index 9 gets the day digits and index 10 the reversed string, which differs from index 9
        // unless the digits read the same both ways; the pro test reads these two indexes as the
        // alarms' request codes.
        time[9] = days;
        time[10] = new StringBuilder(days).reverse().toString();
        FileUtils.getInstance().updateTimeTxtFile(app, time);
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are cleared so the time equals, to the millisecond, an alarm
        // built from its "hh:mm" text, as the alarm assertions require.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    private static String format(Calendar time) {
        // Locale.US fixes the AM/PM marker, so 21:05 formats as "09:05 PM" whatever the device
        // locale.
        return new SimpleDateFormat("hh:mm a", Locale.US).format(time.getTime());
    }
}
