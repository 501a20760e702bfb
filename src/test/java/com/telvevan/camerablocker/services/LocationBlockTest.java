/*
 * Exercises blocking by location, from the main and location screens down to how
 * CameraDisableService handles location fixes. Tests drive the service's lifecycle through
 * Robolectric's ServiceController and feed it fixes through the shadow LocationManager. Each fix
 * call advances the main looper 10 s, so every fix also moves the clock.
 * CameraDisableService.cameraStatus and isAndroidQCameraDisabled are static and carry over between
 * calls. The area has a 1000 m radius, and one degree of latitude is about 111 km, so +0.001 is
 * about 111 m (inside) and +0.05 is about 5.6 km (outside).
 */
package com.telvevan.camerablocker.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.JobTestBase;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.ui.activity.DisableByLocationActivity;
import com.telvevan.camerablocker.ui.activity.SetLocationActivity;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationBlockTest extends JobTestBase {

    // the state file's default area: 33.812104, -117.918962, radius 1000 m
    private static final double LAT = 33.812104;
    private static final double LON = -117.918962;

    @Test
    public void proSetsTheAreaAndStartsBlockingByLocation() {
        createFiles();
        grantAdmin();
        state(6, "1");
        SimpleCameraDisable main = launchMain();
        // With the pro entry set, the location option records itself as the last selected option
        // and opens DisableByLocationActivity.
        click(main, R.id.rl_block_by_location);
        assertEquals(MySharedPreference.BLOCK_BY_LOC_OPTION, MySharedPreference.getInstance(app).getLastSelectedOption());
        Intent open = nextActivity();
        assertEquals(DisableByLocationActivity.class.getName(), open.getComponent().getClassName());

        DisableByLocationActivity screen = Robolectric.buildActivity(DisableByLocationActivity.class, open).setup().get();
        // The listener is registered after the screen's setup, so only the edits made below are
        // counted.
        List<Intent> changes = listen("lat_lon_changed");
        ((EditText) screen.findViewById(R.id.et_radius)).setText("150");
        idle();
        // Index 4 of the state file holds the radius, and the broadcast carries the changed index
        // and its value as a pair.
        assertEquals("150", readState()[4]);
        assertEquals(Arrays.asList("4", "150"), Arrays.asList(changes.get(0).getStringArrayExtra("appStateChanged")));
        // the radius takes whole metres only (the service parses each value)
        ((EditText) screen.findViewById(R.id.et_radius)).getText().insert(0, ".");
        idle();
        assertEquals("150", readState()[4]);
        // The rejected ".150" neither rewrites index 4 nor sends a second broadcast.
        assertEquals(1, changes.size());

        click(main, R.id.rl_circle_bg);
        // Turning the block on in location mode stores mode "2" and starts the service with the
        // main activity's starter.
        assertEquals("2", readState()[1]);
        Intent service = nextService();
        assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
        assertEquals("SIMPLE_ACTIVITY", service.getStringExtra("starterApp"));
    }

    @Test
    public void typedCoordinatesNeverCrashTheRunningCheck() {
        prepareLocationMode();
        // Starts the service and gives it a fix, so the edits below reach a running service that
        // has a location to compare.
        fix(start("SIMPLE_ACTIVITY", true, true), LAT, LON, 10_000);
        DisableByLocationActivity screen = Robolectric.buildActivity(DisableByLocationActivity.class).setup().get();
        int[][] fields = {{R.id.et_latitude, 2}, {R.id.et_longitude, 3}};
        for (int[] field : fields) {
            EditText editText = screen.findViewById(field[0]);
            for (String typed : new String[]{"1-", "1.2.3", "--5", "+", "+.", "-12.5", ".5"}) {
                editText.setText("");
                // Keys go in one at a time with the looper run after each, so partial texts such
                // as "1-" or "+." are each handled on their own.
                for (char key : typed.toCharArray()) {
                    editText.getText().append(key);
                    idle();
                }
                // Only the well-formed values are checked as stored at index 2 or 3; for the
                // others, the test passes as long as nothing throws.
                if (typed.equals("-12.5") || typed.equals(".5")) {
                    assertEquals(typed, readState()[field[1]]);
                }
            }
        }
    }

    @Test
    public void firedBlockEndsLocationModeAndHoldsThroughFixesAndScreenEvents() {
        createFiles();
        grantAdmin();
        state(0, "1", 6, "1");
        MySharedPreference.getInstance(app).setLastSelectedOption(MySharedPreference.BLOCK_BY_LOC_OPTION);
        click(launchMain(), R.id.rl_circle_bg);
        ServiceController<CameraDisableService> controller =
                Robolectric.buildService(CameraDisableService.class, nextService()).create();
        CameraDisableService service = controller.get();
        shadowOf(service.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.startCommand(0, 1);
        // A fix 0.05 degrees north, about 5.6 km away, is outside the 1000 m radius, so the status
        // is 1, with the camera allowed.
        fix(service, LAT + 0.05, LON, 10_000);
        assertEquals(1, CameraDisableService.cameraStatus);

        fire(true);
        // the system carries out the receiver's requests: a stop ends the running service
        Intent block = nextService();
        assertEquals("man_block", block.getStringExtra("starterApp"));
        // If the receiver asked for a stop, the old instance ends, and a new one is built from the
        // block intent as the system would do. Without a stop, the existing instance takes the new
        // command.
        if (shadowOf(app).getNextStoppedService() != null) {
            controller.destroy();
            controller = Robolectric.buildService(CameraDisableService.class, block).create();
        }
        controller.withIntent(block).startCommand(0, 2);
        // Fixes inside and then outside the area must not change the manual block, and neither may
        // the screen-off and screen-on restarts below.
        fix(service, LAT, LON, 20_000);
        fix(service, LAT + 0.05, LON, 30_000);
        for (String screen : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON}) {
            app.sendBroadcast(new Intent(screen));
            idle();
            Intent restart = nextService();
            // A screen event may or may not ask for a restart, and any request is delivered to the
            // controller so the service handles it.
            if (restart != null) {
                controller.withIntent(restart).startCommand(0, 3);
                idle();
            }
        }
        assertEquals("1", readState()[1]);
        assertTrue(CameraDisableService.isAndroidQCameraDisabled);
        SimpleCameraDisable main = launchMain();
        assertEquals(app.getString(R.string.main_status_blocked), text(main, R.id.tv_camera_status));
        // The main screen shows the move from location to manual blocking by selecting the manual
        // option.
        assertTrue(main.findViewById(R.id.rl_block_manually).isSelected());

        fire(false);
        // Releasing through the plugin clears the mode and stops the service.
        assertEquals("0", readState()[1]);
        assertEquals(CameraDisableService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** What an automation app does with the bundle PluginActivity returned. */
    private void fire(boolean block) {
        // The boolean extra picks block or release, and the broadcast is limited to this package,
        // so only the app's own receiver gets it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", block);
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app.getPackageName()).putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
        // Runs the looper so the receiver's start and stop requests are queued before the caller
        // reads them.
        idle();
    }

    @Test
    public void fixesBlockInsideAndReleaseOutsideOnlyOnAChange() {
        prepareLocationMode();
        List<Intent> updates = listen("camera_update_by_loc");
        CameraDisableService service = start("SIMPLE_ACTIVITY", true, true);
        // Starting the service may already broadcast, so counting from here isolates the updates
        // caused by the fixes.
        int atStart = updates.size();

        // A fix at the centre blocks: status 2, mode "2" in the state file, "2" as the service
        // state's first entry, the disabled notification, and one update with state "1".
        fix(service, LAT, LON, 10_000);
        assertEquals(2, CameraDisableService.cameraStatus);
        assertTrue(CameraDisableService.isAndroidQCameraDisabled);
        assertEquals("2", readState()[1]);
        assertEquals("2", CameraDisableService.getServiceStateFromTxtFile(app, CameraDisableService.serviceStateTxtFile)[0]);
        assertEquals(app.getString(R.string.notification_camera_disabled), ongoingText());
        assertEquals(atStart + 1, updates.size());
        assertEquals("1", updates.get(atStart).getStringExtra("state"));

        // About 111 m north is still inside. The fix replaces bestLocation because it is newer
        // with the same accuracy, but since the status does not change, no update is sent.
        fix(service, LAT + 0.001, LON, 20_000);
        assertEquals(LAT + 0.001, service.bestLocation.getLatitude(), 1e-9);
        assertEquals("no change, no update", atStart + 1, updates.size());

        // About 5.6 km north leaves the area, which releases the camera and sends an update with
        // state "0".
        fix(service, LAT + 0.05, LON, 30_000);
        assertEquals(1, CameraDisableService.cameraStatus);
        assertFalse(CameraDisableService.isAndroidQCameraDisabled);
        assertEquals(app.getString(R.string.notification_camera_enabled), ongoingText());
        assertEquals("0", updates.get(atStart + 1).getStringExtra("state"));

        // a radius typed on the location screen re-checks the last fix
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("lat_lon_changed")
                .putExtra("appStateChanged", new String[]{"4", "10000"}));
        idle();
        // With a 10,000 m radius, the last fix, about 5.6 km out, lies inside again, so the status
        // returns to 2 without a new fix.
        assertEquals(2, CameraDisableService.cameraStatus);
    }

    @Test
    public void restartsKeepOneListenerAndUnblockingLeavesNone() {
        createFiles();
        grantAdmin();
        state(0, "1", 6, "1");
        MySharedPreference.getInstance(app).setLastSelectedOption(MySharedPreference.BLOCK_BY_LOC_OPTION);
        SimpleCameraDisable main = launchMain();
        click(main, R.id.rl_circle_bg);
        ServiceController<CameraDisableService> controller =
                Robolectric.buildService(CameraDisableService.class, nextService()).create();
        CameraDisableService service = controller.get();
        LocationManager locations = service.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        controller.startCommand(0, 1);
        // The centre fix blocks before the restarts begin, so each restart runs while the camera
        // is blocked.
        fix(service, LAT, LON, 10_000);
        assertEquals(2, CameraDisableService.cameraStatus);

        // the system's events, each restarting the service the way the app asks for it
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        restart(controller);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        restart(controller);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        restart(controller);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        restart(controller);
        assertEquals("the screen restart shows the state", app.getString(R.string.notification_camera_disabled), ongoingText());
        // the system restarts a killed sticky service with no intent
        controller.get().onStartCommand(null, 0, 3);
        // After the null-intent restart there is still exactly one listener, so this start path
        // adds no second listener either.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

        // Turning the block off in the UI and destroying the service must remove the listener. The
        // outside fix that follows leaves the mode at "0".
        click(main, R.id.rl_circle_bg);
        controller.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        fix(service, LAT + 0.05, LON, 30_000);
        assertEquals("0", readState()[1]);
    }

    /** Runs the service start that an event asked for; one location listener stays registered. */
    private void restart(ServiceController<CameraDisableService> controller) {
        // Runs pending broadcasts and provider changes first, so the start they ask for is queued.
        idle();
        Intent start = nextService();
        assertEquals(CameraDisableService.class.getName(), start.getComponent().getClassName());
        // Each restart goes to the same instance, as the system does for a service that is still
        // running.
        controller.withIntent(start).startCommand(0, 2);
        idle();
        // The starter extra is the failure message, so a wrong count names the event that caused
        // it.
        assertEquals(start.getStringExtra("starterApp"), 1,
                shadowOf(controller.get().getSystemService(LocationManager.class)).getLocationUpdateListeners().size());
    }

    @Test
    public void setCurrentLocationListensWhileShownAndReturnsTheFix() {
        createFiles();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Setup resumes the screen, which registers one listener. Pause removes it and resume adds
        // it back, so the screen listens only while it is shown.
        ActivityController<SetLocationActivity> screen = Robolectric.buildActivity(SetLocationActivity.class).setup();
        LocationManager locations = screen.get().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        screen.pause();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        screen.resume();
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());

        // the screen takes a fix after its first few seconds
        fix(screen.get(), LAT, LON, 0);
        // One fix is enough: the screen finishes with the latitude as its "setLocationLat" result
        // and removes its listener.
        assertTrue(screen.get().isFinishing());
        assertEquals(LAT, shadowOf(screen.get()).getResultIntent().getDoubleExtra("setLocationLat", 0), 1e-9);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutNetworkOrInAirplaneModeThePasswordDecides() {
        prepareLocationMode();
        // starter, airplane mode, network, password, camera status
        Object[][] cases = {
                {"air_ch", true, true, "secret", 2},
                {"air_ch", true, true, FileUtils.noPassword, 1},
                {"SIMPLE_ACTIVITY", false, false, "secret", 2},
                {"SIMPLE_ACTIVITY", false, false, FileUtils.noPassword, 1},
        };
        for (Object[] c : cases) {
            // Each case sets the password file's first entry, and noPassword marks the unprotected
            // case.
            FileUtils.getInstance().updatePasswordTxtFile(app, new String[]{(String) c[3], "1", "0", "0"});
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, (Boolean) c[1] ? 1 : 0);
            // The status is static and would keep the previous case's value, so it is reset to
            // show each case's own result.
            CameraDisableService.cameraStatus = 0;
            // Cases 1 and 2 start with the airplane-mode starter and the global setting on, with
            // network and provider available. Cases 3 and 4 start with no active network and the
            // provider off. In each pair, a password gives status 2 (blocked) and noPassword gives
            // status 1.
            start((String) c[0], (Boolean) c[2], true);
            assertEquals(Arrays.toString(c), c[4], CameraDisableService.cameraStatus);
            // The disabled flag must be set exactly when the status is 2.
            assertEquals(c[4].equals(2), CameraDisableService.isAndroidQCameraDisabled);
        }
    }

    @Test
    public void isBetterLocationRules() {
        // The service is created with new and no lifecycle, because isBetterLocation is checked on
        // its own.
        CameraDisableService service = new CameraDisableService();
        // The reference fix sits at the base time with 50 m accuracy, and each case gives its time
        // offset in ms and its accuracy in metres.
        Location best = location("network", 0, 50);
        assertTrue("no best yet", service.isBetterLocation(best, null));
        // More than 60 s newer wins even at 900 m, and more than 60 s older loses even at 5 m.
        assertTrue("over a minute newer", service.isBetterLocation(location("network", 61_000, 900), best));
        assertFalse("over a minute older", service.isBetterLocation(location("network", -61_000, 5), best));
        // Within the minute: 30 s older but 30 m more accurate wins. 10 s newer and 100 m worse
        // wins only from the same provider. 250 m worse, or 10 s older at equal accuracy, loses.
        assertTrue("more accurate", service.isBetterLocation(location("network", -30_000, 20), best));
        assertTrue("newer, as accurate", service.isBetterLocation(location("gps", 10_000, 50), best));
        assertTrue("newer, a bit worse, same provider", service.isBetterLocation(location("network", 10_000, 150), best));
        assertFalse("newer, a bit worse, other provider", service.isBetterLocation(location("gps", 10_000, 150), best));
        assertFalse("newer, far worse", service.isBetterLocation(location("network", 10_000, 300), best));
        assertFalse("older, as accurate", service.isBetterLocation(location("network", -10_000, 50), best));
        // Accuracy 0 loses within the minute but not beyond it, where age alone decides.
        assertFalse("newer, no accuracy", service.isBetterLocation(location("network", 10_000, 0), best));
        assertTrue("over a minute newer, no accuracy", service.isBetterLocation(location("network", 61_000, 0), best));
    }

    private void prepareLocationMode() {
        createFiles();
        grantAdmin();
        // Writes three state entries, among them mode "2" at index 1, and the option preference
        // points the main screen at location blocking.
        state(0, "1", 1, "2", 6, "1");
        MySharedPreference.getInstance(app).setLastSelectedOption(MySharedPreference.BLOCK_BY_LOC_OPTION);
    }

    private CameraDisableService start(String starter, boolean network, boolean provider) {
        Intent intent = new Intent(app, CameraDisableService.class)
                .putExtra("starterApp", starter).putExtra("screen_state", "on");
        ServiceController<CameraDisableService> controller = Robolectric.buildService(CameraDisableService.class, intent).create();
        CameraDisableService service = controller.get();
        // The provider state must be set on the service's own LocationManager before the start
        // command reads it.
        shadowOf(service.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider);
        if (!network) {
            // A null active network is how the shadow reports being offline.
            shadowOf(service.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        }
        controller.startCommand(0, 1);
        idle();
        return service;
    }

    private void fix(Context context, double lat, double lon, long later) {
        // A network-provider fix with 20 m accuracy, stamped later ms after the base time, so
        // calls with growing offsets count as newer.
        Location location = location(LocationManager.NETWORK_PROVIDER, later, 20);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // past the service's 5 s update interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The elapsed-realtime stamp is taken after the looper advance, so the fix is as fresh as
        // the clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private static Location location(String provider, long timeDelta, float accuracy) {
        Location location = new Location(provider);
        // A fixed base time means only the offsets matter to isBetterLocation.
        location.setTime(1_000_000_000L + timeDelta);
        location.setAccuracy(accuracy);
        return location;
    }

    private String ongoingText() {
        // Reads the text of the ongoing notification that the service posts, which shows the
        // disabled or enabled message.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(CameraDisableService.ONGOING_NOTIFICATION);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private List<Intent> listen(String action) {
        final List<Intent> received = new ArrayList<>();
        // The receiver is never unregistered, so the list keeps filling until the test ends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }
}
