/*
 * Shows the app's about screen: the version from the package manager, terms and privacy titles
 * styled as underlined link-colored text, and the user id from MySharedPreference, which a tap
 * copies to the clipboard. onCreate binds views through ButterKnife, makes sure FileUtils.appState
 * is loaded from StateFile.txt, and loads a banner ad only when that array's index 6 entry is "0",
 * hiding the ad view otherwise. The fromWhere extra read in onCreate decides whether leaving the
 * screen reopens SimpleCameraDisable. The ad view is paused, resumed and destroyed in step with
 * the activity's lifecycle.
 */
package com.telvevan.camerablocker.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.SimpleCameraDisable;
import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.adView) AdView mAdView;
    @BindView(R.id.tv_header_title) TextView tvHeaderTitle;
    @BindView(R.id.tv_version) TextView tvVersion;
    @BindView(R.id.tosTitle) TextView tosTitle;
    @BindView(R.id.privacy_title) TextView privacyTitle;
    @BindView(R.id.userId) TextView userId;

    /**
     * Caller tag taken from the fromWhere extra; both back handlers compare it to decide whether
     * to relaunch SimpleCameraDisable.
     */
    String fromWhere;

    /**
     * Back icon handler: when opened from Toggle, UseCameraNowService or Plugin, relaunches
     * SimpleCameraDisable before finishing, falling back to a plain startActivity if the AppUtils
     * launch throws.
     */
    @OnClick(R.id.iv_back)
    public void onBackClick(){
        if(fromWhere.equals("Toggle") || fromWhere.equals("UseCameraNowService") ||
                fromWhere.equals("Plugin")) {
            try {
                AppUtils.getInstance().launchActivity(AboutActivity.this, SimpleCameraDisable.class);
            } catch(Exception e) {
                Intent intent = new Intent(AboutActivity.this, SimpleCameraDisable.class);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * System back finishes through super first, then relaunches SimpleCameraDisable only for
     * Toggle and UseCameraNowService; unlike onBackClick, Plugin is not in this list.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(fromWhere.equals("Toggle") || fromWhere.equals("UseCameraNowService")) {
            AppUtils.getInstance().launchActivity(AboutActivity.this, SimpleCameraDisable.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ButterKnife.bind(this);

        tvHeaderTitle.setText(R.string.txt_about);

        showAppVersion();

        // Reloads the state array from the file when it was never loaded or its index 6 entry is
        // missing, since the ad check below reads that entry.
        if (FileUtils.appState==null || FileUtils.appState[6]==null){
            FileUtils.appState= FileUtils.getInstance().getStateFromTxtFile(this, "StateFile.txt");
        }

        if (getIntent() != null){
            fromWhere =  getIntent().getExtras().getString("fromWhere");
        }

        if(FileUtils.appState[6].equals("0")){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        tosTitle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG );
        tosTitle.setTextColor(ContextCompat.getColor(this, R.color.linkColor));
        privacyTitle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG );
        privacyTitle.setTextColor(ContextCompat.getColor(this, R.color.linkColor));

        // The stored id is created and saved on first read, so the label shows the same value the
        // click listener later copies.
        userId.setText("UID: " + MySharedPreference.getInstance(this).getUserId());
        userId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.user_id_copied), MySharedPreference.getInstance(AboutActivity.this).getUserId());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(AboutActivity.this, R.string.user_id_copied, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW for it.
     */
    private void openLinkActivity(String strUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUrl));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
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
     * Fills the txt_version_info format with the package versionName; if the package lookup fails,
     * the version text is left unchanged.
     */
    private void showAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            String versionText = getResources().getString(R.string.txt_version_info);
            versionText = String.format(versionText, version);
            tvVersion.setText(versionText);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showPrivacy(View view){
        openLinkActivity(getString(R.string.link_privacy_policy));
    }

    public void showTerms(View view){
        openLinkActivity(getString(R.string.link_terms_of_service));
    }

    /**
     * Masks off the alpha byte and prints six hex digits, so 0xFF336699 becomes #336699 and
     * 0x80000000 becomes #000000.
     */
    @SuppressLint("DefaultLocale")
    String colorToHex(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }
}
