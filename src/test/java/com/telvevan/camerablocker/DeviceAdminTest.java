/*
 * Drives the device admin receiver's enabled and disabled broadcasts and checks what each leaves
 * in the state file, the toasts, the camera service and the home-screen widget. Enabling sets slot
 * 0 and clears slot 1. Disabling during a running block clears slots 0 and 1, writes "1000" to
 * slot 4, keeps the Pro flag in slot 6 and stops the service. The widget goes back to its enable
 * drawable, and no activity is started. A second disable, with the service not marked running,
 * must still stop the service.
 */
package com.telvevan.camerablocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.telvevan.camerablocker.services.CameraDisableService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

public class DeviceAdminTest extends JobTestBase {

    @Test
    public void enableAndDisableKeepStateAndWidgetInStep() {
        createFiles();
        // Slot 1 starts at "1", so the enabled broadcast is seen to reset it as well as set slot
        // 0.
        state(0, "0", 1, "1", 6, "1");
        CameraDeviceAdminReceiver receiver = new CameraDeviceAdminReceiver();
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        assertEquals("1", readState()[0]);
        assertEquals("admin alone blocks nothing", "0", readState()[1]);
        assertEquals(app.getString(R.string.device_admin_enabled), ShadowToast.getTextOfLatestToast());

        // Mode "2" with cameraStatus 2 and a running service stand for a block in force, which the
        // new widget must show with the disable drawable.
        state(1, "2");
        CameraDisableService.cameraStatus = 2;
        CameraDisableService.serviceIsRunning = 1;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widget = widgets.createWidget(CameraWidgetProvider.class, R.layout.widget_layout);
        assertEquals(R.drawable.ic_widget_camera_disable, backgroundOf(widgets.getViewFor(widget)));

        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("0", readState()[0]);
        assertEquals("0", readState()[1]);
        assertEquals("1000", readState()[4]);
        assertEquals("1", readState()[6]);
        assertEquals(app.getString(R.string.device_admin_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, CameraDisableService.serviceIsRunning);
        assertEquals(CameraDisableService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.ic_widget_camera_enable, backgroundOf(widgets.getViewFor(widget)));
        assertNull("no uninstall under way", nextActivity());

        // a manual block's service is not marked running: removing the admin stops it as well
        state(0, "1", 1, "1");
        receiver.onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
        assertEquals("0", readState()[1]);
        assertEquals(CameraDisableService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Compares the resource id the widget button's background was inflated from, since the
     * drawables themselves are not compared.
     */
    private static int backgroundOf(View widget) {
        return shadowOf(widget.findViewById(R.id.button1).getBackground()).getCreatedFromResId();
    }
}
