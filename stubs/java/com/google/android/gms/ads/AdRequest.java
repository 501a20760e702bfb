// Stand-in for the ads SDK's AdRequest (not served here): carries no targeting, it only marks a load.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
