/*
 * Drives PluginActivity the way an automation host does: launch() resolves the EDIT_SETTING action
 * through the package manager and starts the activity, and fire() sends the saved bundle back as a
 * FIRE_SETTING broadcast. Three gates are covered: a free user is sent to the buy screen, a set
 * password closes the editor with RESULT_CANCELED, and a pro user's block or unblock choice
 * returns a bundle that, once fired, changes the stored camera state and starts or stops the
 * service. After each refusal, fireBlockChangesNothing expects the broadcast path to refuse a
 * block bundle as well.
 */
package com.telvevan.camerablocker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PluginTest extends AppTestBase {

    /** The intent an automation app sends, resolved through the manifest. */
    private PluginActivity launch() {
        // setPackage keeps resolution inside this app, and resolving instead of naming the class
        // means a missing or wrong manifest filter fails here.
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setPackage(app.getPackageName());
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(PluginActivity.class.getName(), target);
        // setup() runs create, start and resume, so any redirect or finish done on creation has
        // happened before the caller asserts.
        return Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
    }

    /** What the automation app does later: broadcasts FIRE_SETTING with the bundle it stored. */
    private void fire(Bundle bundle) {
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app.getPackageName()).putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
        // Idling lets work the receiver posts to the main looper finish before the caller reads
        // the state file.
        idle();
    }

    private void fireBlockChangesNothing() {
        Bundle block = new Bundle();
        block.putBoolean("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", true);
        fire(block);
        // Index 1 of the state file is the field the pro test sees become "1" on block and "0" on
        // unblock, so "0" here means the block was not applied.
        assertEquals("0", FileUtils.getInstance().getStateFromTxtFile(app, FileUtils.stateTxtFile)[1]);
        // Null means no service start was recorded, so CameraDisableService was not asked to run.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void freeUserIsSentToBuyPro() {
        PluginActivity a = launch();

        // getNextStartedActivity pops the oldest start Robolectric recorded; the redirect must be
        // the first one.
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyProVersionActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("Plugin", buy.getStringExtra("fromWhere"));
        assertEquals("PRO Feature", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        fireBlockChangesNothing();
    }

    @Test
    public void passwordClosesWithoutChoice() {
        createFiles();
        // Field 6 is set to "1" here and in the pro test; the free-user test leaves it alone and
        // is redirected to buy.
        state(6, "1");
        String[] pass = FileUtils.getInstance().getPasswordFromTxtFile(app, FileUtils.passwordTxtFile);
        // Slot 0 holds the password, FileUtils.noPassword by default, so writing "1234" turns the
        // password gate on.
        pass[0] = "1234";
        FileUtils.getInstance().updatePasswordTxtFile(app, pass);

        PluginActivity a = launch();

        assertEquals(app.getString(R.string.msg_password_block), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A cancelled result hands no bundle back to the host.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        fireBlockChangesNothing();
    }

    @Test
    public void proReturnsBlockOrUnblockChoice() {
        createFiles();
        state(6, "1");
        // Each case is the button id, the expected CAMERA_DISABLE value and the expected blurb.
        Object[][] cases = {{R.id.btn_block_camera, true, "Disable Camera"}, {R.id.btn_unblock_camera, false, "Enable Camera"}};
        for (Object[] c : cases) {
            // A new activity per case, since the previous one finished itself.
            PluginActivity a = launch();
            a.findViewById((Integer) c[0]).performClick();
            idle();

            assertTrue(a.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            Intent result = shadowOf(a).getResultIntent();
            // The default is the opposite of the expected value, so a missing extra fails rather
            // than passing by its default.
            assertEquals(c[1], result.getBooleanExtra("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", !(Boolean) c[1]));
            assertEquals(c[2], result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));

            // Round trip: the bundle the editor returned is exactly the one fired.
            fire(result.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"));
            boolean block = (Boolean) c[1];
            assertEquals(block ? "1" : "0", FileUtils.getInstance().getStateFromTxtFile(app, FileUtils.stateTxtFile)[1]);
            if (block) {
                // Blocking starts a service with starterApp "man_block"; unblocking instead
                // records a stop of CameraDisableService.
                assertEquals("man_block", shadowOf(app).getNextStartedService().getStringExtra("starterApp"));
            } else {
                assertEquals(CameraDisableService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            }
        }
    }
}
