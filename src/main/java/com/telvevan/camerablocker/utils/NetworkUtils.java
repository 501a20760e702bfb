/*
 * Reports whether the device has an active network that is connected, read from the connectivity
 * service.
 */
package com.telvevan.camerablocker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isInternetOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so the null check comes first
        // and short-circuits to false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
