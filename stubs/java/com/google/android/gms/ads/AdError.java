// Stand-in for the ads SDK's AdError (not served here): the stand-in never fails, so it carries nothing.
package com.google.android.gms.ads;

public class AdError {
}
