/*
 * Answers a home-screen request to create a shortcut. It returns, as its result, an intent
 * describing a shortcut named "Enable Camera" that opens TransparentWidgetActivity, then finishes
 * without showing any UI. The shortcut icon depends on the boolean "enable" extra, which defaults
 * to true.
 */
package com.telvevan.camerablocker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvevan.camerablocker.ui.activity.TransparentWidgetActivity;

public class EnableCameraShortcutActivity extends Activity {
    public static final String ENABLE_CAMERA_EXTRA = "enable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the arguments passed to this Activity
        boolean enable = true;

        if (getIntent() != null) {
            Intent intent = getIntent();
            enable = intent.getBooleanExtra(ENABLE_CAMERA_EXTRA, true);
        }

        // An enable value of true, which is also the default when the extra or intent is missing,
        // picks the disable image; only an explicit false keeps the enable image.
        int iconDrawable = R.drawable.ic_widget_camera_enable;
        if (enable) {
            iconDrawable = R.drawable.ic_widget_camera_disable;
        }
        // create our Shortcut
        final Intent shortcutIntent = new Intent();
        // this intent should point to the TransparentWidgetActivity Class

        Intent callIntent = new Intent(this, TransparentWidgetActivity.class);
        // setFlags first replaces any existing flags, then addFlags ORs in new-task and
        // clear-task, so the shortcut always starts a fresh task.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, callIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Enable Camera");
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, iconDrawable));
        // hand the home screen shortcut back to the caller
        setResult(RESULT_OK, shortcutIntent);
        // Finishing right after setResult delivers the shortcut to the caller and closes this
        // activity at once.
        finish();
    }
}
