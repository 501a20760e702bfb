// Stand-in for the ads SDK's MobileAds (not served here): nothing to initialise, no network.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
