package com.telvevan.camerablocker.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. Messages go through String.valueOf, because callers pass
 * e.getLocalizedMessage(), which may be null, and Log refuses a null message on a device.
 */
public class Logger {

    private static final String TAG = "CameraBlocker";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
