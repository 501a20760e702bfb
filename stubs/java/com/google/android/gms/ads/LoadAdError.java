// Stand-in for the ads SDK's LoadAdError (not served here): an error code only; the stand-in's loads
// never fail, so only tests make one.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
