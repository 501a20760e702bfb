/*
 * Lets the user either set a password or, once one is stored, clear it by typing it back. Both
 * paths read and rewrite the array stored through FileUtils in "encFile.txt". onCreate loads that
 * array and the state array, and shows the set form only when slot 0 holds the noPassword marker;
 * otherwise it shows the unlock form. A password with no recovery email is written at once. A
 * password with an email goes to the server through ApiCall and is written only when onSuccess
 * gets result "0". Each successful change sends a local "password_update" broadcast and finishes
 * the activity.
 */
package com.telvevan.camerablocker.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.retrofit.ApiCall;
import com.telvevan.camerablocker.retrofit.IApiCallback;
import com.telvevan.camerablocker.services.CameraDisableService;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;
import com.telvevan.camerablocker.utils.NetworkUtils;
import com.telvevan.camerablocker.utils.ProgressDialogUtils;

import java.util.HashMap;

public class SetPasswordActivity extends BaseActivity implements IApiCallback {

    /**
     * Marker kept in slot 0 of the password array while no password is set. onCreate compares
     * against it to pick the form, and unlockPassword writes it back to clear the password.
     */
    static final String noPassword = "NoPasswordForMeToday";
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.tv_send_password)
    TextView tvSendPassword;
    @BindView(R.id.ll_set_password)
    LinearLayout llSetPassword;
    @BindView(R.id.ll_unlock_password)
    LinearLayout llUnlockPasswords;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_retype_password)
    EditText etRetypePassword;
    @BindView(R.id.et_recovery_mail)
    EditText etRecoveryEMail;
    @BindView(R.id.et_unlock_password)
    EditText etUnlockPassword;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Slot 0 holds the password or the marker. Slot 3 is "1" after a server-confirmed recovery
     * email and "0" after a local-only save. The whole array is rewritten on every update, so
     * slots not touched here are carried through unchanged.
     */
    private String[] passRate = new String[FileUtils.passAndRate.length];
    private String user_pass;
    /**
     * Only slot 1 is read in this class. The value "2" gates both the location-provider check and
     * the service start.
     */
    private String[] myAppState = new String[FileUtils.appState.length];
    private LocationManager locationManager;
    /**
     * Provider name passed to isProviderEnabled. "network" is the value of
     * LocationManager.NETWORK_PROVIDER.
     */
    String networkProvider = "network";
    private String textToShow;
    private int requiredIcon;

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        // Both arrays are loaded here before any click can arrive. setPasswordButton, onSuccess
        // and unlockPassword all index into them without checks.
        passRate = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");
        myAppState = FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");

        user_pass = passRate[0];

        // A null slot 0 fails this test, so it falls through to the unlock form just like a real
        // password does.
        if (user_pass != null && user_pass.equals(noPassword)) {
            llSetPassword.setVisibility(View.VISIBLE);
            llUnlockPasswords.setVisibility(View.GONE);
            tvHeaderTitle.setText(R.string.title_set_password);
        } else {
            llSetPassword.setVisibility(View.GONE);
            llUnlockPasswords.setVisibility(View.VISIBLE);
            // Slot 3 "0" means no recovery email was confirmed, so the forgot-password link is
            // hidden.
            if (passRate[3].equals("0")) {
                tvSendPassword.setVisibility(View.GONE);
            }

            tvHeaderTitle.setText(R.string.title_unblock_password);
        }
        try {
            // Reads slot 6 of the shared static FileUtils.appState, not the local myAppState. Ads
            // load only while it equals "0". Any exception, such as a null or short array, is
            // printed and leaves the ad view as it was.
            if (FileUtils.appState[6].equals("0")) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.set_password, menu);
        return true;
    }

    /**
     * Releases the ad view before the activity itself is torn down.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * ApiCall calls this when the request fails. It closes the progress dialog opened in
     * setPasswordButton and shows a server error. Nothing is written, so the form stays as filled
     * in.
     */
    @Override
    public void onFailure(Object failureTag) {
        Log.d("SetPasswordActivity", "failure - " + failureTag);
        ProgressDialogUtils.getInstance().dismissDialog();
        Toast.makeText(SetPasswordActivity.this, R.string.err_server_issue, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens ForgotPasswordActivity for a result with request code 1000. The link is visible only
     * when slot 3 is not "0".
     */
    @OnClick(R.id.tv_send_password)
    public void onForgotPassword(View view) {
        AppUtils.getInstance().launchActivityForResult(SetPasswordActivity.this, ForgotPasswordActivity.class, 1000);
    }

    /**
     * Pauses the ad before super.onPause. onResume restarts it after super.onResume, so ad work
     * runs only while the screen is in front.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Handles only the "set_password" tag, and closes the dialog first for every tag. Result "0"
     * saves the password with slot 3 set to "1". Results "1", "2" and "3" show an email, password
     * or mode error and keep the form open. Any other string does nothing further, and a null
     * response asks the user to try again.
     */
    @Override
    public void onSuccess(Object tag, Object response) {
        ProgressDialogUtils.getInstance().dismissDialog();
        if (tag.toString().equals("set_password")) {
            if (response != null) {
                final String result = response.toString();
                if (result.equals("0")) {
                    Toast.makeText(SetPasswordActivity.this, R.string.success_password_sent_to_email, Toast.LENGTH_SHORT).show();
                    // Takes the password from the field and trims it, the same way
                    // setPasswordButton built the value it sent.
                    passRate[0] = etPassword.getText().toString().trim();
                    passRate[3] = "1";
                    FileUtils.getInstance().updatePasswordTxtFile(SetPasswordActivity.this, passRate);

                    // Runs only when state slot 1 is "2" and the service flag equals 1. If the
                    // network location provider is off, it calls switchCamera with true and sets
                    // networkProviderStatus to 0. It then posts notification id 1, which opens the
                    // location settings screen when tapped and cancels itself.
                    if (myAppState[1].equals("2") && CameraDisableService.serviceIsRunning == 1) {
                        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        Intent intent = new Intent();
                        if (!locationManager.isProviderEnabled(networkProvider)) {
                            textToShow = (String) getText(R.string.notification_no_providers);
                            requiredIcon = R.drawable.alert_icon;

                            CameraDisableService.switchCamera(SetPasswordActivity.this, true);
                            CameraDisableService.networkProviderStatus = 0;
                            PendingIntent pendingIntent = PendingIntent.getActivity(SetPasswordActivity.this, 0,
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);

                            // using the Notification Manager to show the user what's that.
                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CameraDisableService.getNotificationChannel(SetPasswordActivity.this));

                            builder.setContentIntent(pendingIntent).setSmallIcon(requiredIcon)
                                    .setTicker(getText(R.string.app_name)).setWhen(System.currentTimeMillis())
                                    .setPriority(Notification.PRIORITY_LOW).setSound(null)
                                    .setAutoCancel(true).setContentTitle(getText(R.string.notification_title))
                                    .setContentText(textToShow);
                            notificationManager.notify(1, builder.build());

                        }
                    }

                    // Local broadcast with action "password_update". Receivers in this app can
                    // refresh when the stored password changes.
                    Intent passwordUpdateIntent = new Intent("password_update");
                    LocalBroadcastManager.getInstance(SetPasswordActivity.this).sendBroadcast(passwordUpdateIntent);
                    finish();


                } else if (result.equals("1")) {
                    Toast.makeText(SetPasswordActivity.this, R.string.err_email_not_valid, Toast.LENGTH_SHORT).show();
                } else if (result.equals("2")) {
                    Toast.makeText(SetPasswordActivity.this, R.string.err_password_not_valid, Toast.LENGTH_SHORT).show();
                } else if (result.equals("3")) {
                    Toast.makeText(SetPasswordActivity.this, R.string.err_password_mode_not_valid, Toast.LENGTH_SHORT).show();
                }


            } else {
                Toast.makeText(SetPasswordActivity.this, R.string.msg_try_again, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in this order: a non-empty password, a matching retype, then the email format,
     * but only if an email was typed. Both passwords are trimmed first, so " abc " and "abc"
     * match. An empty email saves locally; a filled one sends a request and waits for onSuccess.
     */
    public void setPasswordButton(View view) {
        String password = String.valueOf(etPassword.getText()).trim();
        String retypePass = String.valueOf(etRetypePassword.getText()).trim();
        String emailId = etRecoveryEMail.getText().toString().trim();


        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.txt_insert_password, Toast.LENGTH_LONG).show();
            etPassword.requestFocus();
            return;
        }

        if (!password.equals(retypePass)) {
            Toast.makeText(this, R.string.txt_password_not_match, Toast.LENGTH_LONG).show();
            etRetypePassword.requestFocus();
            return;
        }

        if (!TextUtils.isEmpty(emailId) && !AppUtils.getInstance().isValidEmail(emailId)) {
            Toast.makeText(this, R.string.txt_valid_email_id, Toast.LENGTH_SHORT).show();
            etRecoveryEMail.requestFocus();
            return;
        }

        // No email means no server step. The password is saved at once and slot 3 is set to "0",
        // which later hides the forgot-password link.
        if (TextUtils.isEmpty(emailId)) {
            passRate[0] = etPassword.getText().toString().trim();
            passRate[3] = "0";
            FileUtils.getInstance().updatePasswordTxtFile(SetPasswordActivity.this, passRate);

            if (myAppState[1].equals("2") && CameraDisableService.serviceIsRunning == 1) {
                locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Intent intent = new Intent();
                if (!locationManager.isProviderEnabled(networkProvider)) {
                    textToShow = (String) getText(R.string.notification_no_providers);
                    requiredIcon = R.drawable.alert_icon;

                    CameraDisableService.switchCamera(SetPasswordActivity.this, true);
                    CameraDisableService.networkProviderStatus = 0;
                    PendingIntent pendingIntent = PendingIntent.getActivity(SetPasswordActivity.this, 0,
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);

                    // using the Notification Manager to show the user what's that.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CameraDisableService.getNotificationChannel(SetPasswordActivity.this));

                    builder.setContentIntent(pendingIntent).setSmallIcon(requiredIcon)
                            .setTicker(getText(R.string.app_name)).setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_LOW).setSound(null)
                            .setAutoCancel(true).setContentTitle(getText(R.string.notification_title))
                            .setContentText(textToShow);
                    notificationManager.notify(1, builder.build());

                }
            }

            Intent passwordUpdateIntent = new Intent("password_update");
            LocalBroadcastManager.getInstance(SetPasswordActivity.this).sendBroadcast(passwordUpdateIntent);

            // The intent carries starterApp "PROVIDER_CHANGED". The service is started only when
            // state slot 1 is "2".
            Intent intent = new Intent(this, CameraDisableService.class);
            intent.putExtra("starterApp", "PROVIDER_CHANGED");
            if (myAppState[1].equals("2")) {
                startService(intent);
            }
            finish();
        } else {

            // When offline, only a toast is shown. Nothing is saved and no dialog is opened.
            if (NetworkUtils.isInternetOn(SetPasswordActivity.this)) {
                ProgressDialogUtils.getInstance().showDialog(SetPasswordActivity.this);
                HashMap<String, String> passwordMap = new HashMap<>();
                // Request fields are mode "0", app_id "1", email and password. The tag
                // "set_password" routes the reply to the branch in onSuccess.
                passwordMap.put("mode", "0");
                passwordMap.put("app_id", "1");
                passwordMap.put("email", emailId);
                passwordMap.put("password", password);

                ApiCall.getInstance().setSendPassword(passwordMap, "set_password", this);
            } else {
                Toast.makeText(SetPasswordActivity.this, R.string.err_internet_connection_error, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Compares the untrimmed input with slot 0 exactly, so a trailing space fails. On a match it
     * writes the marker back, broadcasts, and starts the service under the same slot-1 rule. If
     * the activity was launched with source "widget", it also opens SimpleCameraDisable before
     * finishing.
     */
    public void unlockPassword(View view) {
        String unlockPassword = etUnlockPassword.getText().toString();
        String realPassword;

        realPassword = passRate[0];

        if (unlockPassword != null && unlockPassword.equals(realPassword)) {

            passRate[0] = noPassword;
            FileUtils.getInstance().updatePasswordTxtFile(SetPasswordActivity.this, passRate);

            Intent passwordUpdateIntent = new Intent("password_update");
            LocalBroadcastManager.getInstance(SetPasswordActivity.this).sendBroadcast(passwordUpdateIntent);
            Intent intent = new Intent(this, CameraDisableService.class);
            intent.putExtra("starterApp", "PROVIDER_CHANGED");
            if (myAppState[1].equals("2")) {
                startService(intent);
            }

            String source = getIntent().getStringExtra("source");
            if (source != null && source.equals("widget")) {
                AppUtils.getInstance().launchActivity(this, SimpleCameraDisable.class);
                finish();
            } else {
                finish();
            }
        } else {
            // On a wrong entry, the field is cleared and the stored password is left untouched.
            Toast.makeText(this, R.string.msg_wrong_password, Toast.LENGTH_LONG).show();
            etUnlockPassword.setText("");
        }
    }
}
