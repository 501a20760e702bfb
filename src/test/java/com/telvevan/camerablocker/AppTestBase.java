package com.telvevan.camerablocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.telvevan.camerablocker.database.DataBaseHelper;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives every test a new application and new files, but the app's singletons and
 * static state outlive it: this clears them through the app's own calls before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void resetAppState() {
        app = RuntimeEnvironment.getApplication();
        MySharedPreference.getInstance(app).resetAll();
        FileUtils.appState = new String[16];
        FileUtils.passAndRate = new String[4];
        FileUtils.daytimeState = new String[13];
        CameraDisableService.cameraStatus = 0;
        CameraDisableService.serviceIsRunning = 0;
        CameraDisableService.isAndroidQCameraDisabled = false;
        DataBaseHelper.getDataBaseHelperInstance().deleteQuery("white_list_app", null, null);
        // ButterKnife's debounce flag is static; a test ending right after a click leaves it off.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Writes the three state files with their defaults, as the main screen does at start. */
    protected void createFiles() {
        FileUtils.getInstance().createAndCheckFiles(app);
        FileUtils.getInstance().initState(app);
        FileUtils.getInstance().initPassword(app);
        FileUtils.getInstance().initDayTime(app);
    }

    /** Sets lines of StateFile.txt, e.g. state(0, "1", 6, "1"): admin granted, Pro. */
    protected void state(Object... indexValuePairs) {
        String[] state = FileUtils.getInstance().getStateFromTxtFile(app, FileUtils.stateTxtFile);
        for (int i = 0; i < indexValuePairs.length; i += 2) {
            state[(Integer) indexValuePairs[i]] = (String) indexValuePairs[i + 1];
        }
        FileUtils.getInstance().updateStateTxtFile(app, state);
        FileUtils.appState = state;
    }

    protected String[] readState() {
        return FileUtils.getInstance().getStateFromTxtFile(app, FileUtils.stateTxtFile);
    }

    /** Marks the app's device admin active, as the system does when the user grants it. */
    protected void grantAdmin() {
        shadowOf(app.getSystemService(android.app.admin.DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(app, CameraDeviceAdminReceiver.class));
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
