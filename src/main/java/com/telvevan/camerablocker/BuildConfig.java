package com.telvevan.camerablocker;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.telvevan.camerablocker";
    public static final String BASE_URL = "http://www.vendor.example";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "playstoreVerson";
    public static final String PAYMENTWALL_URL = "https://console.vendor.example/";
    public static final int VERSION_CODE = 119;
    public static final String VERSION_NAME = "8.0.9";
}
