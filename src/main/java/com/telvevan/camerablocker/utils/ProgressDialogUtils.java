package com.telvevan.camerablocker.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.telvevan.camerablocker.R;

/**
 * Holds one modal progress dialog at a time.
 */
public class ProgressDialogUtils {

    private static ProgressDialogUtils progressDialogUtils;
    private AlertDialog dialog;

    public static ProgressDialogUtils getInstance() {
        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils();
        }
        return progressDialogUtils;
    }

    /**
     * A dialog still showing is dismissed first, so only the newest one stays.
     */
    public void showDialog(Activity activity) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(R.layout.progress_view);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
