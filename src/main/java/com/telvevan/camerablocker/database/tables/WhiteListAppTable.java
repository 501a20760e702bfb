/*
 * Defines the schema for whitelisted apps. package_name is the primary key, so there is one row
 * per package. App name and an integer selection are required, and time is optional text.
 */
package com.telvevan.camerablocker.database.tables;

public class WhiteListAppTable extends BaseTable {

    public static final String TABLE_NAME = "white_list_app";
    public static final String COL_PACKAGE_NAME = "package_name";
    public static final String COL_APP_NAME = "app_name";
    public static final String COL_SEL = "selection";
    public static final String COL_TIME = "time";

    /**
     * IF NOT EXISTS makes running this again on an existing database harmless.
     */
    public static String createTable() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + COL_PACKAGE_NAME + " TEXT PRIMARY KEY NOT NULL, "
                + COL_APP_NAME + " TEXT NOT NULL, "
                + COL_SEL + " INTEGER NOT NULL, "
                + COL_TIME + " TEXT)";
    }


}
