/*
 * Gives each activity that extends it a base context passed first through LocaleHelper.onAttach
 * and then wrapped by ViewPump, so both are in place before any layout is inflated.
 */
package com.telvevan.camerablocker.ui.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvevan.camerablocker.utils.LocaleHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleHelper.onAttach(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
