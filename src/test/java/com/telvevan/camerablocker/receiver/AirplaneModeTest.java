/*
 * Sends the airplane-mode broadcast with the mode at state index 1 set to each value. Only mode
 * "2", blocking by location, may restart CameraDisableService, and it does so with the "air_ch"
 * starter and the airplane-mode extra set.
 */
package com.telvevan.camerablocker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.services.CameraDisableService;

import org.junit.Test;

public class AirplaneModeTest extends AppTestBase {

    @Test
    public void airplaneModeChangeRestartsTheServiceOnlyWhileBlockingByLocation() {
        createFiles();
        // Modes "0", "1" and "3" must leave the started-service queue empty, and the mode doubles
        // as the failure message.
        for (String mode : new String[]{"0", "1", "3"}) {
            state(1, mode);
            app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
            // Broadcast delivery is queued, so the looper must run before the queue is checked.
            idle();
            assertNull(mode, shadowOf(app).getNextStartedService());
        }

        state(1, "2");
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
        assertEquals("air_ch", service.getStringExtra("starterApp"));
        assertTrue(service.getBooleanExtra(CameraDisableService.AIRPLANE_MODE_EXTRA, false));
    }
}
