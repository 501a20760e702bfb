/*
 * Lists every other installed app that requests the camera permission, keeps each app's stored
 * selection from the whitelist database, and removes database rows and shortcuts for apps that no
 * longer qualify. onCreate starts a background scan and then builds the adapter over mList. The
 * scan posts its sorted rows to mHandler, which appends them on the main thread and refreshes the
 * list. If usage access is still needed, onCreate opens the system settings with a hint screen on
 * top, and onResume closes the activity when the user comes back without granting it. An ad is
 * loaded only when state slot 6 is "0".
 */
package com.telvevan.camerablocker.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.adapter.WhiteListAppListAdapter;
import com.telvevan.camerablocker.interfaces.IASCommon;
import com.telvevan.camerablocker.model.WhiteListAppBean;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.DatabaseUtil;
import com.telvevan.camerablocker.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WhiteListActivity extends BaseActivity implements IASCommon {

    @BindView(R.id.rv_app_list)
    RecyclerView rvAppList;

    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @BindView(R.id.adView)
    AdView mAdView;

    private WhiteListAppListAdapter whiteListAppListAdapter;
    /**
     * Backing list shared with the adapter, so rows must be added to this same instance rather
     * than replacing it.
     */
    private List<WhiteListAppBean> mList = new ArrayList<>();

    /**
     * False until the first onResume, so the resume that follows onCreate never finishes; later
     * resumes, such as returning from usage settings, can.
     */
    private boolean isCheckPermission;

    /**
     * Returns true when at least one activity resolves the intent with the default category, which
     * keeps startActivity from throwing ActivityNotFoundException.
     */
    public static boolean canPerformIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (list.size() > 0);
    }

    /**
     * Runs on the main thread, so the scanned rows join mList and the adapter is refreshed there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message object is the found list from the scan thread; the cast is unchecked and
            // relies on that single sender.
            mList.addAll((List<WhiteListAppBean>) msg.obj);
            whiteListAppListAdapter.notifyDataSetChanged();
        }
    };

    @OnClick(R.id.iv_back)
    public void onBackPress() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        ButterKnife.bind(this);

        tvHeaderTitle.setText(R.string.txt_whitelist);
        // The scan starts before the adapter exists. mHandler was created on this main thread, so
        // its message cannot be handled until onCreate returns and the adapter is set.
        getInstalledApplication();

        whiteListAppListAdapter = new WhiteListAppListAdapter(this, mList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WhiteListActivity.this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvAppList.setLayoutManager(linearLayoutManager);
        rvAppList.setAdapter(whiteListAppListAdapter);

        if (AppUtils.getInstance().needsUsageStatsPermission(WhiteListActivity.this)) {
            Intent intentUsage = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (canPerformIntent(WhiteListActivity.this, intentUsage)) {
                // The hint activity is started after the settings screen so that it appears above
                // it.
                startActivity(intentUsage);
                Intent intent = new Intent(this, HintUsageAccessActivity.class);
                startActivity(intent);
            }
        }

        try {
            // Any exception while reading the state, such as a null FileUtils.appState, is caught,
            // and the ad view stays as the layout declares it.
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
    public void onResponse(Object flag, Object response) {

    }

    /**
     * Scans installed apps on a background thread, merges them with the stored whitelist and
     * prunes stale rows, then hands the rows to mHandler. mList is only changed on the main thread.
     */
    private void getInstalledApplication() {
        Thread thread = new Thread() {
            public void run() {
                List<WhiteListAppBean> found = new ArrayList<>();
                // A null result skips the shortcut pass and all stored-selection lookups, so every
                // found app is treated as new and inserted.
                List<WhiteListAppBean> dbAppList = DatabaseUtil.getInstance(WhiteListActivity.this).getWhiteAppList();
                List<String> dbPackage = new ArrayList<>();

                if (dbAppList != null) {
                    for (int i = 0; i < dbAppList.size(); i++) {
                        dbPackage.add(dbAppList.get(i).getPackageName());
                    }
                }

                // Shortcut packages exist only from API 25 (N_MR1). Each stored app without a
                // shortcut gets isSel 0, both in the database and in its in-memory bean, so the
                // lookup below copies that 0 into the fresh row.
                if (dbAppList != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    List<String> dynamicShortCutList = AppUtils.getShortcutsPackages(WhiteListActivity.this);
                    for (WhiteListAppBean appBean : dbAppList) {
                        if (dynamicShortCutList != null && !dynamicShortCutList.contains(appBean.getPackageName())) {
                            appBean.setIsSel(0);
                            DatabaseUtil.getInstance(WhiteListActivity.this).updateWhiteListApp(appBean);
                        }
                    }
                }

                final PackageManager pm = getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                List<String> appAvail = new ArrayList<>();
                for (ApplicationInfo packageInfo : packages) {
                    // Skips this app's own package.
                    if (!packageInfo.packageName.equals(getPackageName())) {

                        try {
                            // A package removed between the two queries throws
                            // NameNotFoundException and is simply left out.
                            PackageInfo packageInfo1 = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS);
                            String[] permissions = packageInfo1.requestedPermissions;
                            if (permissions != null) {
                                for (String info : permissions) {
                                    // The break after the first match adds each package at most
                                    // once, even if it lists both strings.
                                    if (info.equals("android.permission.CAMERA") || (info.equals("android.hardware.camera2"))) {
                                        WhiteListAppBean whiteListAppBean = new WhiteListAppBean();
                                        whiteListAppBean.setName(packageInfo.loadLabel(pm).toString());
                                        whiteListAppBean.setPackageName(packageInfo.packageName);
                                        String pkg = packageInfo.packageName;
                                        // Known packages keep their stored isSel through the
                                        // matching indexes of dbPackage and dbAppList; unknown
                                        // packages are inserted with the bean's default selection.
                                        if (dbPackage.contains(pkg)) {
                                            int isSel = dbAppList.get(dbPackage.indexOf(pkg)).getIsSel();
                                            whiteListAppBean.setIsSel(isSel);
                                        } else {
                                            DatabaseUtil.getInstance(WhiteListActivity.this).addWhiteListApp(whiteListAppBean);
                                        }
                                        appAvail.add(pkg);
                                        found.add(whiteListAppBean);
                                        break;
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sorts by label with case-sensitive String.compareTo, so capitals come first:
                // "Zoom" sorts before "camera".
                Collections.sort(found, new Comparator<WhiteListAppBean>() {
                    @Override
                    public int compare(WhiteListAppBean lhs, WhiteListAppBean rhs) {
                        return lhs.getName().compareTo(rhs.getName());
                    }
                });

                // Remove stored apps that are no longer installed with camera permission
                if (dbAppList != null) {
                    // Any stored app not found in the fresh list is deleted along with its
                    // shortcut; i reaching found.size() means no match.
                    for (WhiteListAppBean whiteListAppBean : dbAppList) {
                        int i;
                        for (i = 0; i < found.size(); i++) {
                            String packageName = found.get(i).getPackageName();
                            if (packageName.equals(whiteListAppBean.getPackageName())) {
                                break;
                            }
                        }
                        if (i == found.size()) {
                            // Rows set to 0 by the shortcut pass are deleted here only if the app
                            // is also missing from the scan.
                            DatabaseUtil.getInstance(WhiteListActivity.this).deleteWhiteListApp(whiteListAppBean.getPackageName());
                            AppUtils.getInstance().deleteShortCut(WhiteListActivity.this, whiteListAppBean.getPackageName(), whiteListAppBean.getName());
                        }
                    }
                }
                // The message code 0 is not read by mHandler; only obj carries data.
                mHandler.obtainMessage(0, found).sendToTarget();
            }
        };
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the first resume sees false and only sets the flag. When the user comes back
        // from settings still without usage access, the second resume finishes the activity.
        if (isCheckPermission && AppUtils.getInstance().needsUsageStatsPermission(WhiteListActivity.this)) {
            finish();
        }
        isCheckPermission = true;
    }
}
