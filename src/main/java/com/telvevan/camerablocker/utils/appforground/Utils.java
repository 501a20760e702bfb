/*
 * Compares the build's flavour name with two fixed names so code can branch on the build; any
 * other flavour makes both checks false.
 */
package com.telvevan.camerablocker.utils.appforground;

import com.telvevan.camerablocker.BuildConfig;

/**
 * Tells the build flavour apart.
 */
public class Utils {

    /**
     * The flavour names are compared exactly as they stand, so each constant must match the
     * build's flavour name character for character.
     */
    private static final String PLAYSTORE_FLAVOR = "playstoreVerson";
    private static final String CHINESE_FLAVOR = "chineseVersion";

    public static boolean isPlaystoreVersion() {
        return PLAYSTORE_FLAVOR.equals(BuildConfig.FLAVOR);
    }

    public static boolean isChineseVersion() {
        return CHINESE_FLAVOR.equals(BuildConfig.FLAVOR);
    }
}
