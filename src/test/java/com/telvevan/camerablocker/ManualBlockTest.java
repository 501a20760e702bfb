/*
 * Exercises the main screen's circle button for a manual block. Without admin it asks for admin,
 * and with a password set it asks for the password. For a Pro user it starts CameraDisableService,
 * which holds one overlay and an ongoing notification and opens the blocked screen when a camera
 * becomes unavailable; a second click stops it. For a free user the block also schedules an
 * UnblockCameraReceiver alarm block_minutes ahead and opens Buy Pro unless the don't-show-again
 * preference is set. Turning the block off before then cancels that alarm.
 */
package com.telvevan.camerablocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.WindowManager;

import com.telvevan.camerablocker.receivers.AlarmReceiver;
import com.telvevan.camerablocker.receivers.UnblockCameraReceiver;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.AndroidQCameraBlockedActivity;
import com.telvevan.camerablocker.ui.activity.BuyProVersionActivity;
import com.telvevan.camerablocker.ui.activity.SetPasswordActivity;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ManualBlockTest extends JobTestBase {

    @Test
    public void circleAsksForAdminThenForThePassword() {
        SimpleCameraDisable main = launchMain();
        click(main, R.id.rl_circle_bg);
        // Without admin the click only requests it: slot 1 stays "0" and no service starts.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, nextActivity().getAction());
        assertEquals("0", readState()[1]);
        assertNull(nextService());

        grantAdmin();
        // With admin granted but a password stored, the click routes to the password screen and
        // still leaves the camera allowed.
        FileUtils.getInstance().updatePasswordTxtFile(app, new String[]{"secret", "1", "0", "0"});
        main = launchMain();
        click(main, R.id.rl_circle_bg);
        assertEquals(SetPasswordActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("0", readState()[1]);
    }

    @Test
    public void proBlocksThroughTheServiceAndReleases() throws Exception {
        createFiles();
        grantAdmin();
        state(6, "1");
        SimpleCameraDisable main = launchMain();
        click(main, R.id.rl_circle_bg);
        assertEquals("1", readState()[0]);
        assertEquals("1", readState()[1]);
        assertEquals(app.getString(R.string.main_status_blocked), text(main, R.id.tv_camera_status));
        assertNull("no Buy Pro for Pro users", nextActivity());
        // A Pro block sets no release alarm; it lasts until the user turns it off.
        assertTrue(alarms(main, UnblockCameraReceiver.class).isEmpty());
        Intent block = nextService();
        assertEquals(CameraDisableService.class.getName(), block.getComponent().getClassName());
        assertEquals("man_block", block.getStringExtra("starterApp"));

        // the service holds the block: another app opening a camera gets the blocked screen
        ServiceController<CameraDisableService> service =
                Robolectric.buildService(CameraDisableService.class, block).create().startCommand(0, 1);
        // the periodic alarm re-applies the block through the running service: still one overlay
        new AlarmReceiver().onReceive(app, new Intent());
        // AlarmReceiver's queued start is fed to the same service as start 2. The overlay count
        // must stay at 1, so a repeated start must not add a second window.
        service.withIntent(nextService()).startCommand(0, 2);
        assertEquals(1, overlays());
        // Id 1 is the notification the running service posts.
        Notification ongoing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notification_camera_disabled),
                ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(CameraDisableService.isAndroidQCameraDisabled);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Adding and then removing camera "0" drives the camera manager's availability callbacks;
        // the expected outcome is that the service starts the blocked screen.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).removeCamera("0");
        Intent blockedScreen = nextActivity();
        assertEquals(AndroidQCameraBlockedActivity.class.getName(), blockedScreen.getComponent().getClassName());
        // the blocked screen closes a camera that is lost, even one lost before it opened
        AndroidQCameraBlockedActivity blocked =
                Robolectric.buildActivity(AndroidQCameraBlockedActivity.class, blockedScreen).setup().get();
        // Camera "1" is opened only after the blocked screen is set up, so its callback receives a
        // device it never opened itself.
        CameraDevice lost = openCamera(cameras, "1");
        // The private callback is read by reflection and called directly as a disconnect. The
        // device must then be closed, which createCaptureRequest proves by throwing
        // IllegalStateException.
        ReflectionHelpers.<CameraDevice.StateCallback>getField(blocked, "cameraCallback").onDisconnected(lost);
        assertThrows(IllegalStateException.class, () -> lost.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));

        // The second click ends the block: slot 1 back to "0" and the service stopped. The overlay
        // goes only when the service is destroyed.
        click(main, R.id.rl_circle_bg);
        assertEquals("0", readState()[1]);
        assertEquals(CameraDisableService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.main_status_allowed), text(main, R.id.tv_camera_status));
        service.destroy();
        assertEquals(0, overlays());
    }

    /**
     * Registers the camera with the shadow manager and captures the device handed to onOpened.
     * With a null handler the callback goes to the calling thread's looper, so idle runs it before
     * opened[0] is read.
     */
    private CameraDevice openCamera(CameraManager cameras, String id) throws Exception {
        shadowOf(cameras).addCamera(id, ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraDevice[] opened = new CameraDevice[1];
        cameras.openCamera(id, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                opened[0] = camera;
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
            }

            @Override
            public void onError(CameraDevice camera, int error) {
            }
        }, null);
        idle();
        return opened[0];
    }

    /**
     * Counts only windows of the application-overlay type, so other views the window manager holds
     * do not affect the result.
     */
    private int overlays() {
        int count = 0;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void freeBlockIsReleasedAfterBlockMinutes() {
        createFiles();
        grantAdmin();
        SimpleCameraDisable main = launchMain();
        // The time is taken before the click so the alarm's trigger can be compared to it within
        // 5000 ms. For example, with a block_minutes of 2 the alarm must fall within 5 s of
        // clicked + 120000.
        long clicked = System.currentTimeMillis();
        click(main, R.id.rl_circle_bg);
        assertEquals("1", readState()[1]);
        Intent buyPro = nextActivity();
        assertEquals(BuyProVersionActivity.class.getName(), buyPro.getComponent().getClassName());
        // The extra tells Buy Pro it was opened by the user's block.
        assertTrue(buyPro.getBooleanExtra(BuyProVersionActivity.LAUNCHED_BY_BLOCKING_CAMERA_BY_USER, false));
        assertEquals(app.getString(R.string.toast_camera_release, 1), ShadowToast.getTextOfLatestToast());
        List<ScheduledAlarm> unblock = alarms(main, UnblockCameraReceiver.class);
        assertEquals(1, unblock.size());
        long minutes = app.getResources().getInteger(R.integer.block_minutes);
        assertTrue(Math.abs(unblock.get(0).triggerAtTime - clicked - minutes * 60000) < 5000);

        // Consumes the block's service start, which this test does not inspect.
        nextService();
        // The alarm never fires on its own in the test, so the receiver is handed the alarm's
        // saved intent directly.
        new UnblockCameraReceiver().onReceive(app, shadowOf(unblock.get(0).operation).getSavedIntent());
        idle();
        assertEquals("0", readState()[1]);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The release leaves a notification posted and the status back at allowed.
        assertFalse(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        assertEquals(app.getString(R.string.main_status_allowed), text(main, R.id.tv_camera_status));
    }

    @Test
    public void freeBlockOffCancelsTheReleaseAndDontShowAgainKeepsBuyProShut() {
        createFiles();
        grantAdmin();
        // The preference is set before launch so the block's Buy Pro screen is suppressed.
        MySharedPreference.getInstance(app).setDontShowAlertPopupAgainAfterBlockingCameraByUser(true);
        SimpleCameraDisable main = launchMain();
        click(main, R.id.rl_circle_bg);
        assertEquals("1", readState()[1]);
        assertEquals(1, alarms(main, UnblockCameraReceiver.class).size());
        assertNull(nextActivity());

        // Turning the free block off before it expires must cancel the pending release alarm.
        click(main, R.id.rl_circle_bg);
        assertEquals("0", readState()[1]);
        assertTrue(alarms(main, UnblockCameraReceiver.class).isEmpty());
    }
}
