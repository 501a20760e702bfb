/*
 * Checks the main screen: the status text, colour and circle label for each mode and option, the
 * drawer entries for free and Pro users, and the rate dialog on the fifth launch. It also covers
 * Pro-only rows sending a free user to Buy Pro, and the uninstall flow. Every case relaunches the
 * activity with launchMain, so each assertion reads a screen built from the state files and
 * preferences set just before.
 */
package com.telvevan.camerablocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.AboutActivity;
import com.telvevan.camerablocker.ui.activity.BuyProVersionActivity;
import com.telvevan.camerablocker.ui.activity.SetPasswordActivity;
import com.telvevan.camerablocker.ui.activity.SettingsActivity;
import com.telvevan.camerablocker.ui.activity.WhiteListActivity;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;

public class MainScreenTest extends JobTestBase {

    @Test
    public void statusShowsTheBlockAndTheSelectedOption() {
        createFiles();
        // mode, option, cameraStatus, blocked, circle text, selected row
        Object[][] cases = {
                {"0", 1, 0, false, R.string.main_circle_turn_on, R.id.rl_block_manually},
                {"1", 1, 0, true, R.string.main_circle_turn_off, R.id.rl_block_manually},
                {"2", 2, 1, false, R.string.main_circle_turn_off, R.id.rl_block_by_location},
                {"2", 2, 2, true, R.string.main_circle_turn_off, R.id.rl_block_by_location},
                {"1", 2, 0, true, R.string.main_circle_turn_on, R.id.rl_block_by_location},
        };
        // The rows show that status reads blocked for mode "1", or for mode "2" only with
        // cameraStatus 2. The circle reads turn off when the mode matches the selected option. For
        // example, mode "1" with option 2 gives blocked status, yet the circle reads turn on.
        for (Object[] c : cases) {
            state(1, c[0]);
            MySharedPreference.getInstance(app).setLastSelectedOption((Integer) c[1]);
            // The static cameraStatus is set before the launch so the new screen reads it while
            // building its status.
            CameraDisableService.cameraStatus = (Integer) c[2];
            SimpleCameraDisable main = launchMain();
            boolean blocked = (Boolean) c[3];
            TextView status = main.findViewById(R.id.tv_camera_status);
            assertEquals(app.getString(blocked ? R.string.main_status_blocked : R.string.main_status_allowed), status.getText().toString());
            assertEquals(ContextCompat.getColor(app, blocked ? R.color.blocked : R.color.allowed), status.getCurrentTextColor());
            assertEquals(app.getString((Integer) c[4]), text(main, R.id.tv_circle_status));
            // Exactly one of the three rows is selected, the one named in the case.
            for (int row : new int[]{R.id.rl_block_manually, R.id.rl_block_by_time, R.id.rl_block_by_location}) {
                assertEquals(row == (Integer) c[5], main.findViewById(row).isSelected());
            }
        }
    }

    @Test
    public void drawerOpensEachScreen() {
        // The array order must follow the drawer's item order for a free user, since position i is
        // clicked and compared with free[i].
        Class<?>[] free = {WhiteListActivity.class, SettingsActivity.class, SetPasswordActivity.class,
                AboutActivity.class, BuyProVersionActivity.class};
        ListView menu = launchMain().findViewById(R.id.navigation_drawer_menu);
        assertEquals(free.length, menu.getAdapter().getCount());
        for (int i = 0; i < free.length; i++) {
            // No view is passed; position and id are both i.
            menu.performItemClick(null, i, i);
            Intent opened = nextActivity();
            assertEquals(free[i].getName(), opened.getComponent().getClassName());
            assertEquals("Main", opened.getStringExtra("fromWhere"));
        }

        // With the Pro flag in slot 6 the relaunched drawer drops one entry, 5 down to 4.
        state(6, "1");
        menu = launchMain().findViewById(R.id.navigation_drawer_menu);
        assertEquals("Pro: no Buy Pro entry", 4, menu.getAdapter().getCount());
    }

    @Test
    public void rateDialogAtTheFifthLaunchOnly() {
        // All six launches share one test's preferences and files, so whatever launch count the
        // app keeps carries across. Only the fifth shows the dialog, and the sixth does not.
        for (int launch = 1; launch <= 6; launch++) {
            SimpleCameraDisable main = launchMain();
            View dialog = main.findViewById(R.id.dialog_rate);
            assertEquals("launch " + launch, launch == 5, dialog.getVisibility() == View.VISIBLE);
            if (launch == 5) {
                // The rate-now action opens the store page for this application id and hides the
                // dialog.
                click(main, R.id.text_view_now);
                assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, nextActivity().getDataString());
                assertEquals(View.GONE, dialog.getVisibility());
            }
        }
    }

    @Test
    public void proRowsSendFreeUserToBuyPro() {
        // Without createFiles or a Pro flag the user is free.
        SimpleCameraDisable main = launchMain();
        for (int row : new int[]{R.id.rl_block_by_location, R.id.rl_block_by_time}) {
            click(main, row);
            assertEquals(BuyProVersionActivity.class.getName(), nextActivity().getComponent().getClassName());
        }
        // The paid rows open Buy Pro but leave the last selected option at manual.
        assertEquals(MySharedPreference.BLOCK_MANUALLY_OPTION, MySharedPreference.getInstance(app).getLastSelectedOption());
    }

    @Test
    public void uninstallRemovesTheAdminThenOpensAppDetails() {
        // Admin granted and mode "1" put the screen into an active manual block before
        // uninstalling.
        createFiles();
        grantAdmin();
        state(0, "1", 1, "1");
        SimpleCameraDisable main = launchMain();
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(app, CameraDeviceAdminReceiver.class);

        // The icon only removes the admin and starts nothing. App details must wait for the
        // disabled broadcast, which the test delivers itself.
        click(main, R.id.iv_uninstall);
        assertFalse(dpm.isAdminActive(admin));
        assertNull(nextActivity());
        // the system answers the removal with the admin's disabled broadcast
        new CameraDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertAppDetails(nextActivity());
        assertEquals("0", readState()[0]);
        assertEquals("0", readState()[1]);

        // The text label leads to the same app details screen once the admin is gone.
        click(main, R.id.tv_uninstall_text);
        assertAppDetails(nextActivity());

        // With this password record in place, the uninstall icon goes to the password screen
        // instead.
        FileUtils.getInstance().updatePasswordTxtFile(app, new String[]{"secret", "1", "0", "0"});
        main = launchMain();
        click(main, R.id.iv_uninstall);
        assertEquals(SetPasswordActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private void assertAppDetails(Intent intent) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
