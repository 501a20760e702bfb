/*
 * Builds a two-button confirmation dialog and shows it on the given activity.
 */
package com.telvevan.camerablocker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * The title and label parameters are literal strings, not resource ids.
     */
    public static void showConfirmDialog(Activity activity, String title, String message,String positiveTitle, DialogInterface.OnClickListener  positiveInterface, String negativeTitle, DialogInterface.OnClickListener  negativeInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null listener falls back to one that only closes the dialog, so either button can be
        // passed without a handler.
        builder.setPositiveButton(positiveTitle, positiveInterface != null ? positiveInterface : (dialog, id) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(negativeTitle, negativeInterface != null ? negativeInterface : (dialog, id) -> {
            dialog.dismiss();
        });
        // No title is set when it is null; the message is always set.
        if(title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
