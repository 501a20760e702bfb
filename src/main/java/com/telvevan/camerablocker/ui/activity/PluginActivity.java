/*
 * Shows a screen for an external automation host where the user picks between disabling and
 * enabling the camera, and returns that choice as an activity result. onCreate loads the stored
 * state and password first. It then redirects to BuyProVersionActivity, closes with a password
 * message, or shows the two buttons, each of which builds a result intent and finishes.
 */
package com.telvevan.camerablocker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.FileUtils;

public class PluginActivity extends BaseActivity {

    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;

    @OnClick(R.id.btn_block_camera)
    public void onBlockClick(View btn) {
        // The flag goes both into a top-level extra and into the nested bundle, so it is present
        // whichever of the two the receiver reads.
        Intent intent = new Intent();
        intent.putExtra("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", true);
        // the automation app hands this bundle back with FIRE_SETTING (FireSettingReceiver)
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", true);
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", "Disable Camera");
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btn_unblock_camera)
    public void onUnBlockClick(View btn) {
        // Mirrors onBlockClick, with the flag false in both places and a different blurb.
        Intent intent = new Intent();
        intent.putExtra("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", false);
        // the automation app hands this bundle back with FIRE_SETTING (FireSettingReceiver)
        Bundle bundle = new Bundle();
        bundle.putBoolean("com.telvevan.simplecameradisable.extra.CAMERA_DISABLE", false);
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
        intent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", "Enable Camera");
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three calls fill the static FileUtils.appState and passAndRate arrays, so they
        // must run before the checks below read them.
        FileUtils.getInstance().createAndCheckFiles(this);
        FileUtils.getInstance().initState(this);
        FileUtils.getInstance().initPassword(this);
        // When appState[6] is "0" on a real device, the purchase activity is started with
        // CLEAR_TASK and NEW_TASK, which put it in a fresh task, and this screen closes; on an
        // emulator the check is skipped.
        if (FileUtils.appState[6].equals("0") && !AppUtils.getInstance().isEmulator()) {
            Toast.makeText(this, "PRO Feature", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(this, BuyProVersionActivity.class);
            i.putExtra("ButtonType", "Plugin");
            i.putExtra("fromWhere", "Plugin");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            // Any stored value other than the sentinel "NoPasswordForMeToday" blocks the screen: a
            // message is shown and the activity finishes without ever setting a layout.
            if (!FileUtils.passAndRate[0].equals("NoPasswordForMeToday")) {
                Toast.makeText(this, R.string.msg_password_block, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                setContentView(R.layout.activity_plugin);
                ButterKnife.bind(this);

                tvHeaderTitle.setText(R.string.title_cameraless_plugin);

            }

        }
    }
}
