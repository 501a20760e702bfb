/*
 * Checks two rows of SettingsActivity against stored data and system state: the widget delay
 * picker, whose choice is written to slot 2 of the password file and echoed in a summary line, and
 * the notification row, which shows whether notifications are enabled and links to this app's
 * system details page. start() opens the screen with fromWhere "Main" and runs it to resumed, and
 * passwordFile() rereads the file on every call so each assert sees what was last written.
 */
package com.telvevan.camerablocker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    private ActivityController<SettingsActivity> start() {
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("fromWhere", "Main");
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    private String[] passwordFile() {
        return FileUtils.getInstance().getPasswordFromTxtFile(app, FileUtils.passwordTxtFile);
    }

    @Test
    public void widgetDelayChoiceWritesPasswordFile() {
        createFiles();
        String[] pass = passwordFile();
        // Seeding "5" before start proves the screen reads the file: the summary must say "5
        // minutes" and the dialog must preselect position 2.
        pass[2] = "5";
        FileUtils.getInstance().updatePasswordTxtFile(app, pass);
        SettingsActivity a = start().get();
        TextView delay = a.findViewById(R.id.text_ww_delay);
        assertEquals(app.getString(R.string.widget_delay_info, "5 minutes"), delay.getText().toString());

        // Parallel arrays by list position: choosing position 3 must store "15" and show "15
        // minutes".
        String[] stored = {"0", "1", "5", "15"};
        String[] shown = {"immediately", "1 minute", "5 minutes", "15 minutes"};
        int checked = 2;
        for (int i = 0; i < stored.length; i++) {
            // The dialog is opened anew each round because picking an item closes it.
            a.findViewById(R.id.rl_widget_delay).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            assertEquals(4, list.getCount());
            // The preselected item follows the stored value, so it tracks the previous round's
            // choice.
            assertEquals(checked, list.getCheckedItemPosition());

            // performItemClick with a null view passes position and id i, which is all the handler
            // needs here.
            list.performItemClick(null, i, i);
            assertEquals(stored[i], passwordFile()[2]);
            assertEquals(app.getString(R.string.widget_delay_info, shown[i]), delay.getText().toString());
            assertFalse(dialog.isShowing());
            checked = i;
        }
    }

    @Test
    public void notificationStateAndAppSettingsLink() {
        createFiles();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notifications are turned off before the activity starts, so the first display must read
        // deactivated.
        shadowOf(notifications).setNotificationsEnabled(false);
        ActivityController<SettingsActivity> controller = start();
        TextView status = controller.get().findViewById(R.id.tv_notification_status);
        assertEquals(app.getString(R.string.deactivated), status.getText().toString());
        shadowOf(notifications).setNotificationsEnabled(true);
        // Cycling through restart on the same instance shows the status is refreshed when the
        // screen returns to the foreground, not only on create; the held TextView stays valid
        // because nothing is recreated.
        controller.pause().stop().restart().start();
        assertEquals(app.getString(R.string.active), status.getText().toString());

        controller.get().findViewById(R.id.rl_location_notification).performClick();
        idle();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The "package:" URI with this app's package is what points the details screen at this
        // app.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }
}
