/*
 * Tests password setting, unlocking, resetting and recovery by e-mail. SetPasswordActivity is
 * driven by typing into its fields and clicking buttons found by their child position. Every
 * "password_update" local broadcast is counted, and the password file is read back: entry 0 holds
 * the password or FileUtils.noPassword, and entry 3 is "1" once a recovery e-mail is registered.
 * Server answers are given either by calling onSuccess and onFailure directly or, in the last
 * test, by a local server run as a child JVM and reached as the HTTP proxy.
 */
package com.telvevan.camerablocker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telvevan.camerablocker.AppTestBase;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class PasswordTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test, so the count starts at zero in every test.
     */
    private final List<String> broadcasts = new ArrayList<>();

    private SetPasswordActivity start(Intent intent) {
        // Each call registers one more receiver, so after two starts a single broadcast would be
        // counted twice; the test that starts twice checks the count before its second start.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                broadcasts.add(i.getAction());
            }
        }, new IntentFilter("password_update"));
        return Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
    }

    private SetPasswordActivity start() {
        return start(new Intent(app, SetPasswordActivity.class));
    }

    private String[] passwordFile() {
        return FileUtils.getInstance().getPasswordFromTxtFile(app, FileUtils.passwordTxtFile);
    }

    private void storePassword(String password, String mailRegistered) {
        String[] pass = passwordFile();
        pass[0] = password;
        pass[3] = mailRegistered;
        FileUtils.getInstance().updatePasswordTxtFile(app, pass);
    }

    /** Types into the set-password form and presses its button. */
    private static void submit(SetPasswordActivity a, String password, String retype, String email) {
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_retype_password)).setText(retype);
        ((EditText) a.findViewById(R.id.et_recovery_mail)).setText(email);
        ((ViewGroup) a.findViewById(R.id.ll_set_password)).getChildAt(3).performClick();
    }

    /**
     * The unlock button is child 1 of the unlock layout, as the set button is child 3 of its own,
     * so a reordered layout changes these indexes.
     */
    private void unlock(SetPasswordActivity a, String password) {
        ((EditText) a.findViewById(R.id.et_unlock_password)).setText(password);
        ((ViewGroup) a.findViewById(R.id.ll_unlock_password)).getChildAt(1).performClick();
    }

    /**
     * Takes the next started service from the queue, so it must run before any other check
     * consumes it.
     */
    private void assertProviderChangedStarted() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CameraDisableService.class.getName(), service.getComponent().getClassName());
        assertEquals("PROVIDER_CHANGED", service.getStringExtra("starterApp"));
    }

    @Test
    public void setWithoutEmailStoresPassword() {
        createFiles();
        SetPasswordActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_set_password).getVisibility());

        submit(a, "1234", "1234", "");
        idle();

        assertEquals("1234", passwordFile()[0]);
        // With no e-mail, entry 3 stays "0"; since entry 1 is not in location mode, no service is
        // restarted either.
        assertEquals("0", passwordFile()[3]);
        assertEquals(1, broadcasts.size());
        assertNull("nothing blocked by location: no service to restart", shadowOf(app).getNextStartedService());
        assertTrue(a.isFinishing());
    }

    @Test
    public void formChecksKeepPasswordUnset() {
        createFiles();
        SetPasswordActivity a = start();

        // The checks run in this order: empty password, mismatch, bad e-mail, then no network,
        // which is reached only with a valid e-mail. Each one stops before anything is stored or
        // broadcast.
        submit(a, "", "", "");
        assertEquals(app.getString(R.string.txt_insert_password), ShadowToast.getTextOfLatestToast());
        submit(a, "1234", "1235", "");
        assertEquals(app.getString(R.string.txt_password_not_match), ShadowToast.getTextOfLatestToast());
        submit(a, "1234", "1234", "not-an-email");
        assertEquals(app.getString(R.string.txt_valid_email_id), ShadowToast.getTextOfLatestToast());
        // A null active network makes the device look offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit(a, "1234", "1234", "me@mail.example");
        assertEquals(app.getString(R.string.err_internet_connection_error), ShadowToast.getTextOfLatestToast());

        assertEquals(FileUtils.noPassword, passwordFile()[0]);
        assertTrue(broadcasts.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void serverErrorAnswersKeepPasswordUnset() {
        createFiles();
        SetPasswordActivity a = start();
        int[] messages = {R.string.err_email_not_valid, R.string.err_password_not_valid,
                R.string.err_password_mode_not_valid};
        // Server answer "1" maps to messages[0], err_email_not_valid, and so on up to "3", which
        // maps to err_password_mode_not_valid.
        for (int code = 1; code <= 3; code++) {
            a.onSuccess("set_password", String.valueOf(code));
            assertEquals(app.getString(messages[code - 1]), ShadowToast.getTextOfLatestToast());
        }
        // A null answer and a failure each get their own message, and none of the five answers
        // stores a password or closes the screen.
        a.onSuccess("set_password", null);
        assertEquals(app.getString(R.string.msg_try_again), ShadowToast.getTextOfLatestToast());
        a.onFailure("timeout");
        assertEquals(app.getString(R.string.err_server_issue), ShadowToast.getTextOfLatestToast());
        assertEquals(FileUtils.noPassword, passwordFile()[0]);
        assertFalse(a.isFinishing());
    }

    /** Location mode with its service running and no network provider: set password re-blocks and notifies. */
    @Test
    public void setInLocationModeWithoutNetworkProviderNotifies() {
        createFiles();
        // Entry 1 "2", the service marked as running and the network provider off together make
        // the submit block again with status 2. It also posts notification 1, which opens the
        // location settings.
        state(1, "2");
        CameraDisableService.serviceIsRunning = 1;
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SetPasswordActivity a = start();

        submit(a, "1234", "1234", "");

        assertEquals("1234", passwordFile()[0]);
        assertEquals(2, CameraDisableService.cameraStatus);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notification_no_providers), shadowOf(n).getContentText());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(n.contentIntent).getSavedIntent().getAction());
        // target SDK 34 refuses a PendingIntent that is neither immutable nor mutable
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unlockChecksPassword() {
        createFiles();
        state(1, "2");
        // Entry 3 "0" means no recovery e-mail is registered, which is why the send-password link
        // stays hidden.
        storePassword("1234", "0");
        Intent fromWidget = new Intent(app, SetPasswordActivity.class).putExtra("source", "widget");
        SetPasswordActivity a = start(fromWidget);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_unlock_password).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_send_password).getVisibility());

        unlock(a, "12345");
        assertEquals(app.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", passwordFile()[0]);
        assertFalse(a.isFinishing());

        // The right password clears the stored one and broadcasts once. Because entry 1 is "2", it
        // also restarts the blocking service with PROVIDER_CHANGED, then returns to
        // SimpleCameraDisable.
        unlock(a, "1234");
        idle();
        assertEquals(FileUtils.noPassword, passwordFile()[0]);
        assertEquals(1, broadcasts.size());
        assertProviderChangedStarted();
        assertEquals(SimpleCameraDisable.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void resetPasswordClearsOnlyTheRightOne() {
        createFiles();
        storePassword("1234", "0");
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        EditText field = a.findViewById(R.id.my_password);
        // The submit button is the third child of the field's parent.
        View button = ((ViewGroup) field.getParent()).getChildAt(2);

        field.setText("0000");
        button.performClick();
        assertEquals(app.getString(R.string.msg_wrong_password), ShadowToast.getTextOfLatestToast());
        // A wrong password empties the field and keeps the stored one.
        assertEquals("", field.getText().toString());
        assertEquals("1234", passwordFile()[0]);

        field.setText("1234");
        button.performClick();
        assertEquals(FileUtils.noPassword, passwordFile()[0]);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleCameraDisable.class.getName(), main.getComponent().getClassName());
        // Masking the flags checks that CLEAR_TOP is set, whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Registers a recovery e-mail with the password server stand-in, then asks it for the password. */
    @Test
    public void recoveryEmailThroughPasswordServer() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket is closed at once so the
        // server can take the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/password-server/PasswordServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Reads the server's output until a line contains "listening", so no request is sent
            // before it accepts connections.
            for (String line = out.readLine(); !line.contains("listening"); line = out.readLine()) {
                // wait for the server
            }
            // These standard proxy properties route HTTP requests that use the JVM's default proxy
            // settings to the local server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            createFiles();

            SetPasswordActivity set = start();
            submit(set, "1234", "1234", "me@mail.example");
            awaitFinishing(set);
            assertEquals(app.getString(R.string.success_password_sent_to_email), ShadowToast.getTextOfLatestToast());
            assertEquals("1234", passwordFile()[0]);
            assertEquals("1", passwordFile()[3]);
            assertEquals(1, broadcasts.size());

            SetPasswordActivity locked = start();
            // Entry 3 is now "1", so the send-password link is shown.
            assertEquals(View.VISIBLE, locked.findViewById(R.id.tv_send_password).getVisibility());
            locked.findViewById(R.id.tv_send_password).performClick();
            Intent forgotIntent = shadowOf(locked).getNextStartedActivityForResult().intent;
            assertEquals(ForgotPasswordActivity.class.getName(), forgotIntent.getComponent().getClassName());
            ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();
            EditText email = forgot.findViewById(R.id.et_email);

            email.setText("other@mail.example");
            forgot.findViewById(R.id.btn_send).performClick();
            // A different address gets err_email_not_valid and the screen stays open; the answer
            // arrives asynchronously, hence the polling.
            await(() -> app.getString(R.string.err_email_not_valid).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(forgot.isFinishing());

            email.setText("me@mail.example");
            forgot.findViewById(R.id.btn_send).performClick();
            awaitFinishing(forgot);
            assertEquals(app.getString(R.string.success_password_sent_to_email), ShadowToast.getTextOfLatestToast());
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        } finally {
            // The server is stopped and the proxy properties cleared even when an assertion fails,
            // so later tests in the same JVM don't go through them.
            server.destroy();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void awaitFinishing(android.app.Activity a) throws InterruptedException {
        await(a::isFinishing);
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with 50 ms sleeps, running idle() each time, so it gives up
        // after about 5 s and the final assertTrue fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
