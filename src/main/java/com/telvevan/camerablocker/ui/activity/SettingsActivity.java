/*
 * Shows the configuration screen: the widget delay kept in slot 2 of the "encFile.txt" array, and
 * whether this app's notifications are enabled. onCreate reads the array and labels the delay.
 * Tapping the delay row opens a single-choice dialog, and onItemSelected maps the pick to 0, 1, 5
 * or 15 minutes, writes slot 2 and rewrites the file. The notification row opens the system
 * app-details page, and onStart refreshes the status text on each return.
 */
package com.telvevan.camerablocker.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.utils.FileUtils;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.tv_notification_status)
    TextView tvNotificationStatus;
    @BindView(R.id.text_ww_delay)
    TextView tvWWDelay;
    @BindView(R.id.adView)
    AdView mAdView;
    /**
     * Holds the whole password-file array, not just the delay. updatePasswordTxtFile is given the
     * full array, and only slot 2 is changed here.
     */
    String[] delayTime = new String[FileUtils.passAndRate.length];

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_new);
        ButterKnife.bind(this);

        tvHeaderTitle.setText(R.string.configuration_menu);

        delayTime = FileUtils.getInstance().getPasswordFromTxtFile(this, "encFile.txt");

        // Integer.valueOf throws NumberFormatException if slot 2 is not a number. Values other
        // than 0, 1, 5 and 15 leave the label as set in the layout.
        int i = Integer.valueOf(delayTime[2]);
        switch (i) {
            case 0:
                tvWWDelay.setText(getString(R.string.widget_delay_info, "immediately"));
                break;
            case 1:
                tvWWDelay.setText(getString(R.string.widget_delay_info, "1 minute"));
                break;
            case 5:
                tvWWDelay.setText(getString(R.string.widget_delay_info, "5 minutes"));
                break;
            case 15:
                tvWWDelay.setText(getString(R.string.widget_delay_info, "15 minutes"));
                break;
        }

        try {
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
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Maps a dialog position to stored minutes: 0 to "0", 1 to "1", 2 to "5" and 3 to "15".
     * Picking position 2 stores "5" and shows "5 minutes". Any other position leaves slot 2 as it
     * was but still rewrites the file.
     */
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                delayTime[2] = "0";
                tvWWDelay.setText(getString(R.string.widget_delay_info, "immediately"));
                break;
            case 1:
                delayTime[2] = "1";
                tvWWDelay.setText(getString(R.string.widget_delay_info, "1 minute"));
                break;
            case 2:
                delayTime[2] = "5";
                tvWWDelay.setText(getString(R.string.widget_delay_info, "5 minutes"));
                break;
            case 3:
                delayTime[2] = "15";
                tvWWDelay.setText(getString(R.string.widget_delay_info, "15 minutes"));
                break;
        }

        FileUtils.getInstance().updatePasswordTxtFile(this, delayTime);
    }

    /**
     * Left empty. It is not called from any code in this class.
     */
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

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
     * Reads notification state in onStart rather than onCreate, so the text updates after the user
     * returns from the page opened by setNotification.
     */
    @Override
    protected void onStart() {
        super.onStart();
        tvNotificationStatus.setText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? R.string.active : R.string.deactivated);

    }

    /**
     * Reverses onItemSelected, mapping stored minutes to a list index so the current value is
     * preselected. "15" gives index 3, and an unknown value preselects index 0.
     */
    @OnClick(R.id.rl_widget_delay)
    public void onWidgetDelayClicked() {

        int delayNum = Integer.valueOf(delayTime[2]);
        int indexNum = 0;
        switch (delayNum) {
            case 0:
                indexNum = 0;
                tvWWDelay.setText(getString(R.string.widget_delay_info, "immediately"));
                break;
            case 1:
                indexNum = 1;
                tvWWDelay.setText(getString(R.string.widget_delay_info, "1 minute"));
                break;
            case 5:
                indexNum = 2;
                tvWWDelay.setText(getString(R.string.widget_delay_info, "5 minutes"));
                break;
            case 15:
                indexNum = 3;
                tvWWDelay.setText(getString(R.string.widget_delay_info, "15 minutes"));
                break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(R.string.widget_delay_title);
        builder.setSingleChoiceItems(this.getResources().getStringArray(R.array.delay_array), indexNum, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismisses before saving, so a single tap both closes the dialog and applies the
                // choice.
                dialogInterface.dismiss();
                onItemSelected(i);
            }
        });
        builder.show();

    }

    /**
     * Opens the system app-details page for this package, where the user can turn notifications on
     * or off.
     */
    @OnClick(R.id.rl_location_notification)
    public void setNotification() {

        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
