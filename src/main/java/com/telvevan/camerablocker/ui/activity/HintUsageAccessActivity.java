package com.telvevan.camerablocker.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.telvevan.camerablocker.R;

/**
 * Translucent hint shown over the usage-access settings, telling the user to allow usage access
 * for this app; a tap anywhere closes it.
 */
public class HintUsageAccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_usage_access);

        findViewById(R.id.ll_hint_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
