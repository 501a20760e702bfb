/*
 * Exercises the home-screen widget and the toggle behind it. Widgets are created through
 * Robolectric's AppWidgetManager shadow and their buttons are clicked. The activity each click
 * starts is taken from the app's started-activity queue and built, while ToggleWidgetService is
 * run directly through onHandleIntent. The toggle's gates are checked in order: purchase (state
 * entry 6), stored password, then device admin. Only after that does it flip entry 1, with the
 * widget icon and the shortcut label following. Work sent to UseCameraNowService is captured by
 * WorkRecorder and replayed on demand.
 */
package com.telvevan.camerablocker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.telvevan.camerablocker.CameraWidgetProvider;
import com.telvevan.camerablocker.EnableCameraShortcutActivity;
import com.telvevan.camerablocker.LaunchUseCamServiceActivity;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.BuyProVersionActivity;
import com.telvevan.camerablocker.ui.activity.SetPasswordActivity;
import com.telvevan.camerablocker.ui.activity.ToggleWidgetAdminActivationActivity;
import com.telvevan.camerablocker.ui.activity.TransparentWidgetActivity;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;

@Config(shadows = WorkRecorder.class)
public class WidgetTest extends AppTestBase {

    @Before
    public void resetWork() {
        WorkRecorder.reset();
    }

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /**
     * The icon is the resource id that the first button's background drawable was created from, so
     * it compares directly with R.drawable ids.
     */
    private int icon(int widgetId) {
        return shadowOf(widgets().getViewFor(widgetId).findViewById(R.id.button1).getBackground())
                .getCreatedFromResId();
    }

    /**
     * Clicking fires the button's PendingIntent; the returned intent is the next one in the
     * started-activity queue, or null if the click started none.
     */
    private Intent click(int widgetId, int button) {
        widgets().getViewFor(widgetId).findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private String startedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void toggle() {
        // Each call builds a fresh service and passes an empty intent, so nothing stays in the
        // service between toggles.
        Robolectric.buildService(ToggleWidgetService.class).create().get().onHandleIntent(new Intent());
    }

    /**
     * "switch_camera" is the dynamic shortcut whose short label the toggle updates; the test fails
     * if it is missing.
     */
    private ShortcutInfo switchShortcut() {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (info.getId().equals("switch_camera")) {
                return info;
            }
        }
        throw new AssertionError("no switch_camera shortcut");
    }

