package com.telvevan.camerablocker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * Despite the names, the title and label parameters are literal strings, not resource ids.
     */
    public static void showConfirmDialog(Activity activity, String titleId, String messageId,String positiveTitleId, DialogInterface.OnClickListener  positiveInterface, String negaTitleId, DialogInterface.OnClickListener  negativeInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null listener gets a default that only closes the dialog.
        builder.setPositiveButton(positiveTitleId, positiveInterface != null ? positiveInterface : (dialog, id) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(negaTitleId, negativeInterface != null ? negativeInterface : (dialog, id) -> {
            dialog.dismiss();
        });
        // A null title leaves the dialog untitled; the message is always set.
        if(titleId != null) {
            builder.setTitle(titleId);
        }
        builder.setMessage(messageId);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
