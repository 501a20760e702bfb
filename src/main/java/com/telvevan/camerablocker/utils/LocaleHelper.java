package com.telvevan.camerablocker.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Returns a context whose configuration carries the default locale; the app has no language
     * setting of its own.
     */
    public static Context onAttach(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return context.createConfigurationContext(configuration);
    }
}
