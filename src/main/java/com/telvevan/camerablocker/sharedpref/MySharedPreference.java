/*
 * Wraps one SharedPreferences file, named by PREF_NAME, behind a process-wide singleton so the
 * rest of the app reads and writes its settings through typed getters and setters. getInstance
 * must run first, because it fills the static preferences and shared editor that every instance
 * method uses. Setters take one of two paths: those using the shared editor call commit, which
 * writes at once and also saves anything else pending on that editor, while those calling edit()
 * get a fresh editor and apply, which writes in the background. Each getter supplies its own
 * default when the key is absent.
 */
package com.telvevan.camerablocker.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MySharedPreference {
    private static final String PREF_NAME = "cameraless";
    private static final String PREF_NAME_NEW_ADVERTISEMENT_EXPERIENCE = "extra_add_since_84";
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is opened in private mode.
     */
    private static final int PRIVATE_MODE = 0;
    private static Context _context;
    private static MySharedPreference uniqInstance;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences mPreferences;

    private static final String APP_LAST_UPDATE_TIME = "alut";
    private static final String PREF_MANUAL_UNBLOCK = "ManualUnblock";
    private static final String DONT_SHOW_ALERT_POPUP_AGAIN_AFTER_BLOCKING_CAMERA_BY_USER = "dsapa";
    private static final String ARE_LIMITATIONS_EXIST = "ale";
    /**
     * Values stored under ARE_LIMITATIONS_EXIST; UNKNOWN (0) is also what areLimitationsExist
     * returns before anything is saved.
     */
    public static final int ARE_LIMITATIONS_EXIST_TRUE = 1;
    public static final int ARE_LIMITATIONS_EXIST_FALSE = 2;
    public static final int ARE_LIMITATIONS_EXIST_UNKNOWN = 0;

    private static final String FREE_PRO_COUNTER = "fpc";
    private static final String PAYMENT_VERIFIED = "Verified";

    private static final String TERMS_SHOWN = "TermsSHown";

    private static final String USER_ID = "UserId";

    /**
     * Values for the select_option key; getLastSelectedOption defaults to BLOCK_MANUALLY_OPTION
     * and getLastSelectedOptionNormal folds larger values back into this 0 to 2 range.
     */
    public static final int BLOCK_BY_DAY_OPTION = 0;
    public static final int BLOCK_MANUALLY_OPTION = 1;
    public static final int BLOCK_BY_LOC_OPTION = 2;



    private MySharedPreference() {

    }

    /**
     * Only the first call's context is kept and used to open the file; later calls return the same
     * instance and ignore their argument. synchronized keeps two threads from both seeing null and
     * building separate editors.
     */
    public static synchronized MySharedPreference getInstance(Context context) {
        if (uniqInstance == null) {
             _context = context;
            mPreferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = mPreferences.edit();
            uniqInstance = new MySharedPreference();
        }
        return uniqInstance;
    }

    /**
     * Exposes the underlying preferences; null until getInstance has run.
     */
    public static SharedPreferences getSharedPref() {
        return mPreferences;
    }

    public int getAdsState() {
        return mPreferences.getInt("ads_state", 0);
    }

    public void setAdsState(int x) {
        editor.putInt("ads_state", x);
        editor.commit();
    }



    public String getAppVersion() {
        return mPreferences.getString("app_version", "old");
    }

    /**
     * Unlike getAppVersion, which returns the string old when nothing is stored, this returns
     * null, so a caller can tell a missing version from a saved one.
     */
    public String getClearlyAppVersion() {
        return mPreferences.getString("app_version", null);
    }

    public void setAppVersion(String x) {
        editor.putString("app_version", x);
        editor.commit();
    }

    public long getPreviousUpdateTime() {
        return mPreferences.getLong(APP_LAST_UPDATE_TIME, 0);
    }

    public void setPreviousUpdateTime(long x) {
        mPreferences.edit().putLong(APP_LAST_UPDATE_TIME, x).apply();
    }

    public long getManualUnblockTime() {
        return mPreferences.getLong(PREF_MANUAL_UNBLOCK, 0);
    }

    public void setManualUnblockTime(long x) {
        editor.putLong(PREF_MANUAL_UNBLOCK, x).commit();
    }

    public void setDontShowAlertPopupAgainAfterBlockingCameraByUser(boolean x) {
        mPreferences.edit().putBoolean(DONT_SHOW_ALERT_POPUP_AGAIN_AFTER_BLOCKING_CAMERA_BY_USER, x).apply();
    }

    public boolean getDontShowAlertPopupAgainAfterBlockingCameraByUser() {
        return mPreferences.getBoolean(DONT_SHOW_ALERT_POPUP_AGAIN_AFTER_BLOCKING_CAMERA_BY_USER, false);
    }


    public void setLimitationsExist(int x) {
        mPreferences.edit().putInt(ARE_LIMITATIONS_EXIST, x).apply();
    }

    /**
     * Returns one of the ARE_LIMITATIONS_EXIST_* values, or 0 (UNKNOWN) if never set.
     */
    public int areLimitationsExist() {
        return mPreferences.getInt(ARE_LIMITATIONS_EXIST, 0);
    }


    public int getOpenWhiteListAppCount() {
        return mPreferences.getInt("white_list_open_count", 0);
    }

    public void setOpenWhiteListAppCount(int x) {
        editor.putInt("white_list_open_count", x);
        editor.commit();
    }

    /**
     * Empty string when no package has been saved.
     */
    public String getWhiteListApp() {
        return mPreferences.getString("white_list_app_package", "");
    }

    public void setOpenWhitelistApp(String x) {
        editor.putString("white_list_app_package", x);
        editor.commit();
    }



    public int getFreeProCounter() {
        return mPreferences.getInt(FREE_PRO_COUNTER, 0);
    }

    /**
     * Stores current + 1 rather than reading the stored count, so the caller must pass the latest
     * value, for example from getFreeProCounter: passing 3 saves 4.
     */
    public void incrementAndSaveFreeProCounter(int current) {
        mPreferences.edit().putInt(FREE_PRO_COUNTER, current + 1).apply();
    }

    public boolean paymentVerified() {
        return mPreferences.getBoolean(PAYMENT_VERIFIED, false);
    }

    public void setPaymentVerified(boolean x) {
        mPreferences.edit().putBoolean(PAYMENT_VERIFIED, x).apply();
    }


    public boolean getNewAdvertisementExperience() {
        return mPreferences.getBoolean(PREF_NAME_NEW_ADVERTISEMENT_EXPERIENCE, false);
    }

    public void setNewAdvertisementExperience(boolean x) {
        editor.putBoolean(PREF_NAME_NEW_ADVERTISEMENT_EXPERIENCE, x);
        editor.commit();
    }

    /**
     * Goes through the shared editor but with apply, so this write, plus anything else pending on
     * that editor, is saved in the background.
     */
    public void setTermsShown(boolean x) {
        editor.putBoolean(TERMS_SHOWN, x).apply();
    }

    public boolean getTermsShown() {
        return mPreferences.getBoolean(TERMS_SHOWN, false);
    }

    public int getLastSelectedOption(){
        return mPreferences.getInt("select_option",BLOCK_MANUALLY_OPTION);
    }

    public void setLastSelectedOption(int x){
        editor.putInt("select_option", x);
        editor.commit();
    }

    /**
     * Folds the stored option into 0 to 2: a stored 4 gives 4 % 3 = 1, BLOCK_MANUALLY_OPTION, and
     * 5 gives 2, BLOCK_BY_LOC_OPTION.
     */
    public int getLastSelectedOptionNormal(){
        return getLastSelectedOption() % 3;
    }

    public boolean getTimeOptions(){
        return mPreferences.getBoolean("time_option",true);
    }

    public void setTimeOptions(boolean x){
        editor.putBoolean("time_option", x);
        editor.commit();
    }


    /**
     * Creates a random UUID on the first call and saves it, so later calls return the same id
     * until the file is cleared. The save uses apply, so the new id is returned at once while the
     * write finishes in the background.
     */
    public String getUserId() {
        String id =  mPreferences.getString(USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPreferences.edit().putString(USER_ID, id).apply();
        }
        return id;
    }

    /**
     * Removes every key in this file, the user id included, so the next getUserId call makes a new
     * id and every getter falls back to its default.
     */
    public void resetAll(){
        editor.clear();
        editor.commit();
    }

}