    @Test
    public void widgetIconFollowsStateAndFirstButtonStartsTheToggle() {
        // The widget is created before createFiles, so it renders with no state file and must show
        // the enable icon.
        int noFile = widgets().createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        assertEquals(R.drawable.ic_widget_camera_enable, icon(noFile));
        createFiles();
        state(0, "1", 1, "1", 6, "1");
        int blocked = widgets().createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        assertEquals(R.drawable.ic_widget_camera_disable, icon(blocked));
        // Only entry 6 changes between the second and third widget, so the disable icon needs
        // entry 6 set as well as the blocked entries.
        state(6, "0");
        int free = widgets().createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        assertEquals(R.drawable.ic_widget_camera_enable, icon(free));

        Intent button1 = click(blocked, R.id.button1);
        assertEquals(TransparentWidgetActivity.class.getName(), button1.getComponent().getClassName());
        // TransparentWidgetActivity finishes right after setup, having started
        // ToggleWidgetService, which the next assertion finds.
        assertTrue(Robolectric.buildActivity(TransparentWidgetActivity.class, button1).setup().get().isFinishing());
        assertEquals(ToggleWidgetService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void secondButtonOpensTheCameraForProOnly() {
        createFiles();
        state(0, "1", 1, "1");
        int widget = widgets().createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        Intent button2 = click(widget, R.id.button2);
        assertEquals(LaunchUseCamServiceActivity.class.getName(), button2.getComponent().getClassName());
        // The activity behind the second button enqueues the work only once CAMERA is granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(LaunchUseCamServiceActivity.class, button2).setup();
        assertEquals("YES", WorkRecorder.lastWork().getStringExtra("from_widget"));
        WorkRecorder.runLastWork();
        assertEquals(BuyProVersionActivity.class.getName(), startedActivity());

        // The same recorded work runs again after entry 6 is set, and this time it releases the
        // camera and opens the still-image camera instead of the purchase screen.
        state(6, "1");
        WorkRecorder.runLastWork();
        assertEquals(CameraDisableService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void beforeTheFirstStartBothButtonsOpenBuyProThatEndsUnpaid() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int widget = widgets().createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        // Each pass deletes the state file first, so both buttons start as on a first start; the
        // first is driven through toggle() and the second through its click.
        for (int button : new int[]{R.id.button1, R.id.button2}) {
            app.deleteFile(FileUtils.stateTxtFile);
            if (button == R.id.button1) {
                toggle();
            } else {
                Robolectric.buildActivity(LaunchUseCamServiceActivity.class, click(widget, button)).setup();
                WorkRecorder.runLastWork();
            }
            Intent buyPro = shadowOf(app).getNextStartedActivity();
            assertEquals(BuyProVersionActivity.class.getName(), buyPro.getComponent().getClassName());
            BuyProVersionActivity screen = Robolectric.buildActivity(BuyProVersionActivity.class, buyPro).setup().get();
            idle();
            screen.findViewById(R.id.button_buy_pro).performClick();
            idle();
            assertTrue(screen.isFinishing());
            // Pressing buy must leave a complete state file behind, with no null entry and entry 6
            // still "0".
            assertFalse(Arrays.asList(readState()).contains(null));
            assertEquals("0", readState()[6]);
        }
    }

    @Test
    public void toggleSendsToPurchasePasswordOrAdminFirst() {
        // With no files at all the toggle opens the purchase screen, and with files but entry 6
        // unset it still does.
        toggle();
        assertEquals(BuyProVersionActivity.class.getName(), startedActivity());
        createFiles();
        toggle();
        assertEquals(BuyProVersionActivity.class.getName(), startedActivity());
        // With entry 6 set, a stored password is the next gate, and it sends the user to
        // SetPasswordActivity marked as coming from the widget.
        state(6, "1");
        String[] pass = FileUtils.getInstance().getPasswordFromTxtFile(app, FileUtils.passwordTxtFile);
        pass[0] = "secret";
        FileUtils.getInstance().updatePasswordTxtFile(app, pass);
        toggle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("widget", intent.getStringExtra("source"));
        // Once the password is cleared, the missing device admin is the last gate, and entry 1
        // stays "0" until admin is granted.
        pass[0] = FileUtils.noPassword;
        FileUtils.getInstance().updatePasswordTxtFile(app, pass);
        toggle();
        assertEquals(ToggleWidgetAdminActivationActivity.class.getName(), startedActivity());
        assertEquals("0", readState()[1]);
    }

    @Test
    public void toggleBlocksThenReleases() {
        createFiles();
        state(0, "1", 6, "1");
        grantAdmin();
        int widget = widgets().createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        toggle();
        assertEquals("1", readState()[1]);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
        // A manual block also sets the last selected option to 1 and the "Alarm" preference to
        // "cancel".
        assertEquals(CameraDisableService.STARTER_MANUAL_BLOCK, service.getStringExtra("starterApp"));
        assertEquals(1, MySharedPreference.getInstance(app).getLastSelectedOption());
        assertEquals("cancel", PreferenceManager.getDefaultSharedPreferences(app).getString("Alarm", ""));
        assertEquals(R.drawable.ic_widget_camera_disable, icon(widget));
        // The short label names what the next tap does: "Enable" while blocked, "Disable" after
        // release.
        assertEquals("Enable", switchShortcut().getShortLabel());

        toggle();
        assertEquals("0", readState()[1]);
        assertEquals(CameraDisableService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_widget_camera_enable, icon(widget));
        assertEquals("Disable", switchShortcut().getShortLabel());
    }

    @Test
    public void adminActivationResultBlocks() {
        createFiles();
        state(6, "1");
        // Setup starts the admin request, which is fetched so its result can be delivered back;
        // admin is granted before the result arrives.
        Activity activity = Robolectric.buildActivity(ToggleWidgetAdminActivationActivity.class).setup().get();
        Intent request = shadowOf(app).getNextStartedActivity();
        grantAdmin();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // An OK result sets entries 0 and 1 to "1", starts the blocking service and finishes the
        // activity.
        assertEquals("1", readState()[0]);
        assertEquals("1", readState()[1]);
        assertEquals(CameraDisableService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createShortcutResultTogglesThroughTransparentActivity() throws Exception {
        // Both values give the same name, "Enable Camera", and a shortcut that opens
        // TransparentWidgetActivity; only the icon differs.
        for (boolean enable : new boolean[]{true, false}) {
            Intent launch = new Intent(Intent.ACTION_CREATE_SHORTCUT)
                    .putExtra(EnableCameraShortcutActivity.ENABLE_CAMERA_EXTRA, enable);
            Activity activity = Robolectric.buildActivity(EnableCameraShortcutActivity.class, launch).setup().get();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(TransparentWidgetActivity.class.getName(), target.getComponent().getClassName());
            assertTrue("the launcher starts it", app.getPackageManager().getActivityInfo(target.getComponent(), 0).exported);
            assertEquals("Enable Camera", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            // enable true takes the disable icon, and false takes the enable icon.
            assertEquals(app.getResources().getResourceName(enable
                    ? R.drawable.ic_widget_camera_disable : R.drawable.ic_widget_camera_enable), icon.resourceName);
        }
    }
}
