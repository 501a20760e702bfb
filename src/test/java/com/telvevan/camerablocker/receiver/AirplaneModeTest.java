package com.telvevan.camerablocker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.services.CameraDisableService;

import org.junit.Test;

public class AirplaneModeTest extends AppTestBase {

    @Test
    public void airplaneModeChangeRestartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
        assertEquals("air_ch", service.getStringExtra("starterApp"));
        assertTrue(service.getBooleanExtra(CameraDisableService.AIRPLANE_MODE_EXTRA, false));
    }
}
