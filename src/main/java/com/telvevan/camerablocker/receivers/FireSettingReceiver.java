package com.telvevan.camerablocker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvevan.camerablocker.sharedpref.MySharedPreference;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

/**
 * Carries out the choice PluginActivity returned, when an automation app fires the setting
 * (com.twofortyfouram.locale.intent.action.FIRE_SETTING with the stored bundle): blocks as the main
 * screen's manual block does, after switching off a running location or time mode, or releases
 * the block. As in PluginActivity, nothing happens for a free user or while a password is set.
 */
public class FireSettingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        String[] state = FileUtils.getInstance().getStateFromTxtFile(context, FileUtils.stateTxtFile);
        String[] password = FileUtils.getInstance().getPasswordFromTxtFile(context, FileUtils.passwordTxtFile);
        if (bundle == null || state == null || !"1".equals(state[6])
                || password == null || !FileUtils.noPassword.equals(password[0])) {
            return;
        }
        if (bundle.getBoolean("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE")) {
            // As the main screen's manual row and circle do, a running location or time mode is
            // switched off and the manual option selected before the block.
            AppUtils.getInstance().switchOffLocationOrTimeMode(context, state[1]);
            MySharedPreference.getInstance(context).setLastSelectedOption(MySharedPreference.BLOCK_MANUALLY_OPTION);
            AppUtils.getInstance().disableCamera(context, true, "1");
            state[1] = "1";
            FileUtils.getInstance().updateStateTxtFile(context, state);
        } else {
            AppUtils.getInstance().enableCamera(context, false);
        }
    }
}
