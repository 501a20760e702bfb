/*
 * Launches the main screen from the package's launch intent and reads what activities, services
 * and alarms leave in Robolectric's records. Each click and launch is followed by an idle so that
 * work posted to the main looper has run before assertions. nextActivity and nextService take the
 * oldest entry not yet read from their queues, so a test reads each expected start once, in order.
 * alarms and requestCode inspect the PendingIntents behind scheduled alarms.
 */
package com.telvevan.camerablocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

/** Launches the main screen as the launcher does and reads what the jobs leave behind. */
public abstract class JobTestBase extends AppTestBase {

    protected SimpleCameraDisable launchMain() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup carries the activity through create, start and resume to a visible window; idle
        // then runs what it posted to the main looper.
        SimpleCameraDisable main = Robolectric.buildActivity(SimpleCameraDisable.class, launch).setup().get();
        idle();
        return main;
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Intent nextActivity() {
        // Returns null when no started activity is left unread.
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * The alarms that context scheduled for that receiver (Robolectric keeps one AlarmManager per
     * context).
     */
    protected List<ScheduledAlarm> alarms(Context context, Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Only alarms whose saved intent names an explicit component can match; those without
            // one are skipped rather than failing on null.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                found.add(alarm);
            }
        }
        return found;
    }

    protected int requestCode(ScheduledAlarm alarm) {
        // The PendingIntent's request code lets a test tell apart alarms aimed at the same
        // receiver.
        return shadowOf(alarm.operation).getRequestCode();
    }
}
